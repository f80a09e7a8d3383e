/*
 * Shows recently found files in a two-column grid and lets the user select them and lock them into
 * the vault. LoadingTask fetches the list on the fragment's two-thread pool and hands it to the
 * adapter. Locking runs as an anonymous AsyncTask on AsyncTask.THREAD_POOL_EXECUTOR; it removes
 * the locked paths, clears the selection and sends message 1 to the activity's handler.
 * mProgressDialog is shared by the tasks and onStop, and onActivityCreated must store mActivity
 * before initView runs.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.adapter.RecentAdapter;
import com.brivanix.antivitus.antivitusapplication.photo.lock.utils.PhotoVaultUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecentFragment extends Fragment {
  private View mView;
  private RecyclerView mRecyclerView;
  private List<String> list;
  private RecentAdapter mAdapter;
  private GridLayoutManager mGridLayoutManager;
  private ProgressDialog mProgressDialog;
  /**
   * Stored in onActivityCreated; used by the layout manager, by the loading dialog and as the
   * context for locking.
   */
  private Activity mActivity;
  /**
   * Used only for loads; the lock task runs on AsyncTask.THREAD_POOL_EXECUTOR instead.
   */
  private ExecutorService mExecutorService = Executors.newFixedThreadPool(2);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    mView = inflater.inflate(R.layout.fragment_recent, container, false);
    return mView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Stored before initView, which needs it as the layout manager's context.
    mActivity = getActivity();
    initView();
    initData();
    initListener();
  }

  private void initListener() {
    mView.findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        HashMap<Integer, Boolean> selectMap = mAdapter.getSelectMap();
        // Same toggle as in the vault grid: it clears only when there is one entry per item and
        // every entry is true, and otherwise it selects all.
        if (mAdapter.getItemCount() == selectMap.size()) {
          boolean isAllSelect = true;
          for (Map.Entry<Integer, Boolean> entry : selectMap.entrySet()) {
            if (entry.getValue() == false) {
              isAllSelect = false;
              break;
            }
          }
          if (isAllSelect) {
            mAdapter.unselectAll();
          } else {
            mAdapter.selectAll();
          }
        } else {
          mAdapter.selectAll();
        }
        mAdapter.notifyDataSetChanged();
      }
    });
    mView.findViewById(R.id.lock).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final List<Integer> selectItems = mAdapter.getSelectItems();
        final List<String> shown = mAdapter.getList();
        if (!selectItems.isEmpty()) {
          new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected void onPreExecute() {
              Resources r = getResources();
              // Shows the locking message instead of the loading message used by AbstractTask.
              mProgressDialog = ProgressDialog.show(getActivity(), r.getString(R.string.applock_progress_dlg_title),
                  r.getString(R.string.imagelock_progress_dlg_locking));
            }

            @Override
            protected List<String> doInBackground(Void... params) {
              // The selection and the list are the ones the click read on the UI thread, where
              // the grid reads them too.
              List<String> files = Collections.emptyList();
              if (!selectItems.isEmpty()) {
                ArrayList<String> filesToLock = new ArrayList<>();
                for (Integer i : selectItems) {
                  // Positions past the list size are skipped.
                  if (i < shown.size()) {
                    filesToLock.add(shown.get(i));
                  }
                }
                // Only files the util reports as locked leave the list, in onPostExecute.
                files = PhotoVaultUtil.lockFiles(mActivity, filesToLock);
              }

              return files;
            }

            @Override
            protected void onPostExecute(List<String> files) {
              if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
              }
              // Removes only the paths that lockFiles returned, then clears the selection so the
              // remaining items appear unselected.
              mAdapter.removeDataRange(files);
              mAdapter.unselectAll();
              mAdapter.notifyDataSetChanged();
              // Any exception here, such as a null activity after detach or a host that is not
              // PhotoVaultActivity, is printed and the message is skipped.
              try {
                if (((PhotoVaultActivity) getActivity()).mHandler != null) {
                  ((PhotoVaultActivity) getActivity()).mHandler.sendEmptyMessage(1);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
      }
    });
  }

  private void initData() {
    // Earlier loads are not cancelled, so when several overlap, the one that finishes last sets
    // the grid's data.
    new LoadingTask(this).executeOnExecutor(mExecutorService);
  }

  private void initView() {
    list = Collections.emptyList();
    mRecyclerView = (RecyclerView) mView.findViewById(R.id.child_grid);
    // Two columns; mActivity must already be set, or the manager gets a null context.
    mGridLayoutManager = new GridLayoutManager(mActivity, 2);
    mRecyclerView.setLayoutManager(mGridLayoutManager);
    mAdapter = new RecentAdapter(this, list);
    mRecyclerView.setAdapter(mAdapter);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Dismisses the dialog whether or not it is showing, so a task finishing later finds the field
    // null.
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }
  }

  public void update() {
    new LoadingTask(this).executeOnExecutor(mExecutorService);
  }

  public static class LoadingTask extends AbstractTask {

    public LoadingTask(RecentFragment fragment) {
      super(fragment);
    }

    @Override
    protected List<String> doInBackground(Void... params) {
      // Returns null when the fragment has no context, and onPostExecute then keeps the current
      // data.
      return (mFragment.getContext() == null || mFragment.getContext().getApplicationContext() == null) ? null :
          PhotoVaultUtil.getRecentFiles(mFragment.getContext().getApplicationContext());
    }

    @Override
    protected void onPostExecute(List<String> strings) {
      // This override does not call the base onPostExecute; it repeats the dialog dismissal
      // itself.
      if (mFragment != null && mFragment.mProgressDialog != null) {
        if (mFragment.mProgressDialog.isShowing()) {
          mFragment.mProgressDialog.dismiss();
          mFragment.mProgressDialog = null;
        }
      }
      // A null result leaves the adapter and the grid untouched.
      if (strings != null) {
        mFragment.mAdapter.setDatas(strings);
        mFragment.mAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Shared pre-step for this fragment's tasks: it replaces any visible dialog with a loading
   * dialog.
   */
  public static abstract class AbstractTask extends AsyncTask<Void, Void, List<String>> {

    protected RecentFragment mFragment;

    public AbstractTask(RecentFragment fragment) {
      mFragment = fragment;
    }

    @Override
    protected void onPreExecute() {
      try {
        Resources r = mFragment.getResources();
        // A dialog an earlier task still shows is dismissed first, so it is not left on screen.
        if (mFragment.mProgressDialog != null && mFragment.mProgressDialog.isShowing()) {
          mFragment.mProgressDialog.dismiss();
        }
        // When the fragment is detached, getResources above throws IllegalStateException, so no
        // dialog is created and the task still runs.
        mFragment.mProgressDialog = ProgressDialog.show(mFragment.mActivity, r.getString(R.string.applock_progress_dlg_title),
            r.getString(R.string.imagelock_progress_dlg_loading));
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }

    @Override
    protected void onPostExecute(List<String> strings) {
      // Only dismisses and clears the dialog; unlike the vault grid's base task, there is no edit
      // mode to reset here.
      if (mFragment.mProgressDialog != null && mFragment.mProgressDialog.isShowing()) {
        mFragment.mProgressDialog.dismiss();
        mFragment.mProgressDialog = null;
      }

    }
  }

}
