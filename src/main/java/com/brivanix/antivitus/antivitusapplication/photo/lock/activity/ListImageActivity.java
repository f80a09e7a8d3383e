/*
 * Displays a grid of image paths and moves the selected ones into a photo vault folder. onCreate
 * sets the toolbar title from intent extras and takes the paths from the "data" extra, or else
 * from ImageGalleryActivity.PIC_PATH. It hands them to a ChildAdapter that records selection by
 * position. The select-all button switches between all and none. The lock button runs an AsyncTask
 * that renames each selected file into the vault and deletes its MediaStore row, then rebuilds the
 * adapter from the shorter list and updates the title count. The progress dialog field is shared
 * by that task and onStop.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.LockActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.adapter.ChildAdapter;
import com.brivanix.antivitus.antivitusapplication.photo.lock.utils.PhotoVaultUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows images in the album of the local device.
 */
public class ListImageActivity extends LockActivity {

    private static final String GA_CATEGORE = "图库";

    /**
     * Image paths shown in the grid. When no "data" extra is given, this is the same list object
     * as ImageGalleryActivity.PIC_PATH, so paths removed after locking also disappear from that
     * list.
     */
    private List<String> list;
    private ChildAdapter adapter;
    private GridView mGridView;
    private String mTitle;
    /**
     * Number shown in parentheses after the title. It starts from the "toolbar_count" extra
     * (default 0) and is reset to the adapter's item count after a lock.
     */
    private int mCount;
    /**
     * Set in onPreExecute and cleared by whichever of onPostExecute or onStop dismisses it first.
     * Both check for null and isShowing before dismissing.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_image);

        // Default title, replaced below when the caller passes "toolbar_name".
        mTitle = getString(R.string.imagelock_title_activity_image_gallery);
        mCount = 0;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (getIntent().hasExtra("toolbar_name")) {
            mTitle = getIntent().getStringExtra("toolbar_name");
        }
        if (getIntent().hasExtra("toolbar_count")) {
            mCount = getIntent().getIntExtra("toolbar_count", 0);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // setTitle needs the action bar, so it runs only after setSupportActionBar.
        setTitle();

        mGridView = (GridView) findViewById(R.id.child_grid);

        if(getIntent().hasExtra("data")) {
            list = getIntent().getStringArrayListExtra("data");
        }else {
            list = ImageGalleryActivity.PIC_PATH;
        }
        adapter = new ChildAdapter(ListImageActivity.this, list, mGridView);
        mGridView.setAdapter(adapter);

        findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<Integer, Boolean> selectMap = adapter.getSelectMap();
                // The sizes match only when every position has an entry; then all true means
                // unselect all, and any false means select all. Example: 3 items with
                // {0:true,1:false,2:true} has size 3 but one false, so selectAll runs. A map of
                // {0:true} alone has size 1, so selectAll runs as well.
                if (adapter.getCount() == selectMap.size()) {
                    boolean isAllSelect = true;
                    for (Map.Entry<Integer, Boolean> entry : selectMap.entrySet()) {
                        if (!entry.getValue()) {
                            isAllSelect = false;
                            break;
                        }
                    }
                    if (isAllSelect) {
                        adapter.unselectAll();
                    } else {
                        adapter.selectAll();
                    }
                } else {
                    adapter.selectAll();
                }
                // Changing the map does not redraw the checkboxes by itself; getView reads the map
                // again when cells are rebound.
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are read on the UI thread before the task starts. An empty selection
                // starts no task and shows no dialog.
                final List<Integer> selectItems = adapter.getSelectItems();
                if (!selectItems.isEmpty()) {
                    new AsyncTask<Void, Void, List<String> >() {
                        @Override
                        protected void onPreExecute() {
                            Resources r = getResources();
                            mProgressDialog = ProgressDialog.show(ListImageActivity.this, r.getString(R.string.applock_progress_dlg_title),
                                    r.getString(R.string.imagelock_progress_dlg_locking));
                        }

                        @Override
                        protected List<String> doInBackground(Void... params) {
                            List<String> result = new ArrayList<String>();
                            for (Integer i : selectItems) {
                                // Positions past the end of the list are skipped, so a key left
                                // over from a longer list cannot throw.
                                if (i >= list.size()) {
                                    continue;
                                } else {
                                    String source = ListImageActivity.this.list.get(i);
                                    // Vault file name derived from the source path by
                                    // PhotoVaultUtil; the moved file takes this name inside the
                                    // vault folder.
                                    String destination = PhotoVaultUtil.encryptFilePath(source);
                                    if (ListImageActivity.this == null) {
                                        return Collections.emptyList();
                                    }
                                    File photoVaultFolder = PhotoVaultUtil.createPhotoVaultFolder(ListImageActivity.this);
                                    File encryptedFile = new File(photoVaultFolder,  destination);
                                    File origFile = new File(source);
                                    if (origFile.exists()) {
                                        // renameTo returns false on failure and leaves the
                                        // original in place. Such a file is not added to the
                                        // result, so it stays in the grid.
                                        boolean isRenamed = origFile.renameTo(encryptedFile);
                                        if (isRenamed) {
                                            result.add(source);
                                            // After a successful move, deletes the media store row
                                            // whose DATA column equals the old path, so media
                                            // queries no longer list the moved file.
                                            String[] whereArgs = new String[]{source};
                                            ContentResolver resolver = getContentResolver();
                                            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    MediaStore.MediaColumns.DATA + "=?", whereArgs);
                                        }
                                    }
                                }
                            }
                            if (result.isEmpty()) {
                                return Collections.emptyList();
                            } else {
                                return result;
                            }
                        }

                        @Override
                        protected void onPostExecute(List<String> encryptedFiles) {
                            // onStop may already have dismissed and cleared the dialog, hence the
                            // checks.
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                            if (!encryptedFiles.isEmpty()) {
                                // RESULT_OK tells the caller that at least one file was moved.
                                ListImageActivity.this.setResult(Activity.RESULT_OK);
                                for (String s : encryptedFiles) {
                                    // List.remove(Object) drops the first equal path on each call.
                                    list.remove(s);
                                }
                                // A fresh adapter starts with an empty selection map. Position
                                // keys from before the removal therefore cannot point at the items
                                // that shifted into those positions.
                                adapter = new ChildAdapter(ListImageActivity.this, list, mGridView);
                                mGridView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                mCount = adapter.getCount();
                                setTitle();
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Dismisses the dialog when the activity stops, so it is not left on a window that is
        // going away. A task that is still running reaches onPostExecute later.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow finishes the activity. Every item, handled or not, is reported as
        // consumed by returning true.
        switch(item.getItemId()){
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        //此方法默认finish当前Activity
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the title as, for example, "Title (12)" from mTitle and mCount. It does nothing when
     * there is no action bar.
     */
    public void setTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mTitle +" (" + mCount + ")");
        }
    }
}
