package com.brivanix.antivitus.antivitusapplication.photo.lock.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The vault: a hidden folder on the external storage. A hidden photo is moved into it under a name
 * made from its original path, which is the only record of where it came from.
 */
public class PhotoVaultUtil {

    private static final String VAULT_FOLDER = ".photovault";
    private static final int NAME_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * URL-safe Base64 of the path, so the name holds no '/' and decodes back to the path.
     */
    public static String encryptFilePath(String path) {
        // Base64 makes the name a third longer than the path, so a 192-byte path already gives a
        // 256-character name, past a 255-byte name limit, and its move fails.
        return Base64.encodeToString(path.getBytes(UTF_8), NAME_FLAGS);
    }

    private static String decryptFilePath(String name) {
        return new String(Base64.decode(name, NAME_FLAGS), UTF_8);
    }

    /**
     * On the storage that holds the photos, since they are moved in with renameTo.
     */
    public static File createPhotoVaultFolder(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), VAULT_FOLDER);
        // The mkdirs result is ignored. If the folder cannot be made, listFiles returns null and
        // renameTo returns false.
        folder.mkdirs();
        return folder;
    }

    public static ArrayList<String> getEncryptedFiles(Context context) {
        File[] files = createPhotoVaultFolder(context).listFiles();
        ArrayList<String> result = new ArrayList<>();
        if (files == null) {
            return result;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts by lastModified, newest first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            result.add(file.getAbsolutePath());
        }
        return result;
    }

    /**
     * Moves each existing source into the vault and deletes its MediaStore row, as
     * ListImageActivity does; returns the sources moved.
     */
    public static List<String> lockFiles(Context context, List<String> sources) {
        List<String> result = new ArrayList<>();
        File folder = createPhotoVaultFolder(context);
        for (String source : sources) {
            File origFile = new File(source);
            // A file that is already gone is skipped. renameTo moves only within one file system,
            // so a source elsewhere stays put and is left out of the result.
            if (origFile.exists() && origFile.renameTo(new File(folder, encryptFilePath(source)))) {
                result.add(source);
                // The row is removed only after a successful move, so a photo that failed to move
                // stays listed.
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + "=?", new String[]{source});
            }
        }
        return result;
    }

    /**
     * Moves each vault file back to the path its name holds and has the media scanner list it
     * again; returns the vault paths moved.
     */
    public static List<String> unlockFiles(Context context, List<String> vaultPaths) {
        List<String> result = new ArrayList<>();
        List<String> restored = new ArrayList<>();
        for (String vaultPath : vaultPaths) {
            File encryptedFile = new File(vaultPath);
            // The name is the only record of the original path. A name that is not valid URL-safe
            // Base64 makes decode throw IllegalArgumentException.
            File origFile = new File(decryptFilePath(encryptedFile.getName()));
            // Recreates the original folder in case it was removed while the photo was hidden.
            origFile.getParentFile().mkdirs();
            if (encryptedFile.renameTo(origFile)) {
                result.add(vaultPath);
                restored.add(origFile.getPath());
            }
        }
        // All restored files go to one scan, and nothing is scanned when none moved.
        if (!restored.isEmpty()) {
            MediaScannerConnection.scanFile(context, restored.toArray(new String[restored.size()]), null, null);
        }
        return result;
    }

    /**
     * Returns only the paths actually deleted; a failed delete is silently left out.
     */
    public static List<String> deleteEncryptedFiles(List<String> vaultPaths) {
        List<String> result = new ArrayList<>();
        for (String vaultPath : vaultPaths) {
            if (new File(vaultPath).delete()) {
                result.add(vaultPath);
            }
        }
        return result;
    }

    /**
     * Device images newest first, leaving out files that are gone and any in the vault.
     */
    public static ArrayList<String> getRecentFiles(Context context) {
        ArrayList<String> result = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " desc");
        if (cursor == null) {
            return result;
        }
        String folder = createPhotoVaultFolder(context).getAbsolutePath() + File.separator;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // The trailing separator limits the prefix test to the vault folder itself, so a
            // sibling such as ".photovault2" is not excluded.
            if (path != null && !path.startsWith(folder) && new File(path).exists()) {
                result.add(path);
            }
        }
        cursor.close();
        return result;
    }
}
