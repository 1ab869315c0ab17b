/*
 * Binds SocketLogActivity's title bar and recycler view fields from its layout and clears them
 * again. findRequiredViewAsType throws when an id is missing or has the wrong type. unbind sets
 * both fields to null and throws if it is called a second time.
 */
package com.oblatix.devicemgt.socket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class SocketLogActivity_ViewBinding implements Unbinder {
	private SocketLogActivity target;

	@UiThread
	public SocketLogActivity_ViewBinding(SocketLogActivity target) {
		// Uses the decor view as the root, so the layout must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SocketLogActivity_ViewBinding(SocketLogActivity target, View source) {
		this.target = target;

		target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SocketLogActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mTitleBar = null;
		target.mRecyclerView = null;
	}
}
