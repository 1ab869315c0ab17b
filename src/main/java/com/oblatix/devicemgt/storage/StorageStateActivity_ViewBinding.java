/*
 * Binds an activity's views to its fields and wires one click handler, then undoes that on unbind.
 * The constructors look up the required layout and button inside the given root view (the window's
 * decor view by default), store them on the target, and route debounced clicks on the button to
 * the activity's handler. unbind may be called only once; after it the target's view fields are
 * null.
 */
package com.oblatix.devicemgt.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class StorageStateActivity_ViewBinding implements Unbinder {
  private StorageStateActivity target;

  /**
   * Kept separately so unbind can still detach the click listener after the target's button field
   * has been cleared.
   */
  private View fulldayRecordBtnView;

  @UiThread
  public StorageStateActivity_ViewBinding(StorageStateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageStateActivity_ViewBinding(final StorageStateActivity target, View source) {
    this.target = target;

    target.mFulldayRecordLayout = Utils.findRequiredViewAsType(source, R.id.fullday_record_layout, "field 'mFulldayRecordLayout'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fullday_record_btn, "field 'mFulldayRecordBtn' and method 'onFulldayBtnClicked'");
    target.mFulldayRecordBtn = Utils.castView(view, R.id.fullday_record_btn, "field 'mFulldayRecordBtn'", Button.class);
    fulldayRecordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFulldayBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageStateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFulldayRecordLayout = null;
    target.mFulldayRecordBtn = null;

    fulldayRecordBtnView.setOnClickListener(null);
    fulldayRecordBtnView = null;
  }
}
