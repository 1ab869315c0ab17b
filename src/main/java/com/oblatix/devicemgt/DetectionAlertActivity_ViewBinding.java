/*
 * Connects DetectionAlertActivity's views and click handlers to a source view, and undoes that
 * connection later. The constructor looks up two views and stores them in the activity's fields.
 * It looks up three clickable views, stores two of them in activity fields, and gives each a
 * debouncing listener that forwards the click to an activity method. unbind clears the activity's
 * fields and removes the listeners; it can run only once.
 */
package com.oblatix.devicemgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class DetectionAlertActivity_ViewBinding implements Unbinder {
  private DetectionAlertActivity target;

  /**
   * The binding keeps its own reference to each clickable view so that unbind can remove the
   * listener after the activity's field has been nulled.
   */
  private View detectionAreaRetryView;

  private View detectionAreaLayoutView;

  private View sensibilityRetryView;

  @UiThread
  public DetectionAlertActivity_ViewBinding(DetectionAlertActivity target) {
    // With no source view given, the window's decor view becomes the search root, so any view in
    // the activity's content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetectionAlertActivity_ViewBinding(final DetectionAlertActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error that names the quoted field when the id is
    // missing or the view has a different type.
    target.alarmDetectionAreaState = Utils.findRequiredViewAsType(source, R.id.detection_area_state, "field 'alarmDetectionAreaState'", TextView.class);
    target.detectionAreaLoading = Utils.findRequiredViewAsType(source, R.id.detection_area_progress, "field 'detectionAreaLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.detection_area_retry, "field 'detectionAreaRetry' and method 'onDefenceAreaRetryClick'");
    target.detectionAreaRetry = Utils.castView(view, R.id.detection_area_retry, "field 'detectionAreaRetry'", ImageView.class);
    detectionAreaRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDefenceAreaRetryClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.detection_area_layout, "field 'detectionAreaLayout' and method 'onDefenceAreaClick'");
    target.detectionAreaLayout = Utils.castView(view, R.id.detection_area_layout, "field 'detectionAreaLayout'", LinearLayout.class);
    detectionAreaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDefenceAreaClick(v);
      }
    });
    // The sensibility retry view has a click handler but no activity field, so
    // sensibilityRetryView is its only reference.
    view = Utils.findRequiredView(source, R.id.alert_sensibility_retry, "method 'onSensibilityRetryClick'");
    sensibilityRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSensibilityRetryClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetectionAlertActivity target = this.target;
    // A second unbind call throws here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alarmDetectionAreaState = null;
    target.detectionAreaLoading = null;
    target.detectionAreaRetry = null;
    target.detectionAreaLayout = null;

    // Removing the listeners drops the anonymous classes that still point at the activity.
    detectionAreaRetryView.setOnClickListener(null);
    detectionAreaRetryView = null;
    detectionAreaLayoutView.setOnClickListener(null);
    detectionAreaLayoutView = null;
    sensibilityRetryView.setOnClickListener(null);
    sensibilityRetryView = null;
  }
}
