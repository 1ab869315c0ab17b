/*
 * Connects the activity's annotated fields to views in its layout and routes clicks on the delete
 * button to deleteReceiver. The constructor looks up each view by id and fails if any is absent.
 * unbind clears those fields and the click listener, and may run only once per binding.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class ReceiverEditActivity_ViewBinding implements Unbinder {
  private ReceiverEditActivity target;

  private View deleteReceiverView;

  @UiThread
  public ReceiverEditActivity_ViewBinding(ReceiverEditActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiverEditActivity_ViewBinding(final ReceiverEditActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.edit_receiver_hint, "field 'hint'", TextView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.receiver_name_et, "field 'nameEt'", EditText.class);
    target.nameEmptyIb = Utils.findRequiredViewAsType(source, R.id.name_del_iv, "field 'nameEmptyIb'", ImageButton.class);
    target.areaCodeTv = Utils.findRequiredViewAsType(source, R.id.area_code_text, "field 'areaCodeTv'", TextView.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    target.phoneEmptyIb = Utils.findRequiredViewAsType(source, R.id.phone_del_iv, "field 'phoneEmptyIb'", ImageButton.class);
    target.callingNotifyCb = Utils.findRequiredViewAsType(source, R.id.calling_notify_cb, "field 'callingNotifyCb'", CheckBox.class);
    target.messageNotifyCb = Utils.findRequiredViewAsType(source, R.id.message_notify_cb, "field 'messageNotifyCb'", CheckBox.class);
    View view;
    // The delete button is fetched once and used for both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.delete_receiver_bt, "field 'deleteReceiverBt' and method 'deleteReceiver'");
    target.deleteReceiverBt = Utils.castView(view, R.id.delete_receiver_bt, "field 'deleteReceiverBt'", Button.class);
    // Kept so that unbind can remove the click listener later.
    deleteReceiverView = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not open the confirm dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.deleteReceiver();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiverEditActivity target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.hint = null;
    target.nameEt = null;
    target.nameEmptyIb = null;
    target.areaCodeTv = null;
    target.phoneEt = null;
    target.phoneEmptyIb = null;
    target.callingNotifyCb = null;
    target.messageNotifyCb = null;
    target.deleteReceiverBt = null;

    deleteReceiverView.setOnClickListener(null);
    deleteReceiverView = null;
  }
}
