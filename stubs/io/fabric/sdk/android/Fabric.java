package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's entry point (crash reporting is not served here): it starts no kit and
 * sends nothing anywhere.
 */
public class Fabric {

    private static final Fabric SINGLETON = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        return SINGLETON;
    }
}
