/*
 * Attaches the prepare page's title bar to the activity field and sends Next clicks to
 * onViewClicked. The Next button has no field on the activity, so its view is held here only so
 * that unbind can detach the listener.
 */
package com.oblatix.localmgt.landevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class LandevicePrepareActivity_ViewBinding implements Unbinder {
  private LandevicePrepareActivity target;

  private View btnNextView;

  @UiThread
  public LandevicePrepareActivity_ViewBinding(LandevicePrepareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LandevicePrepareActivity_ViewBinding(final LandevicePrepareActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onViewClicked'");
    btnNextView = view;
    // The debouncing listener drops repeated taps that arrive before the previous click has been
    // handled, so a quick double tap does not start the list activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LandevicePrepareActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
