package com.example.util;

public class Constant {

    /** Counts likes and WhatsApp shares made in this run of the app. */
    public static int APP_COUNT = 0;
}
