/*
 * React Native host activity that keeps the activity stack, OblatixRNManager's activity list and
 * LocalInfo's visibility flag in step with its lifecycle. It registers itself on create and
 * unregisters on destroy, and it marks itself visible on resume and invisible on pause.
 */
package com.videogo.reactnative;

import android.os.Bundle;

import com.videogo.common.ActivityStack;
import com.videogo.ezhybridnativesdk.EZReactActivity;
import com.videogo.util.LocalInfo;

public class EZReactBizActivity extends EZReactActivity {

    /**
     * Only the ActivityStack, OblatixRNManager's activity list and the visibility flag are updated in
     * this class.
     */
    public static int activeCount = 0;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push comes after super.onCreate, so the base setup has already run before the
        // activity can be reached through the stack.
        ActivityStack.getInstance().push(this);
        OblatixRNManager.addEZReactActivitys(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalInfo.getInstance().reactActivityVisible = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        OblatixRNManager.gEZReactActivitys.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalInfo.getInstance().reactActivityVisible = false;
    }

}
