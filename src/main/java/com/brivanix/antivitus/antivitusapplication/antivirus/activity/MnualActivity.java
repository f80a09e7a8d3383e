/*
 * Checks one file, named by the "path" intent extra, against a remote virus-scan service and lists
 * each engine's verdict. onStart hashes the file on a worker thread and posts START_RESULT_WHAT.
 * mHandler then runs the scan as a chain of messages on the main thread: it asks AntiVirusManager
 * for a report by MD5, uploads the file when no report exists, asks again after an upload, and
 * polls while a report is still being built. Worker threads only hash, sleep and post messages.
 * mCancel gates every request-making step, so a cancel, a terminal error or onDestroy stops
 * further requests.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.antivirus.AntiVirusManager;
import com.brivanix.antivitus.antivitusapplication.antivirus.MD5;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.PostFileResponse;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.Scans;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.VirusResponse;
import com.brivanix.antivitus.antivitusapplication.antivirus.utils.FileUtils;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.ProgressBarCircularIndeterminate;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener for the four bottom buttons, which initData registers on each start
 * or retry.
 */
public class MnualActivity extends UnLockActivity implements View.OnClickListener {
    /**
     * Local message codes for "request the report by MD5" and "upload the file". They must differ
     * from the other numeric codes handled in handleMessage, or a local step would be taken as a
     * reply.
     */
    private static final int START_RESULT_WHAT = 123;
    private static final int START_POST_WHAT = 456;
    private static final String CATEGORY = "文件扫描界面";
    private static final String ACTION = "Handle";
    /**
     * Counts the uploads started in this scan. START_POST_WHAT increments it, and a 400 reply
     * retries only while it is below 2, so at most two uploads run before the failure view.
     * tryAgainScan resets it to 0.
     */
    private int mPostFileCount = 0;
    /**
     * Rows for the result list. showResult clears and refills it, and each adapter is given this
     * same list instance.
     */
    private List<AntivirusData> mList = new ArrayList<>();


    @Bind(R.id.tv_file)
    TextView mTvFile;
    @Bind(R.id.tv_state)
    TextView mTvState;
    @Bind(R.id.tv_tip)
    TextView mTvTip;
    @Bind(R.id.lv)
    ListView mLv;
    @Bind(R.id.tv_safe)
    TextView mTvSafe;
    @Bind(R.id.bt_cancel)
    Button mBtCancel;
    @Bind(R.id.bt_delete)
    Button mBtDelete;
    @Bind(R.id.fl_bottom)
    LinearLayout mFlBottom;
    @Bind(R.id.npb)
    NumberProgressBar mNpb;
    @Bind(R.id.pbci)
    ProgressBarCircularIndeterminate mPbci;
    @Bind(R.id.bt_back)
    Button mBtBack;
    @Bind(R.id.bt_try_again)
    Button mBtTryAgain;
    private String mFilePath;
    private File mFile;
    private String md5;
    private ItemMd5ResultAdapter mAdapter;
    private PostFileResponse mPostFileResponse;
    private VirusResponse mVirusResponse;
    /**
     * Set by the cancel replies (500/800), by 410, by 710 and by onDestroy. While it is true,
     * handleMessage drops replies that would start or continue a request. Only tryAgainScan clears
     * it.
     */
    private boolean mCancel = false;

