package com.brivanix.antivitus.antivitusapplication.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Small cache in the app's cache folder: one file per key, holding the time it expires and the
 * value. An expired entry reads as missing and its file is deleted.
 */
public class ACache {
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        // mkdirs does nothing when the folder already exists, so building a cache twice is
        // harmless.
        mCacheDir.mkdirs();
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    /**
     * Stores the value for saveTimeSeconds seconds.
     */
    public void put(String key, boolean value, int saveTimeSeconds) {
        // The 1000L makes the product a long, so large second counts cannot overflow int; 86400 s
        // gives now plus 86,400,000 ms.
        long expiry = System.currentTimeMillis() + saveTimeSeconds * 1000L;
        try {
            FileWriter out = new FileWriter(newFile(key));
            // One line, the expiry millis, a space, then true or false; getAsBoolean splits it on
            // that space.
            out.write(expiry + " " + value);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored value, or defaultValue when there is none or it has expired.
     */
    public boolean getAsBoolean(String key, boolean defaultValue) {
        File file = newFile(key);
        if (!file.exists()) {
            return defaultValue;
        }
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String[] parts = in.readLine().split(" ");
            in.close();
            // An entry still counts up to and including its expiry millisecond.
            if (System.currentTimeMillis() > Long.parseLong(parts[0])) {
                file.delete();
                return defaultValue;
            }
            return Boolean.parseBoolean(parts[1]);
        } catch (IOException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    private File newFile(String key) {
        // The file is named by the key's hashCode, so keys with equal hash codes map to the same
        // file.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }
}
