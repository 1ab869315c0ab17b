/*
 * Sends a brightness change through a CateyeApi service built by RetrofitFactory and reports the
 * outcome to the view given in the constructor. The request runs on the IO scheduler and its
 * callbacks arrive on the Android main thread, so the view can update widgets directly.
 */
package com.oblatix.devicemgt;

import android.content.Context;

import com.videogo.pre.http.api.CateyeApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BrightAdjustActivityPresenter extends BasePresenter implements BrightAdjustActivityContract.Presenter {
	private Context mContext;
	private BrightAdjustActivityContract.View view;

	public BrightAdjustActivityPresenter(Context context, BrightAdjustActivityContract.View view) {
		mContext = context;
		this.view = view;
	}

	@Override
	public void configBright(String deviceSerial, String channelNo, int luminance) {
		RetrofitFactory.createV3().create(CateyeApi.class).configBright(deviceSerial, channelNo, luminance)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseRespV3>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(BaseRespV3 baseRespV3) {
						// Passes back the luminance argument rather than a value from the
						// response, so the view shows what was requested.
						view.configBrightSuccess(baseRespV3, luminance);
					}

					@Override
					public void onError(Throwable e) {
						view.configBrightFail(e);
					}

					@Override
					public void onComplete() {

					}
				});
	}
}
