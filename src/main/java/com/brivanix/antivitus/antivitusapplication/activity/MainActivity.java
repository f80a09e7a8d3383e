/*
 * Home screen that binds its layout through ButterKnife, sends taps on the feature tiles to other
 * activities, and manages a smart-charge toggle kept in the default SharedPreferences. The
 * smart_charge flag decides which menu variant onStart and the dialog dismiss listeners inflate:
 * an animated, shaking action view when off, a static close icon when on. The two bottom sheets
 * flip that flag. cancel_smart_charge_dialog records that a sheet was dismissed, which stops
 * onCreate from posting the delayed prompt again. onCreate also builds an ad banner and fetches a
 * remote switch through Retrofit, and onDestroy releases both.
 */
package com.brivanix.antivitus.antivitusapplication.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.Engine;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5Activity;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.AppListActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.StartUpWizardActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatteryMainActivity;
import com.brivanix.antivitus.antivitusapplication.call.blacker.activity.CallMainActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.activity.CleanMemoryActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;
import com.brivanix.antivitus.antivitusapplication.recommend.AsyncDownloadService;
import com.brivanix.antivitus.antivitusapplication.tintbrowser.activity.TintBrowserActivity;
import com.brivanix.antivitus.antivitusapplication.utils.Common;
import com.brivanix.antivitus.antivitusapplication.utils.ServiceUtils;
import com.brivanix.antivitus.antivitusapplication.utils.SharedPreferencesUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Registers itself both as the click listener of the tiles and as the menu listener of
 * mActionMenuView, so onClick and onMenuItemClick switch on view ids and item ids.
 */
public class MainActivity extends UnLockActivity implements View.OnClickListener, ActionMenuView.OnMenuItemClickListener {
    /**
     * Fields below are filled by MainActivity$$ViewBinder during ButterKnife.bind in onCreate, so
     * they are null before that call and must stay non-private for the binder to assign them.
     */
    @Bind(R.id.iv_scan)
    ImageView mIvScan;
    @Bind(R.id.iv_status_round)
    ImageView mIvStatusRound;
    @Bind(R.id.iv_clean)
    ImageView mIvClean;
    @Bind(R.id.tv_clean)
    TextView mTvClean;
    @Bind(R.id.rl_clean)
    RelativeLayout mRlClean;
    @Bind(R.id.iv_app_lock)
    ImageView mIvAppLock;
    @Bind(R.id.tv_app_lock)
    TextView mTvAppLock;
    @Bind(R.id.rl_app_lock)
    RelativeLayout mRlAppLock;
    @Bind(R.id.iv_private_image)
    ImageView mIvPrivateImage;
    @Bind(R.id.tv_private_image)
    TextView mTvPrivateImage;
    @Bind(R.id.rl_private_image)
    RelativeLayout mRlPrivateImage;
    @Bind(R.id.iv_battery_management)
    ImageView mIvBatteryManagement;
    @Bind(R.id.tv_battery_management)
    TextView mTvBatteryManagement;
    @Bind(R.id.rl_battery_management)
    RelativeLayout mRlBatteryManagement;
    @Bind(R.id.action_menu_view)
    ActionMenuView mActionMenuView;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.app_bar)
    AppBarLayout mAppBar;
    @Bind(R.id.tv_scan)
    TextView mTvScan;
    @Bind(R.id.iv_recommend)
    ImageView mIvRecommend;
    @Bind(R.id.tv_last_scan_time)
    TextView mTvLastScanTime;
    /**
     * Declared a FrameLayout, so the binder's cast requires the iv_stay_big_round view in the
     * layout to be a FrameLayout.
     */
    @Bind(R.id.iv_stay_big_round)
    FrameLayout mIvStayBigRound;
    /**
     * Holds whichever smart-charge sheet was built last; each show method dismisses it before
     * replacing it, so only one is kept referenced.
     */
    private DialogPlus mDialogPlus;
    /**
     * Created on the main thread, so posted runnables run on the UI thread; it only delays
     * mRunnable, and handleMessage adds nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Created lazily in onCreate and kept so onStop can remove this same instance from mHandler.
     */
    private Runnable mRunnable;
    private Dialog mFiveDialog;
    private static final String CATEGORY = "主界面";
    private static final String ACTION = "点击";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and bind must come before
        // setSupportActionBar and initListener, because both read bound fields.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // Not null here, since setSupportActionBar has just been given the bound toolbar;
        // elevation 0 removes the bar's shadow.
        getSupportActionBar().setElevation(0);
        initListener();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Schedules the prompt only when smart charge is off and no sheet was ever dismissed. For
        // example, a fresh install (both flags false) gets the sheet 1500 ms after creation, while
        // a user who closed a sheet once never gets it from here again.
        if (preferences.getBoolean("smart_charge", false) == false && preferences.getBoolean("cancel_smart_charge_dialog", false) == false) {
            if (mRunnable == null) {
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showOpenSmartChargeDialog();
                    }
                };
            }
            // onStop cancels this delay, and since the post happens only in onCreate, a stop
            // within 1.5 s skips the prompt until the activity is created again.
            mHandler.postDelayed(mRunnable, 1500);
        }

        if (AntiVirusApplication.mIsAdEnable) {
        }

        RelativeLayout bannerContainer = (RelativeLayout)this.findViewById(R.id.adcontent);
        // Also kept in mBanner so onDestroy can destroy it; it is not attached to the container
        // here, only after the switch check.
        BannerView banner = mBanner = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
