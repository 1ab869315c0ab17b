/*
 * Pairs the sensitivity screen's result callbacks with the presenter's single request method, so
 * each side depends only on an interface.
 */
package com.oblatix.devicemgt.sensitivity;

import com.videogo.ui.BaseContract;

public class DetectionSensitivityContract {

    interface View extends BaseContract.View<Presenter> {

        void OnSetCatEyeSensitivitySuccess(int sensitivity);

        void OnSetCatEyeSensitivityFailed();

    }

    interface Presenter extends BaseContract.Presenter {

        /**
         * The sensitivity is on the 0..5 scale, and the same value comes back in the success
         * callback.
         */
        void setCatEyeSensitivity(String deviceId, int sensitivity);

    }
}
