package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;

/**
 * Shows one power mode (its name is the activity's label) with a confirm button. Confirming
 * returns RESULT_OK with the "Mode" extra it was started with and flags 1, which
 * BatterySettingActivity checks; Back cancels. BT_Sleep_Mode and BT_Advance_Customized_Mode are
 * the same screen.
 */
public class BT_Super_Power_Saving_Mode extends UnLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_mode);
        ((TextView) findViewById(R.id.tv_mode_title)).setText(getTitle());
        findViewById(R.id.btn_mode_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("Mode", getIntent().getStringExtra("Mode"));
                data.setFlags(1);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
