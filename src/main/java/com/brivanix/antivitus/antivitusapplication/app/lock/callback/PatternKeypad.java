/*
 * Adds a stealth mode switch and tactile feedback to the shared keypad contract for pattern entry.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.callback;

public interface PatternKeypad extends PasswordKeypad{
    void setInStealthMode(boolean inStealthMode);
    void setTactileFeedbackEnabled(boolean tactileFeedback);
}
