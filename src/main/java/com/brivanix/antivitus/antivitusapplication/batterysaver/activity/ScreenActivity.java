/*
 * Shows a full-screen panel over a non-secure keyguard with the clock, date, RAM use, free storage
 * and battery level, each as text plus a ring progress view. A slide gesture or the Home key
 * closes it. onCreate inflates and binds the views, fills time, memory and storage once through
 * setData, then registers one receiver. That receiver reruns setData on each minute tick and
 * updates only the battery views on battery broadcasts. onDestroy unregisters it.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.view.SildingFinishLayout;
import com.brivanix.antivitus.antivitusapplication.utils.Common;
import com.brivanix.antivitus.antivitusapplication.utils.TimeUtils;
import com.brivanix.antivitus.antivitusapplication.view.ColorfulRingProgressView;

public class ScreenActivity extends UnLockActivity {
    private long mTotalMem;
    private long mAvailMem;
    private long mUsedMem;
    private int mUsedPercent;
    private int level;
    private int scale;
    private int currentBattery;
    private int mStoragePercent;
    @Bind(R.id.iv_setting)
    ImageView mIvSetting;
    @Bind(R.id.tv_time)
    TextView mTvTime;
    @Bind(R.id.tv_data)
    TextView mTvData;
    @Bind(R.id.crpv_ram)
    ColorfulRingProgressView mCrpvRam;
    @Bind(R.id.tv_ram)
    TextView mTvRam;
    @Bind(R.id.crpv_electricity)
    ColorfulRingProgressView mCrpvElectricity;
    @Bind(R.id.tv_electricity)
    TextView mTvElectricity;
    @Bind(R.id.crpv_storage)
    ColorfulRingProgressView mCrpvStorage;
    @Bind(R.id.tv_storge)
    TextView mTvStorge;
    @Bind(R.id.sildingFinishLayout)
    SildingFinishLayout mSildingFinishLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if it is called
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.screen_layout);
        // Binding needs the inflated layout, so it follows setContentView, and setData below
        // depends on the bound views.
        ButterKnife.bind(this);
        mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        setData(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);//接受电池变化的广播
        // Battery changed is a sticky broadcast, so this registration delivers the current level
        // right away and fills the battery views, which setData never touches.
        registerReceiver(mReceiver, intentFilter);

        mIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivities stacks the three screens so the settings screen shows on top and
                // Back walks through the battery main screen to the main screen.
                Intent[] intents = new Intent[3];
                intents[0] = new Intent(ScreenActivity.this, MainActivity.class);
                intents[1] = new Intent(ScreenActivity.this, BatteryMainActivity.class);
                intents[2] = new Intent(ScreenActivity.this, BatterySettingActivity.class);
                startActivities(intents);
            }
        });
        if (AntiVirusApplication.mIsAdEnable) {
        }
    }

    /**
     * Refreshes time, date, RAM and storage. It is called from onCreate and on each minute tick,
     * so these values can be up to a minute old.
     */
    private void setData(Context context) {
        mTvTime.setText(TimeUtils.getHHmm(System.currentTimeMillis()));
        mTvData.setText(TimeUtils.getWeekMMdd(context, System.currentTimeMillis(), true));
        mAvailMem = Common.getAvailMemory(context);
        mTotalMem = Common.getTotalMemory(context);
        mUsedMem = mTotalMem - mAvailMem;//已经使用的内存
        // Multiplying by 100 before dividing keeps integer division from truncating to 0; for
        // example, 3072 used of 4096 gives 307200 / 4096 = 75.
        mUsedPercent = (int) (mUsedMem * 100 / mTotalMem);
        mTvRam.setText(mUsedPercent + "%");
        mCrpvRam.setPercent(mUsedPercent);
        try {
            boolean externalMemoryAvailable = Common.externalMemoryAvailable();
            long availableExternalSize;
            long totalExternalSize;
            // Without external storage both sizes are 0, so the percent below covers internal
            // storage alone.
            if (externalMemoryAvailable) {
                availableExternalSize = Common.getAvailableExternalMemorySize();
                totalExternalSize = Common.getTotalExternalMemorySize();
            } else {
                availableExternalSize = 0L;
                totalExternalSize = 0L;
            }
            long availableInternalSize = Common.getAvailableInternalMemorySize();
            long totalInternalSize = Common.getTotalInternalMemorySize();
            // Available bytes over total bytes: the percent of storage still free, e.g. 2 GB free
            // of 8 GB gives 25.
            mStoragePercent = (int) ((availableInternalSize + availableExternalSize) * 100 / (totalInternalSize + totalExternalSize));
        } catch (Exception e) {
            // Any failure, including a long division by zero when both totals are 0, leaves the
            // storage text and ring at 0.
            mStoragePercent = 0;
            e.printStackTrace();
        }
        mTvStorge.setText(mStoragePercent + "%");
        mCrpvStorage.setPercent(mStoragePercent);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Minute ticks redraw everything through setData, while battery broadcasts touch only
            // the battery text and ring.
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                setData(context);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {//监听电池状态的广播
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0); /**获得当前电量*/
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);/**获得手机总电量*/
                // level counts out of scale; for example, 150 of 200 gives 15000 / 200 = 75, with
                // any fraction truncated.
                currentBattery = (level * 100) / scale;/**转化成百分比的形式*/
                mTvElectricity.setText(currentBattery + "%");
                mCrpvElectricity.setPercent(currentBattery);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is consumed without finishing, so only a slide or Home closes the panel; other keys
        // keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver stops updating views once the
        // activity is gone.
        unregisterReceiver(mReceiver);
    }
}
