/*
 * Pairs a brightness view, which receives either success with the requested luminance or the
 * failure, with a presenter that takes the device serial, channel and luminance.
 */
package com.oblatix.devicemgt;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.ui.BaseContract;

public class BrightAdjustActivityContract {
	interface View extends BaseContract.View<Presenter> {
		void configBrightSuccess(BaseRespV3 baseRespV3, int luminance);

		void configBrightFail(Throwable e);
	}

	interface Presenter extends BaseContract.Presenter {
		void configBright(String deviceSerial, String channelNo, int luminance);
	}
}
