/*
 * Binds ChimeTypeSelectActivity's title bar, three chime checkboxes, top tip layout and top tip
 * from a layout root. It routes clicks on the checkboxes, their three row views and the
 * introduction view to the activity. All six chime views share onViewClicked, which tells them
 * apart by the clicked view's id, while the introduction view calls onIntroductionClicked. Every
 * lookup is required, so a missing or mistyped view fails at construction; unbind clears the
 * fields and all seven listeners and may run only once.
 */
package com.videogo.add.device.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.widget.TitleBar;

public class ChimeTypeSelectActivity_ViewBinding implements Unbinder {
  private ChimeTypeSelectActivity target;

  /**
   * Each of these seven views is kept only so unbind can remove the listener set on it.
   */
  private View machineCkbView;

  private View electronicCkbView;

  private View noinstallCkbView;

  private View machineRowView;

  private View electronicRowView;

  private View noinstallRowView;

  private View introductionView;

  @UiThread
  public ChimeTypeSelectActivity_ViewBinding(final ChimeTypeSelectActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // Each checkbox is both a field and a click source, so one lookup is cast into the field and
    // also given a listener.
    view = Utils.findRequiredView(source, R.id.chime_machine_ckb, "field 'mChimeMachineCkb' and method 'onViewClicked'");
    target.mChimeMachineCkb = Utils.castView(view, R.id.chime_machine_ckb, "field 'mChimeMachineCkb'", CheckBox.class);
    machineCkbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through because the activity chooses the chime type from its
        // id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chime_electronic_ckb, "field 'mChimeElectronicCkb' and method 'onViewClicked'");
    target.mChimeElectronicCkb = Utils.castView(view, R.id.chime_electronic_ckb, "field 'mChimeElectronicCkb'", CheckBox.class);
    electronicCkbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chime_noinstall_ckb, "field 'chimeNoinstallCkb' and method 'onViewClicked'");
    target.chimeNoinstallCkb = Utils.castView(view, R.id.chime_noinstall_ckb, "field 'chimeNoinstallCkb'", CheckBox.class);
    noinstallCkbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTopTipLly = Utils.findRequiredViewAsType(source, R.id.top_tip_lly, "field 'mTopTipLly'", LinearLayout.class);
    target.mTopTip = Utils.findRequiredViewAsType(source, R.id.top_tip, "field 'mTopTip'", TextView.class);
    // The row views are looked up only for their clicks and are not stored in the activity.
    view = Utils.findRequiredView(source, R.id.chime_machine, "method 'onViewClicked'");
    machineRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chime_electronic, "method 'onViewClicked'");
    electronicRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chime_noinstall, "method 'onViewClicked'");
    noinstallRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.introduction, "method 'onIntroductionClicked'");
    introductionView = view;
    // Every listener here debounces, dropping quick repeat taps so a double tap does not start two
    // screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIntroductionClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChimeTypeSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything makes a second call fail the check above instead of
    // touching cleared views.
    this.target = null;

    target.mTitleBar = null;
    target.mChimeMachineCkb = null;
    target.mChimeElectronicCkb = null;
    target.chimeNoinstallCkb = null;
    target.mTopTipLly = null;
    target.mTopTip = null;

    // Detaching each listener drops the views' link to the activity, which the anonymous listeners
    // capture.
    machineCkbView.setOnClickListener(null);
    machineCkbView = null;
    electronicCkbView.setOnClickListener(null);
    electronicCkbView = null;
    noinstallCkbView.setOnClickListener(null);
    noinstallCkbView = null;
    machineRowView.setOnClickListener(null);
    machineRowView = null;
    electronicRowView.setOnClickListener(null);
    electronicRowView = null;
    noinstallRowView.setOnClickListener(null);
    noinstallRowView = null;
    introductionView.setOnClickListener(null);
    introductionView = null;
  }
}
