/*
 * Binds a PlayViewHolder's three buttons from a layout. Each button is looked up by id, cast into
 * the holder's field and given a debouncing listener that calls the holder's onClick. The raw view
 * is kept so that unbind can remove the listener. There is no parent binding, so this class does
 * all of the cleanup for this holder.
 */
package com.oblatix.playback.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class PlayViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind call throws.
   */
  private PlayViewHolder target;

  private View boundSoundButton;
  private View boundFullscreenButton;
  private View boundPanoramaButton;

  @UiThread
  public PlayViewHolder_ViewBinding(PlayViewHolder target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the quoted text only names the field and method in that
    // error message.
    view = Utils.findRequiredView(source, R.id.sound_button, "field 'mSoundButton' and method 'onClick'");
    target.mSoundButton = Utils.castView(view, R.id.sound_button, "field 'mSoundButton'", ImageButton.class);
    boundSoundButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fullscreen_button, "field 'mFullscreenButton' and method 'onClick'");
    target.mFullscreenButton = Utils.castView(view, R.id.fullscreen_button, "field 'mFullscreenButton'", ImageButton.class);
    boundFullscreenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_button, "field 'mPanoramaButton' and method 'onClick'");
    target.mPanoramaButton = Utils.castView(view, R.id.panorama_button, "field 'mPanoramaButton'", ImageButton.class);
    boundPanoramaButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version.
   */
  @CallSuper
  @Override
  public void unbind() {
    PlayViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled and then listeners are cleared; both steps are needed so that neither the
    // holder nor the views keep the other reachable.
    target.mSoundButton = null;
    target.mFullscreenButton = null;
    target.mPanoramaButton = null;

    boundSoundButton.setOnClickListener(null);
    boundSoundButton = null;
    boundFullscreenButton.setOnClickListener(null);
    boundFullscreenButton = null;
    boundPanoramaButton.setOnClickListener(null);
    boundPanoramaButton = null;
  }
}
