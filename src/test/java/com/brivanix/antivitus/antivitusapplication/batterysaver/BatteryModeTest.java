package com.brivanix.antivitus.antivitusapplication.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BT_Sleep_Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BatteryModeTest {

    private ActivityController<BT_Sleep_Mode> start() {
        Intent intent = new Intent().putExtra("Mode", "Sleep_Mode");
        return Robolectric.buildActivity(BT_Sleep_Mode.class, intent).setup();
    }

    @Test
    public void confirmReturnsTheModeWithFlagOne() {
        BT_Sleep_Mode activity = start().get();
        assertEquals(activity.getString(R.string.battery_sleep_mode),
                ((TextView) activity.findViewById(R.id.tv_mode_title)).getText().toString());

        activity.findViewById(R.id.btn_mode_confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("Sleep_Mode", data.getStringExtra("Mode"));
        assertEquals(1, data.getFlags());
    }

    @Test
    public void backCancels() {
        BT_Sleep_Mode activity = start().get();
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
