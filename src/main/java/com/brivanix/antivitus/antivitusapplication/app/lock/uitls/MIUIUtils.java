package com.brivanix.antivitus.antivitusapplication.app.lock.uitls;

import android.text.TextUtils;

/**
 * Tells whether the system is MIUI, which needs another overlay window type.
 */
public class MIUIUtils {

    /**
     * True when the system property ro.miui.ui.version.name is set.
     */
    public static boolean isMIUI() {
        try {
            // SystemProperties is a hidden class reached by reflection. Any failure along the way
            // counts as not MIUI.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String name = (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty(name);
        } catch (Exception e) {
            return false;
        }
    }
}
