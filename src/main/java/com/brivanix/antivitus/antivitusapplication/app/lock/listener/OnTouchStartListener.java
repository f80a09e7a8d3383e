package com.brivanix.antivitus.antivitusapplication.app.lock.listener;

/**
 * Listener interface of touch start on the lock screen.
 */
public interface OnTouchStartListener {
    /**
     * Called when a touch begins on the lock screen; it carries no touch position or event.
     */
    void onTouchStart();
}
