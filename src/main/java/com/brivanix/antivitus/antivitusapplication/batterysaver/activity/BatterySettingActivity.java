/*
 * A battery settings screen that reads its state from the default SharedPreferences, shows it in
 * checkboxes and labels, and writes changes back through one shared editor. Smart charge is a
 * plain toggle. The low-battery warning level is picked from a single-choice dialog that maps list
 * positions to stored integers. The three power modes are not set directly: each row opens another
 * screen, and onActivityResult checks the returned Mode extra and flags before it checks exactly
 * one mode box and saves the mode number. The preferences and editor are set in onCreate before
 * any listener can run.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.data.ConstantData;

public class BatterySettingActivity extends UnLockActivity {

    /**
     * A single editor is used for every write on this screen, and each write path ends in commit
     * so the value is saved synchronously.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    /**
     * Used only in onCreate to test whether a network is connected.
     */
    private ConnectivityManager connectivityManager;

    /**
     * These fields are null until ButterKnife.bind in onCreate fills them through the generated
     * binder.
     */
    @Bind(R.id.tv_smart_charge)
    TextView mTvSmartCharge;
    @Bind(R.id.tv_warn_content)
    TextView mTvWarnContent;
    @Bind(R.id.cb_smart_chage)
    CheckBox mCbSmartChage;
    @Bind(R.id.rl_smart_charge)
    RelativeLayout mRlSmartCharge;
    @Bind(R.id.tv_warn_title)
    TextView mTvWarnTitle;
    @Bind(R.id.cb_warn)
    CheckBox mCbWarn;
    @Bind(R.id.rl_warn)
    RelativeLayout mRlWarn;
    @Bind(R.id.tv_saving_title)
    TextView mTvSavingTitle;
    @Bind(R.id.cb_saving_mode)
    CheckBox mCbSavingMode;
    @Bind(R.id.rl_saving_mode)
    RelativeLayout mRlSavingMode;
    @Bind(R.id.tv_sleep_title)
    TextView mTvSleepTitle;
    @Bind(R.id.cb_sleep_mode)
    CheckBox mCbSleepMode;
    @Bind(R.id.rl_sleep_mode)
    RelativeLayout mRlSleepMode;
    @Bind(R.id.tv_customized_title)
    TextView mTvCustomizedTitle;
    @Bind(R.id.cb_customized_mode)
    CheckBox mCbCustomizedMode;
    @Bind(R.id.rl_customized_mode)
    RelativeLayout mRlCustomizedMode;
    @Bind(R.id.setting_container)
    LinearLayout mSettingContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_setting);
        // Binding has to follow setContentView, because the views are searched in the layout that
        // was just inflated.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.battery_setting);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up button is enabled only when a bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Must run before any listener is attached, since every click handler below writes through
        // editor.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing key reads as false, so smart charge starts unchecked on first launch.
        boolean isSmartCharge = preferences.getBoolean("smart_charge", false);
        mCbSmartChage.setChecked(isSmartCharge);
        mRlSmartCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the checkbox and then saves its new state. For example, an unchecked box
                // becomes checked and true is committed under smart_charge.
                if (mCbSmartChage.isChecked()) {
                    mCbSmartChage.setChecked(false);
                } else {
                    mCbSmartChage.setChecked(true);
                }
                editor.putBoolean("smart_charge", mCbSmartChage.isChecked());
                editor.commit();
            }
        });
        // -1 is both the default and the stored value for no warning. A stored value other than
        // -1, 10, 30 or 50 matches no case and leaves the label and checkbox as the layout defines
        // them.
        int lowWarn = preferences.getInt("warn_when_low", -1);
        switch (lowWarn) {
            case -1:
                mTvWarnContent.setText(R.string.battery_warn_when_battery_unlimited);
                mCbWarn.setChecked(false);
                break;
            case 10:
                mTvWarnContent.setText(R.string.battery_warn_when_battery_10);
                mCbWarn.setChecked(true);
                break;
            // Stored value 30 is shown with the "_20" string and 50 with the "_30" string. The
            // same pairing is used in showWarnListDialog, so change both places together.
            case 30:
                mTvWarnContent.setText(R.string.battery_warn_when_battery_20);
                mCbWarn.setChecked(true);
                break;
            case 50:
                mTvWarnContent.setText(R.string.battery_warn_when_battery_30);
                mCbWarn.setChecked(true);
                break;
            default:
                break;
        }
        mRlWarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarnListDialog();
            }
        });

        // getActiveNetworkInfo returns null when there is no active network, so the null test
        // comes first and short-circuits the two calls after it.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {

            Log.e("infocounter", ConstantData.infocounter + "");
            // Both branches add one, so the shared static counter rises by one for each creation
            // of this screen while a network is connected.
            if (ConstantData.infocounter == 0) {
                ConstantData.infocounter++;
            } else {
                ConstantData.infocounter++;
            }
        }

        // A missing key reads as 1, so on first launch the saving mode shows as selected. Only the
        // values 1, 2 and 3 set the boxes. For example, 2 checks only the sleep box, and any other
        // value leaves all three as the layout defines them.
        final int modeprefdata = preferences.getInt("mode", 1);
        if (modeprefdata == 1) {
            mCbSavingMode.setChecked(true);
            mCbSleepMode.setChecked(false);
            mCbCustomizedMode.setChecked(false);
        }
        if (modeprefdata == 2) {
            mCbSavingMode.setChecked(false);
            mCbSleepMode.setChecked(true);
            mCbCustomizedMode.setChecked(false);
        }
        if (modeprefdata == 3) {
            mCbSavingMode.setChecked(false);
            mCbSleepMode.setChecked(false);
            mCbCustomizedMode.setChecked(true);
        }
        // All three mode rows use request code 0, so onActivityResult tells them apart by the Mode
        // string in the returned intent and not by the code.
        mRlSavingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intntpowersaving = new Intent(BatterySettingActivity.this, BT_Super_Power_Saving_Mode.class);
                intntpowersaving.putExtra("Mode", "Super_Power_Saving_Mode");
                startActivityForResult(intntpowersaving, 0);

            }
        });
        mRlSleepMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intntsleppmode = new Intent(BatterySettingActivity.this, BT_Sleep_Mode.class);
                intntsleppmode.putExtra("Mode", "Sleep_Mode");
                startActivityForResult(intntsleppmode, 0);

            }
        });
        mRlCustomizedMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intntBT_Advance_Customized_Mode = new Intent(BatterySettingActivity.this, BT_Advance_Customized_Mode.class);
                intntBT_Advance_Customized_Mode.putExtra("Mode", "Advance_Customized_Mode");
                startActivityForResult(intntBT_Advance_Customized_Mode, 0);
            }
        });
    }


    /**
     * Builds a four-item dialog whose positions 0 to 3 stand for the stored values -1, 10, 30 and
     * 50. It preselects the current level, and a tap saves the new level and updates the label and
     * checkbox at once.
     */
    private void showWarnListDialog() {
        CharSequence[] levels = new CharSequence[]{getString(R.string.battery_warn_when_battery_unlimited), getString(R.string.battery_warn_when_battery_10),
                getString(R.string.battery_warn_when_battery_20), getString(R.string.battery_warn_when_battery_30)};
        // A stored value outside the four known ones keeps position 0, so the dialog then marks
        // the no-warning item.
        int position = 0;
        int lowWarn = preferences.getInt("warn_when_low", -1);
        switch (lowWarn) {
            case -1:
                position = 0;
                break;
            case 10:
                position = 1;
                break;
            case 30:
                position = 2;
                break;
            case 50:
                position = 3;
                break;
            default:
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.battery_warn_when_battery_reaches);
        builder.setSingleChoiceItems(levels, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, tapping the third item gives which = 2, which stores 30 and checks
                // the warn box.
                switch (which) {
                    case 0:
                        editor.putInt("warn_when_low", -1);
                        mCbWarn.setChecked(false);
                        mTvWarnContent.setText(R.string.battery_warn_when_battery_unlimited);
                        break;

                    case 1:
                        editor.putInt("warn_when_low", 10);
                        mCbWarn.setChecked(true);
                        mTvWarnContent.setText(R.string.battery_warn_when_battery_10);
                        break;

                    case 2:
                        editor.putInt("warn_when_low", 30);
                        mCbWarn.setChecked(true);
                        mTvWarnContent.setText(R.string.battery_warn_when_battery_20);
                        break;
                    case 3:
                        editor.putInt("warn_when_low", 50);
                        mCbWarn.setChecked(true);
                        mTvWarnContent.setText(R.string.battery_warn_when_battery_30);
                        break;
                    default:
                        break;
                }
                // Commits once for whichever case ran and then closes the dialog, so a single tap
                // both chooses and confirms.
                editor.commit();
                dialog.dismiss();
            }
        });
        // Back or an outside touch closes the dialog without writing anything, because the
        // preference is changed only in the item handler.
        builder.setCancelable(true);
        AlertDialog mDialog = builder.create();
        mDialog.show();
    }

    /***** On Activity Result methods*************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK leave the boxes and stored mode unchanged.
        if (resultCode == RESULT_OK) {
            String Mode = data.getStringExtra("Mode");

            Log.e("Mode", Mode + "");
            // The mode is accepted only when the returned intent's flags field is exactly 1. For
            // example, a Sleep_Mode result with flags 1 stores mode 2 and sets modeflag to true.
            int flag = data.getFlags();
            Log.e("flag", flag + "");


            // The mode numbers written here (1, 2, 3) are the same ones onCreate reads to choose
            // which box to check.
            if (Mode.equalsIgnoreCase("Super_Power_Saving_Mode") && flag == 1) {
                mCbSavingMode.setChecked(true);
                mCbCustomizedMode.setChecked(false);
                mCbSleepMode.setChecked(false);
                editor.putInt("mode", 1);
                editor.putBoolean("modeflag", true);
                editor.commit();
            }
            if (Mode.equalsIgnoreCase("Sleep_Mode") && flag == 1) {
                mCbSavingMode.setChecked(false);
                mCbSleepMode.setChecked(true);
                mCbCustomizedMode.setChecked(false);
                editor.putInt("mode", 2);
                editor.putBoolean("modeflag", true);
                editor.commit();
            }

            if (Mode.equalsIgnoreCase("Advance_Customized_Mode") && flag == 1) {
                mCbSavingMode.setChecked(false);
                mCbCustomizedMode.setChecked(true);
                mCbSleepMode.setChecked(false);
                editor.putInt("mode", 3);
                editor.putBoolean("modeflag", true);
                editor.commit();
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen. The method returns true for every item, so it consumes
        // all menu selections.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
