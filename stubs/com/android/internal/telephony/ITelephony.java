package com.android.internal.telephony;

/**
 * Stand-in for the platform's hidden telephony interface, so that javac can compile CallHelper.
 * At run time the platform's own class is used (Robolectric's android-all included); today's
 * platform has no endCall there.
 */
public interface ITelephony {

    boolean endCall();
}
