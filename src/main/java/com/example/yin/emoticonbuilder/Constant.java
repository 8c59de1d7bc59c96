/*
 * Holds the request code that links the storage permission request to its result callback.
 */
package com.example.yin.emoticonbuilder;

public class Constant {
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 100;
}
