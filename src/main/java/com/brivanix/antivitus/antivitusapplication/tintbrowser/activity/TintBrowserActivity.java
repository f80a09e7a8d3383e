package com.brivanix.antivitus.antivitusapplication.tintbrowser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * A plain browser screen: its content is a WebView.
 */
public class TintBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is built in code and is the whole content; no layout is inflated.
        setContentView(new WebView(this));
    }
}
