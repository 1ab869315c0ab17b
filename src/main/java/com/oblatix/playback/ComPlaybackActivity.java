/*
 * Base activity for playback screens. onCreate keeps the screen on and creates the
 * ScreenOrientationHelper that the four orientation methods delegate to, so those methods work
 * only after onCreate. Subclasses supply the playback controller, relay and device camera info.
 * The plugin hooks and the title and help setters do nothing here. getPresenter casts the stored
 * presenter to T.
 */
package com.oblatix.playback;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.oblatix.playback.core.PlaybackCallback;
import com.oblatix.playback.core.PlaybackController;
import com.oblatix.playback.core.PlaybackDeviceCameraInfo;
import com.videogo.util.ScreenOrientationHelper;
import com.videogo.ui.BaseActivity;

public abstract class ComPlaybackActivity<T extends ComPlaybackContract.Presenter>
        extends BaseActivity<ComPlaybackContract.Presenter>
        implements ComPlaybackContract.View {


    public ScreenOrientationHelper mScreenOrientationHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Until this runs the helper is null, and the orientation methods would throw.
        mScreenOrientationHelper = new ScreenOrientationHelper(this, null, null,
                2);
    }

    public void startActivityForResult(IPlaybackPlugin plugin, Intent intent, int reqCode){
    }


    public void registerPlaybackCallback(IPlaybackPlugin plugin,PlaybackCallback playbackCallback){

    }
    public void unregisterPlaybackCallback(IPlaybackPlugin plugin){

    }
    public void translatorPlaybackView(){

    }
    public void setTitleText(CharSequence text) {

    }
    /**
     * Reads the currently applied resource configuration, so it returns false for portrait and for
     * an undefined orientation alike.
     */
    public boolean isLandscape(){
        android.content.res.Configuration newConfig = getResources().getConfiguration();//检测屏幕的方向：纵向或横向
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    public void screenOrientationPortrait(){
        mScreenOrientationHelper.portrait();
    }

    public void screenOrientationLandscape(){
        mScreenOrientationHelper.landscape();
    }

    public void disableSensorOrientation(){
        mScreenOrientationHelper.disableSensorOrientation();
    }

    public void enableSensorOrientation(){
        mScreenOrientationHelper.enableSensorOrientation();
    }

    public void setHelpButtonVisible(int visible) {

    }


    public abstract PlaybackController getPlaybackController();

    @Override
    public T getPresenter() {
        // Unchecked cast; it holds only when the stored presenter is a T, which setPresenter(T)
        // ensures for presenters stored through it.
        return (T) super.getPresenter();
    }

    public void setPresenter(T presenter) {
        super.setPresenter(presenter);
    }

    public abstract IPlaybackRelay getIPlaybackRelay();

    public abstract PlaybackDeviceCameraInfo getPlaybackDeviceCameraInfo();
}
