/*
 * Drives the photo vault screens under Robolectric, with real files written under the emulated
 * external storage and a FakeMediaStore supplying the device photo rows. Each test hides photos
 * through PhotoVaultUtil or through the screens, opens PhotoVaultActivity, and polls the home and
 * recent grids until they reach an expected item count, because the fragments load on worker
 * threads and post their results to the main looper. Child screens such as the gallery, the album
 * list and the viewer are built from the intents the vault starts. Their results are handed back
 * by hand with receiveResult, so each test follows the path from vault to child, back as a result,
 * and into a reload.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.ImageGalleryActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.ListImageActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.ShowImageActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.adapter.GalleryAdapter;
import com.brivanix.antivitus.antivitusapplication.photo.lock.adapter.RecentAdapter;
import com.brivanix.antivitus.antivitusapplication.photo.lock.fragment.HomeFragment;
import com.brivanix.antivitus.antivitusapplication.photo.lock.fragment.RecentFragment;
import com.brivanix.antivitus.antivitusapplication.photo.lock.utils.PhotoVaultUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The vault screen: hidden photos, adding them from the gallery, viewing, recent photos. */
@RunWith(RobolectricTestRunner.class)
public class PhotoVaultTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Registered again before every test. Tests add rows with add(path, value, id, name), and the
     * gallery and recent lists order those rows by the second argument, highest first. count(path)
     * gives how many rows a path still has.
     */
    private FakeMediaStore media;

    @Before
    public void setUp() {
        media = FakeMediaStore.register();
    }

    /**
     * Writes the path's own UTF-8 bytes as the content, so every test file is non-empty and
     * differs from the others. Parent folders are created first, and the absolute path is returned
     * for use with PhotoVaultUtil.
     */
    static String photo(String relativePath) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(relativePath.getBytes("UTF-8"));
        out.close();
        return file.getAbsolutePath();
    }

    /** The fragments load on their own thread pools. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s in all. Idling the main looper on each round
        // delivers whatever the worker threads posted. If the condition never holds, the test
        // fails.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("condition not reached");
    }

    /** Waits on the worker threads alone: the main looper runs nothing meanwhile. */
    static void waitOffMain(BooleanSupplier condition) throws InterruptedException {
        // Stops polling as soon as the condition holds, or after about 5 s without failing. The
        // fixed 300 ms sleep afterwards lets the worker finish posting its work. Assertions after
        // the call must catch a condition that was never reached.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
    }

    /**
     * Returns the root view of the first attached fragment of the given type. It throws an
     * AssertionError when the ViewPager has not attached such a fragment.
     */
    static View page(PhotoVaultActivity vault, Class<? extends Fragment> type) {
        for (Fragment fragment : vault.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static int count(View page) {
        // The home and recent pages both use R.id.child_grid, so one helper counts either grid.
        return ((RecyclerView) page.findViewById(R.id.child_grid)).getAdapter().getItemCount();
    }

    static PhotoVaultActivity openVault(Intent intent) {
        // setup() runs create, start and resume, so the fragments exist before page() looks them
        // up.
        return Robolectric.buildActivity(PhotoVaultActivity.class, intent).setup().get();
    }

    /** Edit mode, select all, then the toolbar button, confirmed in its dialog. */
    static void selectAllAnd(PhotoVaultActivity vault, View home, int button) {
        // clickMenuItem returns true only when the activity handled the item, so this proves edit
        // mode was entered. Edit mode must also show the toolbar container before select_all and
        // the action button can be clicked.
        assertTrue(shadowOf(vault).clickMenuItem(R.id.action_edit));
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar_menu_container).getVisibility());
        home.findViewById(R.id.select_all).performClick();
        // The action button opens a confirmation AlertDialog. The action starts only when the next
        // line presses the dialog's positive button.
        home.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A tap on the first photo of the grid opens the viewer; its result goes back to the vault. */
    static Intent viewFirstAndPress(PhotoVaultActivity vault, View home, int button) {
        View root = vault.getWindow().getDecorView();
        // RecyclerView binds view holders only after a layout pass. Without this measure and
        // layout, findViewHolderForAdapterPosition returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.child_grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.child_image).performClick();
        // The intent started by the tap on the first photo, which opens ShowImageActivity.
        Intent show = shadowOf(vault).getNextStartedActivity();
        List<String> vaultFiles = PhotoVaultUtil.getEncryptedFiles(vault);
        // The viewer gets the whole vault list as "entities" and the tapped path as "entity". Grid
        // position 0 matches the first entry of getEncryptedFiles.
        assertEquals(vaultFiles, show.getStringArrayListExtra("entities"));
        assertEquals(vaultFiles.get(0), show.getStringExtra("entity"));
        ActivityController<ShowImageActivity> controller = Robolectric.buildActivity(ShowImageActivity.class, show).setup();
        ShowImageActivity viewer = controller.get();
        // The delete or unlock button sets a result and finishes the viewer, which the next
        // assertion confirms.
        viewer.findViewById(button).performClick();
        assertTrue(viewer.isFinishing());
        // Gone before the vault changes the list, which unparceled extras share here.
        controller.pause().stop().destroy();
        // Delivers the viewer's result code and intent to the vault as the reply to the show
        // request. The vault then performs the delete or unhide itself.
        shadowOf(vault).receiveResult(show, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        return show;
    }

    @Test
    public void homeShowsHiddenPhotosAndEditModeUnhidesThenDeletesThemAll() throws Exception {
        // Two photos in different folders, so unhiding must restore each one to its own directory.
        String a = photo("DCIM/Camera/a.jpg"), b = photo("Pictures/b.jpg");
        PhotoVaultUtil.lockFiles(app, Arrays.asList(a, b));
        PhotoVaultActivity vault = openVault(new Intent(app, PhotoVaultActivity.class));
        View home = page(vault, HomeFragment.class);
        waitUntil(() -> count(home) == 2);

        selectAllAnd(vault, home, R.id.unlock);
        // After unhiding everything the grid is empty, and the add button shows as the empty
        // state.
        waitUntil(() -> count(home) == 0 && home.findViewById(R.id.add).getVisibility() == View.VISIBLE);
        // The photos reappear at their original paths, and no vault files remain.
        assertTrue(new File(a).exists() && new File(b).exists());
        assertTrue(PhotoVaultUtil.getEncryptedFiles(app).isEmpty());

        // Hidden again from elsewhere: message 1 reloads the grid.
        PhotoVaultUtil.lockFiles(app, Arrays.asList(a, b));
        // sendEmptyMessage only queues the message; waitUntil idles the looper so it is handled.
        vault.mHandler.sendEmptyMessage(1);
        waitUntil(() -> count(home) == 2);
        selectAllAnd(vault, home, R.id.delete);
        waitUntil(() -> count(home) == 0 && home.findViewById(R.id.add).getVisibility() == View.VISIBLE);
        assertTrue(PhotoVaultUtil.getEncryptedFiles(app).isEmpty());
        // Hiding moved the originals into the vault, so deleting the vault copies leaves no file
        // at either original path.
        assertFalse(new File(a).exists() || new File(b).exists());
    }

    @Test
    public void addPicksAnAlbumLocksItsPhotosAndTheVaultReloads() throws Exception {
        String a = photo("DCIM/Camera/a.jpg"), b = photo("DCIM/Camera/b.jpg"), c = photo("Pictures/c.jpg");
        // With values 300, 200 and 100, the gallery order is a, c, b. The two distinct names,
        // "cam" and "pic", make two albums.
        media.add(a, 300, "cam", "Camera");
        media.add(c, 200, "pic", "Pictures");
        media.add(b, 100, "cam", "Camera");
        PhotoVaultActivity vault = openVault(new Intent(app, PhotoVaultActivity.class));
        View home = page(vault, HomeFragment.class), recent = page(vault, RecentFragment.class);
        // Before anything is hidden, the recent tab shows all three device photos.
        waitUntil(() -> count(recent) == 3);

        home.findViewById(R.id.add).performClick();
        Intent galleryIntent = shadowOf(vault).getNextStartedActivity();
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, galleryIntent).setup().get();
        ListView albums = (ListView) gallery.findViewById(R.id.album_list);
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals(Arrays.asList(a, c, b), ImageGalleryActivity.PIC_PATH);
        // Row 0 is the Camera album, which holds the newest photo, a.
        albums.performItemClick(null, 0, 0);

        Intent listIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Camera", listIntent.getStringExtra("toolbar_name"));
        assertEquals(2, listIntent.getIntExtra("toolbar_count", 0));
        // The album's photos are passed in gallery order, a then b, with their count and the album
        // name for the toolbar.
        assertEquals(Arrays.asList(a, b), listIntent.getStringArrayListExtra("data"));
        ListImageActivity list = Robolectric.buildActivity(ListImageActivity.class, listIntent).setup().get();
        list.findViewById(R.id.select_all).performClick();
        list.findViewById(R.id.lock).performClick();
        // The result is set only after the lock finishes on a worker thread, so polling for
        // RESULT_OK waits for it.
        waitUntil(() -> shadowOf(list).getResultCode() == Activity.RESULT_OK);
        assertFalse(new File(a).exists() || new File(b).exists());
        // Locking removes the media rows as well as the files. The title then counts the photos
        // left in the album, here zero.
        assertEquals(0, media.count(a) + media.count(b));
        assertEquals("Camera (0)", list.getSupportActionBar().getTitle());

        // The gallery passes the list's result on and finishes, and its own result reaches the
        // vault.
        shadowOf(gallery).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(gallery.isFinishing());
        shadowOf(vault).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The reload shows a and b in the vault, while recent keeps only c, the one photo still on
        // the device.
        waitUntil(() -> count(home) == 2 && count(recent) == 1);
        assertEquals(2, PhotoVaultUtil.getEncryptedFiles(app).size());
    }

    @Test
    public void viewerDeleteAndUnhideAreCarriedOutByTheVault() throws Exception {
        String a = photo("DCIM/a.jpg"), b = photo("DCIM/b.jpg");
        PhotoVaultUtil.lockFiles(app, Arrays.asList(a, b));
        PhotoVaultActivity vault = openVault(new Intent(app, PhotoVaultActivity.class));
        View home = page(vault, HomeFragment.class);
        waitUntil(() -> count(home) == 2);

        // The first vault file is the one the viewer opens on, so it is the one the delete
        // removes.
        String deleted = PhotoVaultUtil.getEncryptedFiles(app).get(0);
        viewFirstAndPress(vault, home, R.id.delete);
        waitUntil(() -> count(home) == 1);
        assertFalse(new File(deleted).exists());

        // encryptFilePath(a) gives the vault file name for a. If the deleted file had that name, b
        // is the photo still hidden, otherwise a is.
        String kept = new File(deleted).getName().equals(PhotoVaultUtil.encryptFilePath(a)) ? b : a;
        viewFirstAndPress(vault, home, R.id.unlock);
        waitUntil(() -> count(home) == 0);
        // Unhiding from the viewer restores the remaining photo to its original path and empties
        // the vault.
        assertTrue(new File(kept).exists());
        assertTrue(PhotoVaultUtil.getEncryptedFiles(app).isEmpty());
    }

    @Test
    public void recentTabListsNewestDevicePhotosAndLocksTheSelection() throws Exception {
        String older = photo("DCIM/older.jpg"), newer = photo("DCIM/newer.jpg");
        media.add(older, 100, "cam", "DCIM");
        media.add(newer, 200, "cam", "DCIM");
        // The "from" extra set to "from_new_photo" opens the vault on page 1, the recent tab.
        PhotoVaultActivity vault = openVault(new Intent(app, PhotoVaultActivity.class).putExtra("from", "from_new_photo"));
        assertEquals(1, ((ViewPager) vault.findViewById(R.id.view_pager)).getCurrentItem());
        View home = page(vault, HomeFragment.class), recent = page(vault, RecentFragment.class);
        RecyclerView grid = (RecyclerView) recent.findViewById(R.id.child_grid);
        waitUntil(() -> count(recent) == 2);
        // newer has the higher value, 200, so it comes before older, at 100.
        assertEquals(Arrays.asList(newer, older),
                ((RecentAdapter) grid.getAdapter()).getList());

        recent.findViewById(R.id.select_all).performClick();
        recent.findViewById(R.id.lock).performClick();
        // The grid's list changes on the main thread only, once the lock is done.
        waitOffMain(() -> !new File(older).exists() && !new File(newer).exists());
        // waitOffMain never ran the main looper, so the grid has not changed yet even though both
        // files are already gone.
        assertEquals(2, count(recent));
        // Message 1 makes the vault grid reload.
        waitUntil(() -> count(recent) == 0 && count(home) == 2);
        assertFalse(new File(older).exists() || new File(newer).exists());
        assertEquals(0, media.count(older) + media.count(newer));
    }

    @Test
    public void reloadsChangeTheGridOnTheMainThreadAndLeaveNoProgressDialogShowing() throws Exception {
        String a = photo("DCIM/a.jpg"), b = photo("DCIM/b.jpg");
        // Only a is hidden at first, so a reload that picks up b is shown by the count going from
        // 1 to 2.
        PhotoVaultUtil.lockFiles(app, Arrays.asList(a));
        PhotoVaultActivity vault = openVault(new Intent(app, PhotoVaultActivity.class));
        View home = page(vault, HomeFragment.class);
        waitUntil(() -> count(home) == 1);

        // Two reloads in a row: the first is cancelled while its dialog shows.
        PhotoVaultUtil.lockFiles(app, Arrays.asList(b));
        // dispatchMessage runs the handler on this thread at once, so both reloads start before
        // the looper runs any of their posted work.
        vault.mHandler.dispatchMessage(Message.obtain(vault.mHandler, 1));
        vault.mHandler.dispatchMessage(Message.obtain(vault.mHandler, 1));
        Thread.sleep(500);
        // During 500 ms without idling, the worker's list has not reached the grid, because the
        // grid changes only on the main thread.
        assertEquals(1, count(home));
        waitUntil(() -> count(home) == 2);
        // The dialogs of both reloads, including the one shown by the first reload, have been
        // dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** Lays the vault out and taps the grid's photo at the position. */
    static void tap(PhotoVaultActivity vault, RecyclerView grid, int position) {
        // Uses the same 1080 by 1920 layout pass as viewFirstAndPress, which is needed before view
        // holders exist.
        View root = vault.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.child_image).performClick();
    }

    @Test
    public void selectedPhotosStaySelectedWhenPathsAreAddedInFront() throws Exception {
        PhotoVaultUtil.lockFiles(app, Arrays.asList(photo("DCIM/a.jpg"), photo("DCIM/b.jpg"), photo("DCIM/c.jpg")));
        PhotoVaultActivity vault = openVault(new Intent(app, PhotoVaultActivity.class));
        View home = page(vault, HomeFragment.class);
        waitUntil(() -> count(home) == 3);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.child_grid);
        GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
        // A copy of the order shown before the insert, so positions can be checked afterwards.
        List<String> shown = new ArrayList<>(adapter.getList());

        assertTrue(shadowOf(vault).clickMenuItem(R.id.action_edit));
        tap(vault, grid, 0);
        // The added path goes in front, which moves the old positions 0, 1 and 2 to 1, 2 and 3.
        adapter.addDataRange(Arrays.asList("/sdcard/new.jpg"));
        // Bound at position 1 before the insert.
        tap(vault, grid, 2);
        home.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> count(home) == 2);
        // Only the new path and the third original survive. The selection followed the first two
        // photos across the insert: the tap at 0 before it and the tap at 2 after it.
        assertEquals(Arrays.asList("/sdcard/new.jpg", shown.get(2)), adapter.getList());
        assertFalse(new File(shown.get(0)).exists() || new File(shown.get(1)).exists());
    }

    @Test
    public void anUnhideEndingAfterTheVaultClosedIsNoCrash() throws Exception {
        String a = photo("DCIM/a.jpg");
        PhotoVaultUtil.lockFiles(app, Arrays.asList(a));
        ActivityController<PhotoVaultActivity> controller =
                Robolectric.buildActivity(PhotoVaultActivity.class, new Intent(app, PhotoVaultActivity.class)).setup();
        View home = page(controller.get(), HomeFragment.class);
        waitUntil(() -> count(home) == 1);

        selectAllAnd(controller.get(), home, R.id.unlock);
        // Waits without running the main looper until the photo is restored, so the unhide's
        // result is still queued on the main thread.
        waitOffMain(() -> new File(a).exists());
        controller.pause().stop().destroy();
        // Delivers the queued result to the destroyed activity. The test passes if nothing throws
        // and the vault ends up empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PhotoVaultUtil.getEncryptedFiles(app).isEmpty());
    }
}
