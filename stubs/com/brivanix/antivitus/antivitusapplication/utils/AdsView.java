package com.brivanix.antivitus.antivitusapplication.utils;

import android.app.Activity;

/**
 * Stand-in for the app's interstitial-ad helper (the ad SDK is not served here): it shows
 * nothing.
 */
public class AdsView {

    public static void showInterstitial(Activity activity) {
    }
}
