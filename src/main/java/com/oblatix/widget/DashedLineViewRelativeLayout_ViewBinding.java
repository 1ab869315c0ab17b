/*
 * Generated ButterKnife binder that looks up five child views of a DashedLineViewRelativeLayout by
 * id and assigns them to its package-visible fields. unbind nulls those fields, and it may be
 * called only once. No listeners are attached.
 */
package com.oblatix.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;

public class DashedLineViewRelativeLayout_ViewBinding implements Unbinder {
  private DashedLineViewRelativeLayout target;

  @UiThread
  public DashedLineViewRelativeLayout_ViewBinding(DashedLineViewRelativeLayout target) {
    this(target, target);
  }

  @UiThread
  public DashedLineViewRelativeLayout_ViewBinding(DashedLineViewRelativeLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.mTipTV = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'mTipTV'", TextView.class);
    target.mDescriptionTV = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'mDescriptionTV'", TextView.class);
    target.mDescriptionImg = Utils.findRequiredViewAsType(source, R.id.description_img, "field 'mDescriptionImg'", ImageView.class);
    // The line view is bound as a plain View, so no cast is checked.
    target.mDashedLineView = Utils.findRequiredView(source, R.id.line, "field 'mDashedLineView'");
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'mRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashedLineViewRelativeLayout target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTipTV = null;
    target.mDescriptionTV = null;
    target.mDescriptionImg = null;
    target.mDashedLineView = null;
    target.mRelativeLayout = null;
  }
}
