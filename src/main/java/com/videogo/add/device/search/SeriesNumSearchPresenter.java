/*
 * Looks up a device by serial number, fetches configuration for the found or supplied model, and
 * reports the outcome to the search view; it also waits for a re-registered device to come back
 * online. searchDevice resets the error fields. A deferred callable, run by the inherited
 * subscribeAsync, then fills errorCode, lastErrorDes and deviceConfigInfo, and the observer reads
 * them to choose between a result and an error. registerDevice shows a waiting dialog and starts
 * ReRegisterTask, whose background loop polls the device's status and whose completion dismisses
 * the dialog and reports the outcome.
 */
package com.videogo.add.device.search;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.add.R;
import com.videogo.add.device.WifiConfigUtil;
import com.videogo.add.log.AddOblatixSceneLog;
import com.videogo.add.logScene.AddOpt;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.SearchDeviceInfo;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.log.scene.SceneErrorLogInfo;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class SeriesNumSearchPresenter extends BasePresenter
        implements SeriesNumSearchContract.Presenter {

    private static final String TAG = SeriesNumSearchPresenter.class.getName();
    private final SeriesNumSearchContract.View view;
    private final Context context;
    /**
     * Shared by the background callable and the observer: zero means the serial query threw
     * nothing, and any other value is the code from the exception caught.
     */
    int errorCode = 0;
    private String lastErrorDes;
    private DeviceConfigInfo deviceConfigInfo;

    public SeriesNumSearchPresenter(SeriesNumSearchContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public final void registerDevice(DeviceInfoEx deviceInfo) {
        view.showWaitingDialog(context.getString(R.string.device_add_wait));
        new ReRegisterTask(deviceInfo).execute();
    }

    @Override
    public final void searchDevice(final String serialNo, final String model) {
        view.showSearchStart();
        errorCode = 0;
        lastErrorDes = "";
        // Reset before each search so an earlier search's error or configuration is not reported
        // with the new one.
        deviceConfigInfo = null;
        subscribeAsync(Observable.defer(new Callable<Observable<SearchDeviceInfo>>() {
            @Override
            public Observable<SearchDeviceInfo> call() throws Exception {
                SearchDeviceInfo mSearchDevice = null;

                // An ExtraException leaves mSearchDevice null, while a VideoGoNetSDKException may
                // still carry the found device; either way the code and description are recorded
                // and the configuration lookup still runs.
                try {
                    mSearchDevice = CameraMgtCtrl.queryCameraBySerial(serialNo);
                } catch (ExtraException e) {
                    e.printStackTrace();

                    errorCode = e.getErrorCode();
                    lastErrorDes = e.getResultDes();
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();

                    errorCode = e.getErrorCode();
                    lastErrorDes = e.getResultDes();
                    if (e.getObject() != null && e.getObject() instanceof SearchDeviceInfo) {
                        mSearchDevice = (SearchDeviceInfo) e.getObject();
                    }
                }

                // 获取设备配置信息
                String model1 = mSearchDevice != null ? mSearchDevice.version : null;
                // The search result's model overrides the caller's only when it is non-empty; when
                // no device was found, the caller's model is used.
                String deviceModel = model;
                if (mSearchDevice != null && !TextUtils.isEmpty(mSearchDevice.model)) {
                    deviceModel = mSearchDevice.model;
                }

                // With no model at all, configuration is not requested and deviceConfigInfo stays
                // null; a missing version is sent as an empty string.
                if (!TextUtils.isEmpty(deviceModel)) {
                    try {
                        deviceConfigInfo = VideoGoNetSDK.getInstance()
                                .getDeviceConfiguration(
                                        WifiConfigUtil.getLocaleTag(),
                                        deviceModel,
                                        TextUtils.isEmpty(model1) ? "" : model1);
                    } catch (VideoGoNetSDKException e) {
                        // A configuration failure does not fail the search: it is reported as a
                        // scene error carrying the model, version and SDK description, and
                        // deviceConfigInfo stays null.
                        SceneErrorLogInfo.SceneErrorBuilder builder = SceneErrorLogInfo.builder();
                        builder.sceneInfo = AddOpt.SEARCH_CONFIGRATION;
                        SceneErrorLogInfo.SceneErrorBuilder errorBuilder = builder.setErrorCode(errorCode);
                        errorBuilder.errorDesc = "model:" + deviceModel + " version：" + model1 + " " + e.getResultDes();
                        AddOblatixSceneLog.reportError(errorBuilder.build());

                        e.printStackTrace();
                    }
                }

                // Only a missing device becomes an error; a device recovered from a
                // VideoGoNetSDKException is emitted normally, and the observer treats it as a
                // search error because errorCode is non-zero.
                if (mSearchDevice != null) {
                    return Observable.just(mSearchDevice);
                }
                else {
                    return Observable.error(new NullPointerException("mSearchDevice is NULL"));
                }

            }
        }), new Observer<Object>() {
            @Override
            public void onNext(Object o) {
                SearchDeviceInfo mSearchDevice = (SearchDeviceInfo) o;

                // A device that arrives with a non-zero code goes to showSearchError together with
                // that device; a zero code goes to showSearchResult.
                if (errorCode != 0) {
                    view.showSearchError(mSearchDevice, errorCode, lastErrorDes, deviceConfigInfo);
                } else {
                    view.showSearchResult(mSearchDevice, deviceConfigInfo);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

                // Reached when no device was found; the view gets a null device plus whatever the
                // callable recorded, so errorCode can still be zero if the query returned null
                // without throwing.
                view.showSearchError(null, errorCode, lastErrorDes, deviceConfigInfo);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    class ReRegisterTask extends HikAsyncTask<Object, Object, Boolean> {
        /**
         * Cleared by the timer thread after 120000 ms; the loop checks it only between polls.
         */
        boolean polling = true;
        private final DeviceInfoEx deviceInfo;

        public ReRegisterTask(DeviceInfoEx deviceInfo) {

            this.deviceInfo = deviceInfo;
        }

        @Override
        public Boolean doInBackground(Object[] objects) {
            return waitForRegistration();
        }

        @Override
        public void onPostExecute(Boolean registered) {
            // Closes the waiting dialog opened by registerDevice before reporting true or false to
            // the view.
            super.onPostExecute(registered);
            view.dismissWaitingDialog();
            view.showReRegisterResult(registered);
        }

        // Polls every 5 seconds for up to 2 minutes until the device reports online again
        private Boolean waitForRegistration() {
            // The timer stops the loop only by clearing polling, so one more poll (up to 5 s plus
            // the refresh) may run past two minutes; at 5000 ms per sleep that is about 24 polls.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    polling = false;
                }
            }, 120000);
            while (polling) {
                try {
                    Thread.sleep(5000);
                    CameraListCtrl.getInstance();
                    // This first check updates deviceInfo's status. Only when it shows online is
                    // the camera refreshed and its record reread, and success requires that fresh
                    // record to be online too.
                    VideoGoNetSDK.refreshDeviceStatus(deviceInfo);
                    if (deviceInfo.isOnline()) {
                        try {
                            CameraMgtCtrl.refreshCameraBySerial(deviceInfo.getDeviceSerial());
                            DeviceInfoEx deviceInfoNew = DeviceManager.getInstance().getDeviceInfoEx(deviceInfo.getDeviceSerial());

                            if (deviceInfoNew.isOnline()) {
                                return Boolean.TRUE;
                            }
                        } catch (ExtraException e) {
                            // A failed confirmation does not end the task; polling resumes with
                            // the next sleep.
                            e.printStackTrace();
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt cuts the current sleep short but does not stop polling; like an
                    // SDK error, it is only printed, and the loop goes on until the timer fires.
                    e.printStackTrace();
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
            }

            // Reached only after the two-minute timer has cleared polling without a confirmed
            // online record.
            return Boolean.FALSE;
        }
    }
}
