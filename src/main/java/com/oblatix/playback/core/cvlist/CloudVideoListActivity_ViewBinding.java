/*
 * Binds four CloudVideoListActivity fields to views found by id, and nulls them again in unbind.
 * The one-argument constructor searches the activity window's decor view, so it must run after the
 * content view is set. A missing id or a wrong view type throws at bind time and names the field.
 * No listeners are attached, so unbind only clears fields, and a second call throws
 * IllegalStateException.
 */
package com.oblatix.playback.core.cvlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

public class CloudVideoListActivity_ViewBinding implements Unbinder {
  private CloudVideoListActivity target;

  @UiThread
  public CloudVideoListActivity_ViewBinding(CloudVideoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudVideoListActivity_ViewBinding(CloudVideoListActivity target, View source) {
    this.target = target;

    target.listContainerLayout = Utils.findRequiredViewAsType(source, R.id.history_list_container, "field 'listContainerLayout'", ViewGroup.class);
    target.deleteVideoText = Utils.findRequiredViewAsType(source, R.id.delete_playback, "field 'deleteVideoText'", TextView.class);
    target.mHistoryList = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'mHistoryList'", PullToRefreshListView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudVideoListActivity target = this.target;
    // Guards against a double unbind; the target is cleared before its fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listContainerLayout = null;
    target.deleteVideoText = null;
    target.mHistoryList = null;
    target.mTitleBar = null;
  }
}
