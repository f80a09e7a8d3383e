/*
 * Scans the device's user-installed apps one by one. A background task lists the non-system
 * applications, each app's package file is hashed on a worker thread, and the hash is handed to
 * AntiVirusManager, whose reply comes back to the shared handler. The handler drives the loop
 * around the position field: START_SCAN sends a request, a 100 or 200 reply records the result and
 * starts the next hash, and reaching the end or the cancel flag stops the rotating scan line and
 * switches to the result layout. At the end, rows without a response are removed, the list becomes
 * clickable to open a detail screen, and a dialog says whether any app had positives. A manual
 * button lets the user pick a file through a chooser and opens a separate screen for its path.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.antivirus.AntiVirusManager;
import com.brivanix.antivitus.antivitusapplication.antivirus.MD5;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.MD5Entity;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.ScanState;
import com.brivanix.antivitus.antivitusapplication.antivirus.utils.FileUtils;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.ProgressBarCircularIndeterminate;
import com.brivanix.antivitus.antivitusapplication.utils.AdsView;
import com.brivanix.antivitus.antivitusapplication.utils.SharedPreferencesUtils;
import com.brivanix.antivitus.antivitusapplication.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * apk扫描界面
 */
public class MD5Activity extends UnLockActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String CATEGORY = "APK扫描界面";
    private static final String ACTION = "点击";
    /**
     * START_SCAN is the handler message code that carries the row index in arg1.
     * CHOOSE_FILE_REQUEST_CODE tags the chooser result in onActivityResult.
     */
    private static final int START_SCAN = 111, CHOOSE_FILE_REQUEST_CODE = 333; //参数表示开始扫描的位置
    /**
     * The fields below are filled by the generated ViewBinder during ButterKnife.bind in onCreate,
     * and they are null before that call.
     */
    @Bind(R.id.iv_logo)
    ImageView mIvLogo;
    @Bind(R.id.lv)
    public ListView mLv;
    @Bind(R.id.bt_cancel)
    Button mBtCancel;
    @Bind(R.id.iv_scan_line)
    ImageView mIvScanLine;
    @Bind(R.id.rl_top)
    RelativeLayout mRlTop;
    @Bind(R.id.bt_out)
    Button mBtOut;
    @Bind(R.id.bt_manual)
    Button mBtManual;
    @Bind(R.id.ll_scan_result)
    LinearLayout mLlScanResult;
    @Bind(R.id.fl_bottom)
    FrameLayout mFlBottom;

    /**
     * Created only in LoadAppInfoTask.onPostExecute, so it stays null until the app list is
     * loaded. The handler and the click methods check for that.
     */
    private ItemMd5Adapter mAdapter;
    /**
     * Index of the row being scanned. It is set from START_SCAN's arg1 and advanced by one after
     * each reply.
     */
    private int position = 0;
    /**
     * Kept so the endless rotation can be cancelled before a restart or when scanning stops.
     */
    private ObjectAnimator mObjectAnimator;
    private boolean mIsCancel = false;
    private boolean mHasVirus;//是否有病毒
    /**
     * Only the latest finish dialog is kept, and building a new one dismisses the old one first.
     */
    private Dialog mDialog;
    public static final int DETAIL_MESSAGE_REQUEST = 222;
    private MD5Entity mShowEntity;//当前查看详情的Entity数据
    private LoadAppInfoTask mLoadAppInfoTask;
    /**
     * Sets up the screen, then starts the scan by running LoadAppInfoTask. Everything after that
     * is driven by the task's result and by mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5);
        // Must follow setContentView, since the binder looks up the layout's views by id.
        ButterKnife.bind(this);

        AdsView.showInterstitial(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // The result area stays hidden and the list stays disabled until moveOutTop runs at the
        // end of the scan, so rows can't be opened mid-scan.
        mLlScanResult.setVisibility(View.GONE);//将完成布局隐藏
        //设置列表不可点击
        mLv.setEnabled(false);
        //加载list
        if(mLoadAppInfoTask!=null){
            mLoadAppInfoTask.cancel(true);
        }
        mLoadAppInfoTask=new LoadAppInfoTask(this);
        // Runs on the thread pool so the load does not queue behind other AsyncTasks. If that call
        // throws, the task falls back to the default execute.
        try {
            mLoadAppInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            mLoadAppInfoTask.execute();
            e.printStackTrace();
        }

        //设置当前扫描时间
        SharedPreferencesUtils.setLastScanTime(this, TimeUtils.getHHmmMMdd(System.currentTimeMillis()));

        mBtCancel.setOnClickListener(this);
        mBtOut.setOnClickListener(this);
        mBtManual.setOnClickListener(this);
        mLv.setOnItemClickListener(this);
    }

    /**
     * Closes the screen for the toolbar's up arrow. It returns false for any other item so default
     * handling continues.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Handles two results. The detail screen's RESULT_OK drops the entry it showed, and a file
     * picked in the chooser is resolved to a path and opened in the manual screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MD5Activity.DETAIL_MESSAGE_REQUEST && resultCode == RESULT_OK && mShowEntity != null) {//删除apk文件后，移除list中的apk信息
            if (mAdapter != null) {
                mAdapter.mEntities.remove(mShowEntity);
                mAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == CHOOSE_FILE_REQUEST_CODE && resultCode == RESULT_OK && data != null){
            String path;
            Uri uri = data.getData();
            // From KitKat on, picked files can come back as document or content URIs, so
            // FileUtils.getPath resolves them. Older versions use the URI's path directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path = FileUtils.getPath(this, uri);
            } else {
                path = uri.getPath();
            }

            if (path != null) {
                File file = new File(path);
                // A path that does not exist on disk ends the handling without opening anything.
                if(file == null || !file.exists()) {
                    return;
                }
                gotoManualActivity(path);
            }

        }
    }

    /**
     * Opens MnualActivity with the chosen file's path in the "path" extra.
     */
    public void gotoManualActivity(String path) {
        Intent intent = new Intent(this, MnualActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    /**
     * bt_cancel sets mIsCancel, which the handler checks at each step, and asks AntiVirusManager
     * to stop using the same handler. The handler treats a 300 message as a cancellation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel://取消扫描图标
                mIsCancel = true;
                AntiVirusManager.cancelApkMd5(mHandler);//取消读取md5
                break;
            case R.id.bt_out://退出界面
                finish();
                break;
            case R.id.bt_manual://手动选择
                showChooser();
                break;
        }
    }


    /**
     * Wraps FileUtils' GET_CONTENT intent in a chooser. When no app can handle it,
     * ActivityNotFoundException is caught and nothing opens.
     */
    public void showChooser() {
        // Use the GET_CONTENT intent from the utility class
        Intent target = FileUtils.createGetContentIntent();
        // Create the chooser Intent
        Intent intent = Intent.createChooser(
                target, getString(R.string.chooser_title));
        try {
            startActivityForResult(intent, CHOOSE_FILE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Opens MD5ResultActivity for the clicked row and keeps the entity in mShowEntity so that
     * onActivityResult can remove it. Clicks only arrive after moveOutTop enables the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null && mAdapter.getCount() > 0) {//点击可看详情
            mShowEntity = mAdapter.getItem(position);
            if (mShowEntity != null) {//将数据传递过去，启动数据展示界面
                Intent intent = new Intent(MD5Activity.this, MD5ResultActivity.class);
                intent.putExtra("entity", mShowEntity);
                startActivityForResult(intent, DETAIL_MESSAGE_REQUEST);
            }
        }
    }

    /**
     * 采集每个Apk的MD5
     */
    public void setMd5(final int position) {
        // Hashes the row's app file on a new thread, since reading a whole package file takes
        // time. The thread marks the entity SCAN_ING and posts START_SCAN with the same position,
        // so the request itself is sent from the handler. When the adapter is missing or position
        // is not below the count, and the scan is not cancelled, it only stops the scan line.
        if ((mAdapter != null && mAdapter.getCount() > position) || mIsCancel) {
            final MD5Entity entity = mAdapter.getItem(position);
            if (entity != null) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // sourceDir is the path of the installed app's package file, so the
                            // hash covers the package itself.
                            String md5 = MD5.getFileMd5(new File(entity.getApplicationInfo().sourceDir));//获取md5
                            entity.setMD5(md5);
                            entity.setScanState(ScanState.SCAN_ING);
                            Message message = mHandler.obtainMessage();
                            message.what = START_SCAN;
                            // arg1 carries the row index so the handler knows which entity to
                            // send.
                            message.arg1 = position;
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Without an MD5 the request fails at once, so the row shows the
                            // failure and the scan moves on.
                            mHandler.obtainMessage(START_SCAN, position, 0).sendToTarget();
                        }

                    }
                }.start();
            }
        }else{
            cancelLineAnimator();
        }
    }

    /**
     * Created along with the activity, so it handles messages on the main thread, where list
     * updates must happen. START_SCAN sends a request, 100 marks a failed reply, 200 a successful
     * one, and 300 a cancellation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START_SCAN) {//开始扫描
                position = msg.arg1;
                // position equal to the count means every row is done. The cancel flag also ends
                // the loop here, before any new request is sent.
                if ((mAdapter != null && position == mAdapter.getCount()) || mIsCancel) {//扫描完成
                    cancelLineAnimator();
                } else {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                        // The request is given this handler, so its reply returns here as a 100 or
                        // 200 message.
                        AntiVirusManager.requestApkMd5(MD5Activity.this, this, mAdapter.getItem(position));//请求扫描Apk
                    }
                }
            } else if (msg.what == 100 || msg.what == 200) {
                // A reply is acted on only when the current row has a response attached. Otherwise
                // the message changes nothing.
                if ((mAdapter == null || mAdapter.getItem(position) != null) && mAdapter.getItem(position).getResponse() != null) {
                    if (mAdapter != null && msg.what == 100) {//扫描失败
                        mAdapter.getItem(position).setScanState(ScanState.SCAN_FAIL);
                    } else if (mAdapter != null) {//扫描成功 进行病毒状态的判断
                        // Any positive detection marks the whole scan as having a virus. The flag
                        // is never set back to false, so one infected app decides the final
                        // dialog.
                        if (mAdapter.getItem(position).getResponse().getPositives() > 0) {
                            mHasVirus = true;
                        } else {
                            switch (mAdapter.getItem(position).getResponse().getResponse_code()) {
                                case -3:
                                case -2:
                                    break;
                                case -1:
                                case 0:
                                case 1:
                                    break;
                            }
                        }
                        // Clean and infected verdicts both end as SCAN_SUCCESS, and the row view
                        // then picks its icon from getPositives.
                        mAdapter.getItem(position).setScanState(ScanState.SCAN_SUCCESS);//设置扫描的状态位成功
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();//设置最新的状态
                        // Scrolls three rows ahead so upcoming items stay in view, and falls back
                        // to the current row near the end. With 7 rows and position 5, 5+3=8 is
                        // out of range, so the list scrolls to row 5.
                        int movePosition = position + 3;
                        if (movePosition >= mAdapter.getCount()) {//防止越界
                            movePosition = position;
                        }
                        mLv.smoothScrollToPosition(movePosition);
                        // Advances before the end check, so after the last row (index count-1)
                        // position equals the count and the scan finishes.
                        position++;
                        if (position == mAdapter.getCount() || mIsCancel) {//扫描完成 或者取消完成
                            cancelLineAnimator();//取消动画
                            moveOutTop();
                        } else {
                            // Chains the next row. Rows are scanned one after another, and each
                            // starts only after the previous reply has been handled.
                            setMd5(position);//继续扫描下一个
                        }
                    }
                }
            } else if(msg.what == 300){//扫描被取消
                // Cancellation reply: stops the line and shows the results gathered so far.
                cancelLineAnimator();//取消动画
                moveOutTop();
            }
        }
    };

    /**
     * Starts the rotating line whenever the screen becomes visible, and onStop cancels it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        scanLineAnimator();//开始扫描线动画
    }

    /**
     * 开启扫描动画
     */
    public void scanLineAnimator() {
        // Cancels any running animator first, so repeated starts never run two rotations on the
        // same view.
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        mIvScanLine.setVisibility(View.VISIBLE);
        // The pivot comes from the line's dimension resources, so it turns about that point
        // instead of the view's centre.
        mIvScanLine.setPivotX(getResources().getDimension(R.dimen.md5_line_width));
        mIvScanLine.setPivotY(getResources().getDimension(R.dimen.md5_line_height));
        // One full turn every 3000 ms, restarting from 0 without end until cancelLineAnimator
        // stops it.
        mObjectAnimator = ObjectAnimator.ofFloat(mIvScanLine, "rotation", 0f, 360f);
        mObjectAnimator.setDuration(3000);
        mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mObjectAnimator.start();
    }

    /**
     * 将顶部上移隐藏
     */
    public void moveOutTop() {
        // Swaps the scanning header for the result area and hides the cancel button.
        mRlTop.setVisibility(View.GONE);
        mLlScanResult.setVisibility(View.VISIBLE);
        mBtCancel.setVisibility(View.GONE);
        //列表可点击
        mLv.setEnabled(true);
        // Rows that never got a response are dropped through the iterator's remove. Removing
        // inside a for-each over the same list would throw ConcurrentModificationException.
        if (mAdapter != null && mAdapter.getEntities() != null) {
            List<MD5Entity> list = mAdapter.getEntities();
            Iterator<MD5Entity> iterator = list.iterator();
            while (iterator.hasNext()) {
                MD5Entity md5Entity = iterator.next();
                if (md5Entity.getResponse() == null) {
                    iterator.remove();
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        // Setting the cancel flag here means a later START_SCAN or reply ends the loop instead of
        // starting another hash.
        mIsCancel = true;
        showScanFinishDialog(mHasVirus);//显示对话框
    }

    /**
     * @param hasVirus 是否有病毒
     */
    public void showScanFinishDialog(boolean hasVirus) {
        // Dismisses an older dialog so at most one finish dialog is shown.
        if (mDialog != null) { //如果有对话框取消对话框
            mDialog.dismiss();
        }
        // isDestroyed exists only from API 17, so older versions skip the check. On newer ones the
        // dialog is built only while the activity is neither destroyed nor finishing, since a
        // dialog needs a live window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || this != null && !isDestroyed() && !isFinishing()) {
            mDialog = new Dialog(this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
            mDialog.setContentView(R.layout.scan_antivitus_finish_layout);
            mDialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {//确定按钮
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            // The icon and message follow the hasVirus value passed in, which is the accumulated
            // mHasVirus.
            if (hasVirus) {//有病毒
                ((ImageView) mDialog.findViewById(R.id.iv_title)).setImageResource(R.drawable.ic_has_antivitus);
                ((TextView) mDialog.findViewById(R.id.tv_message)).setText(R.string.has_antivitus);
            } else {//没有
                ((ImageView) mDialog.findViewById(R.id.iv_title)).setImageResource(R.drawable.ic_no_antivitus);
                ((TextView) mDialog.findViewById(R.id.tv_message)).setText(R.string.no_antivitus);
            }
            if (this != null) {
                // show can still throw when the activity's window is gone, and such an exception
                // is only logged.
                try {
                    mDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 取消动画
     */
    public void cancelLineAnimator() {
        // Works whether or not an animator exists. Hiding the line keeps a stopped scan from
        // showing a frozen line.
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        mIvScanLine.setVisibility(View.GONE);
    }

    /**
     * Stops the endless animation while the screen is not visible, and onStart restarts it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelLineAnimator();
    }

    /**
     * Marks the scan cancelled so the loop stops at its next handler step. It also cancels the app
     * list loader if that is still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsCancel = true;
        if(mLoadAppInfoTask!=null){
            mLoadAppInfoTask.cancel(true);
        }
    }

    /**
     * Returns the installed apps without FLAG_SYSTEM. An updated system app keeps that flag and is
     * left out. It is called from LoadAppInfoTask on a background thread.
     */
    public List<ApplicationInfo> getAllUserApk(Context context) {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        List<ApplicationInfo> userPackages = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : packages) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                userPackages.add(info);
            }
        }
        return userPackages;
    }

    /**
     * 加载数据
     */
    public class LoadAppInfoTask extends AsyncTask<Void, Void, List<MD5Entity>> {
        /**
         * Holds the activity so the background step can query the package manager and the result
         * step can install the adapter.
         */
        private MD5Activity mActivity;

        public LoadAppInfoTask(MD5Activity container) {
            mActivity = container;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a pool thread and wraps each user app's ApplicationInfo in a new MD5Entity, in
         * list order. An entity that fails to build is logged and skipped.
         */
        @Override
        protected List<MD5Entity> doInBackground(Void... voids) {
            List<ApplicationInfo> listModels = mActivity.getAllUserApk(mActivity);
            List<MD5Entity> entities = new ArrayList<MD5Entity>();

            for (ApplicationInfo applicationInfo : listModels) {
                try {
                    MD5Entity md5Entity = new MD5Entity();
                    md5Entity.setApplicationInfo(applicationInfo);
                    entities.add(md5Entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return entities;
        }

        /**
         * Back on the main thread, this creates and attaches the adapter, then starts the scan at
         * row 0. With an empty list, setMd5(0) finds no row and only stops the scan line.
         */
        @Override
        protected void onPostExecute(List<MD5Entity> entities) {
            mActivity.mAdapter = new ItemMd5Adapter(mActivity, entities);
            mActivity.mLv.setAdapter(mActivity.mAdapter);
            setMd5(0);//开始扫描
        }
    }

    /**
     * 适配器
     */
    class ItemMd5Adapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<MD5Entity> mEntities;
        /**
         * Icon cache keyed by package name and measured in kilobytes.
         */
        private LruCache<String, Drawable> mIconCache;
        private Context mContext;

        public LruCache<String, Drawable> getIconCache() {
            return mIconCache;
        }

        public ItemMd5Adapter(Context context, List<MD5Entity> entities) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
            this.mEntities = entities;
            // maxMemory is in bytes, so dividing by 1024 gives KB. A 64 MB heap gives 65536 KB,
            // and the cache gets a quarter of that, 16384 KB.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            final int cacheSize = maxMemory / 4;

            mIconCache = new LruCache<String, Drawable>(cacheSize) {
                @Override
                protected int sizeOf(String key, Drawable value) {
                    // In kilobytes, as cacheSize is; an icon that is no bitmap counts as 1.
                    return value instanceof BitmapDrawable ? ((BitmapDrawable) value).getBitmap().getByteCount() / 1024 : 1;
                }
            };
        }

        @Override
        public int getCount() {
            return mEntities.size();
        }

        public List<MD5Entity> getEntities() {
            return mEntities;
        }

        /**
         * Returns null instead of throwing for an out-of-range position or an empty list, so
         * callers must check for null.
         */
        @Override
        public MD5Entity getItem(int position) {
            if (mEntities != null && mEntities.size() != 0 && mEntities.size() > position) {
                return mEntities.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views. A new view gets a ViewHolder in its tag and a reused one keeps it,
         * so lookups by id happen once per view.
         */
        @Override
        public View getView(int position, View view, ViewGroup container) {

            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.item_md5, null);
                view.setTag(new ViewHolder(view));
            }

            initializeViews(this.getItem(position), (ViewHolder) view.getTag());
            return view;
        }

        /**
         * Fills one row. The icon comes from the cache or from an async loader, and the ivIcon tag
         * holds the loader last started for that view, so a recycled row can cancel it.
         */
        private void initializeViews(MD5Entity object, ViewHolder holder) {
            if (object != null) {
                ApplicationInfo info = object.getApplicationInfo();
                Drawable drawable = mIconCache.get(info.packageName);
                final Resources resources = holder.ivIcon.getResources();

                if (info != null && drawable != null) {
                    // A loader still running for this row's previous item must not overwrite it.
                    if (holder.ivIcon.getTag() != null) {
                        ((AsyncTask<?, ?, ?>) holder.ivIcon.getTag()).cancel(true);
                    }
                    holder.ivIcon.setImageDrawable(drawable);
                } else {

                    // Placeholder shown until the loader finishes. An OutOfMemoryError while
                    // setting it is only logged.
                    try {
                        holder.ivIcon.setImageResource(R.mipmap.ic_launcher);
                    } catch (OutOfMemoryError outOfMemoryError) {
                        outOfMemoryError.printStackTrace();
                    }
                    // Cancelling the earlier loader means its onPostExecute does not run, so a
                    // slow load for a previous app cannot replace this row's icon.
                    AsyncTask<String, Void, Drawable> previousApkIconLoader = (AsyncTask<String, Void, Drawable>) holder.ivIcon.getTag();
                    if (previousApkIconLoader != null) {
                        previousApkIconLoader.cancel(true);
                    }
                    AsyncTask<String, Void, Drawable> apkIconLoader = new AsyncTask<String, Void, Drawable>() {

                        // Loads the icon on a pool thread. Bitmap icons wider or taller than 168
                        // px are scaled to exactly 168x168 without keeping the aspect ratio, so
                        // 192x192 and 200x100 both become 168x168. A missing package, a decoding
                        // failure or a bad argument returns null.
                        @Override
                        protected Drawable doInBackground(String... params) {
                            if (params.length > 0) {
                                String packageName = params[0];

                                PackageManager packageManager = mContext.getPackageManager();
                                try {
                                    final Drawable icon = packageManager.getApplicationIcon(packageName);
                                    Drawable bitmapDrawable = icon;
                                    if (icon instanceof BitmapDrawable) {
                                        Bitmap bmp = ((BitmapDrawable) icon).getBitmap();
                                        if(bmp.getWidth() > 168 || bmp.getHeight() > 168){
                                            Bitmap bm = Bitmap.createScaledBitmap(bmp, 168, 168, true);
                                            bitmapDrawable = new BitmapDrawable(resources, bm);
                                        }
                                    }
                                    return bitmapDrawable;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError error) {
                                    error.printStackTrace();
                                }catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Drawable drawable) {
                            // Null means the load failed, so the placeholder stays and nothing is
                            // cached, and the next bind of the row tries again.
                            if (drawable != null) {
                                holder.ivIcon.setImageDrawable(drawable);
                                mIconCache.put(info.packageName, drawable);
                            }
                        }
                    };
                    // The tag is set before execution so a later bind of this view can find and
                    // cancel this loader.
                    holder.ivIcon.setTag(apkIconLoader);
                    try {
                        apkIconLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,info.packageName);
                    }catch (Exception e){
                        apkIconLoader.execute(info.packageName);
                        e.printStackTrace();
                    }
                }
                if (info != null) {
                    PackageManager pm = mContext.getPackageManager();
                    ScanState state = object.getScanState();
                    // Maps the entity's state to the row. A spinner shows while scanning,
                    // otherwise a state icon. SCAN_SUCCESS uses the virus icon for positives above
                    // zero, a check icon for zero, and the fail icon when no response is attached.
                    switch (state) {
                        case SCAN_READY:
                            holder.circularIndeterminate.setVisibility(View.GONE);
                            holder.circularIndeterminate.setRun(false);
                            holder.ivScanState.setVisibility(View.VISIBLE);
                            holder.ivScanState.setImageResource(R.drawable.ic_scan_ready);
                            break;
                        case SCAN_ING:
                            holder.ivScanState.setVisibility(View.GONE);
                            holder.circularIndeterminate.setVisibility(View.VISIBLE);
                            holder.circularIndeterminate.setRun(true);
                            break;
                        case SCAN_SUCCESS:
                            holder.circularIndeterminate.setVisibility(View.GONE);
                            holder.circularIndeterminate.setRun(false);
                            holder.ivScanState.setVisibility(View.VISIBLE);
                            if (object.getResponse() != null) {
                                if (object.getResponse().getPositives() > 0) {
                                    holder.ivScanState.setImageResource(R.drawable.ic_antivirus);
                                } else {
                                    holder.ivScanState.setImageResource(R.drawable.cb_process_select);
                                }
                            }else{
                                holder.ivScanState.setImageResource(R.drawable.ic_scan_fail);
                            }
                            break;
                        case SCAN_FAIL:
                            holder.ivScanState.setImageResource(R.drawable.ic_scan_fail);
                            holder.circularIndeterminate.setVisibility(View.GONE);
                            holder.circularIndeterminate.setRun(false);
                            holder.ivScanState.setVisibility(View.VISIBLE);
                            break;
                    }
                    holder.tvAppName.setText(pm.getApplicationLabel(info));
                }
            }
        }

        /**
         * ViewHolder of item
         */
        protected class ViewHolder {
            /**
             * The views of one row, looked up once when the row is inflated.
             */
            private TextView tvAppName;
            private ImageView ivIcon, ivScanState;
            private ProgressBarCircularIndeterminate circularIndeterminate;

            public ViewHolder(View view) {
                ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                tvAppName = (TextView) view.findViewById(R.id.tv_app_name);
                ivScanState = (ImageView) view.findViewById(R.id.iv_scan_state);
                circularIndeterminate = (ProgressBarCircularIndeterminate) view.findViewById(R.id.pb);
            }
        }
    }
}
