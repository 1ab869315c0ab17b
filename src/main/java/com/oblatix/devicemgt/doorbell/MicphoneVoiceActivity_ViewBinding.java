/*
 * Binds MicphoneVoiceActivity's annotated view fields to the views found by id, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType checks that each view exists and has the expected type, and uses the
 * field description in its error.
 */
package com.oblatix.devicemgt.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class MicphoneVoiceActivity_ViewBinding implements Unbinder {
  private MicphoneVoiceActivity target;

  @UiThread
  public MicphoneVoiceActivity_ViewBinding(MicphoneVoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MicphoneVoiceActivity_ViewBinding(MicphoneVoiceActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_content_layout, "field 'mMainLayout'", LinearLayout.class);
    target.mTrackBar = Utils.findRequiredViewAsType(source, R.id.track_bar, "field 'mTrackBar'", TrackBarView.class);
    target.mLeftIv = Utils.findRequiredViewAsType(source, R.id.left_iv, "field 'mLeftIv'", TextView.class);
    target.mRightIv = Utils.findRequiredViewAsType(source, R.id.right_iv, "field 'mRightIv'", TextView.class);
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'mHintTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MicphoneVoiceActivity target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views once unbound.
    target.mTitleBar = null;
    target.mMainLayout = null;
    target.mTrackBar = null;
    target.mLeftIv = null;
    target.mRightIv = null;
    target.mHintTv = null;
  }
}
