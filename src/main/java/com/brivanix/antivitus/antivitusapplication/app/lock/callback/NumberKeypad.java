/*
 * Adds key shuffling and a tactile feedback switch to the shared keypad contract for numeric
 * entry.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.callback;

public interface NumberKeypad extends PasswordKeypad{
    void shuffleKeyNumber(boolean isShuffle);
    void setTactileFeedbackEnabled(boolean tactileFeedback);
}
