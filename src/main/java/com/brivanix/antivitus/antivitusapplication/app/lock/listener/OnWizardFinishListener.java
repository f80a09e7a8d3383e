package com.brivanix.antivitus.antivitusapplication.app.lock.listener;

import android.support.v4.app.Fragment;

/**
 * Listener interface to indicate wizard finished.
 */
public interface OnWizardFinishListener {
    /**
     * Called with the fragment that finished the wizard, so the host can tell which page ended it.
     */
    void onWizardFinish(Fragment fragment);
}
