/*
 * Receives a MulLanInfo from an RxJava stream and applies the skin decision it carries. Each stage
 * is reported to SkinUpdateTask.submitUpdateEvent with the skin id, a stage code and a start time.
 * An updateType of 0, or a null item, only logs; 2 removes any installed skin; any other non-zero
 * value downloads the package described by version, MD5 and download URL through
 * SkinManager.updateSkin. Code 5 is sent on receipt, -5 on a stream error, 6 after a reset, 8
 * before a download and -8 when the version or URL is missing.
 */
package com.videogo.login;

import android.text.TextUtils;

import com.oblatix.changeskin.SkinManager;
import com.oblatix.changeskin.callback.ISkinUpdatingCallback;
import com.oblatix.changeskin.update.SkinUpdateTask;
import com.videogo.pre.model.file.MulLanInfo;
import com.videogo.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SkinUpdateObserver implements Observer {

        final LoginCtrl loginCtrl;

        final String skinId;

        /**
         * Start time for the codes 5 and -5 only; the reset and download events take their own
         * fresh timestamps.
         */
        final long startTime;

        public SkinUpdateObserver(LoginCtrl loginCtrl, String skinId, long startTime){
            this.loginCtrl = loginCtrl;
            this.skinId = skinId;
            this.startTime = startTime;
        }

        @Override
        public void onSubscribe(Disposable disposable) {

        }

        @Override
        public void onNext(Object resp) {
            // Observer is raw, so an item that is not a MulLanInfo fails here with
            // ClassCastException.
            MulLanInfo mulLanInfo = (MulLanInfo)resp;
            // Sent before the null check, so code 5 goes out even for a null item.
            SkinUpdateTask.submitUpdateEvent(skinId, 5, startTime);
            if (mulLanInfo != null && mulLanInfo.getUpdateType() != 0) {
                LogUtil.verboseLog("LoginCtrl", "getUpdateType:" + mulLanInfo.getUpdateType());
                if (mulLanInfo.getUpdateType() == 2){
                    //updateType为2时，重置为默认皮肤
                    long resetStartTime = System.currentTimeMillis();
                    SkinManager.getInstance().removeAnySkin();
                    SkinUpdateTask.submitUpdateEvent(skinId, 6, resetStartTime);
                } else {
                    long downloadStartTime = System.currentTimeMillis();
                    // Both version and URL must be non-empty; the MD5 is passed on as it is.
                    if (!TextUtils.isEmpty(mulLanInfo.getVersion()) && !TextUtils.isEmpty(mulLanInfo.getDownloadUrl())) {
                        //下载并更新皮肤包
                        SkinUpdateTask.submitUpdateEvent(skinId, 8, downloadStartTime);
                        SkinManager.getInstance().updateSkin(mulLanInfo.getVersion(), mulLanInfo.getFileMd5(),
                                mulLanInfo.getDownloadUrl(), new ISkinUpdatingCallback(){

                                    @Override
                                    public void onChangingStart() {
                                        LogUtil.verboseLog("LoginCtrl", "onChangingStart");
                                    }

                                    @Override
                                    public void onChangingError(Exception e) {
                                        LogUtil.verboseLog("LoginCtrl", "onChangingError:" + e.getMessage());
                                    }

                                    @Override
                                    public void onChangingComplete() {
                                        LogUtil.verboseLog("LoginCtrl", "onChangingComplete");
                                    }

                                    @Override
                                    public void onUpdatingStart() {
                                        LogUtil.verboseLog("LoginCtrl", "onUpdatingStart");
                                    }

                                    @Override
                                    public void onUpdatingError(Exception e) {
                                        LogUtil.verboseLog("LoginCtrl", "onUpdatingError:" + e.getMessage());
                                    }

                                    @Override
                                    public void onUpdatingComplete() {
                                        LogUtil.verboseLog("LoginCtrl", "onUpdatingComplete");
                                    }
                        });
                    } else {
                        LogUtil.verboseLog("LoginCtrl", "getVersion or getDownloadUrl is null");
                        SkinUpdateTask.submitUpdateEvent(skinId, -8, downloadStartTime);
                    }
                }
            } else {
                LogUtil.verboseLog("LoginCtrl", "getUpdateType is 0");
            }
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
            // A stream error is reported with code -5 and the original start time.
            SkinUpdateTask.submitUpdateEvent(skinId, -5, startTime);
        }

        @Override
        public void onComplete() {

        }
    }
