/*
 * Computes a file's MD5 by streaming it through MessageDigest, so memory use stays at one buffer
 * whatever the file size.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {
    /**
     * Lowercase 32-digit hex MD5 of the whole file, read in blocks; "" for null, a missing or an
     * unreadable file.
     */
    public static String getFileMd5(File file) {
        // isFile also rejects directories, so a folder gives "" without being opened.
        if (file == null || !file.isFile()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Each read fills up to 8192 bytes and only the len bytes actually read are digested,
            // so a short last block is handled.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // BigInteger drops leading zero bytes, so a digest starting with 0x0f prints 31
            // digits; %032x pads it back to 32.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
