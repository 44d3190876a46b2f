package com.example.item;

public class ItemLatest {

    private String Imageid;
    private String Imageurl;
    private String Catid;
    private String Imageshares;
    private String Imagelikes;

    public String getImageid() {
        return Imageid;
    }

    public void setImageid(String imageid) {
        Imageid = imageid;
    }

    public String getImageurl() {
        return Imageurl;
    }

    public void setImageurl(String imageurl) {
        Imageurl = imageurl;
    }

    public String getCatid() {
        return Catid;
    }

    public void setCatid(String catid) {
        Catid = catid;
    }

    public void setImageshares(String imageshares) {
        Imageshares = imageshares;
    }

    public void setImagelikes(String imagelikes) {
        Imagelikes = imagelikes;
    }
}
