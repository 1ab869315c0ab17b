/*
 * Looks up the motion-detection area screen's views inside a root view, stores them in the
 * activity's fields, and gives each operation button a debounced listener that calls the
 * activity's operationClick. Every view that gets a listener is also kept in a field here, so
 * unbind can remove the listener later. unbind clears the activity's fields and those listeners,
 * and may run only once per binding.
 */
package com.oblatix.devicemgt.area;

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
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;
import com.videogo.widget.loading.LoadingTextView;

/**
 * Binds the motion-detection area screen's views and sends its operation buttons (portrait and
 * landscape) to operationClick.
 */
public class AlarmDetectAreaSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind call is detected.
   */
  private AlarmDetectAreaSettingActivity target;
  /**
   * These views are kept separately from the activity's fields, because full_btn and start_play
   * have no field on the activity yet their listeners still need removing.
   */
  private View viewFullBtn;
  private View viewHorizontalBackBtn;
  private View viewStartPlay;
  private View viewHorizontalCleanBtn;
  private View viewCleanBtn;
  private View viewAlarmAreaRetry;
  private View viewHorizontalRubberBtn;
  private View viewRubberBtn;

  @UiThread
  public AlarmDetectAreaSettingActivity_ViewBinding(AlarmDetectAreaSettingActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's window are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmDetectAreaSettingActivity_ViewBinding(final AlarmDetectAreaSettingActivity target, View source) {
    this.target = target;

    View view;
    // Butterknife's required lookups throw when the id is missing from the layout or the view has
    // another type, so a layout change fails at bind time instead of leaving a null field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.areaSelectView = Utils.findRequiredViewAsType(source, R.id.area_select, "field 'areaSelectView'", AlarmAreaSelectView.class);
    target.horizontalSaveButton = Utils.findRequiredViewAsType(source, R.id.horizontal_save_btn, "field 'horizontalSaveButton'", Button.class);
    target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operate_layout, "field 'operateLayout'", LinearLayout.class);
    target.loadCoverFail = Utils.findRequiredViewAsType(source, R.id.load_cover_fail, "field 'loadCoverFail'", View.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingTextView.class);
    // Only the listener is bound here; the activity has no field for this button.
    view = Utils.findRequiredView(source, R.id.full_btn, "method 'operationClick'");
    viewFullBtn = view;
    // Butterknife's debouncing listener ignores further clicks until the main thread has moved
    // past the current one, so a quick double tap reaches operationClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every button sends its own view to one handler, so operationClick must tell the buttons
        // apart by the view it receives.
        target.operationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.horizontal_back_btn, "field 'backButton' and method 'operationClick'");
    // castView checks the view's type against CheckTextButton and throws on a mismatch.
    target.backButton = Utils.castView(view, R.id.horizontal_back_btn, "field 'backButton'", CheckTextButton.class);
    viewHorizontalBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_play, "method 'operationClick'");
    viewStartPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.horizontal_clean_btn, "field 'horizontalCleanButton' and method 'operationClick'");
    target.horizontalCleanButton = Utils.castView(view, R.id.horizontal_clean_btn, "field 'horizontalCleanButton'", CheckTextButton.class);
    viewHorizontalCleanBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_btn, "field 'cleanButton' and method 'operationClick'");
    // Stored as a plain View with no cast, unlike the checked casts used for the other button
    // fields.
    target.cleanButton = view;
    viewCleanBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_area_retry, "field 'retry' and method 'operationClick'");
    target.retry = Utils.castView(view, R.id.alarm_area_retry, "field 'retry'", TextView.class);
    viewAlarmAreaRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.horizontal_rubber_btn, "field 'horizontalRubberButton' and method 'operationClick'");
    target.horizontalRubberButton = view;
    viewHorizontalRubberBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rubber_btn, "field 'rubberButton' and method 'operationClick'");
    target.rubberButton = view;
    viewRubberBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operationClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmDetectAreaSettingActivity target = this.target;
    // A second unbind throws instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, so this object no longer reaches the activity.
    this.target = null;

    // Nulling the fields stops the activity from holding views after the binding is cleared.
    target.titleBar = null;
    target.areaSelectView = null;
    target.horizontalSaveButton = null;
    target.cleanButton = null;
    target.rubberButton = null;
    target.horizontalCleanButton = null;
    target.horizontalRubberButton = null;
    target.backButton = null;
    target.operateLayout = null;
    target.loadCoverFail = null;
    target.retry = null;
    target.loading = null;

    // Removing the listeners also drops their captured reference to the activity.
    viewFullBtn.setOnClickListener(null);
    viewFullBtn = null;
    viewHorizontalBackBtn.setOnClickListener(null);
    viewHorizontalBackBtn = null;
    viewStartPlay.setOnClickListener(null);
    viewStartPlay = null;
    viewHorizontalCleanBtn.setOnClickListener(null);
    viewHorizontalCleanBtn = null;
    viewCleanBtn.setOnClickListener(null);
    viewCleanBtn = null;
    viewAlarmAreaRetry.setOnClickListener(null);
    viewAlarmAreaRetry = null;
    viewHorizontalRubberBtn.setOnClickListener(null);
    viewHorizontalRubberBtn = null;
    viewRubberBtn.setOnClickListener(null);
    viewRubberBtn = null;
  }
}
