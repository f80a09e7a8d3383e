package com.brivanix.antivitus.antivitusapplication.utils;

import android.app.Activity;

/**
 * Stand-in for the app's interstitial-ad helper (ad services are not rebuilt here): it shows
 * nothing.
 */
public class AdsView {

    public static void showInterstitial(Activity activity) {
    }
}
