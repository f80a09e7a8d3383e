package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.ProgressBarCircularIndeterminate;
import com.daimajia.numberprogressbar.NumberProgressBar;

public class MnualActivity$$ViewBinder<T extends com.brivanix.antivitus.antivitusapplication.antivirus.activity.MnualActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Called through ButterKnife.bind(this) in onCreate. It must run after setContentView, or the
   * lookups find no views.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_file, "field 'mTvFile'");
    target.mTvFile = (TextView) finder.castView(view, R.id.tv_file, "field 'mTvFile'");
    view = (View) finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
    target.mTvState = (TextView) finder.castView(view, R.id.tv_state, "field 'mTvState'");
    view = (View) finder.findRequiredView(source, R.id.tv_tip, "field 'mTvTip'");
    target.mTvTip = (TextView) finder.castView(view, R.id.tv_tip, "field 'mTvTip'");
    view = (View) finder.findRequiredView(source, R.id.lv, "field 'mLv'");
    target.mLv = (ListView) finder.castView(view, R.id.lv, "field 'mLv'");
    view = (View) finder.findRequiredView(source, R.id.tv_safe, "field 'mTvSafe'");
    target.mTvSafe = (TextView) finder.castView(view, R.id.tv_safe, "field 'mTvSafe'");
    view = (View) finder.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel'");
    target.mBtCancel = (Button) finder.castView(view, R.id.bt_cancel, "field 'mBtCancel'");
    view = (View) finder.findRequiredView(source, R.id.bt_delete, "field 'mBtDelete'");
    target.mBtDelete = (Button) finder.castView(view, R.id.bt_delete, "field 'mBtDelete'");
    view = (View) finder.findRequiredView(source, R.id.fl_bottom, "field 'mFlBottom'");
    target.mFlBottom = (LinearLayout) finder.castView(view, R.id.fl_bottom, "field 'mFlBottom'");
    view = (View) finder.findRequiredView(source, R.id.npb, "field 'mNpb'");
    target.mNpb = (NumberProgressBar) finder.castView(view, R.id.npb, "field 'mNpb'");
    view = (View) finder.findRequiredView(source, R.id.pbci, "field 'mPbci'");
    target.mPbci = (ProgressBarCircularIndeterminate) finder.castView(view, R.id.pbci, "field 'mPbci'");
    view = (View) finder.findRequiredView(source, R.id.bt_back, "field 'mBtBack'");
    target.mBtBack = (Button) finder.castView(view, R.id.bt_back, "field 'mBtBack'");
    view = (View) finder.findRequiredView(source, R.id.bt_try_again, "field 'mBtTryAgain'");
    target.mBtTryAgain = (Button) finder.castView(view, R.id.bt_try_again, "field 'mBtTryAgain'");
  }

  /**
   * Clears every bound view field so the activity holds no view references after unbinding. Any
   * later use of a field fails with a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mTvFile = null;
    target.mTvState = null;
    target.mTvTip = null;
    target.mLv = null;
    target.mTvSafe = null;
    target.mBtCancel = null;
    target.mBtDelete = null;
    target.mFlBottom = null;
    target.mNpb = null;
    target.mPbci = null;
    target.mBtBack = null;
    target.mBtTryAgain = null;
  }
}
