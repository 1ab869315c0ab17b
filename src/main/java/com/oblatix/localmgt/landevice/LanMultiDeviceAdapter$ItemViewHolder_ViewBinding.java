/*
 * Binds the three views of one adapter row into an ItemViewHolder and releases them again. The
 * constructor looks up each view by id under the row's root view and casts it to the field's type.
 * unbind may be called only once: the second call finds target already null and throws.
 */
package com.oblatix.localmgt.landevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;

public class LanMultiDeviceAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind. A null value here marks the bindings as cleared.
   */
  private LanMultiDeviceAdapter.ItemViewHolder target;

  @UiThread
  public LanMultiDeviceAdapter$ItemViewHolder_ViewBinding(LanMultiDeviceAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.myContent = Utils.findRequiredViewAsType(source, R.id.myContent, "field 'myContent'", ImageView.class);
    target.offLineBg = Utils.findRequiredViewAsType(source, R.id.offLineBg, "field 'offLineBg'", TextView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanMultiDeviceAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myContent = null;
    target.offLineBg = null;
    target.titleName = null;
  }
}
