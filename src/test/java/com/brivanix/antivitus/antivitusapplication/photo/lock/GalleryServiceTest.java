/*
 * Exercises GalleryService under Robolectric in two areas. A new camera image, seen through a
 * change notification on the fake media provider, adds a small floating window and a banner window
 * unless the preference is off or the app is in the foreground; taps and drags on those windows
 * are then checked. A memory check posts notification 100 once used memory reaches 70 %. Photo
 * tests register FakeMediaStore before creating the service and set AntiVirusApplication.mInApp, a
 * static flag the service reads when a photo arrives. Windows are read back from the shadow window
 * manager, and started activities from the shadow application.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.IWindowSession;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.activity.CleanMemoryActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.floatwindoiw.FloatWindowBannerView;
import com.brivanix.antivitus.antivitusapplication.photo.lock.floatwindoiw.FloatWindowSmallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** GalleryService: the new-photo prompt and the high-memory notification. */
@RunWith(RobolectricTestRunner.class)
public class GalleryServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The overlay views currently added through the window manager, oldest first.
     */
    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private void newPhotoTaken(FakeMediaStore media, String path) {
        // date_added is the current time in seconds, as MediaStore stores it.
        media.add(path, System.currentTimeMillis() / 1000, "cam", "Camera");
        // The row alone reaches no one; this notification wakes the service's observer, and idling
        // the main looper runs whatever it posted.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpensVaultOnRecent() {
        // getNextStartedActivity removes the intent it returns, so each call checks a fresh start.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoVaultActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("from_new_photo", open.getStringExtra("from"));
    }

    // MyWindowManager keeps its windows in static fields, so all window steps stay in this test.
    @Test
    public void newPhotoOutsideTheAppShowsBothWindowsUnlessTurnedOffOrInAppAndATapOpensTheVault() throws Exception {
        // The provider is registered before the service is created.
        FakeMediaStore media = FakeMediaStore.register();
        Robolectric.buildService(GalleryService.class).create();
        AntiVirusApplication.mInApp = false;

        // commit() writes synchronously, so the service sees the switch at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_gallery_dialog", false).commit();
        newPhotoTaken(media, "/sdcard/DCIM/Camera/first.jpg");
        // With the switch off, no window appears.
        assertTrue(windows().isEmpty());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_gallery_dialog", true).commit();
        // Inside the app, even with the switch on, nothing appears.
        AntiVirusApplication.mInApp = true;
        newPhotoTaken(media, "/sdcard/DCIM/Camera/second.jpg");
        assertTrue(windows().isEmpty());

        AntiVirusApplication.mInApp = false;
        newPhotoTaken(media, "/sdcard/DCIM/Camera/third.jpg");
        // Both windows appear, the small one first and then the banner.
        assertEquals(2, windows().size());
        View small = windows().get(0), banner = windows().get(1);
        assertTrue(small instanceof FloatWindowSmallView && banner instanceof FloatWindowBannerView);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) banner.getLayoutParams();
        // The banner's layout width is the static mWindowViewWidth, which must already be
        // positive.
        assertTrue(params.width > 0 && params.width == FloatWindowBannerView.mWindowViewWidth);

        // Tapping the banner opens the vault and removes only the banner.
        banner.performClick();
        assertOpensVaultOnRecent();
        assertEquals(1, windows().size());

        long now = SystemClock.uptimeMillis();
        // A down and an up at one point count as a tap on the small window, which opens the vault
        // and removes that window too.
        small.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertOpensVaultOnRecent();
        assertTrue(windows().isEmpty());
    }

    /**
     * x stays at 10, so only vertical movement is made.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void aRefusedBannerComesBackWithTheNextPhotoAndAStraightDragMovesTheSmallWindow() throws Exception {
        FakeMediaStore media = FakeMediaStore.register();
        Robolectric.buildService(GalleryService.class).create();
        AntiVirusApplication.mInApp = false;
        // The system refuses the banner's overlay window once.
        IWindowSession session = WindowManagerGlobal.getWindowSession();
        // The proxy answers ADD_PERMISSION_DENIED for any addToDisplay call whose params have the
        // banner's width and passes every other call to the real session; it tells the windows
        // apart only by width.
        ReflectionHelpers.setStaticField(ShadowWindowManagerGlobal.class, "windowSession", Proxy.newProxyInstance(
                IWindowSession.class.getClassLoader(), new Class<?>[]{IWindowSession.class},
                (proxy, method, args) -> method.getName().startsWith("addToDisplay")
                        && ((WindowManager.LayoutParams) args[1]).width == FloatWindowBannerView.mWindowViewWidth
                        ? WindowManagerGlobal.ADD_PERMISSION_DENIED : method.invoke(session, args)));
        newPhotoTaken(media, "/sdcard/DCIM/Camera/first.jpg");
        // The real session is back before the next photo, so the banner can be added then.
        ReflectionHelpers.setStaticField(ShadowWindowManagerGlobal.class, "windowSession", session);
        View small = windows().get(0);
        // The small window still shows alone after the banner was refused.
        assertTrue(small instanceof FloatWindowSmallView && small.isShown());

        Thread.sleep(2100);
        newPhotoTaken(media, "/sdcard/DCIM/Camera/second.jpg");
        // The banner is the newest window.
        View banner = windows().get(windows().size() - 1);
        assertTrue(banner instanceof FloatWindowBannerView && banner.isShown());
        banner.performClick();
        assertOpensVaultOnRecent();

        // Straight down: the window follows and nothing opens; a tap still opens the vault.
        int y = ((WindowManager.LayoutParams) small.getLayoutParams()).y;
        // The y read just above is compared after the drag.
        touch(small, MotionEvent.ACTION_DOWN, 10);
        // A 290 px move down drags the window, so the up that follows is not a tap.
        touch(small, MotionEvent.ACTION_MOVE, 300);
        touch(small, MotionEvent.ACTION_UP, 300);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotEquals(y, ((WindowManager.LayoutParams) small.getLayoutParams()).y);
        touch(small, MotionEvent.ACTION_DOWN, 10);
        // With no movement, the same sequence counts as a tap.
        touch(small, MotionEvent.ACTION_MOVE, 10);
        touch(small, MotionEvent.ACTION_UP, 10);
        assertOpensVaultOnRecent();
        assertFalse(windows().contains(small));
    }

    /** GalleryService reads MemTotal from /proc/meminfo and the free memory from ActivityManager. */
    private static void setUsedPercent(Context context, double usedPercent) throws Exception {
        // The first line of /proc/meminfo is MemTotal; stripping non-digits leaves its kB.
        BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
        long totalKb = Long.parseLong(reader.readLine().replaceAll("\\D+", ""));
        reader.close();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // For example, 8,000,000 kB at 70.5 % gives 8,000,000 × 29.5 / 100 = 2,360,000 kB free;
        // the cast drops any fraction before × 1024 turns kB into bytes.
        info.availMem = (long) (totalKb * (100 - usedPercent) / 100) * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void memoryCheckNotifiesFrom70PercentAndTheTapOpensDashboardThenCleaner() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        setUsedPercent(app, 69.5);
        Robolectric.buildService(GalleryService.class).create();
        // At 69.5 %, no notification with id 100 exists after 5 s of looper time.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(nm).getNotification(100));

        setUsedPercent(app, 70.5);
        // At 70.5 %, a 30 s idle lets a later check post it.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Notification notification = shadowOf(nm).getNotification(100);
        // The custom RemoteViews are inflated into a throwaway parent so its text can be read.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertTrue(((TextView) content.findViewById(R.id.content)).getText().toString().contains("70%"));

        // Sending the content intent and idling the main looper lets the started activities be
        // recorded.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity gives the latest first: the cleaner, started over the dashboard.
        Intent cleaner = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanMemoryActivity.class.getName(), cleaner.getComponent().getClassName());
        // The cleaner's click extra is true.
        assertTrue(cleaner.getBooleanExtra("click", false));
        // The dashboard comes next, having been started before the cleaner.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
