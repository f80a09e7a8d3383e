/*
 * Joins wizard-finish handling with a per-step callback that receives the WizardStep that has just
 * finished.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.callback;

import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup.WizardStep;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnWizardFinishListener;

public interface StartUp extends OnWizardFinishListener {
    void onStepFinish(WizardStep step);
}
