/*
 * Connects FecPlayPopupWindow's view fields and click handling to an inflated layout, and undoes
 * that on request. The constructor looks up each required view by id, casts it into the matching
 * field on the target and, for the six option buttons, installs a listener that forwards to
 * target.onClick and keeps the view so it can be cleared later. unbind nulls the target's fields
 * and detaches those listeners, and may run only once per binding.
 */
package com.oblatix.widget.realplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class FecPlayPopupWindow_ViewBinding implements Unbinder {
  /**
   * Popup whose fields are filled; unbind nulls it, which is how a second unbind call is detected.
   */
  private FecPlayPopupWindow target;

  /**
   * These six view fields hold the clickable buttons in binding order so unbind can remove their
   * listeners.
   */
  private View view2131559686;

  private View view2131559687;

  private View view2131559685;

  private View view2131559688;

  private View view2131559679;

  private View view2131559682;

  /**
   * Must run on the UI thread. findRequiredView throws if an id is missing from source and
   * castView throws if the view has another type; the description strings name the field in that
   * error.
   */
  @UiThread
  public FecPlayPopupWindow_ViewBinding(FecPlayPopupWindow target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.panorama_180_btn, "field 'mPanorama180Btn' and method 'onClick'");
    target.mPanorama180Btn = Utils.castView(view, R.id.panorama_180_btn, "field 'mPanorama180Btn'", ViewGroup.class);
    view2131559686 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread processes the
    // re-enable it posts after a click, so a fast double tap yields one onClick; every button
    // routes to the same target method, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_360_btn, "field 'mPanorama360Btn' and method 'onClick'");
    target.mPanorama360Btn = Utils.castView(view, R.id.panorama_360_btn, "field 'mPanorama360Btn'", ViewGroup.class);
    view2131559687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fisheye_btn, "field 'mFisheyeBtn' and method 'onClick'");
    target.mFisheyeBtn = Utils.castView(view, R.id.fisheye_btn, "field 'mFisheyeBtn'", ViewGroup.class);
    view2131559685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ptz_4_btn, "field 'mPtz4Btn' and method 'onClick'");
    target.mPtz4Btn = Utils.castView(view, R.id.ptz_4_btn, "field 'mPtz4Btn'", ViewGroup.class);
    view2131559688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ceiling_btn, "field 'mCeilingBtn' and method 'onClick'");
    target.mCeilingBtn = Utils.castView(view, R.id.ceiling_btn, "field 'mCeilingBtn'", ViewGroup.class);
    view2131559679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The icon and label views only get fields, with no listener; taps are handled by their parent
    // button.
    target.mCeilingImageView = Utils.findRequiredViewAsType(source, R.id.ceiling_btn_iv, "field 'mCeilingImageView'", ImageView.class);
    target.mCeilingTextView = Utils.findRequiredViewAsType(source, R.id.ceiling_btn_tv, "field 'mCeilingTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.well_btn, "field 'mWellBtn' and method 'onClick'");
    target.mWellBtn = Utils.castView(view, R.id.well_btn, "field 'mWellBtn'", ViewGroup.class);
    view2131559682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWellImageView = Utils.findRequiredViewAsType(source, R.id.well_btn_iv, "field 'mWellImageView'", ImageView.class);
    target.mWellTextView = Utils.findRequiredViewAsType(source, R.id.well_btn_tv, "field 'mWellTextView'", TextView.class);
    target.mFecPlayPopupLayout = Utils.findRequiredViewAsType(source, R.id.fec_play_popup_layout, "field 'mFecPlayPopupLayout'", ViewGroup.class);
    target.mFecPlaceLayout = Utils.findRequiredViewAsType(source, R.id.fec_place_layout, "field 'mFecPlaceLayout'", ViewGroup.class);
  }

  /**
   * Overrides must call super. Throws when called again after the bindings were cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    FecPlayPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call fails fast.
    this.target = null;

    // After this the popup's methods that touch these fields would hit nulls, so unbind only once
    // the popup is no longer used.
    target.mPanorama180Btn = null;
    target.mPanorama360Btn = null;
    target.mFisheyeBtn = null;
    target.mPtz4Btn = null;
    target.mCeilingBtn = null;
    target.mCeilingImageView = null;
    target.mCeilingTextView = null;
    target.mWellBtn = null;
    target.mWellImageView = null;
    target.mWellTextView = null;
    target.mFecPlayPopupLayout = null;
    target.mFecPlaceLayout = null;

    // Detaching lets the views drop the anonymous listeners that reference target.
    view2131559686.setOnClickListener(null);
    view2131559686 = null;
    view2131559687.setOnClickListener(null);
    view2131559687 = null;
    view2131559685.setOnClickListener(null);
    view2131559685 = null;
    view2131559688.setOnClickListener(null);
    view2131559688 = null;
    view2131559679.setOnClickListener(null);
    view2131559679 = null;
    view2131559682.setOnClickListener(null);
    view2131559682 = null;
  }
}
