package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's entry point (crash reporting is not served here): it keeps the kits it is
 * given and sends nothing anywhere.
 */
public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext(), kits);
        }
        return singleton;
    }
}
