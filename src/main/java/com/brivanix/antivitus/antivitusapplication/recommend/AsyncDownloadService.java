/*
 * Keeps a recommendation bundle under the cache folder "recommend", as a zip plus the HTML index
 * extracted next to it. On first start it seeds the zip from the bundled asset "index.zip"; later
 * it refreshes the zip from a URL built from the locale, SIM country, package name and network
 * type. The static display and downloadButNotDisplay helpers start the service with an action.
 * onCreate then resolves the URL and both file paths, onStartCommand seeds the zip if needed, and
 * onHandleIntent dispatches the action. Downloads and extraction run on one shared single-thread
 * executor, and display opens the index in RecommendActivity.
 */
package com.brivanix.antivitus.antivitusapplication.recommend;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AsyncDownloadService extends IntentService {
    private static final String FOLDER = "/recommend";

    /**
     * The four %s slots are filled in order: locale, SIM country, package name and network type
     * name.
     */
    private static final String URL_PATTERN = "https://downloads.example/index.zip?hl=%s&geo=%s&id=%s&nt=%s";

    private static final String ACTION_DOWNLOAD_UNZIP = "ACTION_DOWNLOAND_UNZIP";
    private static final String ACTION_DISPLAY = "ACTION_DISPLAY";
    /**
     * Shared by every instance, so downloads keep going after onHandleIntent returns and the
     * IntentService may stop; jobs run one at a time, as they all write the same zip.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * The three fields are set once in onCreate and read by the executor jobs afterwards.
     */
    private URL mUrl;
    private File mZipFile;
    private File mIndexFile;

    public AsyncDownloadService() {
        super("AsyncDownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUrl = createUrl();
        mZipFile = getZipFile(mUrl);
        mIndexFile = getIndexFile(mZipFile);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the calling thread before the intent is queued, so the first start copies the
        // asset zip and extracts it before any display logic looks for the index.
        if (mZipFile != null && !mZipFile.exists()) {
            copyDefault();
            unzip();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        // Unknown actions fall through and do nothing.
        switch (action) {
            case ACTION_DISPLAY:
                displayAndDownload();
                break;
            case ACTION_DOWNLOAD_UNZIP:
                downloadAndUnzipAsync();
                break;
            default:
                break;
        }
    }

    /**
     * Extracts every entry into the zip's parent folder, overwriting files. Any failure deletes
     * the index file, so displayAndDownload later treats the content as absent.
     */
    private void unzip() {
        if (mZipFile == null || !mZipFile.exists()) {
            return;
        }

        Log.d("互推插件", "开始解压");

        ZipInputStream zis = null;

        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(mZipFile)));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            File file;
            File dir;
            while ((ze = zis.getNextEntry()) != null) {
                file = new File(mZipFile.getParentFile(), ze.getName());
                // skip entries whose path would land outside the target folder
                if (!file.getCanonicalPath().startsWith(mZipFile.getParentFile().getCanonicalPath() + File.separator))
                    continue;
                // A file entry needs its parent folder created, while a directory entry is the
                // folder itself. A mkdirs failure throws and aborts the whole extraction.
                dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // whole archive, so this copies exactly one entry.
                    while (true) {
                        int count = zis.read(buffer);
                        if (count == -1) { //EOF(end of file)
                            break;
                        }
                        fout.write(buffer, 0, count);
                    }
                } catch (Exception ex) {
                    throw ex;
                } finally {
                    fout.close();
                }
            }
            Log.d("互推插件", "解压成功");
        } catch (Exception e) {
            mIndexFile.delete();
            e.printStackTrace();
            Log.d("互推插件", "解压失败");
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private URL createUrl() {
        String hl = Locale.getDefault().toString();
        // The SIM country is uppercased, for example "us" becomes "US".
        String geo = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Left empty when there is no active network, giving "nt=" in the query.
        String nt = "";
        if (networkInfo != null) {
            nt = networkInfo.getTypeName();
        }
        // For example, locale en_US, country US and network WIFI give
        // hl=en_US&geo=US&id=<package>&nt=WIFI.
        String urlStr = String.format(URL_PATTERN, hl, geo, getPackageName(), nt);
        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    private File getZipFile(URL url) {
        File folder = new File(getCacheDir(), FOLDER);
        if (!folder.exists()) {
            folder.mkdir();
        }
        String name = url.getPath();
        // The substring keeps the leading slash: the path "/index.zip" stays "/index.zip", and
        // File(folder, "/index.zip") resolves to recommend/index.zip.
        name = name.substring(name.lastIndexOf("/"));
        return new File(folder, name);
    }

    private File getIndexFile(File zip) {
        // For example, .../recommend/index.zip becomes .../recommend/index.html.
        return new File(zip.getPath().replace(".zip", ".html"));
    }

    private void download() {
        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream fileOut = null;
        try {
            Log.d("互推插件", "开始下载");
            connection = (HttpURLConnection) mUrl.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setUseCaches(false);
            // Only a 200 response opens and overwrites the zip. With any other code the existing
            // file is left untouched and unzip re-extracts it.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = connection.getInputStream();
                fileOut = new FileOutputStream(mZipFile);

                byte[] buffer = new byte[1024];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    fileOut.write(buffer, 0, len);
                }
            }
            Log.d("互推插件", "下载成功");
        } catch (IOException e) {
            // On an I/O failure the zip is deleted, so the following unzip returns early and any
            // previously extracted index remains.
            mZipFile.delete();
            e.printStackTrace();
            Log.d("互推插件", "下载失败");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Both steps run on the same executor thread, so the extraction always sees the finished
     * download.
     */
    private void downloadAndUnzip() {
        download();
        unzip();
    }

    private void downloadAndUnzipAsync() {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                downloadAndUnzip();
            }
        });
    }

    private void displayAndDownload() {
        // If an index already exists, it is shown at once and refreshed in the background for the
        // next display. Otherwise the download runs first, and the activity opens only if
        // extraction produced the index.
        if (mIndexFile.exists()) {
            RecommendActivity.startRecommendActivity(this, getIndexUri());
            downloadAndUnzipAsync();
        } else {
            EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    downloadAndUnzip();
                    if (mIndexFile.exists()) {
                        RecommendActivity.startRecommendActivity(AsyncDownloadService.this, getIndexUri());
                    }
                }
            });
        }
    }

    private String getIndexUri() {
        // This is a file URI with the package name appended as the "id" query parameter.
        String uri =  Uri.fromFile(mIndexFile).toString();
        uri += "?id=" + getPackageName();
        return uri;
    }

    /**
     * Starts the service to refresh the bundle in the background without opening anything.
     */
    public static void downloadButNotDisplay(Context context) {
        Intent intent = new Intent(context, AsyncDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_UNZIP);
        context.startService(intent);
    }

    /**
     * Starts the service to show the bundle, downloading it first when no index is present.
     */
    public static void display(Context context) {
        Intent intent = new Intent(context, AsyncDownloadService.class);
        intent.setAction(ACTION_DISPLAY);
        context.startService(intent);
    }

    /**
     * Copies the bundled asset zip into mZipFile. Errors are only printed, which can leave a
     * partial or empty zip for unzip.
     */
    private void copyDefault() {
        AssetManager assets = getAssets();
        InputStream input = null;
        FileOutputStream fileOut = null;
        try {
            input = assets.open("index.zip");
            fileOut = new FileOutputStream(mZipFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                fileOut.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
