/*
 * Connects the location-service activity to its views, taken from a source view hierarchy. The
 * constructor finds the not-now text, the top tip, the next button and the icon image by id and
 * assigns them to the activity's fields. Clicks on the not-now text and the button go to
 * onViewClicked through debouncing listeners. unbind clears all four fields and both listeners; a
 * second call throws, because the target is already null.
 */
package com.videogo.add.device.wificonfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;

public class AutowifiOpenLocationServiceActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which guards against unbinding twice.
   */
  private AutowifiOpenLocationServiceActivity target;

  /**
   * Saved so unbind can detach its listener.
   */
  private View viewNotNow;

  private View viewBtnNext;

  @UiThread
  public AutowifiOpenLocationServiceActivity_ViewBinding(
      final AutowifiOpenLocationServiceActivity target, View source) {
    this.target = target;

    View view;
    // A failed lookup reports the field and method named in this description.
    view = Utils.findRequiredView(source, R.id.not_now, "field 'mNotNow' and method 'onViewClicked'");
    target.mNotNow = Utils.castView(view, R.id.not_now, "field 'mNotNow'", TextView.class);
    viewNotNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The tip and the icon are display-only, so they are bound without listeners.
    target.mTopTip = Utils.findRequiredViewAsType(source, R.id.topTip, "field 'mTopTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = Utils.castView(view, R.id.btnNext, "field 'mBtnNext'", Button.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.icon_img, "field 'mIconImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutowifiOpenLocationServiceActivity target = this.target;
    // Throws rather than silently ignoring a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotNow = null;
    target.mTopTip = null;
    target.mBtnNext = null;
    target.mIconImg = null;

    // Removing the listeners stops late clicks from reaching the released activity.
    viewNotNow.setOnClickListener(null);
    viewNotNow = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
