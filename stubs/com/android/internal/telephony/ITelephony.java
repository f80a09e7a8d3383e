package com.android.internal.telephony;

/**
 * Stand-in for the platform's hidden telephony interface, so that javac can compile CallHelper.
 * At run time the platform's own class is used (Robolectric's android-all included); today's
 * platform has no endCall there. The call blocker's tests (BlockingTest.Runner) load this one
 * instead, so that a shadow can end calls.
 */
public interface ITelephony {

    boolean endCall();
}
