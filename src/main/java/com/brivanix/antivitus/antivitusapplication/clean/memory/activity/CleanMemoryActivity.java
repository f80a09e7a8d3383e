/*
 * Runs a memory boost screen: on a first visit it measures total and available RAM, animates the
 * used percentage on a rising number and a wave, and loads running processes on a worker thread,
 * sorted largest first, into a checkable list. Checking rows updates a running freeable total on
 * the release button; pressing it kills the checked packages' background processes, drains the
 * number and wave to zero, and slides in a result panel once the number animation ends. Cleaning
 * stores a "clean_memory_finish" flag in ACache, and later visits that find it skip the scan and
 * show the result panel at once. The process list is written by the worker thread and read on the
 * UI thread only after runOnUiThread posts back.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.ProcessInfoProvider;
import com.brivanix.antivitus.antivitusapplication.clean.memory.entity.ProcessInfo;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.ProgressBarCircularIndeterminate;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.RiseNumberTextView;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.WaveHelper;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.WaveView;
import com.brivanix.antivitus.antivitusapplication.utils.ACache;
import com.brivanix.antivitus.antivitusapplication.utils.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CleanMemoryActivity extends UnLockActivity implements View.OnClickListener {

    /**
     * These views are filled by ButterKnife.bind in onCreate, so they are null until
     * setContentView and bind have run.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;

    @Bind(R.id.wv)
    WaveView mWv;
    @Bind(R.id.tv_memory)
    RiseNumberTextView mTvMemory;
    @Bind(R.id.tv_memory_message)
    TextView mTvMemoryMessage;
    @Bind(R.id.ll_clean)
    LinearLayout mLlClean;
    @Bind(R.id.lv_process)
    ListView mLvProcess;
    @Bind(R.id.process_pb_loading)
    ProgressBarCircularIndeterminate mProcessPbLoading;
    @Bind(R.id.rl_process_loading)
    RelativeLayout mRlProcessLoading;
    @Bind(R.id.fl_item_content)
    FrameLayout mFlItemContent;
    @Bind(R.id.tv_clean_up)
    TextView mTvCleanUp;
    @Bind(R.id.rl_clean)
    RelativeLayout mRlClean;
    @Bind(R.id.tv_ad_success)
    TextView mTvAdSuccess;
    @Bind(R.id.ll_second_in_rocket)
    LinearLayout mLlSecondInRocket;
    @Bind(R.id.rl_ad_top)
    RelativeLayout mRlAdTop;
    @Bind(R.id.ad_view_1)
    View mAdView1;
    @Bind(R.id.tv_flash_install)
    TextView mTvFlashInstall;
    @Bind(R.id.ll_flash_ad)
    LinearLayout mLlFlashAd;
    @Bind(R.id.ll_ad)
    LinearLayout mLlAd;
    @Bind(R.id.sv_ad)
    RelativeLayout mSvAd;

    /**
     * Created in initView and used by changeWaveLevel, which must not run before initView.
     */
    private WaveHelper mWaveHelper;
    /**
     * Used share of RAM as a whole number from 0 to 100, set by fillData.
     */
    private int mUsedPercent;
    /**
     * Null until the worker thread in fillData assigns it; the adapter and the kill loop both read
     * this list.
     */
    private List<ProcessInfo> infos;
    private ProcessInfoAdapter mAdapter;
    /**
     * Sum of memory sizes of the checked processes, rebuilt by initFreeableSize and shown in the
     * success text.
     */
    private long mFreeableMem;
    /**
     * These memory figures are treated as byte counts, since they are passed to
     * Formatter.formatFileSize.
     */
    private long mTotalMem;
    private long mUsedMem;
    private long mAvailMem;
    /**
     * Chosen once per class load: from Lollipop on, the process list comes from
     * getAndroidAppProcessInfos, otherwise from getRunningProcessInfos.
     */
    private static boolean isLollipopOrLater;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isLollipopOrLater = true;
        } else {
            isLollipopOrLater = false;
        }
    }

    private boolean mIsClean = false;
    /**
     * Rebuilt as a new list on each clean and filled with the processes whose kill was requested.
     */
    public static List<ProcessInfo> killedProcessInfos;
    /**
     * Total memory size of killedProcessInfos; reset only when infos is non-null.
     */
    public static long killtotalsize;
    /**
     * Set in onStart and read in onClick to choose between launching the app and opening its
     * download page.
     */
    private boolean mFlashInstall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.activity_clean_memory);
        ButterKnife.bind(this);
        // initView runs first because it creates mWaveHelper and sets the default panel
        // visibility, which isSecondIn may then override.
        initView();
        isSecondIn();
        if (getIntent().hasExtra("click") && getIntent().getBooleanExtra("click", false)) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked in onStart rather than onCreate so the label and flag refresh whenever the
        // screen becomes visible again, e.g. after returning from an install.
        if (Common.isInstalled(this, "com.apptool.flashlight27")) {
            mTvFlashInstall.setText("直接打开");
            mFlashInstall = true;
        } else {
            mTvFlashInstall.setText("免费安装");
            mFlashInstall = false;
        }
    }

    private void isSecondIn() {
        // 判断是否第二次进入了
        boolean hasClean = ACache.get(CleanMemoryActivity.this).getAsBoolean("clean_memory_finish", false);
        // A repeat visit hides the cleaning panel and shows the result panel with the repeat-visit
        // text, without scanning memory.
        if (hasClean) {
            mRlClean.setVisibility(View.GONE);
            mTvAdSuccess.setText(R.string.clean_memory_phone_boost_second_in);
            mSvAd.setVisibility(View.VISIBLE);
            try {
                boolean mIsAdEnable = AntiVirusApplication.mIsAdEnable;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // First visit, or the cached flag is no longer present: run the full scan.
            fillData();
        }
    }

    //扫描内存
    private void fillData() {
        /* 计算内存数据 */
        //空闲内存的总大小
        mAvailMem = Common.getAvailMemory(this);

        //全部内存的总大小
        mTotalMem = Common.getTotalMemory(this);

        //已经使用的内存大小
        mUsedMem = mTotalMem - mAvailMem;

        //已经使用的百分比
        mUsedPercent = (int) (mUsedMem * 100 / mTotalMem);

        // Number animation toward the used percentage over 3500 ms, running while the process list
        // loads.
        startScanProcess(mTvMemory, mUsedPercent, 3500);
        // The release button stays disabled until the worker thread has loaded the process list.
        mTvCleanUp.setEnabled(false);
        mTvMemoryMessage.setText(
                Formatter.formatFileSize(this, mUsedMem) + "/" + Formatter.formatFileSize(this, mTotalMem)
        );

        // Process enumeration and sorting run on this worker thread, off the UI thread.
        new Thread() {
            public void run() {
                if (isLollipopOrLater) {
                    infos = ProcessInfoProvider.getAndroidAppProcessInfos(CleanMemoryActivity.this);
                } else {
                    infos = ProcessInfoProvider.getRunningProcessInfos(CleanMemoryActivity.this);
                }
                // Sorts by memory size, largest first: a larger object1 yields -1 and equal sizes
                // yield 0; sizes 10 MB, 30 MB, 20 MB end up as 30, 20, 10.
                Collections.sort(infos, new Comparator<ProcessInfo>() {
                    @Override
                    public int compare(ProcessInfo object1, ProcessInfo object2) {
                        int result = 0;
                        if ((object1.getMemSize() - object2.getMemSize()) > 0) {
                            result = -1;
                        } else if ((object1.getMemSize() - object2.getMemSize()) < 0) {
                            result = 1;
                        }
                        return result;
                    }
                });
                // Views may only be changed on the UI thread, so all updates after loading are
                // posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Gives the button an initial freeable total from each process's starting
                        // checked state.
                        initFreeableSize();
                        // The wave rises from its previous level to the used percentage.
                        changeWaveLevel(mUsedPercent);
                        mRlProcessLoading.setVisibility(View.GONE);
                        mLvProcess.setEnabled(true);
                        mTvCleanUp.setEnabled(true);
                        mAdapter = new ProcessInfoAdapter();
                        mLvProcess.setAdapter(mAdapter);

                        // With an empty list the result panel replaces the cleaning panel after
                        // 500 ms, sliding up from below; a null list skips this.
                        if (infos != null && infos.size() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRlClean.setVisibility(View.GONE);
                                    mSvAd.setVisibility(View.VISIBLE);
                                    showAdViewAnimBottomIn();
                                }
                            }, 500);
                        }
                    }
                });

            }
        }.start();
    }

    /**
     * Starting from the previous end ratio keeps back-to-back calls continuous; the percent
     * becomes a 0–1 ratio, e.g. 75 gives 0.75, animated over 1500 ms.
     */
    private void changeWaveLevel(float level) {
        float endWaterLevelRatio = mWaveHelper.getEndWaterLevelRatio();
        mWaveHelper.setStartWaterLevelRatio(endWaterLevelRatio);
        mWaveHelper.setEndWaterLevelRatio(level * 0.01f);// 设置百分比
        mWaveHelper.setDuration(1500);
        mWaveHelper.startAnimation();

    }

    public void initFreeableSize() {
        // Resetting to zero first lets this be called after every checkbox change without double
        // counting.
        mFreeableMem = 0;
        if (infos != null && infos.size() > 0) {
            for (ProcessInfo info : infos) {
                if (info.isChecked()) {
                    mFreeableMem += info.getMemSize();
                }
            }
            // Bytes are shown as whole megabytes by integer division by 1048576, e.g. 157286400
            // bytes shows as 150M.
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button) + " (" + mFreeableMem / (1 * 1024 * 1024) + "M)");
        } else {
            // Null or empty list: the label shows no size.
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button));
        }
    }

    /**
     * Sets the target number and duration before start, so the animation runs toward percent over
     * duration milliseconds.
     */
    public void startScanProcess(RiseNumberTextView rtv, int percent, long duration) {
        rtv.withNumber(percent);
        rtv.setDuration(duration);
        rtv.start();
    }

    private void initView() {
        mToolbar.setTitle(R.string.clean_memory);
        // setSupportActionBar must come before getSupportActionBar, which otherwise has no toolbar
        // to return.
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow this enables is handled by onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        mLlFlashAd.setOnClickListener(this);
        mTvFlashInstall.setOnClickListener(this);
        mTvCleanUp.setEnabled(false);
        // Rows slide in from the right when the adapter is later set in fillData.
        mLvProcess.setLayoutAnimation(getListInFromRightAnim());

        mTvCleanUp.setOnClickListener(this);
        mWv.setWaveColor(
                Color.parseColor("#1affffff"),
                Color.parseColor("#0fffffff"));
        // Built after the wave colours are set on the view it drives.
        mWaveHelper = new WaveHelper(mWv);
        // Default state is the cleaning panel shown and the result panel hidden; isSecondIn may
        // swap them.
        mRlClean.setVisibility(View.VISIBLE);
        mSvAd.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both promo views share one branch, so tapping the row or its button does the same thing.
        switch (v.getId()) {
            case R.id.tv_clean_up:
                killSelected();
                break;
            case R.id.ll_flash_ad:
            case R.id.tv_flash_install:
                // When the app is installed it is launched; otherwise an ACTION_VIEW intent opens
                // its web page in a browser.
                if (mFlashInstall) {
                    Common.startAPP(this, "com.apptool.flashlight27");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://shouji.baidu.com/software/22099879.html"));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; other items return false so they are not
        // consumed here.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    public void killSelected() {
        killNormal();
    }

    public void killNormal() {
        // Disabling the list and button stops a second press from repeating the clean while the
        // animations run.
        mLvProcess.setEnabled(false);
        mTvCleanUp.setEnabled(false);
        // This flag is what isSecondIn reads on the next visit to take the repeat-visit path.
        ACache.get(this).put("clean_memory_finish", true, 10);
        // The number declines to 0; the result panel appears only when this number animation
        // reports its end.
        startDeclineFreeableSize(mTvMemory, 0, 1500);
        // The wave drains to empty alongside the number.
        changeWaveLevel(0);
        // The exit animation replaces the entry one, and invalidating the data makes the list lay
        // its rows out again so it can play.
        mLvProcess.setLayoutAnimation(getListOutToLeftAnim());
        if (mAdapter != null) {
            mAdapter.notifyDataSetInvalidated();
        }
        // The kill runs right after the animations start, not after they end.
        killSelectedNormally();
    }

    public void killSelectedNormally() {
        mIsClean = true;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A new list per call, so results from an earlier clean are not carried over.
        killedProcessInfos = new ArrayList<ProcessInfo>();
        if (null != infos) {
            for (ProcessInfo info : infos) {
                if (info.isChecked()) {
                    // Called once per checked package; killBackgroundProcesses requires the
                    // KILL_BACKGROUND_PROCESSES permission and affects only background processes.
                    am.killBackgroundProcesses(info.getPackName());
                    killedProcessInfos.add(info);
                }
            }
            killtotalsize = 0;
            // Example: checked processes of 30 MB and 20 MB give a killtotalsize of 50 MB.
            for (ProcessInfo info : killedProcessInfos) {
                killtotalsize += info.getMemSize();
            }
        }
    }

    /**
     * Same steps as startScanProcess plus an end listener that slides in the result panel; here
     * percent is the target, 0.
     */
    public void startDeclineFreeableSize(RiseNumberTextView rtv, int percent, long duration) {
        rtv.withNumber(percent);
        rtv.setDuration(duration);
        rtv.start();
        rtv.setOnEnd(new RiseNumberTextView.EndListener() {
            @Override
            public void onEndFinish() {
                showAdViewAnimRightIn();
            }
        });
    }

    private void showAdViewAnimRightIn() {
        // Made visible before the animation starts so there is a view to animate.
        mSvAd.setVisibility(View.VISIBLE);
        //mSvAd layout animation
        AnimationSet adLayoutAs = new AnimationSet(true);
        //透明度渐变
        Animation alphaAd = new AlphaAnimation(0, 1);
        alphaAd.setDuration(500);
        adLayoutAs.addAnimation(alphaAd);
        // From the right entry
        Animation tlAd = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        tlAd.setDuration(500);
        adLayoutAs.addAnimation(tlAd);
        adLayoutAs.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mSvAd.setVisibility(View.VISIBLE);
                // The success text uses mFreeableMem, the checked total computed from the same
                // checked rows that were killed.
                mTvAdSuccess.setText(String.format(getString(R.string.clean_memory_success_clean),
                        Formatter.formatFileSize(CleanMemoryActivity.this, mFreeableMem)));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cleaning panel is hidden only once the result panel has fully slid in, so
                // both are visible during the slide.
                mRlClean.setVisibility(View.GONE);
                try {
                    boolean mIsAdEnable = AntiVirusApplication.mIsAdEnable;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSvAd.startAnimation(adLayoutAs);

    }

    /**
     * Variant for the empty-list case: fade in while rising from one own height below; it sets no
     * visibility, so the caller shows mSvAd first.
     */
    private void showAdViewAnimBottomIn() {
        //mSvAd layout animation
        AnimationSet adLayoutAs = new AnimationSet(true);
        //透明度渐变
        Animation alphaAd = new AlphaAnimation(0, 1);
        alphaAd.setDuration(500);
        adLayoutAs.addAnimation(alphaAd);
        // From the bottom entry
        Animation tlAd = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        tlAd.setDuration(500);
        adLayoutAs.addAnimation(tlAd);
        mSvAd.startAnimation(adLayoutAs);
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView iv_process_icon;
        TextView tv_item_process_name;
        TextView tv_item_process_size;
        CheckBox cb_process;
    }

    /**
     * Reads infos directly; it is created only after the worker thread assigns infos, so getCount
     * sees the loaded list.
     */
    private class ProcessInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final View view;
            final ViewHolder holder;
            // Final so the checkbox listener below refers to this position's process.
            final ProcessInfo info = infos.get(position);
            // A recycled row already carries a ViewHolder in its tag from the inflate branch.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {

                view = View.inflate(getApplicationContext(), R.layout.item_process_freeable, null);
                holder = new ViewHolder();
                //初始化子元素
                holder.iv_process_icon = (ImageView) view.findViewById(R.id.iv_process_icon);
                holder.tv_item_process_name = (TextView) view.findViewById(R.id.tv_item_process_name);
                holder.tv_item_process_size = (TextView) view.findViewById(R.id.tv_item_process_size);
                holder.cb_process = (CheckBox) view.findViewById(R.id.cb_process);

                view.setTag(holder);
            }

            //初始化数据
            holder.iv_process_icon.setImageDrawable(info.getAppIcon());
            String newname = info.getAppName();
            // Names longer than 16 characters are cut to their first 16.
            if (newname.length() > 16) {
                newname = info.getAppName().substring(0, 16);
            }
            holder.tv_item_process_name.setText(newname);

            holder.tv_item_process_size.setText("" + Formatter.formatFileSize(getApplicationContext(),
                    info.getMemSize()));
            // The checkbox is set from the model on each bind, since a recycled row may still show
            // another process's state.
            if (info.isChecked()) {
                holder.cb_process.setChecked(true);
            } else {
                holder.cb_process.setChecked(false);
            }
            // A click listener, not a checked-change listener, so the setChecked calls above don't
            // fire it; it is replaced on each bind to point at the current process.
            holder.cb_process.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Flips model and checkbox to the opposite state together, then recomputes the
                    // button's freeable total.
                    if (info.isChecked()) {
                        holder.cb_process.setChecked(false);
                        info.setChecked(false);
                        initFreeableSize();
                    } else {
                        holder.cb_process.setChecked(true);
                        info.setChecked(true);
                        initFreeableSize();
                    }

                }

            });

            return view;
        }


    }

    /**
     * 获取列表控件从右到左进入的layout动画
     */
    private LayoutAnimationController getListInFromRightAnim() {

        //创建一个AnimationSet对象，参数为Boolean型，true表示使用Animation的interpolator，
        // false则是使用自己的。
        AnimationSet adLayoutAs = new AnimationSet(true);
        //透明度渐变
        Animation alphaList = new AlphaAnimation(0, 1);
        // The fade lasts 300 ms against the 500 ms slide, so rows are opaque before they stop
        // moving.
        alphaList.setDuration(300);
        adLayoutAs.addAnimation(alphaList);
        // From the right entry
        Animation tlList = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        tlList.setDuration(500);
        adLayoutAs.addAnimation(tlList);
        // The delay is a fraction of the set's 500 ms duration, so each row starts 250 ms after
        // the one before it.
        return new LayoutAnimationController(adLayoutAs, 0.5f);//各个item之间的延迟时间
    }

    /**
     * 获取item项view退到左边，消失的动画
     */
    private LayoutAnimationController getListOutToLeftAnim() {

        //创建一个AnimationSet对象，参数为Boolean型，true表示使用Animation的interpolator，
        // false则是使用自己的。
        final AnimationSet adLayoutAs = new AnimationSet(true);
        //透明度渐变
        Animation alphaList = new AlphaAnimation(1, 0);
        // Rows fade out in 700 ms while sliding seven own widths left over 2000 ms, so they vanish
        // well before the slide ends.
        alphaList.setDuration(700);
        adLayoutAs.addAnimation(alphaList);
        // Exit to the left
        Animation tlList = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -7f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        tlList.setDuration(2000);
        adLayoutAs.addAnimation(tlList);

        adLayoutAs.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // 0.17 of the 2000 ms set duration staggers rows by about 340 ms.
        LayoutAnimationController contrAd = new LayoutAnimationController(adLayoutAs, 0.17f);//各个item之间的延迟时间
        // Reverse order makes the last row leave first.
        contrAd.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return contrAd;
    }

}