// set the refresh time of banner
        banner.setRefresh(30);
        banner.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });

        // ScalarsConverterFactory lets Engine methods return the raw response body as a String,
        // which the switch check compares directly.
        engine = new Retrofit.Builder()
                .baseUrl("https://raw.githubusercontent.com/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Engine.class);

        // the banner is only shown when the remote switch answers "1"
        (mSwitchCall = engine.getSwitch())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The comparison is exact: a body of "1" shows the banner, while "0", an
                        // empty body, a null body from an unsuccessful response, or "1" followed
                        // by a newline leave it hidden.
                        String flag = response.body();
                        if (flag != null && "1".equals(flag)) {
                            // The callback captures the local container and banner, and Retrofit
                            // delivers it on the main thread. onDestroy cancels the call, so it
                            // does not arrive after the activity is gone.
                            bannerContainer.addView(banner);
                            banner.loadAD();
                        }
                    }

                    // A failed request is ignored, so network errors leave the banner absent.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }
    /**
     * Retrofit-generated implementation of Engine, built in onCreate.
     */
    Engine engine;
    // released in onDestroy: the pending switch request and the banner's refresh
    private Call<String> mSwitchCall;
    private BannerView mBanner;

    /**
     * Clears the old item's action view and animation before the menu is cleared; otherwise the
     * endless animation would stay on the discarded view. The re-inflated smart_charge item then
     * gets a new shaking action view, and that view's own click listener handles taps on the item
     * instead of onMenuItemClick.
     */
    private void showOpenSmartChargeMenu() {
        hideAnimate(mActionMenuView.getMenu().findItem(R.id.smart_charge));
        mActionMenuView.setOnMenuItemClickListener(this);
        mActionMenuView.getMenu().clear();
        getMenuInflater().inflate(R.menu.main_activity_menu_smart, mActionMenuView.getMenu());
        showAnimate(mActionMenuView.getMenu().findItem(R.id.smart_charge));
    }

    /**
     * Same rebuild as the open variant but without an action view, so the smart_charge item shows
     * the static close icon and its taps reach onMenuItemClick.
     */
    private void showCloseSmartChargeMenu() {
        hideAnimate(mActionMenuView.getMenu().findItem(R.id.smart_charge));
        mActionMenuView.setOnMenuItemClickListener(this);
        mActionMenuView.getMenu().clear();
        getMenuInflater().inflate(R.menu.main_activity_menu_smart, mActionMenuView.getMenu());
        mActionMenuView.getMenu().findItem(R.id.smart_charge).
                setIcon(R.drawable.main_smart_close);

    }

    /**
     * Calling hideAnimate first stops any action view already on the item. REVERSE with INFINITE
     * repeats makes the shake swing back and forth until hideAnimate clears it.
     */
    private void showAnimate(final MenuItem item) {
        hideAnimate(item);
        ImageView actionView = (ImageView) getLayoutInflater().inflate(R.layout.action_view, null);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAnimate(item);
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                // Same choice as the smart_charge case in onMenuItemClick: a true flag offers the
                // close sheet, a false one the open sheet.
                if (preference.getBoolean("smart_charge", false) ) {
                    showCloseSmartChargeDialog();
                    preference.edit().putBoolean("smart_charge", true).commit();
                } else {
                    showOpenSmartChargeDialog();
                                    preference.edit().putBoolean("smart_charge", false).commit();

                }

            }
        });
        actionView.setImageResource(R.drawable.main_smart);
        item.setActionView(actionView);
        Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slow_shake);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        actionView.startAnimation(animation);
    }

    /**
     * The null checks cover findItem returning null, as on the first call before any menu is
     * inflated, and items that never had an action view.
     */
    private void hideAnimate(MenuItem item) {
        if (item != null) {
            View view = item.getActionView();
            if (view != null) {
                view.clearAnimation();
                item.setActionView(null);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the time MD5Activity stored after its last scan; empty until a scan has run
        mTvLastScanTime.setText(SharedPreferencesUtils.getLastScanTime(this));
        // Runs on every start, not only on creation.
        ServiceUtils.startServices(this);
        // The menu is rebuilt from the stored flag on each start, so it matches the preference
        // after the activity returns from the background.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("smart_charge", false) == false) {
            showOpenSmartChargeMenu();
        } else {
            showCloseSmartChargeMenu();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the pending prompt so the sheet is not shown over a stopped activity; mRunnable
        // is null only when onCreate never scheduled it.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Bottom, non-expanded sheet offering to turn smart charge on; it is shown only when the flag
     * is false, and any earlier sheet is dismissed first.
     */
    private void showOpenSmartChargeDialog() {
        if (mDialogPlus != null) {

            mDialogPlus.dismiss();
        }
        Holder holder = new ViewHolder(R.layout.smart_chrage_dialog);
        mDialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setExpanded(false).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // The menu is rebuilt from the stored flag: after tv_open has committed
                        // true the close variant appears, and after a plain cancel the open
                        // variant stays. Every dismissal also sets cancel_smart_charge_dialog,
                        // which turns off the automatic prompt in onCreate.
                        if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("smart_charge", false)) {
                            showCloseSmartChargeMenu();
                        } else {
                            showOpenSmartChargeMenu();
                        }

                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("cancel_smart_charge_dialog", true).commit();
                    }
                }).setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        // Restores the open variant without reading the flag, because every caller
                        // shows this sheet only while the flag is false.
                        showOpenSmartChargeMenu();
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("cancel_smart_charge_dialog", true).commit();

                    }
                }).create();

        mDialogPlus.getHolderView().findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // commit is synchronous, so the flag is stored before dismiss runs the listener
                // that reads it.
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("smart_charge", true).commit();
                Toast.makeText(MainActivity.this, R.string.success_open_smart_charge, Toast.LENGTH_SHORT).show();
                if (mDialogPlus != null) {
                    mDialogPlus.dismiss();
                }
            }
        });
        // tv_title works as the cancel control: it only dismisses and leaves the flag unchanged.
        mDialogPlus.getHolderView().findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPlus.dismiss();
            }
        });
        mDialogPlus.show();

    }


    /**
     * Counterpart of the open sheet for turning smart charge off, using the close layout and
     * tv_close; every caller shows it only while the flag is true.
     */
    private void showCloseSmartChargeDialog() {
        if (mDialogPlus != null) {
            mDialogPlus.dismiss();
        }
        Holder holder = new ViewHolder(R.layout.smart_chrage_dialog_close);
        mDialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setExpanded(false).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("smart_charge", false)) {
                            showCloseSmartChargeMenu();
                        } else {
                            showOpenSmartChargeMenu();
                        }
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("cancel_smart_charge_dialog", true).commit();
                    }
                }).setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        // Keeps the close variant, since the flag is still true when this sheet is
                        // open.
                        showCloseSmartChargeMenu();
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("cancel_smart_charge_dialog", true).commit();

                    }
                }).create();

        mDialogPlus.getHolderView().findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writing false before dismiss makes the dismiss listener switch back to the open,
                // animated menu.
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("smart_charge", false).commit();
                Toast.makeText(MainActivity.this, R.string.success_close_smart_charge, Toast.LENGTH_SHORT).show();
                if (mDialogPlus != null) {
                    mDialogPlus.dismiss();
                }
            }
        });
        //设置取消按钮的监听事件
        mDialogPlus.getHolderView().findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPlus.dismiss();
            }
        });
        mDialogPlus.show();

    }

    /**
     * Platform Dialog with no title bar and a drawable background. Both buttons record through
     * setShowFiveDialog that it was answered; any earlier instance is dismissed first.
     */
    private void showFiveDialog() {
        if (mFiveDialog != null) {
            mFiveDialog.dismiss();
        }
        mFiveDialog = new Dialog(this);
        mFiveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFiveDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        mFiveDialog.setContentView(R.layout.five_layout);
        mFiveDialog.findViewById(R.id.tv_dislike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setShowFiveDialog(MainActivity.this, true);
                mFiveDialog.dismiss();
                // After a dislike the dialog is dismissed and the home screen closes.
                finish();
            }
        });
        mFiveDialog.findViewById(R.id.tv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setShowFiveDialog(MainActivity.this, true);
                // Tries the market URL first and falls back to the http form only when that
                // attempt reports false.
                if (!com.brivanix.antivitus.antivitusapplication.utils.Common.startGooglePlayByMarketUrl(v.getContext(),
                        getPackageName(), "dialog_five")) {
                    com.brivanix.antivitus.antivitusapplication.utils.Common.startGooglePlayByHttpUrl(v.getContext(),
                            getPackageName(), "dialog_five");
                }
                mFiveDialog.dismiss();
            }
        });
        mFiveDialog.show();
    }

    /**
     * Must run after ButterKnife.bind. rl_call_blocker has no bound field, so it is looked up
     * directly, and setOnClickListener throws a NullPointerException if the layout lacks it.
     */
    private void initListener() {
        mIvStayBigRound.setOnClickListener(this);
        mRlClean.setOnClickListener(this);
        mRlAppLock.setOnClickListener(this);
        mRlPrivateImage.setOnClickListener(this);
        mRlBatteryManagement.setOnClickListener(this);
        findViewById(R.id.rl_call_blocker).setOnClickListener(this);
        mIvRecommend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {

            if (AntiVirusApplication.mIsAdEnable) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dispatches by view id; a view using this listener whose id has no case does nothing.
        switch (v.getId()) {
            case R.id.rl_clean:
                startActivity(new Intent(this, CleanMemoryActivity.class));
                break;

            case R.id.iv_stay_big_round:
                gotoScanMD5Activity();
                break;
            case R.id.iv_recommend:
                AsyncDownloadService.display(this);
                break;
            case R.id.rl_app_lock:
                gotoLock(true);
                break;
            case R.id.rl_private_image:
                gotoLock(false);
                break;
            case R.id.rl_battery_management:
                gotoBattery();
                break;
            case R.id.rl_call_blocker:
                gotoCallBlacker();
                break;
        }
    }

    /**
     * Scanning needs a connection; without one only a short toast is shown.
     */
    private void gotoScanMD5Activity() {
        if (com.brivanix.antivitus.antivitusapplication.utils.Common.isConnected(this)) {
            startActivity(new Intent(this,  MD5Activity.class));
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void gotoBrowser() {
        Intent intent = new Intent(this, TintBrowserActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    private void gotoBattery() {
        startActivity(new Intent(this, BatteryMainActivity.class));
    }

    private void gotoCallBlacker() {
        startActivity(new Intent(this, CallMainActivity.class));
    }

    /**
     * goAppLock picks the target: true for the app list, false for the photo vault. Until the lock
     * setup is finished, both go to StartUpWizardActivity instead, told apart by a from extra of
     * applock or imagelock.
     */
    private void gotoLock(boolean goAppLock) {
        AppLockerPreference appLockerPreference = AppLockerPreference.getInstance(this);
        if (appLockerPreference.isFinishStartUp()) {
            if (goAppLock) {
                startActivity(new Intent(this, AppListActivity.class)
                );
            } else {
                startActivity(new Intent(this, PhotoVaultActivity.class));
            }
        } else {
            if (goAppLock) {
                startActivity(new Intent(this, StartUpWizardActivity.class).putExtra("from", "applock"));
            } else {
                startActivity(new Intent(this, StartUpWizardActivity.class).putExtra("from", "imagelock"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFiveDialog != null) {
            mFiveDialog.dismiss();
        }
        // Both fields are set unconditionally in onCreate, so no null check is needed here.
        mSwitchCall.cancel();
        mBanner.destroy();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false for every item after handling it. The smart_charge case runs only when
        // that item has no action view, which with the menu builders above means the close
        // variant.
        switch (item.getItemId()) {
            case R.id.privacy_policy:
                // The privacy and rating pages open through ACTION_VIEW in whichever app handles
                // the link.
                Uri uri = Uri.parse("http://privacy.example/public/html/playerprivacypolicy.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case R.id.smart_charge:
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
                // Each write stores the value just read, so the flag is unchanged here; only the
                // sheet buttons change it.
                if (preference.getBoolean("smart_charge", false)) {
                    showCloseSmartChargeDialog();
                    preference.edit().putBoolean("smart_charge", true).commit();
                } else {
                    showOpenSmartChargeDialog();
                    preference.edit().putBoolean("smart_charge", false).commit();
                }
                break;
            case R.id.give_us_five_stars:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://shouji.baidu.com/software/22099879.html")); 
                startActivity(intent);
                break;
            case R.id.feedback:
                // Feedback and version display are handed to Common.
                com.brivanix.antivitus.antivitusapplication.utils.Common.feedBack(this);
                break;
            case R.id.version:
                com.brivanix.antivitus.antivitusapplication.utils.Common.version(this);
                break;
        }
        return false;
    }
}
