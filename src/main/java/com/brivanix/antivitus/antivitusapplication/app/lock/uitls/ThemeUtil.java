/*
 * Finds lock-screen theme resources on disk and reads them. Themes with an ID above 300 are local
 * themes, kept in parent directories under a hidden folder on external storage whose names end in
 * "_theme_<id>". Other themes live in the app-private "theme" folder. getThemeIdFolder resolves a
 * theme's folder, and the conf, image and existence helpers read conf.json or images from that
 * folder. The directory scans build ThemeEntity records only when they find both an "_icon.jpg"
 * file and a ".zip" file. isPatternTheme classifies IDs by hundreds ranges, and isThemeApkInstall
 * maps an ID to a package name and searches the installed packages for it.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.uitls;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivanix.antivitus.antivitusapplication.app.lock.entity.ThemeEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeUtil {

    /**
     * getThemeEntityFromLocal matches these substrings against parent directory names in
     * BASE_LOCAL_THEME_DIR, and matches LOCAL_CHILD_FILE_NAME_KEY against the files inside them.
     */
    public static final String[] LOCAL_PARENT_FILE_NAME_KEY = {"num_theme_", "pattern_theme_"};
    public static final String LOCAL_CHILD_FILE_NAME_KEY = "theme_";
    public static final String THEME = "theme";
    public static final String THEME_ID = "themeId";
    public static final String CONF_JSON = "conf.json";

    public static final int DEFAULT_NUMBER_ID = 1;
    public static final int DEFAULT_PATTERN_ID = 0;
    /**
     * Evaluated once, at class load: a dot-prefixed directory at the root of external storage that
     * holds the local theme parent folders.
     */
    public static final String BASE_LOCAL_THEME_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.LiteAppLockTheme";

    /**
     * Returns the text after the last slash of a ".zip" URL, so "a/b/theme_305.zip" gives
     * "theme_305.zip". Returns null for an empty or non-zip URL, or when the only slash is missing
     * or at index 0.
     */
    public static String extractZipFileShortNameFromUrl(String url) {
        String res = null;
        if (!TextUtils.isEmpty(url) && url.endsWith(".zip")) {
            int lastIndexOfSlash = url.lastIndexOf('/');
            if (lastIndexOfSlash > 0) {
                res = url.substring(lastIndexOfSlash + 1);
            }
        }
        return res;
    }

    /**
     * Creates the folder on first use. The mkdir result is not checked, so the returned File may
     * still not exist.
     */
    public static File getThemeFolder(Context context) {
        File file = new File(context.getFilesDir(), THEME);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * For a local theme, returns null if the base directory exists but no parent matches. If the
     * base directory is missing, parentFile stays null and the result is the relative path
     * "theme_<id>". For example, ID 305 with parent "num_theme_305" gives
     * ".../num_theme_305/theme_305".
     */
    public static File getThemeIdFolder(Context context, int themeId) {
        File parentFile = null;
        if (isLocalTheme(themeId)) {
            File baseFile = new File(BASE_LOCAL_THEME_DIR);
            if (baseFile.exists() && baseFile.isDirectory()) {
                File[] pfs = baseFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // endsWith rather than contains, so "_theme_30" does not match a directory
                        // ending in "_theme_305".
                        return pathname.getName().endsWith("_theme_" + themeId);
                    }
                });

                if (pfs != null && pfs.length > 0) {
                    // Only the first match is used, and listFiles does not guarantee any order.
                    parentFile = pfs[0];
                } else {
                    return null;
                }
            }
        } else {
            parentFile = getThemeFolder(context);
        }
        return new File(parentFile, String.format("%s_%d", THEME, themeId));
    }

    /**
     * Maps an archive such as ".../theme_305.zip" to the sibling folder ".../theme_305", creating
     * the folder if absent. The name is cut at its first dot, so "theme_305.v2.zip" also gives
     * "theme_305".
     */
    public static File getThemeIdFolder(File file) {
        String shortName = file.getName();
        int indexOfDot = shortName.indexOf('.');
        String folder = shortName.substring(0, indexOfDot);
        File parentFile = file.getParentFile();
        File folderFile = new File(parentFile, folder);
        if (!folderFile.exists()) {
            folderFile.mkdir();
        }
        return folderFile;
    }

    /**
     * Reads conf.json line by line and re-adds "\n" after each line, so the result always ends
     * with a newline. Returns null when the folder or file is absent or reading fails.
     */
    public static String getThemeConf(Context context, int themeId) {
        String res = null;
        try {
            File themeIdFolder = getThemeIdFolder(context, themeId);
            if (themeIdFolder != null && themeIdFolder.exists()) {
                File file = new File(themeIdFolder, CONF_JSON);
                if (file.exists()) {
                    InputStream instream = new FileInputStream(file);
                    if (instream != null) {
                        InputStreamReader inputreader = new InputStreamReader(instream);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line;
                        StringBuilder retSB = new StringBuilder();
                        while ((line = buffreader.readLine()) != null) {
                            retSB.append(line).append("\n");
                        }
                        instream.close();
                        res = retSB.toString();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Nullable
    public static Drawable getImageDrawable(Context context, int themeId, String bgImagePath) {
        File themeIdFolder = getThemeIdFolder(context, themeId);
        Drawable drawable = null;
        if (themeIdFolder != null && themeIdFolder.exists()) {
            File file = new File(themeIdFolder, bgImagePath);
            try {
                drawable = BitmapDrawable.createFromPath(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }

        return drawable;
    }

    public static boolean isThemeConfExist(Context context, int themeId) {
        File themeIdFolder = getThemeIdFolder(context, themeId);
        boolean isConfExist = false;
        if (themeIdFolder != null && themeIdFolder.exists()) {
            File file = new File(themeIdFolder, CONF_JSON);
            isConfExist = file.exists();
        }
        return isConfExist;
    }

    /**
     * Parses conf and reads its "themeId" integer; malformed JSON or a missing key gives false.
     */
    public static boolean isPatternTheme(String conf) {
        boolean isPatternTheme;
        try {
            JSONObject jsonObject = new JSONObject(conf);
            int themeId = jsonObject.getInt(THEME_ID);
            isPatternTheme = isPatternTheme(themeId);
        } catch (JSONException e) {
            isPatternTheme = false;
            e.printStackTrace();
        }

        return isPatternTheme;
    }

    /**
     * Starts from true. ID 0 is a pattern theme, ID 1 and every other ID below 200 are not, and
     * the 300s, 500s, 700s and 900s are not. The 200s, 400s, 600s, 800s and anything from 1000 up
     * stay true, so 450 gives true and 350 gives false.
     */
    public static boolean isPatternTheme(int themeId) {
        boolean isPatternTheme = true;
        if (themeId == DEFAULT_PATTERN_ID) {
            isPatternTheme = true;
        } else if (themeId == DEFAULT_NUMBER_ID) {
            isPatternTheme = false;
        } else if (themeId < 200) {
            isPatternTheme = false;
        } else if (themeId >= 300 && themeId < 400) {
            isPatternTheme = false;
        } else if (themeId >= 500 && themeId < 600) {
            isPatternTheme = false;
        } else if (themeId >= 700 && themeId < 800) {
            isPatternTheme = false;
        } else if (themeId >= 900 && themeId < 1000) {
            isPatternTheme = false;
        }
        return isPatternTheme;
    }

    /**
     * Pairs a normal background with a selected-state background for a themed view.
     */
    public static ThemeImageStateInfo createThemeImageStateInfo(Drawable defaultDrawable, Drawable selectedDrawable) {
        ThemeImageStateInfo info = new ThemeImageStateInfo();
        info.defaultBg = defaultDrawable;
        info.selectedBg = selectedDrawable;
        return info;
    }

    public static class ThemeImageStateInfo {
        public Drawable defaultBg;
        public Drawable selectedBg;
    }

    /**
     * Strictly greater than 300, so getThemeIdFolder resolves ID 300 to the app-private folder.
     */
    public static boolean isLocalTheme(int themeId) {
        return themeId > 300;
    }

    /**
     * Accepts ID 300, unlike isLocalTheme, and matches the parent name with contains. It then
     * requires both "theme_<id>_icon.jpg" and "theme_<id>.zip" by exact name inside the first
     * matching parent.
     */
    public static boolean isLocalThemeExists(final int themeId) {
        boolean isExist = false;
        if (themeId >= 300) {
            File file = new File(BASE_LOCAL_THEME_DIR);
            if (file.exists()) {
                File[] files = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().contains("_theme_" + themeId);
                    }
                });
                if (files == null || files.length == 0) {
                    return isExist;
                }
                File themeFile = files[0];
                if (themeFile.isDirectory()) {
                    File[] themeElementFile = themeFile.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            // The trailing underscore keeps "theme_305_" from matching files of ID
                            // 3050; the zip "theme_305.zip" is taken by its full name.
                            return pathname.getName().startsWith("theme_" + themeId + "_") || pathname.getName().equals("theme_" + themeId + ".zip");
                        }
                    });
                    // Fewer than two entries cannot hold both the icon and the zip, so the method
                    // returns false early.
                    if (themeElementFile == null || themeElementFile.length < 2) {
                        return isExist;
                    }
                    // The theme is complete only when both its icon and its zip are present
                    int count = 0;
                    for (File f : themeElementFile) {
                        if (f.getName().equals("theme_" + themeId + "_icon.jpg")) {
                            count++;
                        }

                        if (f.getName().equals("theme_" + themeId + ".zip")) {
                            count++;
                        }
                        if (count == 2) {
                            isExist = true;
                            break;
                        }
                    }

                }
            }
        }
        return isExist;
    }

    /**
     * Maps the ID to a number that goes into a package name. For example 305 gives 305 % 100 + 99
     * = 104, 405 gives 4, 550 stays 550, and 650 gives 550. IDs above 1099 leave num at 0.
     * Installed package names are compared case-insensitively.
     */
    public static boolean isThemeApkInstall(int themeId, Context context) {
        String PACKAGE_NAME;
        int num = 0;
        if (themeId <= 312) {
            num = themeId % 100 + 99;
        } else if (themeId <= 499) {
            num = themeId % 100 - 1;
        } else if (themeId <= 599) {
            num = themeId;
        } else if (themeId <= 699) {
            num = themeId - 100;
        } else if (themeId <= 799) {
            num = themeId;
        } else if (themeId <= 899) {
            num = themeId - 100;
        } else if (themeId <= 999) {
            num = themeId;
        } else if (themeId <= 1099) {
            num = themeId - 100;
        }
        PACKAGE_NAME = ("com.brivanix.localtheme" + num + ".applocktheme");
        boolean installed = false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(PACKAGE_NAME)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * Returns null when the base directory is missing, the listing fails, or no matching parent
     * yields two counted files. It returns as soon as the icon and zip checks have counted two
     * hits in one parent.
     */
    public static ThemeEntity getThemeEntity(final int themeId) {
        ThemeEntity entity = new ThemeEntity();
        File dirFile = new File(BASE_LOCAL_THEME_DIR);
        if (dirFile.exists()) {
            File[] parentFiles = dirFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory() && pathname.getName().endsWith("_theme_" + themeId);
                }
            });
            // listFiles gives null on an I/O error or when the path is not a directory.
            if (parentFiles == null) {
                return null;
            }
            for (File pf : parentFiles) {
                File[] childFiles = pf.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isFile() && pathname.getName().startsWith("theme_" + themeId);
                    }
                });

                entity.setThemeId(themeId);
                int count = 0;
                for (File cf : childFiles) {
                    if (cf.isFile()) {
                        if (cf.getName().endsWith("_icon.jpg")) {
                            count++;
                            entity.setIconUrl(cf.getAbsolutePath());
                        }
                        if (cf.getName().endsWith(".zip")) {
                            count++;
                            entity.setZipUrl(cf.getAbsolutePath());
                        }
                        if (count == 2) {
                            return entity;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike getThemeEntity, this collects every qualifying theme. It returns an empty list when
     * the base directory is missing and null when listing it fails. A later icon or zip file in
     * the same parent overwrites an earlier path.
     */
    public static List<ThemeEntity> getThemeEntityFromLocal(final String parentFileNameKey, final String childFileNameKey) {
        List<ThemeEntity> entities = new ArrayList<>();
        File dirFile = new File(BASE_LOCAL_THEME_DIR);
        if (dirFile.exists()) {
            File[] parentFiles = dirFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory() && pathname.getName().contains(parentFileNameKey);
                }
            });
            if (parentFiles == null) {
                return null;
            }
            for (File pf : parentFiles) {
                // The ID comes from the parent directory name, so "num_theme_305" gives 305.
                final int themeId = getThemeId(pf.getName());

                File[] childFiles = pf.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isFile() && pathname.getName().contains(childFileNameKey);
                    }
                });
                ThemeEntity entity = new ThemeEntity();
                entity.setThemeId(themeId);
                for (File cf : childFiles) {
                    if (cf.isFile()) {
                        if (cf.getName().endsWith("_icon.jpg")) {
                            entity.setIconUrl(cf.getAbsolutePath());
                        }
                        if (cf.getName().endsWith(".zip")) {
                            entity.setZipUrl(cf.getAbsolutePath());
                        }
                    }
                }
                // A theme is kept only if both its icon and its zip were found.
                if (!TextUtils.isEmpty(entity.getIconUrl()) && !TextUtils.isEmpty(entity.getZipUrl())) {
                    entities.add(entity);
                }
            }
        }
        return entities;
    }

    /**
     * Splits on "_" and returns the first piece made only of digits and at least three characters
     * long, or -1 if there is none. "pattern_theme_305" gives 305, while "pattern_theme_42" gives
     * -1 because "42" is too short.
     */
    public static int getThemeId(String fileName) {
        String[] strs = fileName.split("_");
        int id = -1;
        for (String str : strs) {
            Pattern pattern = Pattern.compile("[0-9]*");
            if (pattern.matcher(str).matches() && str.length() >= 3) {
                id = Integer.parseInt(str);
                break;
            }
        }
        return id;
    }

}
