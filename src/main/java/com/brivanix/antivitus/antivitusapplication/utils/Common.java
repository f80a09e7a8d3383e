/*
 * Static Android helpers with no shared state: each call takes a Context and queries a system
 * service, the package manager, /proc/meminfo or StatFs. The intent helpers add
 * FLAG_ACTIVITY_NEW_TASK so they work from any Context. When no app can take an intent, startView
 * checks first and returns false, feedBack catches the exception, and startAPP skips packages that
 * have no launcher. The memory and storage helpers return bytes.
 */
package com.brivanix.antivitus.antivitusapplication.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Small helpers shared by the dashboard, the memory cleaner and the smart-charge screen.
 */
public class Common {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both lead to false, so a caller
        // never sees null.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean startGooglePlayByMarketUrl(Context context, String pkg, String source) {
        // Both store helpers go through startView, so each returns false instead of throwing when
        // no app handles that scheme.
        return startView(context, "market://details?id=" + pkg);
    }

    public static boolean startGooglePlayByHttpUrl(Context context, String pkg, String source) {
        return startView(context, "https://play.google.com/store/apps/details?id=" + pkg);
    }

    /**
     * Opens the uri; false when nothing handles it.
     */
    private static boolean startView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starting an activity from a Context that is not an Activity throws unless this flag is
        // set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first avoids ActivityNotFoundException: with no handler, nothing starts and
        // the result is false.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens a mail composer with the app's name and version as subject.
     */
    public static void feedBack(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // The subject is the app label, a space and the version name; the name is empty if the
        // package lookup fails.
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager())
                + " " + getVersionName(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no mail app installed, the exception is caught and printed, so nothing visible
        // happens.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the app's version name.
     */
    public static void version(Context context) {
        Toast.makeText(context, getVersionName(context), Toast.LENGTH_SHORT).show();
    }

    private static String getVersionName(Context context) {
        try {
            // Flags 0 asks for the basic package info only.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isInstalled(Context context, String pkg) {
        try {
            // Only whether the lookup succeeds matters; NameNotFoundException is the sign that the
            // package is absent.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launcher activity, if it has one.
     */
    public static void startAPP(Context context, String pkg) {
        // getLaunchIntentForPackage gives null for a package with no launcher entry, so such a
        // package is skipped silently.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Available memory in bytes.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the MemoryInfo passed to it, and availMem is already in bytes.
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Total memory in bytes, from MemTotal in /proc/meminfo; never 0, since callers divide by it.
     */
    public static long getTotalMemory(Context context) {
        long total = 0;
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
            String line;
            while ((line = br.readLine()) != null) {
                // Only the first MemTotal line counts; reading stops there.
                if (line.startsWith("MemTotal:")) {
                    // Every non-digit is stripped and the kB figure is scaled to bytes, e.g.
                    // "MemTotal:  2048000 kB" gives 2048000 * 1024 = 2097152000.
                    total = Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                    break;
                }
            }
            br.close();
        } catch (IOException | NumberFormatException e) {
            // A missing file or an unparsable number leaves total at 0, which the clamp below
            // turns into 1.
            e.printStackTrace();
        }
        return Math.max(total, 1);
    }

    public static boolean externalMemoryAvailable() {
        // Only MEDIA_MOUNTED counts, so storage that is read-only or removed reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableExternalMemorySize() {
        // Both external sizes measure the filesystem that holds the primary external storage root.
        return availableSize(Environment.getExternalStorageDirectory());
    }

    public static long getTotalExternalMemorySize() {
        return totalSize(Environment.getExternalStorageDirectory());
    }

    public static long getAvailableInternalMemorySize() {
        // Both internal sizes measure the filesystem that holds the data directory.
        return availableSize(Environment.getDataDirectory());
    }

    public static long getTotalInternalMemorySize() {
        return totalSize(Environment.getDataDirectory());
    }

    private static long availableSize(File path) {
        StatFs stat = new StatFs(path.getPath());
        // Counts only the blocks available to apps, which can be fewer than the free blocks. The
        // long product avoids int overflow, e.g. 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private static long totalSize(File path) {
        StatFs stat = new StatFs(path.getPath());
        // The total is every block of the filesystem, free or used, times the block size.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }
}
