/*
 * Connects MD5Activity's view fields to its layout. bind looks up each of nine views by id through
 * the Butter Knife finder and casts it to the field's type, and unbind sets the same nine fields
 * back to null.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;

// Generated code from Butter Knife. Do not modify!
public class MD5Activity$$ViewBinder<T extends com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the source layout, and the quoted field name
   * is what that error reports. castView fails when the view is not of the field's type. bind must
   * therefore run after the layout is set, which onCreate does through ButterKnife.bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'mIvLogo'");
    target.mIvLogo = finder.castView(view, R.id.iv_logo, "field 'mIvLogo'");
    view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");
    view = finder.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel'");
    target.mBtCancel = finder.castView(view, R.id.bt_cancel, "field 'mBtCancel'");
    view = finder.findRequiredView(source, R.id.iv_scan_line, "field 'mIvScanLine'");
    target.mIvScanLine = finder.castView(view, R.id.iv_scan_line, "field 'mIvScanLine'");
    view = finder.findRequiredView(source, R.id.rl_top, "field 'mRlTop'");
    target.mRlTop = finder.castView(view, R.id.rl_top, "field 'mRlTop'");
    view = finder.findRequiredView(source, R.id.bt_out, "field 'mBtOut'");
    target.mBtOut = finder.castView(view, R.id.bt_out, "field 'mBtOut'");
    view = finder.findRequiredView(source, R.id.bt_manual, "field 'mBtManual'");
    target.mBtManual = finder.castView(view, R.id.bt_manual, "field 'mBtManual'");
    view = finder.findRequiredView(source, R.id.ll_scan_result, "field 'mLlScanResult'");
    target.mLlScanResult = finder.castView(view, R.id.ll_scan_result, "field 'mLlScanResult'");
    view = finder.findRequiredView(source, R.id.fl_bottom, "field 'mFlBottom'");
    target.mFlBottom = finder.castView(view, R.id.fl_bottom, "field 'mFlBottom'");
  }

  /**
   * Clears every reference that bind set, so the activity no longer holds these views after
   * unbinding. Any use of these fields after this call meets null.
   */
  @Override public void unbind(T target) {
    target.mIvLogo = null;
    target.mLv = null;
    target.mBtCancel = null;
    target.mIvScanLine = null;
    target.mRlTop = null;
    target.mBtOut = null;
    target.mBtManual = null;
    target.mLlScanResult = null;
    target.mFlBottom = null;
  }
}
