/*
 * Binds the landscape playback controls of a view holder to their views in an inflated layout, on
 * top of the bindings made by the common base binding. The constructor looks up each required view
 * by id, stores it in the target's field, and gives each button and the speed text a click
 * listener that forwards to the target's single onClick method. unbind undoes this in reverse: it
 * clears the target's fields, detaches every listener, and then lets the base class clear its own
 * bindings. Construction must happen once, and unbind at most once afterwards.
 */
package com.oblatix.playback.cloud;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

/**
 * The target must expose the bound fields and an onClick(View) that branches on the view id,
 * because every listener here calls that one method.
 */
public class LandscapeViewHolder_ViewBinding extends CommonViewHolder_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; a null value marks a binding that has already
   * been cleared.
   */
  private LandscapeViewHolder target;

  /**
   * Each clickable view is also kept here, so unbind can remove its listener even after the
   * target's fields are set to null.
   */
  private View viewPlayButton;

  private View viewSoundButton;

  private View viewDeleteButton;

  private View viewPanoramaButton;

  private View viewDownloadButton;

  private View viewCollectButton;

  private View viewSpeedText;

  private View viewShareButton;

  private View viewLandscapeMoreButton;

  private View viewBackButton;

  @UiThread
  public LandscapeViewHolder_ViewBinding(final LandscapeViewHolder target, View source) {
    // The base binding runs first, so the common fields are already set before the
    // landscape-specific ones are bound.
    super(target, source);

    this.target = target;

    View view;
    // Bound without a listener, so taps on the time text do nothing here; findRequiredViewAsType
    // throws IllegalStateException if the id is absent or the view has another type.
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeTextView'", TextView.class);
    // The description string only goes into the exception message when the view is missing; it
    // does not affect the lookup.
    view = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButton' and method 'onClick'");
    target.mPlayButton = Utils.castView(view, R.id.play_button, "field 'mPlayButton'", ImageButton.class);
    // Kept separately from the target field because unbind nulls the field before it clears this
    // listener.
    viewPlayButton = view;
    // ButterKnife's debouncing listener drops a second click delivered in quick succession, so
    // double taps do not run onClick twice.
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
    target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", ImageButton.class);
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
    target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", ImageButton.class);
    viewDownloadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.collect_button, "field 'mCollectButton' and method 'onClick'");
    target.mCollectButton = Utils.castView(view, R.id.collect_button, "field 'mCollectButton'", ImageButton.class);
    viewCollectButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The speed text is a TextView, not a button, yet it is clickable and routes to the same
    // onClick as the buttons.
    view = Utils.findRequiredView(source, R.id.speed_text, "field 'mSpeedTextView' and method 'onClick'");
    target.mSpeedTextView = Utils.castView(view, R.id.speed_text, "field 'mSpeedTextView'", TextView.class);
    viewSpeedText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_button, "field 'mShareButtom' and method 'onClick'");
    target.mShareButtom = Utils.castView(view, R.id.share_button, "field 'mShareButtom'", ImageButton.class);
    viewShareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.landscape_more_button, "field 'mLandScapeMoreBtn' and method 'onClick'");
    target.mLandScapeMoreBtn = Utils.castView(view, R.id.landscape_more_button, "field 'mLandScapeMoreBtn'", ImageButton.class);
    viewLandscapeMoreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These four containers are only bound as fields and get no listener, so the target shows,
    // hides or animates them itself.
    target.mLandScapeMoreLayout = Utils.findRequiredViewAsType(source, R.id.landscape_more_layout, "field 'mLandScapeMoreLayout'", ViewGroup.class);
    target.mLandScapeMoreAnimatorLayout = Utils.findRequiredViewAsType(source, R.id.landscape_more_animator_layout, "field 'mLandScapeMoreAnimatorLayout'", ViewGroup.class);
    target.mPlayBackCloudLandLeftLayout = Utils.findRequiredViewAsType(source, R.id.playback_cloud_land_left_layout, "field 'mPlayBackCloudLandLeftLayout'", ViewGroup.class);
    target.mPlayBackCloudLandRightLayout = Utils.findRequiredViewAsType(source, R.id.playback_cloud_land_right_layout, "field 'mPlayBackCloudLandRightLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'onClick'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", ImageButton.class);
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LandscapeViewHolder target = this.target;
    // A second unbind call fails here instead of calling setOnClickListener on views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so a failure partway through still leaves this binding marked
    // as cleared.
    this.target = null;

    target.mTimeTextView = null;
    target.mPlayButton = null;
    target.mSoundButton = null;
    target.mDeleteButton = null;
    target.mPanoramaButton = null;
    target.mDownloadButton = null;
    target.mCollectButton = null;
    target.mSpeedTextView = null;
    target.mShareButtom = null;
    target.mLandScapeMoreBtn = null;
    target.mLandScapeMoreLayout = null;
    target.mLandScapeMoreAnimatorLayout = null;
    target.mPlayBackCloudLandLeftLayout = null;
    target.mPlayBackCloudLandRightLayout = null;
    target.mBackButton = null;

    // Removing the listeners drops the anonymous classes that hold the target, so the views no
    // longer reach the holder after unbinding.
    viewPlayButton.setOnClickListener(null);
    viewPlayButton = null;
    viewSoundButton.setOnClickListener(null);
    viewSoundButton = null;
    viewDeleteButton.setOnClickListener(null);
    viewDeleteButton = null;
    viewPanoramaButton.setOnClickListener(null);
    viewPanoramaButton = null;
    viewDownloadButton.setOnClickListener(null);
    viewDownloadButton = null;
    viewCollectButton.setOnClickListener(null);
    viewCollectButton = null;
    viewSpeedText.setOnClickListener(null);
    viewSpeedText = null;
    viewShareButton.setOnClickListener(null);
    viewShareButton = null;
    viewLandscapeMoreButton.setOnClickListener(null);
    viewLandscapeMoreButton = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;

    // Called last so the subclass clears its own fields and listeners before the base releases its
    // part.
    super.unbind();
  }
}
