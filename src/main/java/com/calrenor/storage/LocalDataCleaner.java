package com.calrenor.storage;

import android.content.Context;

import java.io.File;

/**
 * Removes the files the app keeps for the signed-in user (downloaded documents and images in the
 * cache folder).
 */
public class LocalDataCleaner {

    public static void clearLocalData(Context context) {
        delete(context.getCacheDir());
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            delete(f);
            f.delete();
        }
    }
}
