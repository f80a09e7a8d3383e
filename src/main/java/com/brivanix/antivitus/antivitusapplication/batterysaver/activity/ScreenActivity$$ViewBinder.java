/*
 * Binds ScreenActivity's ten views with ButterKnife. bind looks up each view by resource id in the
 * given source and stores it, cast to the field's declared type, into the matching package-visible
 * field of the target. unbind clears those same fields back to null. ButterKnife.bind(activity)
 * drives bind, so it must run after the layout is inflated or the lookups find nothing.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.batterysaver.view.SildingFinishLayout;
import com.brivanix.antivitus.antivitusapplication.view.ColorfulRingProgressView;

public class ScreenActivity$$ViewBinder<T extends ScreenActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair first finds the view, failing with the quoted field description if the id is absent
   * from source, then casts it to the field's type. A layout missing any one of these ids stops
   * the whole bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'mIvSetting'");
    target.mIvSetting = finder.castView(view, R.id.iv_setting, "field 'mIvSetting'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_data, "field 'mTvData'");
    target.mTvData = finder.castView(view, R.id.tv_data, "field 'mTvData'");
    view = finder.findRequiredView(source, R.id.crpv_ram, "field 'mCrpvRam'");
    target.mCrpvRam = finder.castView(view, R.id.crpv_ram, "field 'mCrpvRam'");
    view = finder.findRequiredView(source, R.id.tv_ram, "field 'mTvRam'");
    target.mTvRam = finder.castView(view, R.id.tv_ram, "field 'mTvRam'");
    view = finder.findRequiredView(source, R.id.crpv_electricity, "field 'mCrpvElectricity'");
    target.mCrpvElectricity = finder.castView(view, R.id.crpv_electricity, "field 'mCrpvElectricity'");
    view = finder.findRequiredView(source, R.id.tv_electricity, "field 'mTvElectricity'");
    target.mTvElectricity = finder.castView(view, R.id.tv_electricity, "field 'mTvElectricity'");
    view = finder.findRequiredView(source, R.id.crpv_storage, "field 'mCrpvStorage'");
    target.mCrpvStorage = finder.castView(view, R.id.crpv_storage, "field 'mCrpvStorage'");
    view = finder.findRequiredView(source, R.id.tv_storge, "field 'mTvStorge'");
    target.mTvStorge = finder.castView(view, R.id.tv_storge, "field 'mTvStorge'");
    view = finder.findRequiredView(source, R.id.sildingFinishLayout, "field 'mSildingFinishLayout'");
    target.mSildingFinishLayout = finder.castView(view, R.id.sildingFinishLayout, "field 'mSildingFinishLayout'");
  }

  /**
   * Nulls every field set in bind so the target no longer references views of a dismissed layout.
   * bind must run again before these fields are used.
   */
  @Override public void unbind(T target) {
    target.mIvSetting = null;
    target.mTvTime = null;
    target.mTvData = null;
    target.mCrpvRam = null;
    target.mTvRam = null;
    target.mCrpvElectricity = null;
    target.mTvElectricity = null;
    target.mCrpvStorage = null;
    target.mTvStorge = null;
    target.mSildingFinishLayout = null;
  }
}
