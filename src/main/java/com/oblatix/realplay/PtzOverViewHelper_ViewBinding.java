/*
 * Connects the views of a PtzOverViewHelper layout to that helper's fields by id and sends clicks
 * on the two reload buttons to the helper's onClick, using ButterKnife's lookup utilities. The
 * constructor binds everything at once. unbind reverses it by nulling every field, removing both
 * click listeners and dropping the target, and it may run only once.
 */
package com.oblatix.realplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.oblatix.widget.realplay.HikImageView;
import com.oblatix.widget.realplay.VDHLayout;

public class PtzOverViewHelper_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private PtzOverViewHelper target;

  /**
   * Kept so unbind can remove the click listener, since unbind nulls target.reloadBtn first.
   */
  private View viewReloadBtn;

  private View viewReloadGenerateBtn;

  /**
   * Meant to run on the UI thread. Each required lookup throws if source has no view with that id,
   * and the quoted string names the field in that error.
   */
  @UiThread
  public PtzOverViewHelper_ViewBinding(final PtzOverViewHelper target, View source) {
    this.target = target;

    View view;
    target.mProcessImage = Utils.findRequiredViewAsType(source, R.id.process_image, "field 'mProcessImage'", HikImageView.class);
    target.mVdhlImage = Utils.findRequiredViewAsType(source, R.id.vdhl_image, "field 'mVdhlImage'", ImageView.class);
    target.mDetectorVdhLayout = Utils.findRequiredView(source, R.id.detector_vdhl_layout, "field 'mDetectorVdhLayout'");
    target.mVdhLayout = Utils.findRequiredViewAsType(source, R.id.vdhl_layout, "field 'mVdhLayout'", VDHLayout.class);
    target.mDetectorTipView1 = Utils.findRequiredView(source, R.id.detector_tip_1, "field 'mDetectorTipView1'");
    target.mDetectorTipView = Utils.findRequiredView(source, R.id.detector_tip_2, "field 'mDetectorTipView'");
    target.noDetectorTip = Utils.findRequiredViewAsType(source, R.id.no_detector_tip, "field 'noDetectorTip'", TextView.class);
    target.mPtzLoadingLy = Utils.findRequiredView(source, R.id.ptz_loading_ly, "field 'mPtzLoadingLy'");
    target.mLoadFailureLy = Utils.findRequiredView(source, R.id.loading_failure_ly, "field 'mLoadFailureLy'");
    target.mLoadingTv = Utils.findRequiredView(source, R.id.loading_tv, "field 'mLoadingTv'");
    // The view is found once and then cast to Button, so the stored field and the view that gets
    // the listener are the same instance.
    view = Utils.findRequiredView(source, R.id.reload_btn, "field 'reloadBtn' and method 'onClick'");
    target.reloadBtn = Utils.castView(view, R.id.reload_btn, "field 'reloadBtn'", Button.class);
    viewReloadBtn = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run its pending reset, so a fast double tap calls onClick once. Both buttons call the
    // same target.onClick, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reload_generate_btn, "field 'reloadGenerateBtn' and method 'onClick'");
    target.reloadGenerateBtn = Utils.castView(view, R.id.reload_generate_btn, "field 'reloadGenerateBtn'", Button.class);
    viewReloadGenerateBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.detectorLinkageTip = Utils.findRequiredViewAsType(source, R.id.detector_linkage_tip, "field 'detectorLinkageTip'", TextView.class);
    target.detectorTipImage = Utils.findRequiredViewAsType(source, R.id.detector_tip_image, "field 'detectorTipImage'", ImageView.class);
    target.detectorLinkTip = Utils.findRequiredViewAsType(source, R.id.detector_link_tip, "field 'detectorLinkTip'", TextView.class);
    target.panoriamicTip = Utils.findRequiredViewAsType(source, R.id.panoriamic_tip, "field 'panoriamicTip'", TextView.class);
  }

  /**
   * Throws IllegalStateException on a second call, and overrides must call this version. It clears
   * the fields and removes the listeners, so this binding no longer links the helper and the
   * buttons.
   */
  @Override
  @CallSuper
  public void unbind() {
    PtzOverViewHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProcessImage = null;
    target.mVdhlImage = null;
    target.mDetectorVdhLayout = null;
    target.mVdhLayout = null;
    target.mDetectorTipView1 = null;
    target.mDetectorTipView = null;
    target.noDetectorTip = null;
    target.mPtzLoadingLy = null;
    target.mLoadFailureLy = null;
    target.mLoadingTv = null;
    target.reloadBtn = null;
    target.reloadGenerateBtn = null;
    target.detectorLinkageTip = null;
    target.detectorTipImage = null;
    target.detectorLinkTip = null;
    target.panoriamicTip = null;

    viewReloadBtn.setOnClickListener(null);
    viewReloadBtn = null;
    viewReloadGenerateBtn.setOnClickListener(null);
    viewReloadGenerateBtn = null;
  }
}
