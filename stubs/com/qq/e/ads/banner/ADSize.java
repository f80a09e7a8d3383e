package com.qq.e.ads.banner;

/**
 * Stand-in for the GDT ad SDK's banner size (the ad SDK is not served here).
 */
public enum ADSize {
    BANNER
}
