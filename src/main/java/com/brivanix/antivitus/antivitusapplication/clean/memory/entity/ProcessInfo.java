/*
 * A plain mutable holder for one app row: a checked flag, memory size, package name, label and
 * icon. It has only getters and setters and no logic.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory.entity;

import android.graphics.drawable.Drawable;

/**
 * One running app in the memory-boost list; memSize is in bytes.
 */
public class ProcessInfo {
    /**
     * False until setChecked is called; the other fields stay 0 or null until they are set.
     */
    private boolean checked;
    private long memSize;
    private String packName;
    private String appName;
    private Drawable appIcon;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getMemSize() {
        return memSize;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
