package com.oblatix.devicemgt.cateye;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblatix.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.videogo.glide.OblatixFileLoader;
import com.videogo.glide.decrypt.DecryptFileInfo;
import com.videogo.glide.decrypt.DecryptPasswordInfo;
import com.videogo.pre.http.api.CateyeApi;
import com.videogo.pre.http.api.MessageApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.cateye.BellCallRecordInfosResp;
import com.videogo.pre.http.bean.cateye.CorrectMemberErrorDetectionResp;
import com.videogo.pre.http.bean.cateye.DetectionRecordInfosResp;
import com.videogo.pre.http.bean.message.AlarmMessageResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.bean.resp.BellCallRecordInfo;
import com.videogo.restful.bean.resp.DetectionRecordInfo;
import com.videogo.ui.BasePresenter;
import com.videogo.util.FileUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Requests run on the io scheduler and report on the main thread, except the two face record
 * lookups for the RN page, which load their images on the io scheduler and report from there; no
 * subscription is kept, so none is cancelled when the view goes away.
 */
public class RecordDetailActivityPresenter extends BasePresenter implements RecordDetailActivityContract.Presenter {

    /**
     * Context used for string resources and Glide requests; the view receives every callback.
     */
    private Context mContext;
    private RecordDetailActivityContract.View mView;

    public RecordDetailActivityPresenter(Context mContext, RecordDetailActivityContract.View mView) {
        this.mContext = mContext;
        this.mView = mView;
    }

