/*
 * Callback interface through which activity starts are reported, along with receiver cleanup and
 * relock reset.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.uitls;

public interface ActivityStartingListener {
    void onActivityStarting(String packageName, String activityName);

    void unRegistReceiver();

    void clearRelockTimeout();
}
