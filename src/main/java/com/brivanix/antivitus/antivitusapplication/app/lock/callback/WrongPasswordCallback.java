/*
 * Callback that is run when an entered password is rejected.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.callback;

public interface WrongPasswordCallback {
    void onWrongPassword();
}
