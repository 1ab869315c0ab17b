/*
 * Lazily unused singleton holder with a private constructor and no state.
 */
package com.oblatix.localmgt.flow;

public class FlowCtrl {

    private static FlowCtrl mFlowCtrl = new FlowCtrl();

    private FlowCtrl() {

    }

    public static FlowCtrl getInstance() {
        return mFlowCtrl;
    }
}
