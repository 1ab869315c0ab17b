/*
 * Screen for choosing a socket's indicator light level from four preset values and saving it to
 * the device. launchFromSetting puts the device serial and channel in the intent. onCreate reads
 * them and shows the cached level from DeviceManager; tapping a row changes lightValue and redraws
 * the check marks. The title bar's save text sends lightValue under the key "signal_light", and on
 * success updates the cached status and closes the screen.
 */
package com.oblatix.devicemgt.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BaseActivity;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class IndicatorLightActivity extends BaseActivity {

	@BindView(R.id.title_bar)
	TitleBar mTitleBar;
	@BindView(R.id.img_socket_light_high)
	ImageView imgHigh;
	@BindView(R.id.img_socket_light_middle)
	ImageView imgMiddle;
	@BindView(R.id.img_socket_light_low)
	ImageView imgLow;
	@BindView(R.id.img_socket_light_off)
	ImageView imgOff;

	/**
	 * These strings are sent as the signal_light value and compared against the cached status;
	 * each one maps to one check image in setupLight.
	 */
	public final static String Light_High = "70";
	public final static String Light_Middle = "35";
	public final static String Light_Low = "5";
	public final static String Light_Off = "0";

	private DeviceInfoEx mDevice;
	private String deviceId;
	/**
	 * Starts at Light_Off, so with no cached value a save sends the off level. setupLight does not
	 * run until a row is tapped.
	 */
	private String lightValue = Light_Off;
	private int channelNo;

	public static void launchFromSetting(Context context, String deviceId, int channelNo) {
		Intent intent = new Intent(context, IndicatorLightActivity.class);
		// These extra keys must match the ones read in initData.
		intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceId);
		intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", channelNo);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indicator_light);
		// Binding must come before the init calls because initTitleBar and setupLight use the
		// bound views. initData runs before initView so that deviceId is already set.
		ButterKnife.bind(this);
		initData();
		initTitleBar();
		initView();
	}

	private void initData() {
		deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
		// The channel defaults to 0 when the extra is missing.
		channelNo = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 0);
		// May be null when the serial is unknown; setIndicatorLight's success path checks it
		// before use.
		mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
	}

	private void initTitleBar() {
		mTitleBar.setTitle(R.string.socket_light);
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		//add save btn
		TextView rightTv = new TextView(this);
		rightTv.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rightTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		rightTv.setTextColor(getResources().getColorStateList(R.color.next_step_selector));
		rightTv.setText(getString(R.string.save_txt));
		rightTv.setPadding(0, 0, Utils.dip2px(this, 15), 0);
		mTitleBar.addRightView(rightTv);

		// The save text is the only thing that sends the request; choosing a row only changes
		// local state.
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setIndicatorLight();
			}
		});
	}

	private void initView() {
		// Reads the cache again rather than using mDevice. With no device, no status or an empty
		// value, the default lightValue stays.
		DeviceInfoEx tempDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
		if (tempDevice == null || tempDevice.statusInfo == null) {
			return;
		}

		String lightValue = tempDevice.statusInfo.getSignalLight();
		if (!TextUtils.isEmpty(lightValue)) {
			this.lightValue = lightValue;
			setupLight();
		}
	}

	@OnClick({R.id.socket_light_high, R.id.socket_light_middle, R.id.socket_light_low, R.id.socket_light_off})
	public void onItemSelect(View view) {
		int id = view.getId();
		// Any other id, meaning socket_light_off, selects Light_Off.
		if (id == R.id.socket_light_high) {
			lightValue = Light_High;
		} else if (id == R.id.socket_light_middle) {
			lightValue = Light_Middle;
		} else if (id == R.id.socket_light_low) {
			lightValue = Light_Low;
		} else {
			lightValue = Light_Off;
		}

		setupLight();
	}

	private void setupLight() {
		// All four images are hidden first so exactly one shows for a known value; a value outside
		// the four leaves none visible.
		imgHigh.setVisibility(View.GONE);
		imgMiddle.setVisibility(View.GONE);
		imgLow.setVisibility(View.GONE);
		imgOff.setVisibility(View.GONE);

		// A switch on a String compares with equals, so a cached "70" matches Light_High.
		switch (lightValue) {
			case Light_High:
				imgHigh.setVisibility(View.VISIBLE);
				break;
			case Light_Middle:
				imgMiddle.setVisibility(View.VISIBLE);
				break;
			case Light_Low:
				imgLow.setVisibility(View.VISIBLE);
				break;
			case Light_Off:
				imgOff.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Sends the current lightValue. On failure the screen stays open with a toast so the user can
	 * save again.
	 */
	private void setIndicatorLight() {
		showWaitDialog(R.string.socket_waiting_message);
		RetrofitFactory.createV3()
				.create(DeviceApi.class)
				.setCommonKeyValue(deviceId, channelNo, "signal_light", lightValue)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseRespV3>() {

					@Override
					public void onError(Throwable e) {
						dismissWaitDialog();
						showToast(R.string.settings_failure);
					}

					@Override
					public void onComplete() {

					}

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(BaseRespV3 respV3) {
						dismissWaitDialog();
						showToast(R.string.alarm_time_submit_success);
						if (mDevice != null && mDevice.statusInfo != null) {
							// The cache is updated only after the server reports success, and then
							// finish returns to the caller.
							mDevice.statusInfo.setSignalLight(lightValue);
						}
						finish();
					}
				});
	}
}
