/*
 * Connects the activity's three @BindView fields to views looked up by id, so ButterKnife.bind in
 * onCreate fills mTitleBar, mList and mTipLayout. unbind sets them back to null.
 */
package com.oblatix.devicemgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class WhistleSettingDurationChannelActivity_ViewBinding implements Unbinder
{
	private WhistleSettingDurationChannelActivity target;
	/**
	 * The one-argument form searches the window's decor view, which contains the layout set in
	 * onCreate.
	 */
	@UiThread public WhistleSettingDurationChannelActivity_ViewBinding(WhistleSettingDurationChannelActivity target)
	{
		this(target, target.getWindow().getDecorView());
	}
	@UiThread public WhistleSettingDurationChannelActivity_ViewBinding(WhistleSettingDurationChannelActivity target, View source)
	{
		this.target = target;
		// findRequiredViewAsType throws if the id is missing from the layout or the view has the
		// wrong type, so a layout change fails here at bind time.
		target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
		target.mList = Utils.findRequiredViewAsType(source, R.id.associated_device_list, "field 'mList'", ListView.class);
		target.mTipLayout = Utils.findRequiredViewAsType(source, R.id.whistle_associated_camera_choose_layout, "field 'mTipLayout'", LinearLayout.class);
	}
	@Override @CallSuper public void unbind()
	{
		WhistleSettingDurationChannelActivity target = this.target;
		// Calling unbind a second time throws, because target was cleared by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.mTitleBar = null;
		target.mList = null;
		target.mTipLayout = null;
	}
}
