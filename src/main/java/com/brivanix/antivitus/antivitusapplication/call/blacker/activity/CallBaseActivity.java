package com.brivanix.antivitus.antivitusapplication.call.blacker.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the call blocker's main screen, which names its own title.
 */
public abstract class CallBaseActivity extends AppCompatActivity {

    /**
     * Subclasses supply the title text of their screen.
     */
    protected abstract String getActivityTitle();
}
