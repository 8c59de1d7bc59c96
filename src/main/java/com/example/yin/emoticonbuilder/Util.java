/*
 * Reads a fixed-length slice of a file into a new array, logging any I/O failure and returning
 * null for it.
 */
package com.example.yin.emoticonbuilder;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Util {

    /**
     * Reads len bytes of the file fileName from offset on; null when they can't be read.
     */
    public static byte[] readFromFile(String fileName, int offset, int len) {
        byte[] b = new byte[len];
        try (RandomAccessFile in = new RandomAccessFile(fileName, "r")) {
            in.seek(offset);
            // readFully throws EOFException, an IOException, when fewer than len bytes follow
            // offset, so a short file gives null rather than a partly filled array.
            in.readFully(b);
        } catch (IOException e) {
            Log.e("yzh", "readFromFile: " + e);
            return null;
        }
        return b;
    }
}
