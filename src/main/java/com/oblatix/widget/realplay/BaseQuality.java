/*
 * Requests a change of a live player's video quality and reports the outcome to an optional
 * listener. setQualityMode hands the player manager, the quality mode and an inner handler to the
 * helper's setVideoLevel. The result comes back later as a message on that handler, which turns it
 * into a success or failure callback.
 */
package com.oblatix.widget.realplay;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.videogo.common.HikHandler;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;

public class BaseQuality  {
    private Activity mContext;
    private HikHandler mHandler;
    private OnQualityChangeListener onQualityChangeListener;

    public BaseQuality(Activity activity) {
        mContext = activity;
        mHandler = new MyHandler(mContext);
    }

    public void setQualityMode(RealPlayerManager realPlayerManager, RealPlayerHelper realPlayHelper,int qualityMode) {
        // Without a player manager no request is made, so no callback follows either.
        if(null == realPlayerManager) {
            return;
        }


        realPlayHelper.setVideoLevel(realPlayerManager, mHandler, qualityMode);
    }


    public void setOnQualityChangeListener(OnQualityChangeListener onQualityChangeListener) {
        this.onQualityChangeListener = onQualityChangeListener;
    }

    public interface OnQualityChangeListener {
        void onQualityChangeSuccessListener();
        void onQualityChangeFailureListener(int msgArg);
    }

    class MyHandler extends HikHandler {
        public MyHandler(Context act) {
            super(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped while isFinishing() returns true, so the listener is not called
            // then.
            if (!isFinishing()) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // quality mode changed successfully
                    case 105:
                        if(null != onQualityChangeListener) {
                            onQualityChangeListener.onQualityChangeSuccessListener();
                        }
                        break;
                    // Any message other than 105 counts as a failure, and its arg1 is passed to
                    // the listener unchanged.
                    default:
                        if(null != onQualityChangeListener) {
                            onQualityChangeListener.onQualityChangeFailureListener(msg.arg1);
                        }
                        break;
                }
            }
        }
    }
}
