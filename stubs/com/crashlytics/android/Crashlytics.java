package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (crash reporting is not served here); it reports nothing.
 */
public class Crashlytics extends Kit {
}
