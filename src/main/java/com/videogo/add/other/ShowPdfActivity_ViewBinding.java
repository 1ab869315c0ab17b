/*
 * Looks up the title bar and PDF view in the activity's layout, assigns them to its fields, and
 * clears them again on unbind. findRequiredViewAsType throws if either view is missing or of
 * another type. A second unbind throws IllegalStateException because target is already null.
 */
package com.videogo.add.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.videogo.add.R;
import com.videogo.widget.TitleBar;

public class ShowPdfActivity_ViewBinding implements Unbinder {
  private ShowPdfActivity target;

  @UiThread
  public ShowPdfActivity_ViewBinding(ShowPdfActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mPdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mPdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowPdfActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mPdfView = null;
  }
}
