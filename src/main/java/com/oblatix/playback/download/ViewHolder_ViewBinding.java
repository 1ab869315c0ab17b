/*
 * Wires ViewHolder's fields to views found in its root layout and routes download-layout clicks to
 * ViewHolder.onClick. unbind clears the fields and the click listener, and it may be called only
 * once.
 */
package com.oblatix.playback.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class ViewHolder_ViewBinding implements Unbinder {
  private ViewHolder target;

  private View downloadLayoutView;

  @UiThread
  public ViewHolder_ViewBinding(final ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.download_layout, "field 'mDownloadLayout' and method 'onClick'");
    target.mDownloadLayout = Utils.castView(view, R.id.download_layout, "field 'mDownloadLayout'", ViewGroup.class);
    downloadLayoutView = view;
    // DebouncingOnClickListener drops repeated taps that arrive while an earlier click is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDownloadIconView = Utils.findRequiredViewAsType(source, R.id.download_icon, "field 'mDownloadIconView'", ImageView.class);
    target.mDownloadCountView = Utils.findRequiredViewAsType(source, R.id.download_count, "field 'mDownloadCountView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadLayout = null;
    target.mDownloadIconView = null;
    target.mDownloadCountView = null;

    // Removing the listener drops its reference to the holder, so the retained view no longer
    // keeps the holder alive.
    downloadLayoutView.setOnClickListener(null);
    downloadLayoutView = null;
  }
}
