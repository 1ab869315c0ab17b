/*
 * Connects a LandscapeViewHolder to the views of an inflated layout. The constructor first lets
 * the common binding attach the shared views. It then looks up each landscape view by id and casts
 * it into the holder's field. Each of the six controls also gets a debouncing click listener that
 * forwards to the holder's onClick. The raw control views are kept so that unbind can later detach
 * those listeners, and unbind may run only once.
 */
package com.oblatix.playback.history;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class LandscapeViewHolder_ViewBinding extends CommonViewHolder_ViewBinding {
  /**
   * Holder being filled; unbind sets it to null, which is how a second unbind call is detected.
   */
  private LandscapeViewHolder target;

  /**
   * Raw views that carry a click listener, kept only so unbind can remove those listeners; the
   * typed holder fields are cleared separately.
   */
  private View boundPlayButton;
  private View boundSoundButton;
  private View boundPanoramaButton;
  private View boundDownloadButton;
  private View boundSpeedTextView;
  private View boundBackButton;

  @UiThread
  public LandscapeViewHolder_ViewBinding(LandscapeViewHolder target, View source) {
    // The common binding runs first, so the shared views are in place before this class binds the
    // landscape-only ones.
    super(target, source);

    this.target = target;

    // Here the time text is bound as a plain field with no click listener, unlike the controls
    // below. findRequiredViewAsType throws if the id is missing or the view has another type; the
    // quoted text only names the field in that error.
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeTextView'", TextView.class);
    View view;
    // Each control follows the same steps: find the view, cast it into the holder's field,
    // remember the raw view, then route clicks to the holder's single onClick, which tells them
    // apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButton' and method 'onClick'");
    target.mPlayButton = Utils.castView(view, R.id.play_button, "field 'mPlayButton'", ImageButton.class);
    boundPlayButton = view;
    // The debouncing listener drops a click that comes too close after another, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_button, "field 'mSoundButton' and method 'onClick'");
    target.mSoundButton = Utils.castView(view, R.id.sound_button, "field 'mSoundButton'", ImageButton.class);
    boundSoundButton = view;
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
    view = Utils.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'onClick'");
    target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", ImageButton.class);
    boundDownloadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_text, "field 'mSpeedTextView' and method 'onClick'");
    target.mSpeedTextView = Utils.castView(view, R.id.speed_text, "field 'mSpeedTextView'", TextView.class);
    boundSpeedTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'onClick'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", ImageButton.class);
    boundBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three containers are bound only for layout use and get no listener.
    target.mPlayBackCloudLandLeftLayout = Utils.findRequiredViewAsType(source, R.id.playback_cloud_land_left_layout, "field 'mPlayBackCloudLandLeftLayout'", ViewGroup.class);
    target.mPlayBackCloudLandRightLayout = Utils.findRequiredViewAsType(source, R.id.playback_cloud_land_right_layout, "field 'mPlayBackCloudLandRightLayout'", ViewGroup.class);
    target.mHistoryTimebarLayout = Utils.findRequiredViewAsType(source, R.id.history_timebar_layout, "field 'mHistoryTimebarLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    LandscapeViewHolder target = this.target;
    // Reading and clearing the target first makes a repeated unbind fail at once instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeTextView = null;
    target.mPlayButton = null;
    target.mSoundButton = null;
    target.mPanoramaButton = null;
    target.mDownloadButton = null;
    target.mSpeedTextView = null;
    target.mBackButton = null;
    target.mPlayBackCloudLandLeftLayout = null;
    target.mPlayBackCloudLandRightLayout = null;
    target.mHistoryTimebarLayout = null;

    // Removing each listener drops the anonymous class's reference to the old holder, so views
    // that outlive it no longer keep it reachable.
    boundPlayButton.setOnClickListener(null);
    boundPlayButton = null;
    boundSoundButton.setOnClickListener(null);
    boundSoundButton = null;
    boundPanoramaButton.setOnClickListener(null);
    boundPanoramaButton = null;
    boundDownloadButton.setOnClickListener(null);
    boundDownloadButton = null;
    boundSpeedTextView.setOnClickListener(null);
    boundSpeedTextView = null;
    boundBackButton.setOnClickListener(null);
    boundBackButton = null;

    // The parent clears the shared views last, which is the reverse of the constructor, where it
    // bound them first.
    super.unbind();
  }
}
