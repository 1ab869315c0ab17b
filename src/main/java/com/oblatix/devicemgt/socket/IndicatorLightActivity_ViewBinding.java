/*
 * Binds IndicatorLightActivity's fields and click handlers to views in its layout, and clears them
 * again. The constructor looks up the title bar and four check images by id. It gives each of the
 * four option rows a click listener that calls onItemSelect, and keeps the row views so unbind can
 * remove those listeners. unbind can succeed only once per instance.
 */
package com.oblatix.devicemgt.socket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class IndicatorLightActivity_ViewBinding implements Unbinder {
	private IndicatorLightActivity target;

	private View viewSocketLightHigh;
	private View viewSocketLightMiddle;
	private View viewSocketLightLow;
	private View viewSocketLightOff;

	@UiThread
	public IndicatorLightActivity_ViewBinding(IndicatorLightActivity target) {
		// Uses the window's decor view as the root, so setContentView must run before binding.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public IndicatorLightActivity_ViewBinding(final IndicatorLightActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws if the id is missing or the view has another type; the
		// quoted text names the field in that message.
		target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
		target.imgHigh = Utils.findRequiredViewAsType(source, R.id.img_socket_light_high, "field 'imgHigh'", ImageView.class);
		target.imgMiddle = Utils.findRequiredViewAsType(source, R.id.img_socket_light_middle, "field 'imgMiddle'", ImageView.class);
		target.imgLow = Utils.findRequiredViewAsType(source, R.id.img_socket_light_low, "field 'imgLow'", ImageView.class);
		target.imgOff = Utils.findRequiredViewAsType(source, R.id.img_socket_light_off, "field 'imgOff'", ImageView.class);

		view = Utils.findRequiredView(source, R.id.socket_light_high, "method 'onItemSelect'");
		viewSocketLightHigh = view;
		// The debouncing listener ignores rapid repeat clicks, so one tap calls onItemSelect once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onItemSelect(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.socket_light_middle, "method 'onItemSelect'");
		viewSocketLightMiddle = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onItemSelect(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.socket_light_low, "method 'onItemSelect'");
		viewSocketLightLow = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onItemSelect(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.socket_light_off, "method 'onItemSelect'");
		viewSocketLightOff = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onItemSelect(clickedView);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		IndicatorLightActivity target = this.target;
		// A second call throws, because the first call set target to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mTitleBar = null;
		target.imgHigh = null;
		target.imgMiddle = null;
		target.imgLow = null;
		target.imgOff = null;

		// Removing the listeners means the row views no longer hold a reference to the activity
		// through them.
		viewSocketLightHigh.setOnClickListener(null);
		viewSocketLightHigh = null;
		viewSocketLightMiddle.setOnClickListener(null);
		viewSocketLightMiddle = null;
		viewSocketLightLow.setOnClickListener(null);
		viewSocketLightLow = null;
		viewSocketLightOff.setOnClickListener(null);
		viewSocketLightOff = null;
	}
}
