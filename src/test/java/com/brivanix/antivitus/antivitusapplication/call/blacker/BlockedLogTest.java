/*
 * Tests the blocked-call tab of the call main screen, which lists DataBaseCallLog rows newest
 * first. It checks that a call blocked by CallDetectService is added at the top, that a confirmed
 * tap deletes a row, and that a late photo load misses a recycled row. It uses BlockingTest's
 * runner and endCall shadow so the service can end the ringing call.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker;

import static com.brivanix.antivitus.antivitusapplication.call.blacker.BlacklistTest.idle;
import static com.brivanix.antivitus.antivitusapplication.call.blacker.BlacklistTest.tapAndConfirm;
import static com.brivanix.antivitus.antivitusapplication.call.blacker.BlacklistTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseCallLog;
import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseHelper;
import com.brivanix.antivitus.antivitusapplication.call.blacker.service.CallDetectService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The blocked-call tab: newest first, refreshed when a call is blocked, a tap deletes one. */
@RunWith(BlockingTest.Runner.class)
@Config(shadows = BlockingTest.EndCall.class)
public class BlockedLogTest {

    @Test
    public void blockedCallsShowNewestFirstAndATapDeletesOne() {
        // Runs AsyncTask bodies inline so the list is filled before it is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        DataBaseCallLog log = new DataBaseCallLog(app);
        // The second insert has the later date and must be listed first, with the earlier row
        // second.
        log.insertData("Ann", "5550100", "2024-01-01, 09:00 AM", 1);
        log.insertData("Bob", "5550199", "2024-01-02, 10:00 AM", 1);
        ListView list = (ListView) BlacklistTest.start().findViewById(R.id.callloglistView);
        assertEquals("Bob", text(list.getChildAt(0), R.id.txtName));
        assertEquals("2024-01-01, 09:00 AM", text(list.getChildAt(1), R.id.txtDate));

        // Blacklists a third number, starts the service and rings from that number. After the
        // service is destroyed and the looper drained, the list has three rows with the blocked
        // caller on top.
        new DataBaseHelper(app).insertData("Cy", "5550123", "5550123");
        ServiceController<CallDetectService> service = Robolectric.buildService(CallDetectService.class).create();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550123");
        service.destroy();
        idle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Cy", text(list.getChildAt(0), R.id.txtName));

        // Deleting the top row leaves two log rows. The adapter's first item is then the name
        // string of the remaining newest row.
        tapAndConfirm(list, 0);
        assertEquals(2, log.getAllData().getCount());
        assertEquals("Bob", list.getAdapter().getItem(0));
    }

    @Test
    public void aLatePhotoMissesARecycledRow() {
        // Queues the photo loads so the shared helper can run them in reverse order.
        ShadowPausedAsyncTask.overrideExecutor(BlacklistTest.TASKS::add);
        DataBaseCallLog log = new DataBaseCallLog(RuntimeEnvironment.getApplication());
        log.insertData("Ann", "5550100", "2024-01-01, 09:00 AM", 1);
        log.insertData("Bob", "5550199", "2024-01-02, 10:00 AM", 1);
        BlacklistTest.assertLatePhotoMissesARecycledRow((ListView) BlacklistTest.start().findViewById(R.id.callloglistView));
    }
}
