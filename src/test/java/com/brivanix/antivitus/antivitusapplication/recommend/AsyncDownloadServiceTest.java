/*
 * Tests the recommendation page service. display starts AsyncDownloadService, which opens
 * RecommendActivity on the page unpacked into cache/recommend and then refreshes that page from
 * its download URL. downloadButNotDisplay only refreshes it. start() creates the service, replaces
 * its private mUrl field through reflection before onStartCommand, and so sends the download
 * either to a URL handler that always fails or to a loopback HttpServer. await then polls, because
 * the service works on its own threads.
 */
package com.brivanix.antivitus.antivitusapplication.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AsyncDownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(app.getCacheDir(), "recommend");

    @Test
    public void displayOpensTheBundledPageAndTheOfflineRefreshKeepsIt() throws Exception {
        // Only starts the service; the page and the download follow from start() below.
        AsyncDownloadService.display(app);
        // The code downloads from a fixed remote address: the test keeps it but opens it with a
        // handler that fails like an offline network, so nothing leaves the machine.
        AsyncDownloadService service = start(shadowOf(app).getNextStartedService(), new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                throw new UnknownHostException(u.getHost());
            }
        }, null);

        // The activity is started from the service's threads, so the test waits for it.
        Intent page = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(RecommendActivity.class.getName(), page.getComponent().getClassName());
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        File index = new File(folder, "index.html");
        ViewGroup content = Robolectric.buildActivity(RecommendActivity.class, page).setup().get()
                .findViewById(android.R.id.content);
        // The WebView loads the unpacked index.html as a file URI, with "?id=" and the package
        // name appended.
        assertEquals(Uri.fromFile(index) + "?id=" + app.getPackageName(),
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        // the failed refresh drops the zip (restored from the asset on the next start), not the page
        await(() -> new File(folder, "index.zip").exists() ? null : true);
        // After the failed refresh, the bundled page text is still in index.html.
        assertTrue(read(index).contains("Recommended apps"));
    }

    @Test
    public void refreshUnpacksTheDownloadedPageButNoEntryOutsideItsFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The first entry's name climbs out of the recommend folder. Unpacked as named, it
            // would land in the cache directory itself.
            for (String name : new String[]{"../outside.html", "index.html"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write("fresh page".getBytes());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The declared length equals the zip's byte count, and the whole zip is written as the
            // body.
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream body = exchange.getResponseBody()) {
                zip.writeTo(body);
            }
        });
        server.start();
        try {
            AsyncDownloadService.downloadButNotDisplay(app);
            start(shadowOf(app).getNextStartedService(), null,
                    new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/index.zip"));
            File index = new File(folder, "index.html");
            // Succeeds once index.html holds the downloaded text. read returns "" while the file
            // is missing, so the check simply retries.
            await(() -> read(index).contains("fresh page") ? true : null);
            // The "../" entry was not written outside the recommend folder.
            assertFalse(new File(app.getCacheDir(), "outside.html").exists());
            // downloadButNotDisplay refreshes the page without opening it.
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    /** Starts the service as the system would, downloading through handler or from url instead. */
    private AsyncDownloadService start(Intent intent, URLStreamHandler handler, URL url) throws Exception {
        // create() runs onCreate only, so mUrl already holds the service's own address here and
        // the command has not yet started.
        ServiceController<AsyncDownloadService> controller = Robolectric.buildService(AsyncDownloadService.class, intent).create();
        Field field = AsyncDownloadService.class.getDeclaredField("mUrl");
        field.setAccessible(true);
        if (url == null) {
            // The URL constructor with an explicit handler routes openConnection to that handler,
            // while the address text stays the service's own.
            url = new URL(null, field.get(controller.get()).toString(), handler);
        }
        field.set(controller.get(), url);
        // onStartCommand, with flags 0 and start id 1, begins the download using the URL just set.
        controller.startCommand(0, 1);
        return controller.get();
    }

    private static String read(File file) throws IOException {
        // A missing file reads as "", so contains() checks fail instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    /** The service works on its own threads: waits up to 10 s for a non-null answer. */
    private static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 1000; i++) {
            // Returns the first non-null value. An exception thrown by the check ends the wait and
            // fails the test.
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
