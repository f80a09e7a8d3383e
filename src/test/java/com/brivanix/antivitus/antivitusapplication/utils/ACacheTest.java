/*
 * Checks that a boolean put into ACache with lifetime 1 reads back true, that an unknown key gives
 * the default, and that the stored key gives the default too once it has expired.
 */
package com.brivanix.antivitus.antivitusapplication.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void entryReadsBackUntilItExpiresThenGivesTheDefault() throws InterruptedException {
        ACache.get(RuntimeEnvironment.getApplication()).put("clean_memory_finish", true, 1);
        assertTrue(ACache.get(RuntimeEnvironment.getApplication()).getAsBoolean("clean_memory_finish", false));
        assertFalse(ACache.get(RuntimeEnvironment.getApplication()).getAsBoolean("other", false));

        // The expiry is wall-clock time, which the looper clock does not move.
        Thread.sleep(1100);
        // Sleeping 1100 ms outlasts the lifetime of 1, so the default false comes back.
        assertFalse(ACache.get(RuntimeEnvironment.getApplication()).getAsBoolean("clean_memory_finish", false));
    }
}
