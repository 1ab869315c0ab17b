/*
 * Binds the portrait playback view holder's fields to views found by id in its inflated layout and
 * wires the clickable ones to the holder's single onClick. The constructor sets each field, keeps
 * every clickable view in a field of its own and attaches a debouncing listener; unbind clears the
 * holder's fields and detaches those listeners. Unlike the landscape binding it has no base class,
 * so it binds and releases every field on its own.
 */
package com.oblatix.playback.cloud;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

/**
 * Implements Unbinder directly, so everything the holder needs must be bound here, with no parent
 * binding to fall back on.
 */
public class PlayViewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings were already released.
   */
  private PlayViewHolder target;

  /**
   * These fields keep the clickable views so unbind can remove their listeners after the holder's
   * fields are cleared.
   */
  private View viewCloudExpireLayout;

  private View viewCloseButton;

  private View viewSoundButton;

  private View viewDeleteButton;

  private View viewPanoramaButton;

  private View viewDownloadButton;

  private View viewShareButton;

  private View viewCollectButton;

  private View viewFullscreenButton;

  private View viewPortraitMoreButton;

  @UiThread
  public PlayViewHolder_ViewBinding(final PlayViewHolder target, View source) {
    // Looking up a required view throws IllegalStateException if the layout lacks the id or the
    // view has another type, so the layout must contain every id below.
    this.target = target;

    View view;
    // The whole expiry banner is clickable, so a tap anywhere on it reaches onClick with the
    // banner's id and opens the cloud page.
    view = Utils.findRequiredView(source, R.id.cloud_expire_layout, "field 'mCloudExpireLayout' and method 'onClick'");
    target.mCloudExpireLayout = Utils.castView(view, R.id.cloud_expire_layout, "field 'mCloudExpireLayout'", ViewGroup.class);
    viewCloudExpireLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The prompt text is only read and written by the holder, so it gets no listener.
    target.mCloudExpirePrompt = Utils.findRequiredViewAsType(source, R.id.cloud_expire_prompt, "field 'mCloudExpirePrompt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'onClick'");
    target.mCloseButton = Utils.castView(view, R.id.close_button, "field 'mCloseButton'", ImageButton.class);
    viewCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_button, "field 'mSoundButton' and method 'onClick'");
    target.mSoundButton = Utils.castView(view, R.id.sound_button, "field 'mSoundButton'", ImageButton.class);
    viewSoundButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'onClick'");
    // Delete, download and collect are cast to TextView here, matching the holder's field types,
    // while the same ids are ImageButtons in the landscape binding.
    target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", TextView.class);
    viewDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_button, "field 'mPanoramaButton' and method 'onClick'");
    target.mPanoramaButton = Utils.castView(view, R.id.panorama_button, "field 'mPanoramaButton'", ImageButton.class);
    viewPanoramaButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'onClick'");
    target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", TextView.class);
    viewDownloadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_button, "field 'mShareButton' and method 'onClick'");
    target.mShareButton = Utils.castView(view, R.id.share_button, "field 'mShareButton'", ImageButton.class);
    viewShareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.collect_button, "field 'mCollectButton' and method 'onClick'");
    target.mCollectButton = Utils.castView(view, R.id.collect_button, "field 'mCollectButton'", TextView.class);
    viewCollectButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fullscreen_button, "field 'mFullscreenButton' and method 'onClick'");
    target.mFullscreenButton = Utils.castView(view, R.id.fullscreen_button, "field 'mFullscreenButton'", ImageButton.class);
    viewFullscreenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The portrait "more" container is only bound as a field; its button is the clickable part.
    target.mPortraitMoreLayout = Utils.findRequiredViewAsType(source, R.id.portrait_more_layout, "field 'mPortraitMoreLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.portrait_more_button, "field 'mPortaitMoreButton' and method 'onClick'");
    target.mPortaitMoreButton = Utils.castView(view, R.id.portrait_more_button, "field 'mPortaitMoreButton'", ImageButton.class);
    viewPortraitMoreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound last because the holder's constructor reads its layout params right after binding to
    // set the top margin.
    target.mFactionLayout = Utils.findRequiredViewAsType(source, R.id.faction_layout, "field 'mFactionLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayViewHolder target = this.target;
    // A second call fails here instead of dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloudExpireLayout = null;
    target.mCloudExpirePrompt = null;
    target.mCloseButton = null;
    target.mSoundButton = null;
    target.mDeleteButton = null;
    target.mPanoramaButton = null;
    target.mDownloadButton = null;
    target.mShareButton = null;
    target.mCollectButton = null;
    target.mFullscreenButton = null;
    target.mPortraitMoreLayout = null;
    target.mPortaitMoreButton = null;
    target.mFactionLayout = null;

    // Detaching each listener breaks the link from the views back to the holder once the bindings
    // are released.
    viewCloudExpireLayout.setOnClickListener(null);
    viewCloudExpireLayout = null;
    viewCloseButton.setOnClickListener(null);
    viewCloseButton = null;
    viewSoundButton.setOnClickListener(null);
    viewSoundButton = null;
    viewDeleteButton.setOnClickListener(null);
    viewDeleteButton = null;
    viewPanoramaButton.setOnClickListener(null);
    viewPanoramaButton = null;
    viewDownloadButton.setOnClickListener(null);
    viewDownloadButton = null;
    viewShareButton.setOnClickListener(null);
    viewShareButton = null;
    viewCollectButton.setOnClickListener(null);
    viewCollectButton = null;
    viewFullscreenButton.setOnClickListener(null);
    viewFullscreenButton = null;
    viewPortraitMoreButton.setOnClickListener(null);
    viewPortraitMoreButton = null;
  }
}
