package com.brivanix.antivitus.antivitusapplication.app.lock.listener;

import android.support.v4.app.Fragment;

/**
 * Listener interface to indicate the keypad is changed inside one fragment.
 */
public interface OnKeypadChangeListener {
    /**
     * Called with the fragment whose keypad changed, so the host can tell which page sent it.
     */
    void onKeypadChange(Fragment fragment);
}
