/*
 * Binds a PortraitViewHolder to its inflated layout after the common binding has attached the
 * shared views. Each required view is looked up by id and cast into the holder's field. Clickable
 * views also get a debouncing listener that calls the holder's onClick and are remembered in a
 * bound field. The forward and error-close controls have no holder field and exist here only as
 * click sources. unbind reverses all of this, once, and then lets the common binding clear its
 * part.
 */
package com.oblatix.playback.history;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.oblatix.widget.CalendarView;

public class PortraitViewHolder_ViewBinding extends CommonViewHolder_ViewBinding {
  /**
   * Set to null by unbind, which makes a second unbind call throw.
   */
  private PortraitViewHolder target;

  /**
   * Raw views that hold a click listener, kept only so unbind can detach those listeners.
   */
  private View boundHelpButton;
  private View boundTimeTextView;
  private View boundPlayButton;
  private View boundSpeedTextView;
  private View boundOpenCloudText;
  private View boundDiskNumTipLayout;
  private View boundCloseDiskNumBadTip;
  private View boundForwardButton;
  private View boundErrorCloseButton;

  @UiThread
  public PortraitViewHolder_ViewBinding(PortraitViewHolder target, View source) {
    // The parent binds the shared views before anything here runs.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.help_button, "field 'mHelpButton' and method 'onClick'");
    // The field is declared as a plain View, so no cast is needed.
    target.mHelpButton = view;
    boundHelpButton = view;
    // Debouncing drops a click that arrives too close after a previous one, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_text, "field 'mTimeTextView' and method 'onClick'");
    // The cast throws if the view at this id in the layout is not a CalendarView.
    target.mTimeTextView = Utils.castView(view, R.id.time_text, "field 'mTimeTextView'", CalendarView.class);
    boundTimeTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButton' and method 'onClick'");
    target.mPlayButton = Utils.castView(view, R.id.play_button, "field 'mPlayButton'", ImageButton.class);
    boundPlayButton = view;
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
    // Overlay parts that are only shown or hidden get fields but no listener.
    target.mLoadLayout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'mLoadLayout'", ViewGroup.class);
    // Kept as a plain View to match the field type.
    target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mRetry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'mRetry'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_cloud_text, "field 'mOpenCloudText' and method 'onClick'");
    target.mOpenCloudText = Utils.castView(view, R.id.open_cloud_text, "field 'mOpenCloudText'", TextView.class);
    boundOpenCloudText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", ViewGroup.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error, "field 'mErrorView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.disknum_tip_layout, "field 'mDiskNumTipLayout' and method 'onClick'");
    target.mDiskNumTipLayout = Utils.castView(view, R.id.disknum_tip_layout, "field 'mDiskNumTipLayout'", ViewGroup.class);
    boundDiskNumTipLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_disknum_bad_tip, "field 'mCloseDiskNumBadTip' and method 'onClick'");
    target.mCloseDiskNumBadTip = Utils.castView(view, R.id.close_disknum_bad_tip, "field 'mCloseDiskNumBadTip'", ImageView.class);
    boundCloseDiskNumBadTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mHistoryTimebarLayout = Utils.findRequiredViewAsType(source, R.id.history_timebar_layout, "field 'mHistoryTimebarLayout'", ViewGroup.class);
    // Only a listener is set here, with no field; the quoted text names just the method for the
    // not-found error.
    view = Utils.findRequiredView(source, R.id.forward_button, "method 'onClick'");
    boundForwardButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.error_close_button, "method 'onClick'");
    boundErrorCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PortraitViewHolder target = this.target;
    // Clearing the target first makes a repeated call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHelpButton = null;
    target.mTimeTextView = null;
    target.mPlayButton = null;
    target.mSpeedTextView = null;
    target.mLoadLayout = null;
    target.mLoading = null;
    target.mRetry = null;
    target.mOpenCloudText = null;
    target.mErrorLayout = null;
    target.mErrorView = null;
    target.mDiskNumTipLayout = null;
    target.mCloseDiskNumBadTip = null;
    target.mHistoryTimebarLayout = null;

    // Removing each listener drops its reference to the old holder, so views that outlive the
    // holder do not keep it reachable.
    boundHelpButton.setOnClickListener(null);
    boundHelpButton = null;
    boundTimeTextView.setOnClickListener(null);
    boundTimeTextView = null;
    boundPlayButton.setOnClickListener(null);
    boundPlayButton = null;
    boundSpeedTextView.setOnClickListener(null);
    boundSpeedTextView = null;
    boundOpenCloudText.setOnClickListener(null);
    boundOpenCloudText = null;
    boundDiskNumTipLayout.setOnClickListener(null);
    boundDiskNumTipLayout = null;
    boundCloseDiskNumBadTip.setOnClickListener(null);
    boundCloseDiskNumBadTip = null;
    boundForwardButton.setOnClickListener(null);
    boundForwardButton = null;
    boundErrorCloseButton.setOnClickListener(null);
    boundErrorCloseButton = null;

    // The parent clears the shared views last, the reverse of the constructor.
    super.unbind();
  }
}
