/*
 * Loads one page of bell call records for a device over the network and hands the result back to
 * the view it was built with. Each request starts its own subscription: the call runs on an I/O
 * thread, and the result or error is delivered on the Android main thread. The callbacks can
 * therefore update widgets directly.
 */
package com.oblatix.devicemgt.cateye;

import android.content.Context;

import com.videogo.pre.http.api.CateyeApi;
import com.videogo.pre.http.bean.cateye.BellCallRecordInfosResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BasePresenter;
import com.videogo.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CallRecordPresenter extends BasePresenter implements CallRecordContract.Presenter {

    private Context mContext;
    private CallRecordContract.BellCallRecordView mCallRecordView;
    private final static String TAG = "CallRecordPresenter";

    public CallRecordPresenter(Context context, CallRecordContract.BellCallRecordView callRecordView) {
        this.mContext = context;
        this.mCallRecordView = callRecordView;
    }

    /**
     * Empty body, although the fragment calls it after every successful page.
     */
    @Override
    public void updateAllMsgStatus(String deviceSerial) {
    }

    @Override
    public void getBellCallRecordInfos(String deviceSerial, String callTime, int msgStatus, int pageSize) {
        // The call uses callTime as the paging cursor and pageSize as the number of records to
        // return, both passed through unchanged from the fragment.
        RetrofitFactory.createV3().create(CateyeApi.class).getBellCallRecords(deviceSerial, callTime, msgStatus,
                pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BellCallRecordInfosResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BellCallRecordInfosResp bellCallRecordInfosResp) {

                        LogUtil.debugLog(TAG, "getBellCallRecords onNext");
                        if (bellCallRecordInfosResp != null) {
                            // The response's data list is passed on as it is. The fragment handles
                            // a null or empty list by showing its empty view.
                            mCallRecordView.getBellCallRecordInfosSuccess(bellCallRecordInfosResp.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        LogUtil.debugLog(TAG, "getBellCallRecords onError");
                        // Any network or parsing error reaches the view, which either shows the
                        // retry screen or a toast.
                        mCallRecordView.getBellCallRecordInfosFail(e);
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.debugLog(TAG, "getBellCallRecords onCompleted");
                    }
                });
    }
}
