/*
 * Base player activity that forwards Android lifecycle, rotation and back-press events to the
 * operation view returned by getOperationView(). It can optionally run the singleton performance
 * profiler while the page is visible. The startFlag field tells the first onStart, which triggers
 * pageStart, apart from later ones, which trigger pageRestart. Frame-rate callbacks from the
 * profiler are written as plain numbers into a text view when one is set.
 */
package com.oblatix.play.base.operation;

import android.content.res.Configuration;
import android.support.annotation.CallSuper;
import android.widget.TextView;

import com.oblatix.play.base.profiler.PlayerPerformanceProfiler;
import com.videogo.main.RootActivity;

public abstract class BasePlayerActivity<T extends PlayerOperationContract.OperationView> extends RootActivity
        implements PlayerPerformanceProfiler.PlayerProfilerCallBack {

    private TextView frameInfoText;
    /**
     * Becomes true on the first onStart even if getOperationView() is null then, so pageStart can
     * run at most once per activity instance.
     */
    private boolean startFlag = false;


    @Override
    @CallSuper
    public void onStart() {
        if (performanceMonitorEnable()) {
            // The profiler starts before super.onStart() and is stopped in onStop only after
            // super.onStop(), bracketing the visible period.
            PlayerPerformanceProfiler.getInstance().start();
        }
        super.onStart();
        // This check runs before startFlag is set, so the very first start skips pageRestart and
        // falls through to pageStart below.
        if (getOperationView() != null && startFlag) {
            getOperationView().pageRestart();
        }
        if (!startFlag) {
            if (getOperationView() != null) {
                getOperationView().pageStart();
            }
            startFlag = true;
        }
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();
        if (getOperationView() != null) {
            getOperationView().pageStop();
        }
        if (performanceMonitorEnable()) {
            PlayerPerformanceProfiler.getInstance().stop();
        }
    }

    @Override
    @CallSuper
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (getOperationView() != null) {
            getOperationView().pageScreenChanged(orientation);
        }
    }

    @Override
    @CallSuper
    public void onBackPressed() {
        if (getOperationView() != null) {
            // The operation view returns true to consume the press; false lets the default back
            // handling run.
            if (!getOperationView().backPress()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        if (getOperationView() != null) {
            getOperationView().pageDestroy();
        }
    }

    /**
     * 播放性能监控
     */
    protected boolean performanceMonitorEnable() {
        // Returns false here, so the profiler calls in onStart and onStop are skipped unless a
        // subclass overrides this to return true.
        return false;
    }

    @Override
    public final void onFrameChanged(int fps) {
        if (frameInfoText != null) {
            frameInfoText.setText(String.valueOf(fps));
        }
    }

    public abstract T getOperationView();
}
