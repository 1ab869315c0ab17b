/*
 * Binds GatherWifiInfoActivity's encryption label and encryption row from the inflated view and
 * routes clicks on the row to its onViewClicked. ButterKnife.bind in the activity creates it;
 * unbind clears each assignment and removes the listener, and may run only once.
 */
package com.videogo.add.device.confwifi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;

public class GatherWifiInfoActivity_ViewBinding implements Unbinder {
  private GatherWifiInfoActivity target;

  private View encryptionTypeTablerowView;

  @UiThread
  public GatherWifiInfoActivity_ViewBinding(final GatherWifiInfoActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing, so the layout must contain both views.
    target.mEncryptionTypeTextview = Utils.findRequiredViewAsType(source, R.id.encryption_type_textview, "field 'mEncryptionTypeTextview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.encryption_type_tablerow, "field 'mEncryptionTypeTablerow' and method 'onViewClicked'");
    target.mEncryptionTypeTablerow = Utils.castView(view, R.id.encryption_type_tablerow, "field 'mEncryptionTypeTablerow'", LinearLayout.class);
    encryptionTypeTablerowView = view;
    // The debouncing listener drops a click that arrives right after another, so one tap opens the
    // picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GatherWifiInfoActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEncryptionTypeTextview = null;
    target.mEncryptionTypeTablerow = null;

    encryptionTypeTablerowView.setOnClickListener(null);
    encryptionTypeTablerowView = null;
  }
}
