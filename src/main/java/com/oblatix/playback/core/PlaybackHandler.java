/*
 * Handles numbered messages posted to this Handler by calling into a PlaybackView on the thread of
 * the Handler's Looper. Most cases update the controller's mPlaybackStatus, refresh the view, then
 * notify every entry of view.mPlaybackCallbacks in list order. Messages carry their data in fixed
 * slots: width in arg1 and height in arg2, or an error code in arg1, or a String or Long in obj.
 * obj is cast without a check, so each sender must put in the type its case expects.
 */
package com.oblatix.playback.core;

import android.os.Handler;
import android.os.Message;

import com.oblatix.R;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.lang.ref.WeakReference;

/**
 * @class Message Handler
 */
class PlaybackHandler extends Handler {
    private static final String TAG = PlaybackHandler.class.getSimpleName();
    /**
     * Weak, so that messages still queued do not keep the view and its Context alive; each message
     * reads it again.
     */
    private WeakReference<PlaybackView> mPlaybackView;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so that
     * thread must have one and all messages are handled there.
     */
    PlaybackHandler(PlaybackView view) {
        mPlaybackView = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        PlaybackView view = mPlaybackView.get();
        // Once the view is collected the message is dropped, and no callback is notified.
        if (view == null) {
            return;
        }
        LogUtil.infoLog(TAG, "msg = " + msg.what);
        // default height/width ratio (9:16) when the message carries no size
        float ratio = 0.5625f;
        switch (msg.what) {
            // stream flow update
            case 1:
                view.updateStreamFlow();
                break;
            // play finished
            case 201:
                // The controller is stopped before onPlayFinish runs, so callbacks see playback
                // already stopped.
                view.getController().stopPlayback();
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onPlayFinish();
                }
                break;
            // capture succeeded
            case 202:
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    // obj must be a String or null; any other type throws ClassCastException here.
                    view.mPlaybackCallbacks.get(i).onCaptureSuccess((String) msg.obj);
                }
                break;
            // capture failed
            case 203:
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onCaptureFailed();
                }
                break;
            // play succeeded, arg1/arg2 carry the video width/height
            case 204:
                // Status is set before displayPlaySuccess and the callbacks run, so they all
                // observe PLAYING.
                view.getController().mPlaybackStatus = PlaybackStatus.PLAYING;
                view.displayPlaySuccess();
                // Guards against division by zero. If arg1 is 0, callbacks get the 0.5625 default.
                // Example: arg1 1280 and arg2 960 give 960 / 1280 = 0.75.
                if (msg.arg1 != 0) {
                    ratio = (float) msg.arg2 / (float) msg.arg1;
                }
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onPlaySuccess(ratio);
                }
                break;
            // play failed, arg1 carries the error code
            case 205:
                view.getController().mPlaybackStatus = PlaybackStatus.STOP;
                // The same arg1 code goes unchanged to the view and to every callback.
                view.displayPlayFailed(msg.arg1);
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onPlayFailed(msg.arg1);
                }
                break;
            // play ratio changed
            case 206:
                view.onPlayRatioChanged();
                // Uses the same zero-width guard as the play-success case, so callbacks receive
                // height over width or 0.5625.
                if (msg.arg1 != 0) {
                    ratio = (float) msg.arg2 / (float) msg.arg1;
                }
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onPlayRatioChanged(ratio);
                }
                break;
            // encrypted stream
            case 207:
                view.displayPasswordError();
                view.getController().mPlaybackStatus = PlaybackStatus.ENCRY;
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onPasswordError();
                }
                break;
            // also reported as a password error
            case 208:
                // Handled exactly like the previous case: password error display, status ENCRY,
                // and onPasswordError.
                view.displayPasswordError();
                view.getController().mPlaybackStatus = PlaybackStatus.ENCRY;
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onPasswordError();
                }
                break;
            // record started
            case 209:
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onStartRecordSuccess((String) msg.obj);
                }
                break;
            // record start failed
            case 210:
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onStartRecordFailed(msg.arg1);
                }
                break;
            // remote file search succeeded
            case 211:
                // The controller call runs before the callbacks, so onSearchFileSuccess runs after
                // it.
                view.getController().saveRemoteFileSearch();
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onSearchFileSuccess();
                }
                break;
            // remote file search failed
            case 212:
                view.getController().mPlaybackStatus = PlaybackStatus.STOP;
                // Reuses the play-failure display with the arg1 code and sets status STOP.
                // Callbacks get only onSearchFileFail, without the code.
                view.displayPlayFailed(msg.arg1);
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onSearchFileFail();
                }
                break;
            // no file found
            case 213:
                // Calls the two-argument displayPlayFailed with a string resource and false,
                // instead of an error code.
                view.displayPlayFailed(view.getContext().getText(R.string.no_more_history), false);
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onSearchNoFile();
                }
                break;
            // loading progress steps
            case 214:
                // Progress goes 25, 50, 75 over three messages. Only the first sets status PLAY.
                // The first two both fire onPlayStart, so a callback can see it twice for one
                // start.
                view.getController().mPlaybackStatus = PlaybackStatus.PLAY;
                view.updateLoadingProgress(25);
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onPlayStart();
                }
                break;
            case 215:
                view.updateLoadingProgress(50);
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onPlayStart();
                }
                break;
            case 216:
                view.updateLoadingProgress(75);
                break;
            // speed change
            case 217:
                float speedRatio = (float) msg.obj;
                break;
            // setting the playback speed failed
            case 219:
                // Shows only a toast; status and callbacks are left unchanged.
                Utils.showToast(view.getContext(), R.string.setting_playback_speed_failure);
                break;
            // paused
            case 222:
                view.getController().mPlaybackStatus = PlaybackStatus.PAUSE;
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onPauseSuccess();
                }
                break;
            // resumed
            case 224:
                view.getController().mPlaybackStatus = PlaybackStatus.PLAYING;
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onResumeSuccess();
                }
                break;
            // seek succeeded
            case 225:
                view.doSeekPlaybackSuccess();
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onSeekCloudSuccess();
                }
                break;
            // seek failed
            case 226:
                // Only the view is told about the failure; no callback runs.
                view.doSeekPlaybackFailed();
                break;
            // speed set
            case 227:
                // The speed result goes to the view only.
                view.doPlaybackSpeedSuccess();
                break;
            // speed set failed
            case 228:
                // arg1 passes the failure code to the view.
                view.doPlaybackSpeedFailed(msg.arg1);
                break;
            // cloud file search finished
            case 229:
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    // obj must be a Long or null for this cast to succeed.
                    view.mPlaybackCallbacks.get(i).onSearchCloudFileFinish((Long) msg.obj);
                }
                break;
            // device file search finished
            case 230:
                for (int i = 0; i < view.mPlaybackCallbacks.size(); i++) {
                    view.mPlaybackCallbacks.get(i).onSearchDeviceFileFinish((Long) msg.obj);
                }
                break;
            // Unknown codes are logged above and otherwise ignored.
            default:
                break;
        }
    }
}
