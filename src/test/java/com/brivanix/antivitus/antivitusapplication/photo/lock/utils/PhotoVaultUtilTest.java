/*
 * Tests PhotoVaultUtil against real files and a FakeMediaStore. Locking moves a photo into the
 * folder from createPhotoVaultFolder and drops its media row. Unlocking writes it back to its
 * original path and passes that path to the media scanner. The vault lists newest first by
 * modification time. Delete and lock report only the paths they acted on, and the recent list
 * orders media rows newest first without missing files or vault files.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.brivanix.antivitus.antivitusapplication.photo.lock.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Unlike the other test's helper, this one takes the content so the round trip can compare
     * bytes, and it returns the File.
     */
    static File photo(String relativePath, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void lockedPhotoLeavesMediaStoreAndUnlockPutsItBackWhereItWas() throws IOException {
        FakeMediaStore media = FakeMediaStore.register();
        // A folder with a space and a file name with an accent, a plus and a hash, so the original
        // path must survive the move there and back unchanged.
        String source = photo("DCIM/Camera 1/été+1 #x.jpg", "pixels").getAbsolutePath();
        // Never created: lockFiles must skip it and leave it out of the paths it returns.
        String missing = new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg").getAbsolutePath();
        media.add(source, 100, "b", "Camera 1");

        assertEquals(Collections.singletonList(source),
                PhotoVaultUtil.lockFiles(context, Arrays.asList(source, missing)));
        assertFalse(new File(source).exists());
        assertEquals(0, media.count(source));
        List<String> vault = PhotoVaultUtil.getEncryptedFiles(context);
        assertEquals(1, vault.size());
        // Vault files sit directly in the vault folder, not in subfolders.
        assertEquals(PhotoVaultUtil.createPhotoVaultFolder(context), new File(vault.get(0)).getParentFile());

        // unlockFiles returns the vault paths it restored, here the single one locked above.
        assertEquals(vault, PhotoVaultUtil.unlockFiles(context, vault));
        assertEquals("pixels", new String(Files.readAllBytes(new File(source).toPath()), "UTF-8"));
        assertTrue(PhotoVaultUtil.getEncryptedFiles(context).isEmpty());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(source));
    }

    @Test
    public void vaultListsNewestFirstAndDeleteReportsOnlyWhatItRemoved() throws IOException {
        File folder = PhotoVaultUtil.createPhotoVaultFolder(context);
        // encryptFilePath gives the vault file name for an original path. Empty files are enough
        // for listing and deleting.
        File older = new File(folder, PhotoVaultUtil.encryptFilePath("/sdcard/a.jpg"));
        File newer = new File(folder, PhotoVaultUtil.encryptFilePath("/sdcard/b.jpg"));
        older.createNewFile();
        newer.createNewFile();
        // Modification times of 1,000,000 and 2,000,000 ms make b the newer file, so it is listed
        // first.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);
        List<String> vault = PhotoVaultUtil.getEncryptedFiles(context);
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), vault);

        // A vault path with no file behind it, so the delete below reports only older.
        String gone = new File(folder, "gone").getAbsolutePath();
        assertEquals(Collections.singletonList(older.getAbsolutePath()),
                PhotoVaultUtil.deleteEncryptedFiles(Arrays.asList(older.getAbsolutePath(), gone)));
        assertArrayEquals(new String[]{newer.getAbsolutePath()}, PhotoVaultUtil.getEncryptedFiles(context).toArray());
    }

    @Test
    public void recentFilesAreNewestFirstWithoutMissingOrVaultFiles() throws IOException {
        FakeMediaStore media = FakeMediaStore.register();
        String old = photo("DCIM/old.jpg", "1").getAbsolutePath();
        String fresh = photo("DCIM/fresh.jpg", "2").getAbsolutePath();
        File vaultFile = new File(PhotoVaultUtil.createPhotoVaultFolder(context), "x");
        vaultFile.createNewFile();
        media.add(old, 100, "b", "DCIM");
        media.add(fresh, 300, "b", "DCIM");
        // This row has the highest value, 400, but it points into the vault folder, so it must not
        // be listed as recent.
        media.add(vaultFile.getAbsolutePath(), 400, "v", "vault");
        // Its file was never written, so this row is dropped even though its value, 200, lies
        // between the others.
        media.add(new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg").getAbsolutePath(), 200, "b", "DCIM");

        assertEquals(Arrays.asList(fresh, old), PhotoVaultUtil.getRecentFiles(context));
    }
}
