/*
 * Contract for a plugin hosted inside a playback screen. It receives lifecycle calls mirroring an
 * activity's, activity results, touch and configuration changes. It builds the control, landscape
 * and play views, and reports landscape side and bottom sizes. Its show and hide animations report
 * progress through the AnimatorListener passed in.
 */
package com.oblatix.playback;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public interface IPlaybackPlugin {
    void onCreate();

    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    View createControlView(LayoutInflater layoutInflater, ViewGroup viewGroup);
    View createLandscapeView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    View createPlayView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    void dispatchTouchEvent(MotionEvent motionEvent);

    void onConfigurationChanged(Configuration newConfig);

    int getLeftLandSpaceWidth();
    int getRightLandSpaceWidth();
    int getButtomLandSpaceHeight();

   /**
    * Full-screen switching and window resizing are requested by the host rather than driven by the
    * plugin itself.
    */
   void setFullScreenMode(boolean fullScreen);
    void updateWindowSize();
    void showLandSpaceAnimation(Animator.AnimatorListener animatorListener);

    void hideLandSpaceAnimation(Animator.AnimatorListener animatorListener);
}
