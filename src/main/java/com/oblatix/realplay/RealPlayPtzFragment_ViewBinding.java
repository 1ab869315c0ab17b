/*
 * Binds views from a RealPlayPtzFragment layout to the fragment's fields and sends translator
 * button clicks to target.onClick. The ButterKnife lookups throw when a required id is missing or
 * a view has the wrong type, using the description string in the message. unbind undoes this by
 * clearing the fields and removing the click listener. Because unbind nulls its reference to the
 * fragment, a second call throws IllegalStateException.
 */
package com.oblatix.realplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class RealPlayPtzFragment_ViewBinding implements Unbinder {
  private RealPlayPtzFragment target;

  /**
   * Kept apart from the fragment field so unbind can still remove the listener after that field is
   * nulled.
   */
  private View sourceTranslatorBtnView;

  @UiThread
  public RealPlayPtzFragment_ViewBinding(final RealPlayPtzFragment target, View source) {
    this.target = target;

    target.mVDHLayout = Utils.findRequiredViewAsType(source, R.id.quickly_vdhl_ly, "field 'mVDHLayout'", LinearLayout.class);
    target.mSourceLine = Utils.findRequiredView(source, R.id.source_line, "field 'mSourceLine'");
    target.mSourceTranslatorLy = Utils.findRequiredViewAsType(source, R.id.source_translator_ly, "field 'mSourceTranslatorLy'", RelativeLayout.class);
    target.quicklyOpLy = Utils.findRequiredViewAsType(source, R.id.quickly_op_ly, "field 'quicklyOpLy'", LinearLayout.class);
    target.mResetTv = Utils.findRequiredViewAsType(source, R.id.reset_tv, "field 'mResetTv'", TextView.class);
    target.mDetectorLinkTv = Utils.findRequiredViewAsType(source, R.id.detector_linkage_tv, "field 'mDetectorLinkTv'", TextView.class);
    target.mSourceDetectionly1 = Utils.findRequiredViewAsType(source, R.id.source_detection_ly_1, "field 'mSourceDetectionly1'", RelativeLayout.class);
    View view;
    // The view is looked up once, then cast for the field and given the listener.
    view = Utils.findRequiredView(source, R.id.source_translator_btn, "field 'mSourceTranslatorBtn' and method 'onClick'");
    target.mSourceTranslatorBtn = Utils.castView(view, R.id.source_translator_btn, "field 'mSourceTranslatorBtn'", Button.class);
    sourceTranslatorBtnView = view;
    // The debouncing listener drops clicks that arrive before the previous click has been handled
    // on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSourceTranslatorPb = Utils.findRequiredViewAsType(source, R.id.source_translator_progress, "field 'mSourceTranslatorPb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealPlayPtzFragment target = this.target;
    // A second unbind fails here instead of touching already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVDHLayout = null;
    target.mSourceLine = null;
    target.mSourceTranslatorLy = null;
    target.quicklyOpLy = null;
    target.mResetTv = null;
    target.mDetectorLinkTv = null;
    target.mSourceDetectionly1 = null;
    target.mSourceTranslatorBtn = null;
    target.mSourceTranslatorPb = null;

    // Removing the listener stops the view holding the fragment through the anonymous class.
    sourceTranslatorBtnView.setOnClickListener(null);
    sourceTranslatorBtnView = null;
  }
}
