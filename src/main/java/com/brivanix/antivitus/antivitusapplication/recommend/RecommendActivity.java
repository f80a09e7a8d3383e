package com.brivanix.antivitus.antivitusapplication.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the recommend page that AsyncDownloadService unpacked.
 */
public class RecommendActivity extends Activity {
    private static final String EXTRA_URI = "uri";

    /**
     * Called from a Service and from a worker thread, hence the new task.
     */
    public static void startRecommendActivity(Context context, String uri) {
        Intent intent = new Intent(context, RecommendActivity.class);
        // A Service or other non-Activity context can start an activity only with
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URI, uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The page address is exactly what startRecommendActivity put under EXTRA_URI.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URI));
    }
}
