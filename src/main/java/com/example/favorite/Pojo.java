package com.example.favorite;

/** A favourite image: the server's item id, its file name and its category. */
public class Pojo {

    private int id;
    final String filename;
    final int catid;

    public Pojo(int id, String filename, int catid) {
        this.id = id;
        this.filename = filename;
        this.catid = catid;
    }

    public int getPId() {
        return id;
    }
}
