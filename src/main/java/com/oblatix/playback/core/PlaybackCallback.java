package com.oblatix.playback.core;

/**
 * Callback with no-op defaults, so subclasses override only the events they need.
 */
public abstract class PlaybackCallback {

    public void onPlayStart() {
        // do nothing
    }

    /**
     * length is whatever the playback layer reports for the started stream.
     */
    public void onPlaySuccess(float length) {
        // do nothing
    }

    public void onPlayFinish() {
        // do nothing
    }

    /**
     * ratio is a float progress value passed straight through from the caller.
     */
    public void onPlayRatioChanged(float ratio) {
        // do nothing
    }

    public void onPauseSuccess() {
        // do nothing
    }

    public void onResumeSuccess() {
        // do nothing
    }

    public void onSearchNoFile() {
        // do nothing
    }

    public void onSearchFileSuccess() {
        // do nothing
    }

    /**
     * opTime is the long value the caller passes for the finished cloud search.
     */
    public void onSearchCloudFileFinish(long opTime) {
        // do nothing
    }

    public void onSearchDeviceFileFinish(long opTime) {
        // do nothing
    }

    public void onSearchFileFail() {
        // do nothing
    }

    public void onPasswordError() {
        // do nothing
    }

    public void onPlayStop() {
        // do nothing
    }

    /**
     * errorCode is handed through unchanged; this class does not interpret it.
     */
    public void onPlayFailed(int errorCode) {
        // do nothing
    }

    public void onCaptureSuccess(String filePath) {
        // do nothing
    }

    public void onCaptureFailed() {
        // do nothing
    }

    public void onStartRecordSuccess(String filePath) {
        // do nothing
    }

    public void onStartRecordFailed(int errorCode) {
        // do nothing
    }

    public void onRecordStop() {
        // do nothing
    }

    public void onSeekCloudSuccess() {
        // do nothing
    }

    /**
     * rate is the playback speed that was applied.
     */
    public void doPlaybackSpeedSuccess(float rate) {
        // do nothing
    }

    public void doPlaybackSpeedFailed(int errorCode) {
        // do nothing
    }

    public void onChangPlayRateFail() {
        // do nothing
    }
}
