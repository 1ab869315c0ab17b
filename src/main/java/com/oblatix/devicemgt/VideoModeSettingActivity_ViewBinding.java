/*
 * Links VideoModeSettingActivity's fields and its click handler to the views in its layout, and
 * undoes the link in unbind. The constructor looks up the two check boxes and the title bar by id.
 * It gives both mode rows debouncing click listeners that call target.onClick, which tells the
 * rows apart by view id. The target and both row views are kept so unbind can clear the fields and
 * detach the listeners. A second unbind throws IllegalStateException.
 */
package com.oblatix.devicemgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class VideoModeSettingActivity_ViewBinding implements Unbinder {
  private VideoModeSettingActivity target;

  private View viewModePal;

  private View viewModeNtsc;

  /**
   * Uses the activity's decor view as the root for lookups, so setContentView must already have
   * run.
   */
  @UiThread
  public VideoModeSettingActivity_ViewBinding(VideoModeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoModeSettingActivity_ViewBinding(final VideoModeSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.modePalOnoff = Utils.findRequiredViewAsType(source, R.id.mode_pal_onoff, "field 'modePalOnoff'", CheckBox.class);
    target.modeNtscOnoff = Utils.findRequiredViewAsType(source, R.id.mode_ntsc_onoff, "field 'modeNtscOnoff'", CheckBox.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.mode_pal, "method 'onClick'");
    // The row is kept so unbind can remove its listener.
    viewModePal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_ntsc, "method 'onClick'");
    viewModeNtsc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoModeSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the null check above.
    this.target = null;

    target.modePalOnoff = null;
    target.modeNtscOnoff = null;
    target.mTitleBar = null;

    // Removing the listeners releases the anonymous listeners, which hold the activity.
    viewModePal.setOnClickListener(null);
    viewModePal = null;
    viewModeNtsc.setOnClickListener(null);
    viewModeNtsc = null;
  }
}
