/*
 * Finds each of the activity's seventeen widgets by resource id in the given source and stores it
 * in the matching field of the target, and clears the same fields again on unbind. ButterKnife
 * calls bind once the layout is inflated and unbind when the binding is released. Between those
 * calls every field holds a view, and after unbind each one is null. The id passed to each find
 * call has to match the id in the field's annotation and in the inflated layout.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;

/**
 * The type parameter lets one binder serve the activity and any subclass, since each field is
 * reached through the target reference.
 */
public class BatterySettingActivity$$ViewBinder<T extends BatterySettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder hides how views are looked up in the source object, so the same assignments work
   * for whatever source ButterKnife passes. The local view variable is reused for every pair of
   * calls.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup throws when the source has no view with this id, and the quoted field
    // description is used in that error. Binding therefore stops at the first missing view and
    // leaves the later fields unset.
    view = finder.findRequiredView(source, R.id.tv_smart_charge, "field 'mTvSmartCharge'");
    // The cast uses the target field's declared type. A view of another class fails here with the
    // same description instead of failing later in the activity.
    target.mTvSmartCharge = finder.castView(view, R.id.tv_smart_charge, "field 'mTvSmartCharge'");
    view = finder.findRequiredView(source, R.id.tv_warn_content, "field 'mTvWarnContent'");
    target.mTvWarnContent = finder.castView(view, R.id.tv_warn_content, "field 'mTvWarnContent'");
    view = finder.findRequiredView(source, R.id.cb_smart_chage, "field 'mCbSmartChage'");
    target.mCbSmartChage = finder.castView(view, R.id.cb_smart_chage, "field 'mCbSmartChage'");
    view = finder.findRequiredView(source, R.id.rl_smart_charge, "field 'mRlSmartCharge'");
    target.mRlSmartCharge = finder.castView(view, R.id.rl_smart_charge, "field 'mRlSmartCharge'");
    view = finder.findRequiredView(source, R.id.tv_warn_title, "field 'mTvWarnTitle'");
    target.mTvWarnTitle = finder.castView(view, R.id.tv_warn_title, "field 'mTvWarnTitle'");
    view = finder.findRequiredView(source, R.id.cb_warn, "field 'mCbWarn'");
    target.mCbWarn = finder.castView(view, R.id.cb_warn, "field 'mCbWarn'");
    view = finder.findRequiredView(source, R.id.rl_warn, "field 'mRlWarn'");
    target.mRlWarn = finder.castView(view, R.id.rl_warn, "field 'mRlWarn'");
    view = finder.findRequiredView(source, R.id.tv_saving_title, "field 'mTvSavingTitle'");
    target.mTvSavingTitle = finder.castView(view, R.id.tv_saving_title, "field 'mTvSavingTitle'");
    view = finder.findRequiredView(source, R.id.cb_saving_mode, "field 'mCbSavingMode'");
    target.mCbSavingMode = finder.castView(view, R.id.cb_saving_mode, "field 'mCbSavingMode'");
    view = finder.findRequiredView(source, R.id.rl_saving_mode, "field 'mRlSavingMode'");
    target.mRlSavingMode = finder.castView(view, R.id.rl_saving_mode, "field 'mRlSavingMode'");
    view = finder.findRequiredView(source, R.id.tv_sleep_title, "field 'mTvSleepTitle'");
    target.mTvSleepTitle = finder.castView(view, R.id.tv_sleep_title, "field 'mTvSleepTitle'");
    view = finder.findRequiredView(source, R.id.cb_sleep_mode, "field 'mCbSleepMode'");
    target.mCbSleepMode = finder.castView(view, R.id.cb_sleep_mode, "field 'mCbSleepMode'");
    view = finder.findRequiredView(source, R.id.rl_sleep_mode, "field 'mRlSleepMode'");
    target.mRlSleepMode = finder.castView(view, R.id.rl_sleep_mode, "field 'mRlSleepMode'");
    view = finder.findRequiredView(source, R.id.tv_customized_title, "field 'mTvCustomizedTitle'");
    target.mTvCustomizedTitle = finder.castView(view, R.id.tv_customized_title, "field 'mTvCustomizedTitle'");
    view = finder.findRequiredView(source, R.id.cb_customized_mode, "field 'mCbCustomizedMode'");
    target.mCbCustomizedMode = finder.castView(view, R.id.cb_customized_mode, "field 'mCbCustomizedMode'");
    view = finder.findRequiredView(source, R.id.rl_customized_mode, "field 'mRlCustomizedMode'");
    target.mRlCustomizedMode = finder.castView(view, R.id.rl_customized_mode, "field 'mRlCustomizedMode'");
    view = finder.findRequiredView(source, R.id.setting_container, "field 'mSettingContainer'");
    target.mSettingContainer = finder.castView(view, R.id.setting_container, "field 'mSettingContainer'");
  }

  /**
   * Sets every field that bind filled back to null, so the target no longer holds the views. Code
   * that touches these fields after unbind gets null.
   */
  @Override public void unbind(T target) {
    target.mTvSmartCharge = null;
    target.mTvWarnContent = null;
    target.mCbSmartChage = null;
    target.mRlSmartCharge = null;
    target.mTvWarnTitle = null;
    target.mCbWarn = null;
    target.mRlWarn = null;
    target.mTvSavingTitle = null;
    target.mCbSavingMode = null;
    target.mRlSavingMode = null;
    target.mTvSleepTitle = null;
    target.mCbSleepMode = null;
    target.mRlSleepMode = null;
    target.mTvCustomizedTitle = null;
    target.mCbCustomizedMode = null;
    target.mRlCustomizedMode = null;
    target.mSettingContainer = null;
  }
}
