/*
 * Connects MnualActivity's @Bind fields to its views through ButterKnife's Finder. bind looks up
 * each of the twelve ids in source, casts the view to the field's declared type and stores it on
 * target. unbind sets the same twelve fields back to null. bind needs the layout already inflated,
 * which is why ButterKnife.bind follows setContentView in onCreate.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;

public class MnualActivity$$ViewBinder<T extends com.brivanix.antivitus.antivitusapplication.antivirus.activity.MnualActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field (the third argument) when an id is
   * absent from source, so every listed id must exist in the layout. castView then checks that the
   * found view fits the field's type. The single view local is reused for each lookup, so the
   * order of the pairs does not matter.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_file, "field 'mTvFile'");
    target.mTvFile = finder.castView(view, R.id.tv_file, "field 'mTvFile'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
    target.mTvState = finder.castView(view, R.id.tv_state, "field 'mTvState'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTvTip'");
    target.mTvTip = finder.castView(view, R.id.tv_tip, "field 'mTvTip'");
    view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");
    view = finder.findRequiredView(source, R.id.tv_safe, "field 'mTvSafe'");
    target.mTvSafe = finder.castView(view, R.id.tv_safe, "field 'mTvSafe'");
    view = finder.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel'");
    target.mBtCancel = finder.castView(view, R.id.bt_cancel, "field 'mBtCancel'");
    view = finder.findRequiredView(source, R.id.bt_delete, "field 'mBtDelete'");
    target.mBtDelete = finder.castView(view, R.id.bt_delete, "field 'mBtDelete'");
    view = finder.findRequiredView(source, R.id.fl_bottom, "field 'mFlBottom'");
    target.mFlBottom = finder.castView(view, R.id.fl_bottom, "field 'mFlBottom'");
    view = finder.findRequiredView(source, R.id.npb, "field 'mNpb'");
    target.mNpb = finder.castView(view, R.id.npb, "field 'mNpb'");
    view = finder.findRequiredView(source, R.id.pbci, "field 'mPbci'");
    target.mPbci = finder.castView(view, R.id.pbci, "field 'mPbci'");
    view = finder.findRequiredView(source, R.id.bt_back, "field 'mBtBack'");
    target.mBtBack = finder.castView(view, R.id.bt_back, "field 'mBtBack'");
    view = finder.findRequiredView(source, R.id.bt_try_again, "field 'mBtTryAgain'");
    target.mBtTryAgain = finder.castView(view, R.id.bt_try_again, "field 'mBtTryAgain'");
  }

  /**
   * Clears every reference that bind set, so the target no longer holds views after unbinding;
   * fields that bind does not set are left untouched.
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
