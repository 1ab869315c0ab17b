/*
 * Connects the video guide activity to its layout by assigning the title bar, the underlined link,
 * the two alternative panels, and the tip text and image to the activity's fields. Both buttons
 * report clicks to onViewClicked. Every lookup is required, so a layout lacking any of these ids
 * fails during binding rather than later.
 */
package com.videogo.add.device.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.widget.TitleBar;

public class ChimeInstallVideoGuidActivity_ViewBinding implements Unbinder {

  private ChimeInstallVideoGuidActivity target;

  private View viewHasInstalled;
  private View viewInstallDevice;

  @UiThread public ChimeInstallVideoGuidActivity_ViewBinding(final ChimeInstallVideoGuidActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_has_installed, "field 'btn_has_installed' and method 'onViewClicked'");
    target.btn_has_installed = Utils.castView(view, R.id.btn_has_installed, "field 'btn_has_installed'", TextView.class);
    viewHasInstalled = view;
    // The debouncing listener suppresses a repeated click delivered before the first is handled,
    // so a rapid double tap does not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mChimeMachineLly = Utils.findRequiredViewAsType(source, R.id.chime_machine_lly, "field 'mChimeMachineLly'", LinearLayout.class);
    target.mChimeOtherLly = Utils.findRequiredViewAsType(source, R.id.chime_others_lly, "field 'mChimeOtherLly'", LinearLayout.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.install_device, "method 'onViewClicked'");
    viewInstallDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * The target is detached first so that a repeat call throws; then each bound field and both
   * click listeners are cleared.
   */
  @Override @CallSuper public void unbind() {
    ChimeInstallVideoGuidActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.btn_has_installed = null;
    target.mChimeMachineLly = null;
    target.mChimeOtherLly = null;
    target.tips = null;
    target.image = null;

    // Clearing the listeners releases the anonymous classes that hold a reference to the activity.
    viewHasInstalled.setOnClickListener(null);
    viewHasInstalled = null;
    viewInstallDevice.setOnClickListener(null);
    viewInstallDevice = null;
  }
}
