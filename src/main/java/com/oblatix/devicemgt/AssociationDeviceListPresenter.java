/*
 * Fetches the devices linked to a given device and fetches them again every five seconds until
 * disposed. getIpcs builds a Retrofit request whose response is mapped onto device-manager
 * records, refreshing a record from the server when it is not cached. It wraps that request in a
 * repeating, retrying RxJava chain that delivers results to the view on the main thread. The live
 * subscription is kept in subscriberIps, so each new getIpcs call cancels the previous poll.
 */
package com.oblatix.devicemgt;

import android.content.Context;

import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.device.RelatedIpcInfoResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AssociationDeviceListPresenter extends BasePresenter implements AssociationDeviceListContract.Presenter {
    private Context mContext;
    private AssociationDeviceListContract.View mView;
    /**
     * Set in onSubscribe and disposed at the start of the next getIpcs call, so only one poll runs
     * at a time.
     */
    private Disposable subscriberIps;
    List<DeviceInfoEx> list = new ArrayList<>();
    public AssociationDeviceListPresenter(Context context, AssociationDeviceListContract.View view) {
        this.mContext = context;
        this.mView = view;
    }
    @Override
    public void getIpcs(String deviceSerial) {
        if (subscriberIps != null) {
            subscriberIps.dispose();
        }
        list.clear();

        // Built once per getIpcs call and resubscribed on every repeat, so each poll issues a
        // fresh request and rebuilds the list.
        final Observable<List<DeviceInfoEx>> observableApi = RetrofitFactory.createV3().create(DeviceApi.class).getIpcs(deviceSerial).flatMap(
                new Function<RelatedIpcInfoResp, Observable<List<DeviceInfoEx>>>() {
                    @Override
                    public Observable<List<DeviceInfoEx>> apply(RelatedIpcInfoResp infoResp) {
                        List<DeviceInfoEx> list = new ArrayList<>();
                        DeviceInfoEx device;
                        if(infoResp != null && infoResp.relatedIpcInfos != null) {
                            for(int i = 0; i< infoResp.relatedIpcInfos.size(); i++) {
                                // An entry the device manager already knows only gets its name and
                                // status overwritten from the response, so the same record object
                                // is reused.
                                device = DeviceManager.getInstance().getDeviceInfoEx(infoResp.relatedIpcInfos.get(i).deviceSerial);
                                if(device != null) {
                                    device.setName(infoResp.relatedIpcInfos.get(i).deviceName);
                                    device.setStatus(infoResp.relatedIpcInfos.get(i).status);
                                }else {
                                    try {
                                        // For an unknown serial, the record is loaded from the
                                        // server and then looked up again; if it is still missing,
                                        // the entry is skipped. A thrown SDK or extra exception
                                        // turns the whole poll into an error that carries the
                                        // exception's cause.
                                        CameraMgtCtrl.refreshCameraBySerial(infoResp.relatedIpcInfos.get(i).deviceSerial);
                                        device = DeviceManager.getInstance().getDeviceInfoEx(infoResp.relatedIpcInfos.get(i).deviceSerial);
                                    }catch (VideoGoNetSDKException e) {
                                        e.printStackTrace();
                                        return Observable.error(e.getCause());
                                    }catch (ExtraException e) {
                                        e.printStackTrace();
                                        return Observable.error(e.getCause());
                                    }
                                }

                                if (null != device) {
                                    list.add(device);
                                }
                            }
                        }
                        // A null response or a null entry list yields an empty list, which the
                        // view shows as the no-device tip.
                        return Observable.just(list);


                    }
                });

        // Poll every 5 seconds, and retry 5 seconds after an error
        subscribe(Observable.just(0).flatMap(
                new Function<Integer, Observable<List<DeviceInfoEx>>>() {
                    @Override
                    public Observable<List<DeviceInfoEx>> apply(Integer integer) {
                        // Runs each time the chain is subscribed, which means before every
                        // request, repeats and retries included, so the view can start its
                        // spinner.
                        mView.preGetIps();
                        return observableApi;
                    }
                }
        ).repeatWhen(
                new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) {
                        // Each completed request schedules a resubscription five seconds later;
                        // for example, a response at 10s leads to the next request at 15s.
                        return objectObservable.delay(5, TimeUnit.SECONDS);
                    }
                }
        ).retryWhen(new Function<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> apply(Observable<? extends Throwable> observable) {
                        // Each error likewise schedules a new attempt five seconds later instead
                        // of ending the poll.
                        return observable.delay(5, TimeUnit.SECONDS);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                new Observer<List<DeviceInfoEx>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscriberIps = d;
                    }

                    @Override
                    public void onNext(List<DeviceInfoEx> list) {
                        mView.getIpcsSuccess(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.getIpcsFail(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }
}
