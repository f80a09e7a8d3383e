package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (crash reporting is not served here): a component Fabric.with starts.
 */
public abstract class Kit {
}
