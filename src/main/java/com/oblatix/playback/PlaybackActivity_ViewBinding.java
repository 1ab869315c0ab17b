/*
 * Connects PlaybackActivity's view fields to the views found under a root view and sends
 * back-button clicks to the activity's onClick through a debouncing listener. unbind undoes this.
 * Each lookup is required, so a missing id or a view of the wrong class throws while the
 * constructor runs. The binding keeps the activity as target until unbind, which clears target,
 * the six fields and the button listener. A second call to unbind throws.
 */
package com.oblatix.playback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.oblatix.playback.core.PlaybackView;
import com.videogo.widget.TitleBar;

public class PlaybackActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks this to refuse a second call.
   */
  private PlaybackActivity target;

  /**
   * Keeps the back button view so unbind can remove the click listener it set.
   */
  private View view2131558923;

  @UiThread
  public PlaybackActivity_ViewBinding(PlaybackActivity target) {
    // Uses the window decor view as the root, so the content view must be set before this
    // constructor runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaybackActivity_ViewBinding(final PlaybackActivity target, View source) {
    this.target = target;

    View view;
    // The string names the field in the error thrown when the id is not found or the view is not a
    // TitleBar.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mPlaybackView = Utils.findRequiredViewAsType(source, R.id.playback_view, "field 'mPlaybackView'", PlaybackView.class);
    // The view is looked up once and used twice: it is cast into mPlaybackBtn and then given the
    // click listener, which is why the error text names both the field and the method.
    view = Utils.findRequiredView(source, R.id.playback_portrait_back_button, "field 'mPlaybackBtn' and method 'onClick'");
    target.mPlaybackBtn = Utils.castView(view, R.id.playback_portrait_back_button, "field 'mPlaybackBtn'", ImageButton.class);
    view2131558923 = view;
    // The debouncing listener filters clicks that arrive in rapid succession before calling
    // doClick, so onClick is not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPlayLayout = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'mPlayLayout'", ViewGroup.class);
    target.mControlLayout = Utils.findRequiredViewAsType(source, R.id.control_layout, "field 'mControlLayout'", ViewGroup.class);
    target.mLandscapeLayout = Utils.findRequiredViewAsType(source, R.id.landscape_layout, "field 'mLandscapeLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackActivity target = this.target;
    // Fails fast on a second unbind instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mPlaybackView = null;
    target.mPlaybackBtn = null;
    target.mPlayLayout = null;
    target.mControlLayout = null;
    target.mLandscapeLayout = null;

    // Removes the listener so the button no longer holds the anonymous class, which refers to the
    // activity through target.
    view2131558923.setOnClickListener(null);
    view2131558923 = null;
  }
}
