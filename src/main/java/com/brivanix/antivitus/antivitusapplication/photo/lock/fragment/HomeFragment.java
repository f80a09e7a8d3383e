/*
 * Shows the vault's images in a three-column grid, loaded in the background, with an edit mode in
 * which the user selects items and deletes them or moves them out of the vault. Loading, deleting
 * and moving out run as AsyncTasks on the fragment's two-thread pool. Each task's onPreExecute
 * stores a progress dialog in mProgressDialog, and its onPostExecute dismisses it, so that field
 * is shared by the tasks and by onStop. The add button's visibility doubles as the mode flag: the
 * edit menu item flips it, and delete and unlock tasks flip it back when they finish. Results from
 * the image picker either delete or move out one path, or reload the grid.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.ImageGalleryActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.SettingActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.adapter.GalleryAdapter;
import com.brivanix.antivitus.antivitusapplication.photo.lock.utils.PhotoVaultUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeFragment extends Fragment {

  /**
   * Request code for the image picker; onActivityResult acts only when both this code and
   * RESULT_OK come back.
   */
  public static final int NORMAL_REQUREST = 111;
  private View mView;
  private RecyclerView mRecyclerView;
  private List<String> list;
  /**
   * Read from the "flag" argument in onActivityCreated.
   */
  private int flag = 0;
  /**
   * Set in onAttach. LoadingTask checks it for null before loading, and the progress dialog and
   * the unlock call both use it as their context.
   */
  private Context mContext;
  private ImageView mDisplayImageView;
  private GalleryAdapter mAdapter;
  private GridLayoutManager mGridLayoutManager = null;
  /**
   * Shared by all tasks: AbstractTask.onPreExecute sets it, while task onPostExecute methods and
   * onStop dismiss it and clear it to null.
   */
  private ProgressDialog mProgressDialog;
  private MenuItem mEditeMenuItem;
  /**
   * The latest load. It is cancelled before a new one starts, and a cancelled AsyncTask skips
   * onPostExecute, so a superseded load never overwrites the grid.
   */
  private LoadingTask mLoadingTask;
  /**
   * Two threads let a load run alongside a delete or unlock, so tasks started here may finish in
   * either order.
   */
  private ExecutorService mExecutorService = Executors.newFixedThreadPool(2);

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_home, container, false);
    return mView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The arguments must be set and must hold an Integer under "flag"; otherwise the cast or the
    // unboxing throws.
    flag = (int) getArguments().get("flag");
    // initView must run first, because it creates the adapter that both initData's task and
    // initListener's click handlers use.
    initView();
    initData();
    initListener();
  }

  private void initListener() {
    Button addButton = (Button) mView.findViewById(R.id.add);
    addButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The picker's result comes back through onActivityResult under NORMAL_REQUREST.
            startActivityForResult(new Intent(view.getContext(), ImageGalleryActivity.class),
                NORMAL_REQUREST);
          }
        });
    mView.findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        HashMap<Integer, Boolean> selectMap = mAdapter.getSelectMap();
        // The map's size alone cannot prove that everything is selected, because it can hold false
        // entries. Example: with 5 items and 5 entries all true, a click clears the selection.
        // With 5 entries and one false, or with only 3 entries, it selects all.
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

    mView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        List<Integer> selectItems = mAdapter.getSelectItems();
        // With nothing selected, the click does nothing and no dialog is shown.
        if (!selectItems.isEmpty()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
          builder.setTitle(R.string.imagelock_delete).setMessage(R.string.imagelock_delete_alert);
          builder.setNegativeButton(R.string.applock_cancel,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
              });

          builder.setPositiveButton(R.string.applock_done,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  // The task reads the adapter's selection again when it runs; it does not use the
                  // selectItems list read on click.
                  new DeleteTask(HomeFragment.this).executeOnExecutor(mExecutorService);
                }
              });
          builder.show();
          if (selectItems.size() > 1) {

          }
        }
      }
    });

    mView.findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        List<Integer> selectItems = mAdapter.getSelectItems();
        if (!selectItems.isEmpty()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
          builder.setTitle(R.string.imagelock_move_out).setMessage(R.string.imagelock_move_out_multi);
          builder.setNegativeButton(R.string.applock_cancel,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
              });

          builder.setPositiveButton(R.string.applock_done,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  // As with delete, the task re-reads the selection; it finishes by leaving edit
                  // mode and notifying the activity.
                  new UnlockTask(HomeFragment.this).executeOnExecutor(mExecutorService);
                }
              });
          builder.show();
          if (selectItems.size() > 1) {

          }
        }
      }
    });
  }

  private void initData() {
    if (mLoadingTask != null) {
      mLoadingTask.cancel(true);
    }
    mLoadingTask = new LoadingTask(HomeFragment.this);
    mLoadingTask.executeOnExecutor(mExecutorService);
  }

  private void initView() {
    // An empty immutable list shows no items until LoadingTask hands real data to the adapter
    // through setDatas.
    list = Collections.emptyList();
    mRecyclerView = (RecyclerView) mView.findViewById(R.id.child_grid);
    mGridLayoutManager = new GridLayoutManager(mContext, 3);
    mRecyclerView.setLayoutManager(mGridLayoutManager);
    mAdapter = new GalleryAdapter(this, list);
    // Selection stays off until changeEditMode turns it on.
    mAdapter.setEnableSelect(false);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    getActivity().getMenuInflater().inflate(R.menu.menu_photo_vault, menu);
    // changeEditMode uses this item to swap its icon, so the menu must be created before edit mode
    // is toggled.
    mEditeMenuItem = menu.findItem(R.id.action_edit);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_edit) {
      changeEditMode();
    } else if (id == R.id.action_setting) {
      startActivity(new Intent(mContext, SettingActivity.class));
    }

    // Returns true for every item, including ids not handled above.
    return true;
  }

  private void changeEditMode() {
    final View addButton = mView.findViewById(R.id.add);
    View toolbar = mView.findViewById(R.id.toolbar_menu_container);
    // The toolbar takes the add button's old visibility. Entering edit mode (add VISIBLE) shows
    // the toolbar and hides add; leaving it (add INVISIBLE) hides the toolbar and shows add.
    toolbar.setVisibility(addButton.getVisibility());
    if (addButton.getVisibility() == View.VISIBLE) {
      addButton.setVisibility(View.INVISIBLE);
      mEditeMenuItem.setIcon(R.drawable.ic_check_24dp);
      mAdapter.setEnableSelect(true);
    } else {
      addButton.setVisibility(View.VISIBLE);
      mEditeMenuItem.setIcon(R.drawable.ic_mode_edit_24dp);
      mAdapter.setEnableSelect(false);
      // Leaving edit mode clears the selection, so the next edit session starts empty.
      mAdapter.unselectAll();
    }
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onStop() {

    // A task that finishes after this finds the field null and skips dismissing it.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }

    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancelling keeps a pending load's onPostExecute from touching the adapter after the fragment
    // is destroyed.
    if (mLoadingTask != null) {
      mLoadingTask.cancel(true);
    }
  }

  @Override
  public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The picker returns an "action" extra and a path in "data". For "delete" or "unlock", it
    // marks that path in the adapter, and the matching task then acts on the adapter's selection.
    // Without an Intent, it reloads the grid and sends message 2 to the activity's handler.
    if (resultCode == Activity.RESULT_OK && requestCode == NORMAL_REQUREST) {
      if (data != null) {
        String action = data.getStringExtra("action");
        String path = data.getStringExtra("data");
        if ("delete".equals(action)) {
          mAdapter.setSelect(path);
          new DeleteTask(this).executeOnExecutor(mExecutorService);
        } else if ("unlock".equals(action)) {
          mAdapter.setSelect(path);
          new UnlockTask(this).executeOnExecutor(mExecutorService);
          ((PhotoVaultActivity) getActivity()).mHandler.sendEmptyMessage(2);
        }
      } else {
        if (mLoadingTask != null) {
          mLoadingTask.cancel(true);
        }
        mLoadingTask = new LoadingTask(HomeFragment.this);
        mLoadingTask.executeOnExecutor(mExecutorService);
        ((PhotoVaultActivity) getActivity()).mHandler.sendEmptyMessage(2);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Public reload entry, which cancels any running load in the same way as initData.
   */
  public void update() {
    if (mLoadingTask != null) {
      mLoadingTask.cancel(true);
    }
    mLoadingTask = new LoadingTask(HomeFragment.this);
    mLoadingTask.executeOnExecutor(mExecutorService);
  }

  public static class LoadingTask extends AbstractTask {

    public LoadingTask(HomeFragment fragment) {
      super(fragment);
    }

    @Override
    protected List<String> doInBackground(Void... params) {
      // Returns null when the fragment is detached; onPostExecute then only refreshes the current
      // data.
      List<String> encryptedFiles = null;
      if (mFragment.mContext != null) {
        encryptedFiles = PhotoVaultUtil.getEncryptedFiles(mFragment.mContext);
      }
      return encryptedFiles;
    }

    @Override
    protected void onPostExecute(List<String> strings) {
      // This override does not call the base onPostExecute, so a reload dismisses the dialog but
      // leaves edit mode and the selection as they are.
      if (mFragment.mProgressDialog != null && mFragment.mProgressDialog.isShowing()) {
        mFragment.mProgressDialog.dismiss();
        mFragment.mProgressDialog = null;
      }
      if (mFragment.mAdapter != null) {
        // The adapter's data is replaced here, on the UI thread the grid reads it on.
        if (strings != null) {
          mFragment.mAdapter.setDatas(strings);
        }
        // Notifies even when strings is null, so the grid redraws its current data.
        mFragment.mAdapter.notifyDataSetChanged();
      }
    }
  }

  public static class DeleteTask extends AbstractTask {

    public DeleteTask(HomeFragment fragment) {
      super(fragment);
    }

    @Override
    protected List<String> doInBackground(Void... params) {
      // With no selection, the empty list makes onPostExecute remove nothing.
      List<String> files = Collections.emptyList();
      List<Integer> selectItems = mFragment.mAdapter.getSelectItems();
      if (!selectItems.isEmpty()) {
        List<String> fileToDelete = new ArrayList<>();
        for (Integer i : selectItems) {
          // Selected positions at or past the list size are skipped. Example: position 7 is
          // ignored when 5 paths are shown.
          if (i < mFragment.mAdapter.getList().size()) {
            fileToDelete.add(mFragment.mAdapter.getList().get(i));
          }
        }
        // Only the paths the util reports as handled are removed from the adapter, in
        // onPostExecute; the rest stay shown.
        files = PhotoVaultUtil.deleteEncryptedFiles(fileToDelete);
      }
      return files;
    }

    @Override
    protected void onPostExecute(List<String> strings) {
      // Removes the deleted paths on the UI thread, then the base class dismisses the progress
      // dialog and leaves edit mode.
      mFragment.mAdapter.removeDataRange(strings);
      super.onPostExecute(strings);
    }
  }

  public static class UnlockTask extends AbstractTask {

    public UnlockTask(HomeFragment fragment) {
      super(fragment);
    }

    @Override
    protected List<String> doInBackground(Void... params) {
      List<String> files = Collections.emptyList();
      List<Integer> selectItems = mFragment.mAdapter.getSelectItems();
      if (!selectItems.isEmpty() && mFragment.mContext != null) {
        List<String> filesToUnlock = new ArrayList<>();
        for (Integer i : selectItems) {
          if (i < mFragment.mAdapter.getList().size()) {
            filesToUnlock.add(mFragment.mAdapter.getList().get(i));
          }
        }
        // The moved paths leave the adapter in onPostExecute, on the UI thread.
        files = PhotoVaultUtil.unlockFiles(mFragment.mContext, filesToUnlock);
      }
      return files;
    }

    @Override
    protected void onPostExecute(List<String> strings) {
      mFragment.mAdapter.removeDataRange(strings);
      // Passes the fragment's list, not the moved paths; the base class only dismisses the dialog
      // and resets edit mode, and it ignores its argument.
      super.onPostExecute(mFragment.list);
      // Once the fragment is detached there is no vault screen left to tell.
      if (mFragment.getActivity() != null) {
        ((PhotoVaultActivity) mFragment.getActivity()).mHandler.sendEmptyMessage(2);
      }
    }

  }

  /**
   * Shared lifecycle for every task: it shows a progress dialog before the work and, afterwards,
   * dismisses it and leaves edit mode or clears the selection.
   */
  public static abstract class AbstractTask extends AsyncTask<Void, Void, List<String>> {

    protected HomeFragment mFragment;

    public AbstractTask(HomeFragment fragment) {
      mFragment = fragment;
    }

    @Override
    protected void onPreExecute() {
      try {
        // Fragment.getResources throws IllegalStateException when the fragment is not attached;
        // the catch below then skips the dialog, and the task still runs.
        Resources r = mFragment.getResources();
        // A dialog an earlier task still shows is dismissed first, so it is not left on screen.
        if (mFragment.mProgressDialog != null && mFragment.mProgressDialog.isShowing()) {
          mFragment.mProgressDialog.dismiss();
        }
        mFragment.mProgressDialog = ProgressDialog.show(mFragment.mContext, r.getString(R.string.applock_progress_dlg_title),
            r.getString(R.string.imagelock_progress_dlg_loading));
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }

    @Override
    protected void onPostExecute(List<String> strings) {
      if (mFragment.mProgressDialog != null && mFragment.mProgressDialog.isShowing()) {
        mFragment.mProgressDialog.dismiss();
        mFragment.mProgressDialog = null;
      }

      // A hidden add button means edit mode is on, so it is toggled off. Otherwise selection is
      // only cleared.
      // mView, as getView() is null once the view is destroyed while the task ran.
      if (mFragment.mView.findViewById(R.id.add).getVisibility() != View.VISIBLE) {
        mFragment.changeEditMode();
      } else {
        // In normal mode, it only turns selection off and clears it, without touching the button
        // or the toolbar.
        mFragment.mAdapter.setEnableSelect(false);
        mFragment.mAdapter.unselectAll();
        mFragment.mAdapter.notifyDataSetChanged();
      }
    }
  }

}
