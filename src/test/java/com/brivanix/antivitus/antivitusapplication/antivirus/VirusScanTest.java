/*
 * Robolectric tests of the antivirus flow against a local HTTP scan service. setUp writes an APK,
 * hands its MD5 to the service and points AntiVirusManager at the service through a system
 * property. scanApps installs packages in the shadow package manager and opens MD5Activity. The
 * scan's requests are real network I/O on other threads, so the tests step the paused main looper
 * with waitFor and idleFor, then inspect list rows, dialogs, started intents and files.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5Activity;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5ResultActivity;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MnualActivity;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.MD5Entity;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.ScanState;
import com.brivanix.antivitus.antivitusapplication.antivirus.utils.FileUtils;
import com.brivanix.antivitus.antivitusapplication.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VirusScanTest {
    private Application app;
    /**
     * Created for each test; its port goes into the URL property, and tearDown stops it.
     */
    private ScanServiceStandIn service;
    private File badApk;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        badApk = write("bad.apk", "a known bad app");
        // The service is given this file's MD5, and the tests expect only the package that uses
        // this file to report a positive.
        service = new ScanServiceStandIn(0, Collections.singletonList(MD5.getFileMd5(badApk)));
        // Set for each test and cleared in tearDown, so a test that replaces it, like the cancel
        // test, does not pass its URL on.
        System.setProperty(AntiVirusManager.URL_PROPERTY, "http://127.0.0.1:" + service.getPort() + "/");
    }

    @After
    public void tearDown() {
        System.clearProperty(AntiVirusManager.URL_PROPERTY);
        // Stopping the service after each test frees its port.
        service.stop();
    }

    @Test
    public void scanOfInstalledAppsFindsTheKnownBadApkAndStoresTheTime() throws IOException {
        MD5Activity activity = scanApps();
        // The result dialog is taken as the end of the scan, so waiting for it waits for every
        // row.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals(ScanState.SCAN_SUCCESS, entity(activity, "com.example.bad").getScanState());
        assertEquals(1, entity(activity, "com.example.bad").getResponse().getPositives());
        assertEquals(ScanState.SCAN_SUCCESS, entity(activity, "com.example.clean").getScanState());
        assertEquals(0, entity(activity, "com.example.clean").getResponse().getPositives());
        // gone.apk is never written, so its row fails rather than scanning clean.
        assertEquals(ScanState.SCAN_FAIL, entity(activity, "com.example.gone").getScanState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.has_antivitus), ((TextView) dialog.findViewById(R.id.tv_message)).getText());
        // A finished scan stores the scan time.
        assertNotNull(SharedPreferencesUtils.getLastScanTime(app));

        // the manual button: chooser, then the chosen file on the manual scan screen
        activity.findViewById(R.id.bt_manual).performClick();
        // The manual button starts a chooser for a result; the GET_CONTENT request sits in the
        // chooser's EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // Delivering a file: uri as the chooser's result makes the activity turn it into a path
        // and open the manual scan screen with that path.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(badApk)));
        Intent manual = shadowOf(activity).getNextStartedActivity();
        assertEquals(MnualActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals(badApk.getPath(), manual.getStringExtra("path"));
    }

    @Test
    public void cancelStopsTheScanAndDropsTheUnscannedRows() throws IOException {
        // a service that never answers, so the first lookup is still open at Cancel
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The URL now points at a loopback socket with a backlog of 50. The OS accepts connections
        // there, but nothing reads or replies, so each lookup hangs.
        System.setProperty(AntiVirusManager.URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
        try {
            MD5Activity activity = scanApps();
            // Waits until the list exists and its first row is in progress, so Cancel lands
            // mid-scan.
            waitFor(() -> activity.mLv.getAdapter() != null
                    && ((MD5Entity) activity.mLv.getAdapter().getItem(0)).getScanState() == ScanState.SCAN_ING);
            idleFor(100);
            activity.findViewById(R.id.bt_cancel).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            // After the dialog, 300 ms more of idling lets the removal of unscanned rows post and
            // run before the asserts.
            idleFor(300);

            // Zero rows means every row was dropped, including the first, whose lookup never
            // finished.
            assertEquals(0, activity.mLv.getAdapter().getCount());
            assertEquals(View.GONE, activity.findViewById(R.id.bt_cancel).getVisibility());
        } finally {
            // Closing in finally frees the port even when an assert fails.
            silent.close();
        }
    }

    @Test
    public void resultDetailUninstallsTheAppAndItsRowLeaves() throws IOException {
        MD5Activity activity = scanApps();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView list = activity.mLv;
        // The row count before the uninstall, used to check that exactly one row leaves.
        int rows = list.getAdapter().getCount();
        shadowOf(list).performItemClick(position(list.getAdapter(), "com.example.bad"));
        // Clicking the bad app's row starts the result screen for a result.
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();

        // through a parcel, as the system passes it
        Parcel parcel = Parcel.obtain();
        // Writing and reading the intent through a Parcel checks that MD5Entity survives
        // parcelling between activities.
        detail.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent passed = Intent.CREATOR.createFromParcel(parcel);
        // Without this class loader, the unparcelled extras could not load MD5Entity's class.
        passed.setExtrasClassLoader(MD5Entity.class.getClassLoader());
        MD5ResultActivity result = Robolectric.buildActivity(MD5ResultActivity.class, passed).setup().get();
        ListView engines = (ListView) result.findViewById(R.id.lv);
        assertEquals(1, engines.getAdapter().getCount());
        View row = engines.getAdapter().getView(0, null, engines);
        // The single engine row names the detection the service returns for the known MD5.
        assertEquals("Known-Bad-MD5", ((TextView) row.findViewById(R.id.tv_result)).getText().toString());

        result.findViewById(R.id.bt_uninstall).performClick();
        Intent uninstall = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.bad", uninstall.getDataString());
        // Removing the package plays the part of the user confirming the uninstall.
        shadowOf(app.getPackageManager()).removePackage("com.example.bad");
        // The delete screen returns CANCELED, yet the result screen still finishes with OK. It
        // therefore goes by whether the package is still installed, not by the result code.
        shadowOf(result).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());

        // Passing OK back to the scan screen makes it drop the uninstalled app's row.
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, null);
        assertEquals(rows - 1, list.getAdapter().getCount());
        assertEquals(-1, position(list.getAdapter(), "com.example.bad"));
    }

    @Test
    public void manualScanUploadsAnUnknownFileAndListsTheEngines() throws IOException {
        // The content is the service class's EICAR text, which the test expects at least one
        // engine to report as a detection.
        File file = write("eicar.com", ScanServiceStandIn.EICAR);
        MnualActivity activity = Robolectric.buildActivity(MnualActivity.class,
                new Intent(app, MnualActivity.class).putExtra("path", file.getPath())).setup().get();
        ListView engines = (ListView) activity.findViewById(R.id.lv);
        // The list adapter is set only once the result of the upload arrives.
        waitFor(() -> engines.getAdapter() != null);

        // Keyed by result text, so repeated texts collapse: a size of 2 means exactly two distinct
        // texts.
        Map<String, Integer> colours = new HashMap<>();
        for (int i = 0; i < engines.getAdapter().getCount(); i++) {
            TextView result = engines.getAdapter().getView(i, null, engines).findViewById(R.id.tv_result);
            colours.put(result.getText().toString(), result.getCurrentTextColor());
        }
        assertEquals(2, colours.size());
        // Clean engines show in text_black and detections in red.
        assertEquals(app.getColor(R.color.text_black), (int) colours.get("safe"));
        assertEquals(app.getColor(R.color.red), (int) colours.get("EICAR-Test-File"));
        // Delete removes the scanned file from disk and closes the screen.
        activity.findViewById(R.id.bt_delete).performClick();
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void manualScanKeepsItsResultWhenTheScreenComesBack() throws IOException {
        File file = write("eicar.com", ScanServiceStandIn.EICAR);
        ActivityController<MnualActivity> screen = Robolectric.buildActivity(MnualActivity.class,
                new Intent(app, MnualActivity.class).putExtra("path", file.getPath())).setup();
        ListView engines = (ListView) screen.get().findViewById(R.id.lv);
        waitFor(() -> engines.getAdapter() != null);
        ListAdapter shown = engines.getAdapter();

        // another screen in front and back again: no second scan starts over the result
        screen.pause().stop().restart().start().resume();
        // One second of idling gives any rescan started by the restart time to replace the
        // adapter.
        idleFor(1000);
        // assertSame checks for the very same adapter instance, so even an identical new result
        // would fail.
        assertSame(shown, engines.getAdapter());
        assertEquals(View.VISIBLE, engines.getVisibility());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.bt_delete).getVisibility());
    }

    @Test
    public void manualScanOfAMissingFileEndsTheScreen() {
        MnualActivity activity = Robolectric.buildActivity(MnualActivity.class,
                new Intent(app, MnualActivity.class).putExtra("path", new File(app.getCacheDir(), "none").getPath())).setup().get();
        // A path that does not exist ends the screen during setup.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLookupThatFailsStillGivesTheRowAResponse() {
        // Stopping the service first makes the lookup fail when it connects.
        service.stop();
        MD5Entity entity = new MD5Entity();
        entity.setMD5(MD5.getFileMd5(badApk));
        // A one-element array lets the anonymous Handler write the message code back.
        int[] what = {0};
        AntiVirusManager.requestApkMd5(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        }, entity);
        waitFor(() -> what[0] != 0);
        // The failed lookup still posts message 100 and leaves a response with code -1, so the row
        // has a response to read.
        assertEquals(100, what[0]);
        assertEquals(-1, entity.getResponse().getResponse_code());
    }

    @Test
    public void chosenDocumentsGiveTheirFilePaths() {
        String storage = "com.android.externalstorage.documents";
        String downloads = "com.android.providers.downloads.documents";
        // Registering a provider for each authority lets DocumentsContract recognise these URIs as
        // documents.
        for (String authority : new String[]{storage, downloads}) {
            ResolveInfo provider = new ResolveInfo();
            provider.providerInfo = new ProviderInfo();
            provider.providerInfo.authority = authority;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        }
        // primary:Download/a.apk on external storage maps to the external storage root plus
        // /Download/a.apk.
        assertEquals(Environment.getExternalStorageDirectory() + "/Download/a.apk",
                FileUtils.getPath(app, DocumentsContract.buildDocumentUri(storage, "primary:Download/a.apk")));
        // A raw: download id already holds the path, which comes back after the prefix.
        assertEquals("/sdcard/b.apk", FileUtils.getPath(app, DocumentsContract.buildDocumentUri(downloads, "raw:/sdcard/b.apk")));
        // An http URI yields null.
        assertNull(FileUtils.getPath(app, Uri.parse("http://127.0.0.1/a.apk")));
    }

    /** Installs a known-bad, a clean and a missing APK and starts the scan. */
    private MD5Activity scanApps() throws IOException {
        install("com.example.bad", badApk);
        install("com.example.clean", write("clean.apk", "a clean app"));
        install("com.example.gone", new File(app.getCacheDir(), "gone.apk"));
        // setup() starts the scan as the activity comes up, so callers go straight to waiting.
        return Robolectric.buildActivity(MD5Activity.class).setup().get();
    }

    private void install(String name, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // sourceDir is the file the scan hashes, which is how bad.apk's MD5 reaches the lookup.
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private File write(String name, String content) throws IOException {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // ISO-8859-1 maps each char to one byte, so the written bytes match the string's chars.
        out.write(content.getBytes("ISO-8859-1"));
        out.close();
        return file;
    }

    /**
     * Returns -1 when no row holds the package, which the uninstall test asserts after the
     * removal.
     */
    private static int position(ListAdapter adapter, String packageName) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MD5Entity) adapter.getItem(i)).getApplicationInfo().packageName.equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    private static MD5Entity entity(MD5Activity activity, String packageName) {
        return (MD5Entity) activity.mLv.getAdapter().getItem(position(activity.mLv.getAdapter(), packageName));
    }

    /**
     * Runs the main looper's tasks one at a time until done, or fails after 10 s: the HTTP calls
     * are real I/O, so it waits for them between tasks.
     */
    private static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // An idle looper means nothing has been posted yet, so it sleeps 5 ms; otherwise it
            // runs a single task so the condition is rechecked after each one.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private static void idleFor(long millis) {
        // Unlike waitFor, this always runs the whole span, flushing due tasks every 10 ms so
        // background work has time to post follow-ups.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
