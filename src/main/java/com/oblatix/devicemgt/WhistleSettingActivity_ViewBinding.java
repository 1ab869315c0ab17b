/*
 * Links WhistleSettingActivity's six view fields and three click handlers to its layout, and
 * releases them in unbind. The camera row, the duration row and the set button each serve as both
 * a field and a click target. Each is looked up once, cast to its field type, and given a
 * DebouncingOnClickListener that calls the matching activity method. The title bar and the two
 * text views are fields only. The three clickable views are kept in their own fields so unbind can
 * detach their listeners. A second unbind throws IllegalStateException.
 */
package com.oblatix.devicemgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class WhistleSettingActivity_ViewBinding implements Unbinder {
  private WhistleSettingActivity target;

  private View viewWhistleCameraLayout;

  private View viewWhistleDurationLayout;

  private View viewWhistleSetButton;

  /**
   * Uses the activity's decor view as the root, so the layout must already be set.
   */
  @UiThread
  public WhistleSettingActivity_ViewBinding(WhistleSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WhistleSettingActivity_ViewBinding(final WhistleSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // One lookup serves both the field and the listener, and the description names both uses.
    view = Utils.findRequiredView(source, R.id.whistle_camera_layout, "field 'mWhistleCameraLayout' and method 'OnClickWhistleCamera'");
    // castView checks that the found view is a LinearLayout before it is assigned.
    target.mWhistleCameraLayout = Utils.castView(view, R.id.whistle_camera_layout, "field 'mWhistleCameraLayout'", LinearLayout.class);
    viewWhistleCameraLayout = view;
    // The debouncing listener ignores clicks that follow too quickly after one it has passed on,
    // so a double tap starts one sub-screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickWhistleCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.whistle_duration_layout, "field 'mWhistleDurationLayout' and method 'OnClickWhistleDuration'");
    target.mWhistleDurationLayout = Utils.castView(view, R.id.whistle_duration_layout, "field 'mWhistleDurationLayout'", LinearLayout.class);
    viewWhistleDurationLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickWhistleDuration();
      }
    });
    target.mWhistleDurationTV = Utils.findRequiredViewAsType(source, R.id.whistle_duration_state, "field 'mWhistleDurationTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.whistle_set_button, "field 'mWhistleSetBtn' and method 'onOnClickWhistleOffOn'");
    target.mWhistleSetBtn = Utils.castView(view, R.id.whistle_set_button, "field 'mWhistleSetBtn'", Button.class);
    viewWhistleSetButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOnClickWhistleOffOn();
      }
    });
    target.mWhistleChannelCountTV = Utils.findRequiredViewAsType(source, R.id.whistle_camera_count, "field 'mWhistleChannelCountTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhistleSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first so a repeated unbind fails the check above.
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.mTitleBar = null;
    target.mWhistleCameraLayout = null;
    target.mWhistleDurationLayout = null;
    target.mWhistleDurationTV = null;
    target.mWhistleSetBtn = null;
    target.mWhistleChannelCountTV = null;

    // Detaching the listeners frees the anonymous listeners, which capture the activity.
    viewWhistleCameraLayout.setOnClickListener(null);
    viewWhistleCameraLayout = null;
    viewWhistleDurationLayout.setOnClickListener(null);
    viewWhistleDurationLayout = null;
    viewWhistleSetButton.setOnClickListener(null);
    viewWhistleSetButton = null;
  }
}
