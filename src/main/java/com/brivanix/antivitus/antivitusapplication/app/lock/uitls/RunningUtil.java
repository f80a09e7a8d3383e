/*
 * Lists home-screen packages by asking the package manager which activities answer the home
 * intent.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.uitls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class RunningUtil {

    /**
     * Package names of the installed home screens.
     */
    public static List<String> getHomes(Context context) {
        List<String> names = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities with the default category; a package with
        // several home activities appears once for each, as duplicates are not removed.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            names.add(info.activityInfo.packageName);
        }
        return names;
    }
}
