/*
 * Callback notified when a progress value changes, given as current against max.
 */
package com.brivanix.antivitus.antivitusapplication.view;

public interface OnProgressBarListener {
    public void onProgressChange(int current, int max);
}
