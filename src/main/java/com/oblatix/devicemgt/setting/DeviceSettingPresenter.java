/*
 * Presenter for a device settings screen that sends network requests and passes the results to the
 * view contract. Each public method builds a version-3 Retrofit API call, sometimes shows a
 * loading state on the view, and sends success or failure back through view callbacks. The
 * no-disturb call also writes its new value into the cached device record held by DeviceManager.
 * Whistle status comes from two requests zipped into one WhistleStatus value. The activity, used
 * for toasts and error handling, and the view, which receives results, are both set once in the
 * constructor.
 */
package com.oblatix.devicemgt.setting;

import android.app.Activity;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.api.CateyeApi;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.device.ChimeInfo;
import com.videogo.pre.http.bean.device.GetWhistleByChannelResp;
import com.videogo.pre.http.bean.device.GetWhistleByDeviceResp;
import com.videogo.pre.http.bean.device.ManagedDeviceInfoResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.device.ChannelWhistle;
import com.videogo.pre.model.device.DeviceWhistle;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.ui.BasePresenter;
import com.videogo.util.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingPresenter extends BasePresenter implements DeviceSettingContract.Presenter {

	/**
	 * Receives every result and loading state; it is never replaced after construction.
	 */
	private DeviceSettingContract.View mView;

	private Activity mActivity;

	public DeviceSettingPresenter(Activity activity, DeviceSettingContract.View view) {
		mActivity = activity;
		mView = view;
	}

	/**
	 * Turns calling no-disturb on or off for the device. The waiting dialog shown here is closed
	 * first in both onNext and onError, so every outcome dismisses it.
	 */
	@Override
	public void callingNoDisturb(final String deviceSerial, final int enable) {
		mView.showWaitingDialog("");

		subscribeAsync(RetrofitFactory.createV3()
						.create(CateyeApi.class)
						.callingNoDisturb(deviceSerial, enable),
				new Observer<BaseRespV3>() {
				@Override
					public void onSubscribe(Disposable d) {

					}

				@Override
					public void onError(Throwable e) {
						mView.dismissWaitingDialog();
						// Only a VideoGoNetSDKException gets a message; errors of any other type
						// just close the dialog.
						if (e instanceof VideoGoNetSDKException) {
							int code = ((VideoGoNetSDKException) e).getErrorCode();
							((VideoGoNetSDKException) e).getResultDes();
							switch (((VideoGoNetSDKException) e).getErrorCode()) {
								// Code 99991 and the default branch both choose their message by
								// enable: the disable text when enable is 1, the enable text
								// otherwise. Code 99997 goes to session handling and 106002 to
								// hardware-error handling.
								case 99991:
									if (enable == 1)
										Utils.showErrorToast(mActivity, code, R.string.disable_fause_network);
									else
										Utils.showErrorToast(mActivity, code, R.string.enable_fause_network);
									break;
								case 99997:
									ActivityUtils.handleSessionException(mActivity);
									break;
								case 106002:
									ActivityUtils.handleHardwareError(mActivity, null);
									break;
								default:
									if (enable == 1)
										Utils.showErrorToast(mActivity, code, R.string.disable_fause_exception);
									else
										Utils.showErrorToast(mActivity, code, R.string.enable_fause_exception);
									break;
							}
						}
					}

				@Override
					public void onComplete() {

					}

				@Override
					public void onNext(BaseRespV3 respV3) {
						mView.dismissWaitingDialog();
						// If enable is 1 the close-success toast is shown; any other value shows
						// the set-success toast.
						if (enable == 1) {
							Utils.showToast(mActivity, R.string.alarm_setted_close_success);
						} else {
							Utils.showToast(mActivity, R.string.alarm_setted_success);
						}

						// Writes the new value into the shared cached device so that later reads
						// of statusInfo see it. If the cache had no statusInfo, one is created
						// first.
						DeviceInfoEx mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
						int switchStatus = enable;
						if (mDevice.statusInfo == null) {
							mDevice.statusInfo = new DeviceStatus();
						}
						mDevice.statusInfo.setCallingenable(switchStatus);
						// The view is told only after the cache has been updated.
						mView.callingNoDisturbSuccess(enable);
					}
			});
	}

	@Override
	public void getDeviceChimeInfo(String deviceSerial, int channelNo) {
		// Puts the chime section into a loading state. onError switches it to a retry state and
		// onNext passes the chime info on.
		mView.showDoorBellChimeInfoLoading();
		subscribeAsync(RetrofitFactory.createV3()
				.create(DeviceApi.class)
				.getDeviceChimeInfo(deviceSerial, channelNo), new Observer<ChimeInfo>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onError(Throwable e) {
				mView.showDoorBellChimeInfoRetry();
				if (e instanceof BaseException) {
					// The reported code is the exception's code plus 99999, so 2 becomes 100001. A
					// throwable that is not a BaseException leaves the retry state with no failure
					// callback.
					int errCode = ((BaseException) e).getErrorCode() + 99999;
					String errMsg = e.getMessage();
					mView.onGetDeviceChimeFaied(errCode, errMsg);
				}
			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onNext(ChimeInfo chimeInfo) {
				mView.onGetDeviceChimeSuccess(chimeInfo);
			}
		});
	}

	/**
	 * 获取鸣笛状态
	 * @param deviceSerial
	 */
	@Override
	public void getWhistleStatus(String deviceSerial) {
		// zip pairs the first item from each request, so the view hears nothing until both
		// requests have answered. If either request fails, onError runs once and the other result
		// is discarded.
		Observable.zip(
				RetrofitFactory.createV3().create(DeviceApi.class).getWhistleStatusByDevice(deviceSerial),
				RetrofitFactory.createV3().create(DeviceApi.class).getWhistleStatusByChannel(deviceSerial),
				new BiFunction<GetWhistleByDeviceResp, GetWhistleByChannelResp, WhistleStatus>() {
					@Override
					public WhistleStatus apply(GetWhistleByDeviceResp getWhistleByDeviceResp, GetWhistleByChannelResp getWhistleByChannelResp) {
						WhistleStatus result = new WhistleStatus();
						result.deviceWhistle = getWhistleByDeviceResp.getWhistleStatusByDevice;
						result.channelWhistleList = getWhistleByChannelResp.getWhistleStatusByChannel.channelWhistleList;
						return result;
					}
				}
		)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<WhistleStatus>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(WhistleStatus body) {
						// A response without a device-level whistle is dropped, with neither
						// success nor fail called, so the view keeps its current state.
						if (body != null && body.deviceWhistle != null) {
							mView.getWhistleStatusSuccess(body.deviceWhistle, (ArrayList) body.channelWhistleList);
						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						// 100000 is the code passed when the error is not a
						// VideoGoNetSDKException.
						int errCode = 100000;
						if (e instanceof VideoGoNetSDKException) {
							errCode = ((VideoGoNetSDKException) e).getErrorCode();
						}
						String errMsg = e.getMessage();
						mView.getWhistleStatusFail(errCode, errMsg);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	@Override
	public void getManagerDeviceInfo(String deviceSerial) {
		// On success, managedDeviceInfo goes to the view. This method shows no loading state, and
		// a failure never reaches the view.
		subscribeAsync(RetrofitFactory.createV3()
				.create(DeviceApi.class)
				.getManagedDeviceInfo(deviceSerial), new Observer<ManagedDeviceInfoResp>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onError(Throwable e) {
				if (e instanceof BaseException) {
					((BaseException) e).getErrorCode();
				}
			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onNext(ManagedDeviceInfoResp managedDeviceInfoResp) {
				mView.getManagerDeviceInfoSuccess(managedDeviceInfoResp.managedDeviceInfo);
			}
		});
	}

	/**
	 * Pairs the two zipped responses so that a single onNext can carry both.
	 */
	public class WhistleStatus {
		public DeviceWhistle deviceWhistle;
		public List<ChannelWhistle> channelWhistleList;
	}
}
