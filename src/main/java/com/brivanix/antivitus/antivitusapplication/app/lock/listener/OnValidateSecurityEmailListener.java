package com.brivanix.antivitus.antivitusapplication.app.lock.listener;

/**
 * Listener of security email validation.
 */
public interface OnValidateSecurityEmailListener {
    /**
     * Receives the entered security email as typed; how it is checked is left to the implementer.
     */
    void onValidateSecurityEmail(String email);
}
