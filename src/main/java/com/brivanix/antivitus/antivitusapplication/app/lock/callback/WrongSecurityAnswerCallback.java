/*
 * Callback that is run when a security answer is rejected.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.callback;

public interface WrongSecurityAnswerCallback {
    void onWrongSecurityAnswer();
}
