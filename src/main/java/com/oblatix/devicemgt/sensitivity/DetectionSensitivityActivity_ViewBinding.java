/*
 * Binds and clears the five view fields of DetectionSensitivityActivity in the form
 * ButterKnife.bind uses. The one-argument constructor searches the activity window's decor view.
 * Each field is looked up by id and cast to its declared type with findRequiredViewAsType, which
 * fails if the view is missing or has the wrong type. unbind sets every field back to null and
 * works only once per binding.
 */
package com.oblatix.devicemgt.sensitivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.oblatix.widget.SpeedControlView;
import com.videogo.widget.TitleBar;

public class DetectionSensitivityActivity_ViewBinding implements Unbinder {
  private DetectionSensitivityActivity target;

  @UiThread
  public DetectionSensitivityActivity_ViewBinding(DetectionSensitivityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetectionSensitivityActivity_ViewBinding(DetectionSensitivityActivity target,
      View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.adjustDetectionSensitivityLayout = Utils.findRequiredViewAsType(source, R.id.adjust_detection_sensitivity_layout, "field 'adjustDetectionSensitivityLayout'", LinearLayout.class);
    target.detectionSensitivityControlView = Utils.findRequiredViewAsType(source, R.id.detection_sensitivity_control_view, "field 'detectionSensitivityControlView'", SpeedControlView.class);
    target.detectionSensitivityIv = Utils.findRequiredViewAsType(source, R.id.detection_sensitivity_iv, "field 'detectionSensitivityIv'", ImageView.class);
    target.detectionSensitivityTv = Utils.findRequiredViewAsType(source, R.id.detection_sensitivity_tv, "field 'detectionSensitivityTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetectionSensitivityActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.adjustDetectionSensitivityLayout = null;
    target.detectionSensitivityControlView = null;
    target.detectionSensitivityIv = null;
    target.detectionSensitivityTv = null;
  }
}
