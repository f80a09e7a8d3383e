package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK's error (the ad SDK is not served here).
 */
public class AdError {

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
