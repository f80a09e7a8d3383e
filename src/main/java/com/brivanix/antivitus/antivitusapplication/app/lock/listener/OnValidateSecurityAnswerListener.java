package com.brivanix.antivitus.antivitusapplication.app.lock.listener;

/**
 * Listener of security answer validation.
 */
public interface OnValidateSecurityAnswerListener {
    /**
     * Receives the entered security answer as typed; how it is checked is left to the implementer.
     */
    void onValidateSecurityAnswer(String answer);
}
