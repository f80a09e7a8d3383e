package com.brivanix.antivitus.antivitusapplication.app.lock.listener;

/**
 * Listener of password validation.
 */
public interface OnValidatePasswordListener {
    /**
     * Receives the entered password as typed; how it is checked is left to the implementer.
     */
    void onValidatePassword(String password);
}
