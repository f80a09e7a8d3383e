/*
 * Contract for a wizard step whose title is a string resource stored under TITLE_ARGUMENT.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup;

import android.support.annotation.StringRes;

public interface WizardStep {
    public final String TITLE_ARGUMENT = "wizard:title";

    public void setTitle(@StringRes int resource);

    @StringRes
    public int getTitle();

}
