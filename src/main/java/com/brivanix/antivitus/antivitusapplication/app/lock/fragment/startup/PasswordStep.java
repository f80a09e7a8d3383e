/*
 * A wizard step that also hands back the confirmed password.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup;

public interface PasswordStep extends WizardStep {
    String getPasswrod();
}
