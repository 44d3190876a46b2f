package com.example.favorite;

/** A stored notification: the item it announces, that item's file name and category. */
public class Noti {

    private int itemid;
    private String filename;
    private int catid;

    public Noti(int itemid, String filename, int catid) {
        this.itemid = itemid;
        this.filename = filename;
        this.catid = catid;
    }

    public int getPItemid() {
        return itemid;
    }

    public String getPFilename() {
        return filename;
    }

    public int getPCatid() {
        return catid;
    }
}
