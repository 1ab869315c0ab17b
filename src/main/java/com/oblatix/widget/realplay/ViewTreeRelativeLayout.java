/*
 * On devices whose manufacturer string contains HUAWEI, this layout watches global layout and, in
 * portrait, reports each new measured height to the registered callback. The device check is
 * cached in LocalInfo's huaweiPhoneFlag, so later instances reuse the answer. On other devices no
 * listener is added and the callback is never called. removeViewTreeListener detaches the watcher.
 */
package com.oblatix.widget.realplay;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

public class ViewTreeRelativeLayout extends RelativeLayout {

    private ViewTreeObserver viewTreeObserver;
    private OnMultiBlobalLayoutListener onMultiBlobalLayoutListener;
    /**
     * Last reported height; it starts at 0, so the first portrait layout with a non-zero height is
     * reported.
     */
    private int height;

    public ViewTreeRelativeLayout(Context context) {
        super(context);
        init();
    }

    public ViewTreeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewTreeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LocalInfo info = LocalInfo.getInstance();
        // -1 means not yet checked; 1 and 0 are the cached answer.
        if (info.huaweiPhoneFlag == -1) {
            if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.contains("HUAWEI")) {
                info.huaweiPhoneFlag = 1;
                LogUtil.debugLog(LocalInfo.TAG, "isHuaweiPhone");
            } else {
                info.huaweiPhoneFlag = 0;
            }
        }
        boolean isHuaweiPhone = (info.huaweiPhoneFlag == 1);
        if (isHuaweiPhone) {
            // Elsewhere viewTreeObserver stays null, which removeViewTreeListener relies on to do
            // nothing.
            viewTreeObserver = this.getViewTreeObserver();
            onMultiBlobalLayoutListener = new OnMultiBlobalLayoutListener();
            viewTreeObserver.addOnGlobalLayoutListener(onMultiBlobalLayoutListener);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private OnViewTreeClobalLayoutListener onViewTreeClobalLayoutListener;

    public interface OnViewTreeClobalLayoutListener {
        void onGlobalLayoutChangeListener(int height);
    }

    public void setOnViewTreeClobalLayoutListener(OnViewTreeClobalLayoutListener onViewTreeClobalLayoutListener) {
        this.onViewTreeClobalLayoutListener = onViewTreeClobalLayoutListener;
    }

    class OnMultiBlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            Configuration config = getContext().getResources().getConfiguration();
            boolean isPortrait = (config.orientation == Configuration.ORIENTATION_PORTRAIT);
            // Landscape layouts neither report nor update height, so coming back to portrait at
            // the old height reports nothing.
            if (isPortrait && height != getMeasuredHeight()) {
                height = getMeasuredHeight();
                if (onViewTreeClobalLayoutListener != null) {
                    onViewTreeClobalLayoutListener.onGlobalLayoutChangeListener(height);
                }
            }
        }
    }

    public void removeViewTreeListener() {
        try {
            if (viewTreeObserver != null) {
                // Fetches the current observer, since one obtained before the view was attached
                // stops being alive once it is merged into the window's observer.
                viewTreeObserver = getViewTreeObserver();
            }
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                // removeOnGlobalLayoutListener exists from API 16; earlier versions only have the
                // older name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeGlobalOnLayoutListener(onMultiBlobalLayoutListener);
                } else {
                    viewTreeObserver.removeOnGlobalLayoutListener(onMultiBlobalLayoutListener);
                }
            }
        } catch (Exception e) {
            // Failures are printed, not thrown.
            e.printStackTrace();
        }
    }
}
