/*
 * Binds RnBundleActivity's title bar and bundle table to views in the inflated layout. The
 * constructor assigns both fields, and unbind clears them and the stored target, so calling unbind
 * a second time throws.
 */
package com.videogo.reactnative;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.videogo.widget.TitleBar;

public class RnBundleActivity_ViewBinding implements Unbinder {
  private RnBundleActivity target;

  @UiThread
  public RnBundleActivity_ViewBinding(RnBundleActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is absent or has another type; the quoted field
    // name appears in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.rnBundleTable = Utils.findRequiredViewAsType(source, R.id.rn_bundle_table, "field 'rnBundleTable'", TableLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RnBundleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes the guard above fail on any later unbind.
    this.target = null;

    target.titleBar = null;
    target.rnBundleTable = null;
  }
}