    /**
     * Created with no Looper argument while the activity is constructed on the main thread.
     * Messages posted by the worker threads, and by anything given mHandler, are therefore handled
     * on the main thread, where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached after hashing, after an upload's 2 s wait, and on each poll. It puts the
                // view back into the waiting state and requests the report for md5.
                case START_RESULT_WHAT:
                    if (!mCancel) {
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.file_scan)));
                        mTvTip.setText(getString(R.string.upload_check_waiting));
                        showCancel();
                        mLv.setVisibility(View.GONE);
                        AntiVirusManager.requestResultFileAntivirus(mHandler,md5,mNpb);
                    }
                    break;

                // Upload accepted: progress stays at 99 while a thread waits 2 s, then
                // START_RESULT_WHAT asks for the report by MD5.
                case 600:// 上传文件扫描 成功响应
                    if (!mCancel) {
                        mNpb.setProgress(99);
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.scan_file)));
                        mPostFileResponse = (PostFileResponse) msg.obj;
//                    MD5上传
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                SystemClock.sleep(2000);
                                mHandler.sendEmptyMessage(START_RESULT_WHAT);
                            }
                        }.start();
                    }
                    break;
                case 900://上传md5成功响应
                    if (!mCancel) {
                        mVirusResponse = (VirusResponse) msg.obj;
                        // A null reply is treated as a failed scan by sending 700 to this same
                        // handler; return skips the response-code switch.
                        if (mVirusResponse == null) {
                            sendEmptyMessage(700);
                            return;
                        }
                        // Response codes: -1 ends in the failure view. 0 means no earlier report
                        // exists, so progress resets to 1 and the file is uploaded. 1 shows the
                        // finished report. 3 shows the partial report with mNeedTry set, so
                        // showResult may poll again. Any other code leaves the screen as it is.
                        switch (mVirusResponse.getResponse_code()) {
                            case -1://服务器内部错误
                                sendEmptyMessage(700);
                                break;
                            case 0://没有找到MD5之前的报告
                                mNpb.setProgress(1);
                                mHandler.sendEmptyMessage(START_POST_WHAT);
                                break;
                            case 1:// 查找到MD5之前的报告
                                mNpb.setProgress(99);
                                mNeedTry = false;
                                showResult();
                                break;
                            case 3://正在检测md5之前的报告
                                mNpb.setProgress(99);
                                mNeedTry = true;
                                showResult();
                                break;
                            default:
                                break;
                        }
                    }
                    break;

                case 700:// 扫描文件失败
                    if (!mCancel) {
                        cancelOrFailUpdate(R.string.scan_it_fail);
                    }
                    break;

                // Runs without the mCancel gate. It sets mCancel so later replies are ignored,
                // then shows the back/delete view with delete disabled.
                case 410:// 文件未找到
                    mCancel = true;
                    fileNoFind(R.string.file_no_find);
                    break;

                case START_POST_WHAT:// MD5 返回没有maketipy 时候  在发起post 请求文件
                    if (!mCancel) {
                        // Example: the first START_POST_WHAT makes the count 1, so a 400 reply
                        // retries. The second makes it 2, so a further 400 shows the
                        // upload-failure view.
                        mPostFileCount++;
                        mNpb.setProgress(0);
                        AntiVirusManager.requestPostFileAntivirus(mHandler,mFile, mNpb);
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.file_upload)));
                        mTvTip.setText(getString(R.string.upload_check_waiting));
                        showCancel();
                        mLv.setVisibility(View.GONE);
                    }
                    break;
                // Cancel replies run even after an earlier cancel. msg.obj is compared with the
                // strings that the back and try-again buttons pass to cancelPostFileMessage:
                // "finish" closes the screen, and "again" restarts through tryAgainScan, which
                // clears the mCancel set just above. Any other value only updates the view and
                // sets mCancel.
                case 500:
                case 800://取消成功
                    cancelOrFailUpdate(R.string.cancel_antivirus);
                    String flag = (String) msg.obj;
                    mCancel = true;
                    if ("finish".equals(flag)) {
                        finish();
                    } else if ("again".equals(flag)) {
                        tryAgainScan();
                    }
                    break;
                // Stops the scan the same way as 410, but through md5NoFind, which keeps delete
                // enabled and turns the progress bar red.
                case 710://md5 无法解析
                    mCancel = true;
                    md5NoFind(R.string.file_no_pars);
                    break;
                // Upload failed: retries after 1 s while fewer than two uploads have started, and
                // otherwise shows the upload-failure view with try-again.
                case 400:// postfile 响应
                    if (!mCancel) {
                        if (mPostFileCount < 2) {
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    SystemClock.sleep(1000);
                                    mHandler.sendEmptyMessage(START_POST_WHAT);
                                }
                            }.start();
                        } else {
                            cancelOrFailUpdate(R.string.upload_it_fail);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Resets the cancel flag and retry counter, then rebuilds the UI and hashes the file again.
     * The isScanStarted check is always true here because the flag was just set to false.
     */
    private void tryAgainScan() {
        isScanStarted = false;
        mCancel = false;
        mPostFileCount = 0;
        initData();
        if (!isScanStarted){
            isScanStarted = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        md5 = MD5.getFileMd5(mFile);
                        mHandler.sendEmptyMessage(START_RESULT_WHAT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mnual);
        // Must run after setContentView and before initData touches any @Bind field, or those
        // fields are still null.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // An empty or missing extra leaves mFile null.
        mFilePath = getIntent().getStringExtra("path");
        mFile = TextUtils.isEmpty(mFilePath) ? null : new File(mFilePath);

        // A missing path or file ends the activity with RESULT_CANCELED. finish() only schedules
        // the close, so initData below still runs.
        if (TextUtils.isEmpty(mFilePath) || mFile == null || !mFile.exists()) {
            setResult(RESULT_CANCELED);
            finish();
        }
        initData();
    }

    /**
     * showOK, showTryAgain and showCancel each set all four bottom buttons, so whichever runs last
     * decides what is visible. Here back and delete are shown.
     */
    private void showOK() {
        mBtBack.setVisibility(View.VISIBLE);
        mBtTryAgain.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Back and try-again are shown; cancel and delete are hidden.
     */
    private void showTryAgain() {
        mBtBack.setVisibility(View.VISIBLE);
        mBtTryAgain.setVisibility(View.VISIBLE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.GONE);
    }

    /**
     * Only cancel is shown while a request is in progress.
     */
    private void showCancel() {
        mBtBack.setVisibility(View.GONE);
        mBtTryAgain.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.VISIBLE);
        mBtDelete.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Puts the screen in its starting state: file name, "uploading" status, spinner, progress 0,
     * and the normal bar colour, which undoes the red a failure sets. It also registers the four
     * listeners and shows only cancel. Called from onCreate and on retry.
     */
    private void initData() {
        mTvFile.setText(String.format(getString(R.string.file_name), mFilePath));
        mTvState.setText(String.format(getString(R.string.file_state), "uploading"));
        mTvTip.setText(getString(R.string.upload_check_waiting));
        mTvTip.setVisibility(View.VISIBLE);
        mPbci.setVisibility(View.VISIBLE);
        mNpb.setProgress(0);
        mNpb.setProgressTextColor(getResources().getColor(R.color.pro));
        mNpb.setReachedBarColor(getResources().getColor(R.color.pro));
        mBtCancel.setOnClickListener(this);
        mBtDelete.setOnClickListener(this);
        mBtBack.setOnClickListener(this);
        mBtTryAgain.setOnClickListener(this);
        showCancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isScanStarted is set once the scan starts, so a return from the background keeps the
        // running scan or its result instead of starting a new hash and result request.
        if (!isScanStarted){
            isScanStarted = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        md5 = MD5.getFileMd5(mFile);
                        mHandler.sendEmptyMessage(START_RESULT_WHAT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    boolean isScanStarted = false;

    /**
     * Shared by the failure replies (700 and the upload limit) and by the cancel replies. It hides
     * the tip, list, spinner and safe label, turns the bar red and shows a toast. showTryAgain
     * runs last, so delete ends up hidden even though it is made visible two lines earlier.
     */
    private void cancelOrFailUpdate(@StringRes int strId) {
        mTvState.setText(String.format(getString(R.string.file_state), getString(strId)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mPbci.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);
        mNpb.setReachedBarColor(getResources().getColor(R.color.red));
        mNpb.setProgressTextColor(getResources().getColor(R.color.red));
        mBtDelete.setVisibility(View.VISIBLE);
        mBtCancel.setVisibility(View.GONE);
        showTryAgain();
        Toast.makeText(MnualActivity.this, getString(strId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Used for 410: delete is shown but disabled, and showOK leaves back as the way out.
     */
    private void fileNoFind(@StringRes int strId) {
        mTvState.setText(String.format(getString(R.string.file_state), getString(strId)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
        mBtDelete.setEnabled(false);
        showOK();
        Toast.makeText(MnualActivity.this, getString(strId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Used for 710: like fileNoFind, but delete stays enabled and the progress bar turns red.
     */
    private void md5NoFind(@StringRes int strId) {
        mTvState.setText(String.format(getString(R.string.file_state), getString(strId)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
        showOK();
        mNpb.setReachedBarColor(getResources().getColor(R.color.red));
        mNpb.setProgressTextColor(getResources().getColor(R.color.red));
        Toast.makeText(MnualActivity.this, getString(strId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds one row per engine from the report, then either shows the finished list or schedules
     * another request.
     */
    private void showResult() {
        mBtCancel.setEnabled(true);
        // Rows follow HashMap iteration order, so they are not sorted by engine name.
        HashMap<String, Scans> hashMap = mVirusResponse.getScans();
        mList.clear();
        for (String key : hashMap.keySet()) {
            AntivirusData antivirusData = new AntivirusData();
            antivirusData.name = key;
            antivirusData.result = hashMap.get(key).getResult();
            mList.add(antivirusData);
        }
        mLv.setVisibility(View.VISIBLE);
        mTvSafe.setVisibility(View.GONE);
        // The list is shown as final when the scan is cancelled, when no poll is wanted (code 1),
        // or when any engine already flags the file. For example, code 3 with 0 positives goes to
        // the else branch and polls, while code 3 with 2 positives stops at once with the partial
        // list.
        if (mCancel || !mNeedTry || mVirusResponse.getPositives() > 0) {
            mNpb.setProgress(100);
            mTvState.setText(String.format(getResources().getString(R.string.file_state), getString(R.string.scan_end)));
            mTvTip.setVisibility(View.VISIBLE);
            mBtCancel.setVisibility(View.GONE);
            mBtDelete.setVisibility(View.VISIBLE);
            mAdapter = new ItemMd5ResultAdapter(this, mList);
            mLv.setAdapter(mAdapter);
            mPbci.setVisibility(View.GONE);
            showOK();
        } else {
            // Polling: the thread clears mNeedTry, waits 2 s and requests the report again.
            // Another code 3 reply sets mNeedTry again, so polling repeats every 2 s until the
            // code changes, a positive appears or mCancel is set.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    mNeedTry = false;
                    SystemClock.sleep(2000);
                    mHandler.sendEmptyMessage(START_RESULT_WHAT);
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the poll flag and cancels the scan, so a poll thread already sleeping posts to
        // a handler that requests nothing more after the activity is gone.
        mNeedTry = false;
        mCancel = true;
    }

    /**
     * Set by a code 3 reply, and cleared by a code 1 reply, by the poll thread and by onDestroy.
     * Read only by showResult.
     */
    private boolean mNeedTry = false;

    @Override
    public void onClick(View v) {
        // Cancel, back and try-again do not change the screen here. They hand mHandler to
        // AntiVirusManager, and the "finish" and "again" flags are acted on in the 500/800 case of
        // handleMessage.
        switch (v.getId()) {
            case R.id.bt_cancel:
                AntiVirusManager.cancelPostFile(mHandler);
                break;
            case R.id.bt_back:
                AntiVirusManager.cancelPostFileMessage(mHandler, "finish");
                break;
            case R.id.bt_try_again:
                AntiVirusManager.cancelPostFileMessage(mHandler, "again");
                break;
            case R.id.bt_delete:
                // deleteFile reports success as a boolean. Only a successful delete closes the
                // screen; on failure a toast is shown and the screen stays open.
                if (FileUtils.deleteFile(mFile)) {
                    Toast.makeText(MnualActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(MnualActivity.this, getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    //md5 扫描结果列表适配器
    public class ItemMd5ResultAdapter extends BaseAdapter {

        /**
         * The same list instance as the activity's mList, so refills in showResult show through,
         * although showResult also creates a new adapter each time.
         */
        private List<AntivirusData> mList;
        private LayoutInflater mLayoutInflater;
        private Context mContext;

        public ItemMd5ResultAdapter(Context context, List<AntivirusData> list) {
            this.mContext = context;
            this.mLayoutInflater = LayoutInflater.from(context);
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public AntivirusData getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no view to reuse, and keeps a ViewHolder as its
            // tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_md5_result, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }

            initializeViews(getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        //数据与view关联
        private void initializeViews(AntivirusData object, ViewHolder holder) {
            // Concatenating with "" shows a null name or result as the text null.
            holder.tvName.setText("" + object.name);
            holder.tvResult.setText("" + object.result);
            // Only the exact result string "safe" is drawn in black; any other result, including
            // null, is drawn in red.
            if ("safe".equals(object.result)) {
                holder.tvResult.setTextColor(getResources().getColor(R.color.text_black));
            } else {
                holder.tvResult.setTextColor(getResources().getColor(R.color.red));
            }
        }

        /**
         * Holds a row's two text views so that getView can rebind data without looking them up
         * again.
         */
        protected class ViewHolder {
            private TextView tvName;
            private TextView tvResult;

            public ViewHolder(View view) {
                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvResult = (TextView) view.findViewById(R.id.tv_result);
            }
        }
    }

    /**
     * One result row: name is the engine's key in the scans map, and result is that entry's
     * getResult().
     */
    class AntivirusData {
        String name;
        String result;
    }
}
