/*
 * Fills the five @BindView fields of AssociationDescribeActivity from a view tree and clears them
 * again. The one-argument constructor searches the window's decor view, and each lookup requires
 * the view to exist with the expected type. unbind nulls the fields, and a second call throws
 * IllegalStateException.
 */
package com.oblatix.devicemgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.oblatix.widget.DashedLineViewRelativeLayout;
import com.videogo.widget.TitleBar;

public class AssociationDescribeActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private AssociationDescribeActivity target;

  @UiThread
  public AssociationDescribeActivity_ViewBinding(AssociationDescribeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationDescribeActivity_ViewBinding(AssociationDescribeActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mOKBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'mOKBtn'", Button.class);
    target.mLayout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'mLayout1'", DashedLineViewRelativeLayout.class);
    target.mLayout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'mLayout2'", DashedLineViewRelativeLayout.class);
    target.mLayout3 = Utils.findRequiredViewAsType(source, R.id.layout3, "field 'mLayout3'", DashedLineViewRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationDescribeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call fails the check above.
    this.target = null;

    target.mTitleBar = null;
    target.mOKBtn = null;
    target.mLayout1 = null;
    target.mLayout2 = null;
    target.mLayout3 = null;
  }
}
