/*
 * Callback that receives a wizard step as a plain int.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.callback;

public interface WizardStepCallback {
    void setStep(int step);
}
