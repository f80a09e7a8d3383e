/*
 * Lists each launcher activity on the device except this app's own, lets the user toggle a lock on
 * each one, and stores the locked package names in AppLockerPreference. When startup is finished
 * and a refresh is pending, onStart runs LoadAppInfoTask. That task builds the AppItems off the
 * main thread, puts locked apps ahead of unlocked ones, and hands the list to AppListAdapter,
 * which the search box then filters. A local broadcast named after this class plus NEED_REFRESH
 * marks the list stale, so the next onStart reloads it. On Lollipop and later, toggling a row
 * needs usage access; without it a dialog sends the user to the system settings screen, sometimes
 * with a hint overlay.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.activity;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.app.lock.view.DividerItemDecoration;
import com.brivanix.antivitus.antivitusapplication.base.LockActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Shows the app rows, keeps the full loaded list, and reloads it only when a refresh was requested
 * and no load is already running.
 */
public class AppListActivity extends LockActivity {
    /**
     * Suffix for the local broadcast action, which is formed as the simple class name plus this
     * suffix, i.e. "AppListActivity.need_refresh"; senders must build the same string.
     */
    public static final String NEED_REFRESH=".need_refresh";
    private RecyclerView mAppListRecyclerView;

    private ProgressDialog mLoadingDialog;
    /**
     * True from the start of doInBackground until onPostExecute; onStart checks it so a second
     * load is not launched while one is still running.
     */
    private boolean mIsAsyncTaskExecuting;
    /**
     * Full unfiltered list from the last load, null until the first load completes, which is why
     * the search listener checks it. Filtered lists share the same AppItem objects, so a lock
     * toggled on a filtered row is also seen here.
     */
    private List<AppItem> mAppItems;
    private BroadcastReceiver mRefreshReceiver;
    /**
     * Set at creation and by the refresh broadcast, cleared when onStart launches a load;
     * returning to the activity without a broadcast keeps the current list.
     */
    private boolean mNeedRefresh;

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.applock_main_title_apps);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Forces the first onStart after creation to load the list.
        mNeedRefresh = true;

        mAppListRecyclerView = (RecyclerView) findViewById(R.id.app_list);
        mAppListRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAppListRecyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no list, so getItemCount returns 0 until LoadAppInfoTask
        // delivers items.
        AppListAdapter appAdapter = new AppListAdapter(this);
        mAppListRecyclerView.setAdapter(appAdapter);
        mAppListRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, R.drawable.dividerline));

        // The action string is "AppListActivity" + NEED_REFRESH; the filter below uses the same
        // value, so only that exact action reaches the receiver.
        final String actionPrefix = AppListActivity.class.getSimpleName();
        // The receiver only raises the flag; the reload itself waits for the next onStart rather
        // than happening while the screen is showing.
        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(action.equals(actionPrefix + NEED_REFRESH)) {
                    mNeedRefresh = true;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionPrefix + NEED_REFRESH);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered from creation until onDestroy, so a broadcast received while the activity is
        // stopped still marks the list stale.
        localBroadcastManager.registerReceiver(mRefreshReceiver, intentFilter);
    }

    /**
     * Rebuilds the complete array of locked package names from mAppItems and overwrites the stored
     * list, after every single toggle. It reads the full list rather than the adapter's filtered
     * one, so locked apps hidden by a search are kept.
     */
    private void saveToPreference() {
        ArrayList<String> lockedApps = new ArrayList<>();
        for(AppItem appItem : mAppItems) {
            if(appItem.isLocked) {
                lockedApps.add(appItem.packageName);
            }
        }

        AppLockerPreference.getInstance(this).saveApplicationList(lockedApps.toArray(new String[0]));
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppLockerPreference appLockerPreference = AppLockerPreference.getInstance(this);
        // Nothing loads until startup is finished; mNeedRefresh then stays true, so a later
        // onStart will still load.
        if(appLockerPreference.isFinishStartUp()) {
            if (mNeedRefresh && !mIsAsyncTaskExecuting) {
                // This dialog is dismissed either by LoadAppInfoTask.onPostExecute or by onStop,
                // whichever comes first.
                mLoadingDialog = ProgressDialog.show(this, getResources().getString(R.string.applock_progress_dlg_title), getResources().getString(R.string.applock_progress_dlg_content));
                LoadAppInfoTask loadAppInfoTask = new LoadAppInfoTask(this);
                // Runs on the shared thread pool rather than the default serial executor, the same
                // pool the icon tasks use.
                loadAppInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Cleared once the load starts; a broadcast arriving during the load sets it
                // again, so another load follows on the next onStart.
                mNeedRefresh = false;

            }
        }
    }

    @Override
    protected void onStop() {
        // If the activity stops before loading ends, the dialog is dismissed and nulled here, and
        // the task's onPostExecute then skips its own dismissal.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver holds a reference to this activity
        // through the flag it sets.
        if(mRefreshReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.unregisterReceiver(mRefreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_lock_activtiy_main, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Each keystroke rebuilds the adapter's list from mAppItems; submitting returns false so
        // the SearchView keeps its default submit handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(mAppItems != null) {
                    // Case-insensitive substring match on the label after trimming, e.g. typing "
                    // Mail " gives "mail", which matches "Gmail".
                    String queryStr = newText.trim().toLowerCase();
                    AppListAdapter appListAdapter = (AppListAdapter)mAppListRecyclerView.getAdapter();
                    // An empty query gives the adapter mAppItems itself rather than a copy,
                    // restoring the full locked-first order.
                    if(queryStr.isEmpty()) {
                        appListAdapter.setAppList(mAppItems);
                    } else {
                        ArrayList<AppItem> filterAppItems = new ArrayList<AppItem>();
                        for (AppItem appItem : mAppItems) {
                            if (appItem.label.toLowerCase().contains(queryStr)) {
                                filterAppItems.add(appItem);
                            }
                        }
                        appListAdapter.setAppList(filterAppItems);
                    }
                    appListAdapter.notifyDataSetChanged();
                }
                // Returning true marks the text change as handled even when no list is loaded yet.
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens UserPreferenceActivity; the up arrow finishes this activity; any
        // other item is left unhandled.
        if (id == R.id.action_setting) {
            startActivity(new Intent(this, UserPreferenceActivity.class));
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onTrimMemory(int level) {
        // At TRIM_MEMORY_RUNNING_LOW and every higher level value, all cached icons are dropped;
        // rows load them again through onBindViewHolder when next bound.
        if(level >= TRIM_MEMORY_RUNNING_LOW) {
            AppListAdapter appListAdapter = (AppListAdapter)mAppListRecyclerView.getAdapter();
            LruCache<String, Drawable> iconCache = appListAdapter.getIconCache();
            iconCache.evictAll();
        }
        super.onTrimMemory(level);
    }

    /**
     * Data for one row. Ordering uses String.compareTo on the label, which is case-sensitive, so
     * "Zoom" sorts before "alarm" because uppercase letters come first.
     */
    public static class AppItem implements Comparable<AppItem>{
        public String packageName;
        public String name;
        public String label;
        public Drawable icon;
        /**
         * Taken from the stored list at load time and flipped by AppListAdapter.onClick.
         */
        public boolean isLocked;

        @Override
        public int compareTo(AppItem another) {
           return this.label.compareTo(another.label);
        }
    }



    /**
     * Builds the row list on a background thread and installs it into the activity it was given,
     * reaching that activity's private fields directly.
     */
    public static class LoadAppInfoTask extends AsyncTask<Void, Void, List<AppItem>> {
        private AppListActivity mAppListActivity;
        public  LoadAppInfoTask(AppListActivity appListActivity) {
            this.mAppListActivity = appListActivity;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("LoadAppInfoTask.onPreExecute");
        }

        @Override
        protected List<AppItem> doInBackground(Void... params) {
            System.out.println("LoadAppInfoTask.doInBackground");
            // Marks the load as running, so onStart will not start a second load until
            // onPostExecute clears the flag.
            mAppListActivity.mIsAsyncTaskExecuting = true;
            //get all the launcher activities on this device
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Returns one ResolveInfo per launcher activity, so a package with two launcher
            // activities yields two rows sharing one package name.
            List<ResolveInfo> apps = mAppListActivity.getPackageManager().queryIntentActivities(mainIntent, 0);
            //get locked apps
            AppLockerPreference appLockerPreference = AppLockerPreference.getInstance(mAppListActivity);
            String[] lockedApps = appLockerPreference.getApplicationList();
            // A set gives a constant-time lock lookup for each activity in the loop below.
            HashSet<String> lockedAppSet = new HashSet<String>(lockedApps.length);
            Collections.addAll(lockedAppSet, lockedApps);
            String packageName = mAppListActivity.getPackageName();
            ArrayList<AppItem> lockedAppItems = new ArrayList<AppItem>(lockedAppSet.size());
            ArrayList<AppItem> unlockedAppItems;
            // Only a capacity hint: when more packages are stored as locked than there are
            // activities, the difference is negative, and an ArrayList with negative capacity
            // throws IllegalArgumentException, so the default size is used instead.
            if(apps.size() - lockedAppSet.size() < 0) {
                unlockedAppItems = new ArrayList<AppItem>();
            } else {
                unlockedAppItems = new ArrayList<AppItem>(apps.size() - lockedAppSet.size());
            }
            for (ResolveInfo app : apps) {
                // Entries of this app's own package are skipped, so it never appears in the list
                // and cannot be locked.
                if(packageName.equals(app.activityInfo.packageName)) {
                    continue;
                }
                AppItem appItem = new AppItem();
                appItem.packageName = app.activityInfo.packageName;
                appItem.name = app.activityInfo.name;
                // Label loading goes through PackageManager on this background thread rather than
                // during binding.
                appItem.label = app.activityInfo.loadLabel(mAppListActivity.getPackageManager()).toString();
                appItem.isLocked = lockedAppSet.contains(appItem.packageName);
                if(appItem.isLocked) {
                    lockedAppItems.add(appItem);
                } else {
                    unlockedAppItems.add(appItem);
                }
            }


            // Each group is sorted on its own and then the groups are joined, so locked apps come
            // first. For example, locked {Maps} with unlocked {Zoom, Chrome} gives Maps, Chrome,
            // Zoom.
            Collections.sort(lockedAppItems);
            Collections.sort(unlockedAppItems);

            // apps.size() is an upper bound on the row count, because this app's own entries were
            // skipped.
            ArrayList<AppItem> appItems = new ArrayList<AppItem>(apps.size());
            appItems.addAll(lockedAppItems);
            appItems.addAll(unlockedAppItems);

            return appItems;
        }

        @Override
        protected void onPostExecute(List<AppItem> appItems) {
            System.out.println("LoadAppInfoTask.onPostExecute");
            // Runs on the main thread, so the flag and the adapter are updated where the UI reads
            // them.
            mAppListActivity.mIsAsyncTaskExecuting = false;
            super.onPostExecute(appItems);
            // Replaces the full list. The adapter is handed the whole list as well, so a search
            // filter showing at this moment is replaced until the query text next changes.
            mAppListActivity.mAppItems = appItems;
            AppListAdapter appListAdapter = (AppListAdapter)mAppListActivity.mAppListRecyclerView.getAdapter();
            appListAdapter.setAppList(appItems);
            appListAdapter.notifyDataSetChanged();
            if(mAppListActivity.mLoadingDialog != null && mAppListActivity.mLoadingDialog.isShowing()) {
                // dismiss can throw IllegalArgumentException when the dialog's window is no longer
                // attached; it is caught so the list update already made is kept.
                try {
                    mAppListActivity.mLoadingDialog.dismiss();
                    mAppListActivity.mLoadingDialog=null;
                    System.out.println("is End.....");

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Binds AppItems to rows, loads icons asynchronously into an LRU cache keyed by package name,
     * and handles row clicks that toggle locks or ask for usage access.
     */
    public static class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppItemViewHolder> implements View.OnClickListener {
        private List<AppItem> mAppList;
        private AppListActivity mActivity;
        private LruCache<String, Drawable> mIconCache;

        public  AppListAdapter(AppListActivity activity) {
            mActivity = activity;
            // Heap ceiling in kilobytes, with the cache limit at a quarter of it; for example, a
            // 256 MB max heap gives 262144 and a limit of 65536.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 4;
            mIconCache = new LruCache<String, Drawable>(cacheSize);
        }

        /**
         * Stores the given reference without copying it; callers must call notifyDataSetChanged
         * afterwards, as both callers in this file do.
         */
        public void setAppList(List<AppItem> appItems) {
            mAppList = appItems;
        }

        public List<AppItem> getAppList() {
            return mAppList;
        }

        public LruCache<String, Drawable> getIconCache() {
            return mIconCache;
        }

        public static class AppItemViewHolder extends RecyclerView.ViewHolder {
            public AppListActivity mAppListActivity;
            public LinearLayout appLayout;
            public ImageView iconImageView;
            public TextView labelTextView;
            public ImageView lockStateImageView;
            public AppItemViewHolder(View itemView) {
                super(itemView);
                // The cast requires the inflating context to be an AppListActivity;
                // onCreateViewHolder inflates with the RecyclerView's context.
                mAppListActivity = (AppListActivity)itemView.getContext();
                appLayout = (LinearLayout) (itemView.findViewById(R.id.app_layout));
                this.iconImageView = (ImageView)itemView.findViewById(R.id.app_icon);
                this.labelTextView = (TextView)itemView.findViewById(R.id.app_label);
                this.lockStateImageView = (ImageView)itemView.findViewById(R.id.app_lock_state);
            }
        }


        @Override
        public AppItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_item_layout, parent, false);
            AppItemViewHolder appItemViewHolder = new AppItemViewHolder(view);
            return appItemViewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final AppItemViewHolder holder, int position) {
            final AppItem appItem = mAppList.get(position);
            // Keyed by package name, so several launcher entries from one package share a single
            // cached icon.
            Drawable cachedIcon = mIconCache.get(appItem.packageName);
            final Resources resources = holder.iconImageView.getResources();
            if(cachedIcon != null) {
                // a load still pending for the row's previous app must not overwrite this icon
                AsyncTask<String, Void, Drawable> oldTask = (AsyncTask<String, Void, Drawable>)holder.iconImageView.getTag();
                if(oldTask != null) {
                    oldTask.cancel(true);
                }
                holder.iconImageView.setImageDrawable(cachedIcon);
            } else {
                //set placeholder icon
                try {
                    // The placeholder stays until the load finishes, or for good if it fails; an
                    // OutOfMemoryError while setting it is caught so the rest of the row still
                    // binds.
                    holder.iconImageView.setImageResource(R.drawable.lock_white);
                } catch(OutOfMemoryError error) {
                    error.printStackTrace();
                }
                //abandon the old task
                AsyncTask<String, Void, Drawable> loadIconTask = (AsyncTask<String, Void, Drawable>)holder.iconImageView.getTag();
                if(loadIconTask != null) {
                    loadIconTask.cancel(true);
                }

                // The task captures this holder and appItem; its result is written to this
                // holder's icon view and cached under appItem's package name.
                loadIconTask = new AsyncTask<String, Void, Drawable>() {
                    @Override
                    protected Drawable doInBackground(String... params) {
                        if(params.length > 0) {
                            String packageName = params[0];
                            PackageManager pm = mActivity.getPackageManager();
                            try {
                                Drawable iconDrawable = pm.getApplicationIcon(packageName);
                                if(iconDrawable instanceof BitmapDrawable) {
                                    BitmapDrawable bitmapDrawable = (BitmapDrawable)iconDrawable;
                                    Bitmap bmp = bitmapDrawable.getBitmap();
                                    // Bitmaps wider or taller than 168 px are scaled to exactly
                                    // 168 by 168, without keeping the aspect ratio: 192x144
                                    // becomes 168x168, while 144x144 is kept as is. Drawables that
                                    // are not BitmapDrawables are returned unscaled.
                                    int targetSize = 168;
                                    if(bmp.getWidth() > targetSize || bmp.getHeight() > targetSize) {
                                        Bitmap bm = Bitmap.createScaledBitmap(bmp, targetSize, targetSize, true);
                                        iconDrawable = new BitmapDrawable(resources, bm);
                                    }
                                }

                                // Each caught failure falls through to return null, which leaves
                                // the placeholder and caches nothing, so the next bind tries
                                // again.
                                return iconDrawable;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            } catch(OutOfMemoryError error) {
                                error.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Drawable drawable) {
                        if(drawable != null) {
                            if(appItem.packageName.equals("cn.csdn.activity")) {
                                Log.d("", "");
                            }
                            holder.iconImageView.setImageDrawable(drawable);
                            // Once cached, later binds of this package take the cached branch
                            // above and start no task.
                            mIconCache.put(appItem.packageName, drawable);
                        }
                    }
                };

                // The tag is set before the task starts, so the next bind of this holder can find
                // and cancel it.
                holder.iconImageView.setTag(loadIconTask);
                loadIconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appItem.packageName);

            }

            holder.labelTextView.setText(appItem.label);

            holder.lockStateImageView.setImageResource(appItem.isLocked ? R.drawable.ic_lock : R.drawable.ic_lock_open);
            // Below Lollipop the lock icon is tinted with a color filter, accent when locked and
            // gray when unlocked; on later versions the drawables are shown without a filter.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Context context = holder.lockStateImageView.getContext();
                if(appItem.isLocked) {
                    holder.lockStateImageView.setColorFilter(context.getResources().getColor(R.color.applock_colorAccent), PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.lockStateImageView.setColorFilter(context.getResources().getColor(R.color.applock_startupWizardUnselectGray), PorterDuff.Mode.SRC_ATOP);
                }
            }
            // The row's tag carries its AppItem so the single shared onClick knows which app was
            // tapped.
            holder.itemView.setTag(appItem);
            holder.itemView.setOnClickListener(this);
            holder.appLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return mAppList != null ? mAppList.size() : 0;
        }


        /**
         * Toggles the tapped app's lock and saves it, or asks for usage access first when that is
         * required.
         */
        @Override
        public void onClick(View v) {
            ImageView lockStateImageView = (ImageView)v.findViewById(R.id.app_lock_state);
            AppItem appItem = (AppItem)v.getTag();

            boolean isGrant = isGrant();

            if (appItem != null) {
                // The toggle goes through below Lollipop, when usage access is granted, or when no
                // activity handles the usage access settings action, since the user could not
                // grant it there anyway. Only a missing grant with an existing settings screen
                // leads to the dialog.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || (isGrant || !isIntentExisting(mActivity,Settings.ACTION_USAGE_ACCESS_SETTINGS))) {
                    appItem.isLocked = !appItem.isLocked;
                    showLockAnimation(lockStateImageView, appItem.isLocked);
                    // Saved right away; the row keeps its position until the next load sorts
                    // locked apps to the top.
                    mActivity.saveToPreference();

                } else if (isIntentExisting(mActivity,Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
                    Dialog dialog = initDialog();
                    dialog.show();

                }
            }
        }

        /**
         * Spins the view once around its center in 200 ms and swaps in the new lock icon only when
         * the spin ends. The pivot is taken from the view's size at call time.
         */
        public void showLockAnimation(final View view, final boolean isLock) {
            Animation animation = new RotateAnimation(0, 360, view.getWidth()/2, view.getHeight()/2);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(view instanceof ImageView) {
                        ((ImageView)view).setImageResource(isLock ? R.drawable.ic_lock : R.drawable.ic_lock_open);
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            if(isLock) {
                                ((ImageView)view).setColorFilter(view.getContext().getResources().getColor(R.color.applock_colorAccent), PorterDuff.Mode.SRC_ATOP);
                            } else {
                                ((ImageView)view).setColorFilter(view.getContext().getResources().getColor(R.color.applock_startupWizardUnselectGray), PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }


        /**
         * Below Lollipop usage access is not checked and counts as granted; otherwise the AppOps
         * check below decides.
         */
        public boolean isGrant() {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return true;
            } else {
                return usageAccessGranted(mActivity);
            }
        }

        /**
         * Not cancelable, so only its two buttons close it; OK opens the usage access settings,
         * with or without the hint overlay.
         */
        private Dialog initDialog(){
            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_last_step);
            dialog.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below M there is no Settings.canDrawOverlays check, so the overlay path is
                    // taken directly; from M on the overlay is shown only when drawing over other
                    // apps is allowed.
                    if(Build.VERSION.SDK_INT  < Build.VERSION_CODES.M) {
                        openPermissionSettingWithOverlay(v);
                    } else {
                        if(Settings.canDrawOverlays(v.getContext())) {
                            openPermissionSettingWithOverlay(v);
                        } else {
                            openPermissionSetting();
                        }
                    }
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        /**
         * Opens the settings screen first and adds the overlay 500 ms later, so the hint lands
         * above the screen that has just opened.
         */
        private void openPermissionSettingWithOverlay(View v) {
            openPermissionSetting();
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOverlay();
                }
            },500);
        }

        /**
         * A SecurityException from starting the settings activity is caught and printed, so the
         * tap does nothing visible instead of crashing.
         */
        private void openPermissionSetting(){
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            try {
                mActivity.startActivity(intent);
            } catch (SecurityException e){
                e.printStackTrace();
            }
        }

        /**
         * Adds a full-screen translucent hint as a TYPE_SYSTEM_ALERT window through WindowManager,
         * which places it above whatever activity is in front, such as the settings screen.
         */
        private void showOverlay(){
            // full-screen hint shown on top of the usage access settings screen
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT
                    , WindowManager.LayoutParams.MATCH_PARENT
                    , WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    , WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , PixelFormat.TRANSLUCENT);
            params.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
            params.gravity = Gravity.CENTER;

             final  LayoutInflater  inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             final View view = inflater.inflate(R.layout.dialog_enable_usage_access, null);
             final WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
             wm.addView(view,params);
             view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                 @Override
                 public void onViewAttachedToWindow(View v) {
                     // The dismiss handlers are installed 500 ms after the view attaches, so the
                     // hint cannot be closed by touches in its first half second.
                     v.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             view.setOnClickListener(new View.OnClickListener() {
                                 // A tap anywhere on the hint removes it from the window manager.
                                 public void onClick(View v) {
                                     wm.removeView(view);
                                 }
                             });
                             view.setOnTouchListener(new View.OnTouchListener() {
                                 @Override
                                 public boolean onTouch(View v, MotionEvent event) {
                                     // A cancelled touch gesture also removes the hint; all other
                                     // touch events return false so the click listener still gets
                                     // them.
                                     if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                         wm.removeView(view);
                                         return true;
                                     }
                                     return false;
                                 }
                             });
                         }
                     },500);
                 }

                 @Override
                 public void onViewDetachedFromWindow(View v) {

                 }
             });
        }


        /**
         * True when at least one activity matches the action with the default category, i.e. when
         * starting an intent with this action can succeed.
         */
        public boolean isIntentExisting(Context context,String action) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(action);
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo.size() > 0) {
                return true;
            }
            return false;
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public static boolean usageAccessGranted(Context context) {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            return (mode == AppOpsManager.MODE_ALLOWED);

        }
    }
}
