/*
 * Binds the activity's list and title bar fields to their views by id, and clears them again on
 * unbind.
 */
package com.oblatix.deviceshare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

public class ShareReceiveListActivity_ViewBinding implements Unbinder {
    private ShareReceiveListActivity target;

    @UiThread
    public ShareReceiveListActivity_ViewBinding(ShareReceiveListActivity target) {
        // Uses the window's decor view as the root, so it must be called after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareReceiveListActivity_ViewBinding(ShareReceiveListActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not of the given type, naming the field in
        // the message.
        target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.myPullRefreshListView, "field 'pullToRefreshListView'", PullToRefreshListView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareReceiveListActivity target = this.target;
        // A second unbind throws because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pullToRefreshListView = null;
        target.titleBar = null;

    }
}
