/*
 * Runs CallDetectService under Robolectric and rings the shadow TelephonyManager to check which
 * calls it ends, what it logs to DataBaseCallLog, what it broadcasts and how it treats the ringer.
 * The custom runner leaves ITelephony uninstrumented. The EndCall shadow hands out an ITelephony
 * whose endCall records the ringer mode, or throws while fails is set. setUp resets the static
 * state in RowsProvider and EndCall, and tearDown destroys the service without a null check, so
 * every test must call startService.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.android.internal.telephony.ITelephony;
import com.brivanix.antivitus.antivitusapplication.call.blacker.activity.CallSettingActivity;
import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseCallLog;
import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseHelper;
import com.brivanix.antivitus.antivitusapplication.call.blacker.service.CallDetectService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** CallDetectService's CallHelper on a ringing call, and the settings it reads. */
@RunWith(BlockingTest.Runner.class)
@Config(shadows = BlockingTest.EndCall.class)
public class BlockingTest {
    Application app = RuntimeEnvironment.getApplication();
    ServiceController<CallDetectService> service;

    /** A phone whose hidden endCall works: the sandbox takes the build's ITelephony (stubs/), which has it. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // doNotAcquireClass stops Robolectric from instrumenting ITelephony, while every other
            // class keeps the default configuration for the test method.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(ITelephony.class.getName()).build();
        }
    }

    /** Records the ringer mode at each ended call; endCall throws while fails is set. */
    @Implements(TelephonyManager.class)
    public static class EndCall extends ShadowTelephonyManager {
        /**
         * Robolectric, not the test, creates the shadow, so this flag is static and is reset in
         * setUp and tearDown.
         */
        static boolean fails;
        /**
         * Ringer modes in the order the endCall calls happened, one entry per successful end.
         */
        static final List<Integer> ringerAtEnd = new ArrayList<>();

        @Implementation
        protected static ITelephony getITelephony() {
            // A lambda can stand in here because ITelephony has a single abstract method, the
            // endCall it implements.
            return () -> {
                if (fails) throw new IllegalStateException("endCall refused");
                AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
                ringerAtEnd.add(audio.getRingerMode());
                // Reports the call as ended after recording the ringer at that moment.
                return true;
            };
        }
    }

    @Before
    public void setUp() {
        // Inline AsyncTask execution, so a log insert made by the service is visible straight
        // away.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RowsProvider.ROWS.clear();
        EndCall.fails = false;
        EndCall.ringerAtEnd.clear();
    }

    @After
    public void tearDown() {
        // Destroys the service so its phone listener does not reach the next test.
        service.destroy();
        EndCall.fails = false;
    }

    void startService() {
        service = Robolectric.buildService(CallDetectService.class).create();
    }

    /**
     * Each ring is a full ringing-then-idle cycle, so the next ring starts again from idle.
     */
    void ring(String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    Cursor blockedCalls() {
        return new DataBaseCallLog(app).getAllData();
    }

    @Test
    public void aBlacklistedCallIsLoggedAndTheLogTabTold() {
        // The entry holds two number forms, and ringing with each one is matched, which gives two
        // log rows.
        new DataBaseHelper(app).insertData("Ann", "+15550100", "05550100");
        startService();
        ring("05550100");
        ring("+15550100");

        Cursor log = blockedCalls();
        assertEquals(2, log.getCount());
        log.moveToFirst();
        assertEquals("Ann", log.getString(log.getColumnIndex("name")));
        assertEquals("05550100", log.getString(log.getColumnIndex("number")));
        // The date must have the form of a four-digit year, month and day, a comma, then a 12-hour
        // time with AM or PM.
        assertTrue(log.getString(log.getColumnIndex("date")).matches("\\d{4}-\\d\\d-\\d\\d, \\d\\d:\\d\\d [AP]M"));
        // The first broadcast must carry "update.record.action", which tells the log tab to
        // refresh.
        Intent told = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("update.record.action", told.getAction());
    }

    @Test
    public void unknownBlockLetsAContactRingAndRestoresTheRinger() {
        // a one-digit number ahead of Eve must not keep her out of the contacts
        RowsProvider.put("com.android.contacts", "data", new Object[]{"data1", "display_name"},
                new Object[]{"5", "Sam"}, new Object[]{"555-0188", "Eve"});
        // With unknownblock on, callers who are not in contacts are blocked.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("unknownblock", true).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        startService();
        // getAllContacts reads the seeded contacts and must close its cursor, which
        // RowsProvider.last exposes.
        service.get().getAllContacts();
        assertTrue(RowsProvider.last.isClosed());

        // The contact 555-0188 matches the rung 5550188 once the dash is dropped, so it is not
        // blocked and the ringer stays on vibrate. The non-contact 5550199 is blocked and logged.
        ring("5550188");
        assertEquals(0, blockedCalls().getCount());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        ring("5550199");
        assertEquals(1, blockedCalls().getCount());
    }

    @Test
    public void aBlacklistedCallIsEndedSilentAlsoFromAContactUnderUnknownBlock() {
        RowsProvider.put("com.android.contacts", "data",
                new Object[]{"data1", "display_name"}, new Object[]{"555-0188", "Eve"});
        new DataBaseHelper(app).insertData("Eve", "5550188", "5550188");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starts from a normal ringer so the test can show that the silent mode is only temporary.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        startService();
        service.get().getAllContacts();
        // The first ring has unknownblock off and the second has it on. The number is blacklisted
        // both times, so both rings are ended.
        ring("5550188");
        // with unknown-number blocking on, the blacklist still comes first
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("unknownblock", true).commit();
        ring("5550188");

        // The ringer was silent at each endCall and is normal again afterwards, so the service
        // silences the phone before ending a call and then restores the mode it found.
        assertEquals(Arrays.asList(AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_SILENT),
                EndCall.ringerAtEnd);
        assertEquals(2, blockedCalls().getCount());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void aCallThatCannotBeEndedIsNotLoggedAsBlocked() {
        new DataBaseHelper(app).insertData("Ann", "5550100", "5550100");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("allBlock", true).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // While endCall throws, neither the blacklisted number nor a stranger under allBlock is
        // logged, and the vibrate ringer is restored.
        EndCall.fails = true;
        startService();
        ring("5550100");
        assertEquals(0, blockedCalls().getCount());
        ring("5550777");
        assertEquals(0, blockedCalls().getCount());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void theAllBlockSwitchOnTheSettingsScreenBlocksEveryCall() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        startService();
        ring("5550777");
        // With allBlock off, a stranger's call is not blocked and nothing is logged.
        assertEquals(0, blockedCalls().getCount());

        CallSettingActivity settings = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        SwitchPreference unknown = (SwitchPreference) settings.findPreference("unknownblock");
        SwitchPreference all = (SwitchPreference) settings.findPreference("allBlock");
        assertFalse(unknown.isChecked());
        assertFalse(all.isChecked());
        ListView list = settings.getListView();
        // Clicking item 1 of the preference list must turn allBlock on in the default shared
        // preferences.
        list.performItemClick(null, 1, 1);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("allBlock", false));

        // With allBlock on, a stranger's call is logged under the name Unknown, and the normal
        // ringer is restored.
        ring("5550777");
        Cursor log = blockedCalls();
        assertEquals(1, log.getCount());
        log.moveToFirst();
        assertEquals("Unknown", log.getString(log.getColumnIndex("name")));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