    @Override
    public void getBellCallRecordInfos(String deviceSerial, String chanelNum, final int offset, final int limit) {
        RetrofitFactory.createV3().create(CateyeApi.class).getBellCallRecords(deviceSerial, chanelNum, offset,limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BellCallRecordInfosResp>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BellCallRecordInfosResp bellCallRecordInfosResp) {
                        // A null response produces no callback at all, neither success nor
                        // failure.
                        if(bellCallRecordInfosResp != null) {
                            mView.getBellCallRecordInfosSuccess(bellCallRecordInfosResp.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.getBellCallRecordInfosFail(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void updateAllMsgStatus(String tspEvent) {
        // Sends 1 as the second argument; every observer method is empty, so neither success nor
        // failure reaches the view.
        RetrofitFactory.createV3().create(CateyeApi.class).updateAllMsgStatus(tspEvent, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRespV3 baseRespV3) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void correctMemberErrorDetection(String tspEvent) {
        // The dialog is dismissed in both onNext and onError, so it closes whether the request
        // succeeds or fails.
        mView.showWaitingDialog(mContext.getString(R.string.setting));
        RetrofitFactory.createV3().create(CateyeApi.class).correctMemberErrorDetection(tspEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CorrectMemberErrorDetectionResp>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CorrectMemberErrorDetectionResp correctMemberErrorDetectionResp) {
                        mView.dismissWaitingDialog();
                        // Only the response's alarmTransparent field reaches the view.
                        mView.onCorrectMemberErrorDetectionSuccess(correctMemberErrorDetectionResp.alarmTransparent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissWaitingDialog();
                        mView.onCorrectMemberErrorDetectionFailed(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getAlarmMessage(String alarmId) {

        mView.showWaitingDialog("");
        RetrofitFactory.createV3().create(MessageApi.class).getAlarmById(alarmId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AlarmMessageResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AlarmMessageResp alarmMessageResp) {
                        mView.dismissWaitingDialog();
                        // Only the response's alarm field reaches the view.
                        mView.onGetAlarmMessageSuccess(alarmMessageResp.alarm);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissWaitingDialog();
                        mView.onGetAlarmMessageFailed(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getRecordInfosForRn(final String memberId, final String deviceId) {

        mView.showWaitingDialog("");
        // One-element array so the anonymous consumer can store a value; captured locals must be
        // final.
        final String[] faceToken = new String[1];
        try {
            RetrofitFactory.createV3().create(CateyeApi.class).getFaceDetectRecords(5, 0, deviceId, 1, memberId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new Function<DetectionRecordInfosResp, List<DetectionRecordInfo>>() {
                        @Override
                        public List<DetectionRecordInfo> apply(@io.reactivex.annotations.NonNull DetectionRecordInfosResp detectionRecordInfosResp) throws Exception {
                            // RxJava 2 does not accept a null from map, so a null list ends the
                            // stream in the error consumer.
                            return detectionRecordInfosResp.detectionRecordInfos;
                        }
                    }).subscribe(new Consumer<List<DetectionRecordInfo>>()
            {
                @Override
                public void accept(@io.reactivex.annotations.NonNull List<DetectionRecordInfo> detectionRecordInfos) throws Exception {

                    // An empty list reports failure without loading any images.
                    if (detectionRecordInfos != null && detectionRecordInfos.size() > 0) {
                        // The first record's token becomes the faceToken argument of the success
                        // callback.
                        faceToken[0] = detectionRecordInfos.get(0).getFaceToken();
                        WritableArray arr = Arguments.createArray();
                        WritableArray arrToken = Arguments.createArray();
                        for (DetectionRecordInfo detectionRecordInfo : detectionRecordInfos) {
                            Object decryptInfo;
                            // crypt value 2 selects password decryption info built from the
                            // checksum; any other value uses file decryption info keyed by the
                            // device id.
                            if (detectionRecordInfo.getCrypt() == 2) {
                                decryptInfo = new DecryptPasswordInfo(detectionRecordInfo.getCheckSum(), (byte) 0);
                            } else {
                                decryptInfo = new DecryptFileInfo(deviceId, detectionRecordInfo.getCheckSum());
                            }

                            Bitmap bitmap = null;
                            try {
                                // EXTRA_OPTION carries the decryption info to the file loader;
                                // submit().get() blocks until the image loads, and any failure
                                // leaves bitmap null so this record is skipped.
                                bitmap = Glide.with(mContext).asBitmap().apply(new RequestOptions().set(OblatixFileLoader.EXTRA_OPTION, decryptInfo)).load(detectionRecordInfo.getFaceUrl()).submit().get();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (bitmap != null) {
                                // saveBitmap returns null when the file cannot be written.
                                // File names use the current milliseconds, so two saves in the
                                // same millisecond overwrite each other.
                                String path = FileUtil.saveBitmap(bitmap, Environment.getExternalStorageDirectory().getPath() + LocalInfo.getAppFolder() + File.separator + "temprn", String.valueOf(System.currentTimeMillis()) + ".jpg");
                                if (path != null) {
                                    LogUtil.infoLog("pserondetectactivity", "file://" + path);
                                    // URI and token are pushed together only after a successful
                                    // save, keeping the two arrays the same length and aligned.
                                    arr.pushString("file://" + path);
                                    arrToken.pushString(detectionRecordInfo.getFaceToken());
                                }
                            }

                        }
                        // Success needs at least one saved image; when every load or save failed,
                        // the view gets the failure callback.
                        if (arr.size() > 0 && arrToken.size() > 0) {
                            mView.onGetRecordInfosForRnSuccess(arr, deviceId, 1, arrToken, faceToken[0], memberId);
                        } else {
                            mView.onGetRecordInfosForRnFailed();
                        }
                    } else {
                        mView.onGetRecordInfosForRnFailed();
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                    // Request failures and exceptions thrown while processing the list both end
                    // here.
                    mView.onGetRecordInfosForRnFailed();
                }
            });

        } catch (Exception e) {
            // Catches only exceptions thrown while building and subscribing; those raised later in
            // the stream reach the error consumer above.
            LogUtil.errorLog("recodeDetailPresenter", "", e);
            mView.onGetRecordInfosForRnFailed();
        }

    }

    @Override
    public void getRecordInfosByAlarmIdForRn(final String alarmId, final String deviceId, final String faceToken, final BellCallRecordInfo bellCallRecordInfo) {

        mView.showWaitingDialog("");

        // Holder the consumer fills with the first record's member id.
        final String[] memberId = new String[1];
        RetrofitFactory.createV3().create(CateyeApi.class).faceDetectRecordsForAlarm(5, 0, deviceId, 1, alarmId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<DetectionRecordInfosResp, List<DetectionRecordInfo>>() {
                    @Override
                    public List<DetectionRecordInfo> apply(@io.reactivex.annotations.NonNull DetectionRecordInfosResp detectionRecordInfosResp) throws Exception {
                        return detectionRecordInfosResp.detectionRecordInfos;
                    }
                }).subscribe(new Consumer<List<DetectionRecordInfo>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull List<DetectionRecordInfo> detectionRecordInfos) throws Exception {
                // Created before the null check so the fallback below can fill them when the list
                // is null or empty.
                WritableArray arr = Arguments.createArray();
                WritableArray arrToken = Arguments.createArray();
                if (detectionRecordInfos != null && detectionRecordInfos.size() > 0) {
                    // Takes the member id from the first record; an unknown face's record has no
                    // member data and leaves it empty.
                    if (detectionRecordInfos.get(0).getMemberData() != null) {
                        memberId[0] = detectionRecordInfos.get(0).getMemberData().getMemberId();
                    }
                    for (DetectionRecordInfo detectionRecordInfo : detectionRecordInfos) {
                        Object decryptInfo;
                        // Same decryption choice as in getRecordInfosForRn: crypt 2 uses checksum
                        // password info, otherwise device-based file info.
                        if (detectionRecordInfo.getCrypt() == 2) {
                            decryptInfo = new DecryptPasswordInfo(detectionRecordInfo.getCheckSum(), (byte) 0);
                        } else {
                            decryptInfo = new DecryptFileInfo(deviceId, detectionRecordInfo.getCheckSum());
                        }

                        Bitmap bitmap = null;
                        try {
                            // Blocks on the io thread; a failed load leaves bitmap null and skips
                            // the record.
                            bitmap = Glide.with(mContext).asBitmap().apply(new RequestOptions().set(OblatixFileLoader.EXTRA_OPTION, decryptInfo)).load(detectionRecordInfo.getFaceUrl()).submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (bitmap != null) {
                            // saveBitmap returns null when the file cannot be written.
                            String path = FileUtil.saveBitmap(bitmap, Environment.getExternalStorageDirectory().getPath() + LocalInfo.getAppFolder() + File.separator + "temprn", String.valueOf(System.currentTimeMillis()) + ".jpg");
                            if (path != null) {
                                LogUtil.infoLog("pserondetectactivity", "file://" + path);
                                arr.pushString("file://" + path);
                                arrToken.pushString(detectionRecordInfo.getFaceToken());
                            }
                        }

                    }
                }
                // No face record image saved: fall back to the call record's picture
                if (arr.size() <= 0) {
                    Object decryptInfo;
                    // Reached whenever nothing was saved above, so bellCallRecordInfo must be
                    // non-null here; an exception thrown inside this consumer is routed to the
                    // error consumer.
                    if (bellCallRecordInfo.getCrypt() == 2) {
                        decryptInfo = new DecryptPasswordInfo(bellCallRecordInfo.getChecksum(), (byte) 0);
                    } else {
                        decryptInfo = new DecryptFileInfo(deviceId, bellCallRecordInfo.getChecksum());
                    }

                    Bitmap bitmap = null;
                    try {
                        // Loads the call record's picture URL with its own checksum and crypt
                        // value.
                        bitmap = Glide.with(mContext).asBitmap().apply(new RequestOptions().set(OblatixFileLoader.EXTRA_OPTION, decryptInfo)).load(bellCallRecordInfo.getPicUrl()).submit().get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (bitmap != null) {
                        // saveBitmap returns null when the file cannot be written.
                        String path = FileUtil.saveBitmap(bitmap, Environment.getExternalStorageDirectory().getPath() + LocalInfo.getAppFolder() + File.separator + "temprn", String.valueOf(System.currentTimeMillis()) + ".jpg");
                        if (path != null) {
                            LogUtil.infoLog("pserondetectactivity", "file://" + path);
                            arr.pushString("file://" + path);
                            // The fallback image is paired with the caller's faceToken because no
                            // record token applies.
                            arrToken.pushString(faceToken);
                        }
                    }
                }
                // With no member id from the records, the alarm id is reported in its place.
                if (TextUtils.isEmpty(memberId[0])) {
                    memberId[0] = alarmId;
                }
                // Success is reported whenever the list arrives, even if both the face images and
                // the fallback failed and the arrays are empty; faceToken is passed back
                // unchanged.
                mView.onGetRecordInfosForRnSuccess(arr, deviceId, 1, arrToken, faceToken, memberId[0]);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                // Only a failed request or an exception thrown while processing reaches this
                // failure callback.
                mView.onGetRecordInfosForRnFailed();
            }
        });
    }


}
