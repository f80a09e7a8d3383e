/*
 * Common contract for lock keypads: a validation listener, a shake for rejected input and
 * clearing, plus two int codes that tell number and gesture keypads apart.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.callback;

import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidatePasswordListener;

public interface PasswordKeypad {
    int NUMBER_KEYPAD = 0;
    int GESTURE_KEYPAD = 1;

    void setOnValidatePasswordListener(OnValidatePasswordListener listener);

    void shakeAnimation();

    void clear();
}
