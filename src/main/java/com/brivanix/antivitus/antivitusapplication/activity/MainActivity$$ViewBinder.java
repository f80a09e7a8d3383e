/*
 * Assigns MainActivity's layout views to its package-visible fields and clears them again. bind
 * looks up each of 21 ids in the source through the finder, which fails when a view is missing. It
 * then casts the view to the field's declared type. unbind sets the same 21 fields back to null.
 * The quoted field-name strings only label error messages. bind has to run before the activity
 * reads any of these fields, and after unbind they stay null until bind runs again.
 */
package com.brivanix.antivitus.antivitusapplication.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;

/**
 * The type bound lets bind and unbind write MainActivity's fields directly, so those fields cannot
 * be private.
 */
public class MainActivity$$ViewBinder<T extends com.brivanix.antivitus.antivitusapplication.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in, here the activity itself when
   * ButterKnife.bind(this) is called. Each id is found and then cast before the next one, so a
   * missing or wrongly typed view stops binding at that field and leaves every later field
   * unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as scratch for each lookup.
    View view;
    view = finder.findRequiredView(source, R.id.iv_scan, "field 'mIvScan'");
    target.mIvScan = finder.castView(view, R.id.iv_scan, "field 'mIvScan'");
    view = finder.findRequiredView(source, R.id.iv_status_round, "field 'mIvStatusRound'");
    target.mIvStatusRound = finder.castView(view, R.id.iv_status_round, "field 'mIvStatusRound'");
    view = finder.findRequiredView(source, R.id.iv_clean, "field 'mIvClean'");
    target.mIvClean = finder.castView(view, R.id.iv_clean, "field 'mIvClean'");
    view = finder.findRequiredView(source, R.id.tv_clean, "field 'mTvClean'");
    target.mTvClean = finder.castView(view, R.id.tv_clean, "field 'mTvClean'");
    view = finder.findRequiredView(source, R.id.rl_clean, "field 'mRlClean'");
    target.mRlClean = finder.castView(view, R.id.rl_clean, "field 'mRlClean'");
    view = finder.findRequiredView(source, R.id.iv_app_lock, "field 'mIvAppLock'");
    target.mIvAppLock = finder.castView(view, R.id.iv_app_lock, "field 'mIvAppLock'");
    view = finder.findRequiredView(source, R.id.tv_app_lock, "field 'mTvAppLock'");
    target.mTvAppLock = finder.castView(view, R.id.tv_app_lock, "field 'mTvAppLock'");
    view = finder.findRequiredView(source, R.id.rl_app_lock, "field 'mRlAppLock'");
    target.mRlAppLock = finder.castView(view, R.id.rl_app_lock, "field 'mRlAppLock'");
    view = finder.findRequiredView(source, R.id.iv_private_image, "field 'mIvPrivateImage'");
    target.mIvPrivateImage = finder.castView(view, R.id.iv_private_image, "field 'mIvPrivateImage'");
    view = finder.findRequiredView(source, R.id.tv_private_image, "field 'mTvPrivateImage'");
    target.mTvPrivateImage = finder.castView(view, R.id.tv_private_image, "field 'mTvPrivateImage'");
    view = finder.findRequiredView(source, R.id.rl_private_image, "field 'mRlPrivateImage'");
    target.mRlPrivateImage = finder.castView(view, R.id.rl_private_image, "field 'mRlPrivateImage'");
    view = finder.findRequiredView(source, R.id.iv_battery_management, "field 'mIvBatteryManagement'");
    target.mIvBatteryManagement = finder.castView(view, R.id.iv_battery_management, "field 'mIvBatteryManagement'");
    view = finder.findRequiredView(source, R.id.tv_battery_management, "field 'mTvBatteryManagement'");
    target.mTvBatteryManagement = finder.castView(view, R.id.tv_battery_management, "field 'mTvBatteryManagement'");
    view = finder.findRequiredView(source, R.id.rl_battery_management, "field 'mRlBatteryManagement'");
    target.mRlBatteryManagement = finder.castView(view, R.id.rl_battery_management, "field 'mRlBatteryManagement'");
    // Bound like any other view; MainActivity inflates its menu items into it later, not here.
    view = finder.findRequiredView(source, R.id.action_menu_view, "field 'mActionMenuView'");
    target.mActionMenuView = finder.castView(view, R.id.action_menu_view, "field 'mActionMenuView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.app_bar, "field 'mAppBar'");
    target.mAppBar = finder.castView(view, R.id.app_bar, "field 'mAppBar'");
    view = finder.findRequiredView(source, R.id.tv_scan, "field 'mTvScan'");
    target.mTvScan = finder.castView(view, R.id.tv_scan, "field 'mTvScan'");
    view = finder.findRequiredView(source, R.id.iv_recommend, "field 'mIvRecommend'");
    target.mIvRecommend = finder.castView(view, R.id.iv_recommend, "field 'mIvRecommend'");
    view = finder.findRequiredView(source, R.id.tv_last_scan_time, "field 'mTvLastScanTime'");
    target.mTvLastScanTime = finder.castView(view, R.id.tv_last_scan_time, "field 'mTvLastScanTime'");
    // Despite its name the field is a FrameLayout, and castView checks the view against that type.
    view = finder.findRequiredView(source, R.id.iv_stay_big_round, "field 'mIvStayBigRound'");
    target.mIvStayBigRound = finder.castView(view, R.id.iv_stay_big_round, "field 'mIvStayBigRound'");
  }

  /**
   * Drops every view reference assigned in bind, in the same order, so the activity no longer
   * holds the views; any of these fields read afterwards is null.
   */
  @Override public void unbind(T target) {
    target.mIvScan = null;
    target.mIvStatusRound = null;
    target.mIvClean = null;
    target.mTvClean = null;
    target.mRlClean = null;
    target.mIvAppLock = null;
    target.mTvAppLock = null;
    target.mRlAppLock = null;
    target.mIvPrivateImage = null;
    target.mTvPrivateImage = null;
    target.mRlPrivateImage = null;
    target.mIvBatteryManagement = null;
    target.mTvBatteryManagement = null;
    target.mRlBatteryManagement = null;
    target.mActionMenuView = null;
    target.mToolbar = null;
    target.mAppBar = null;
    target.mTvScan = null;
    target.mIvRecommend = null;
    target.mTvLastScanTime = null;
    target.mIvStayBigRound = null;
  }
}
