/*
 * Pairs the view and presenter for saving a chime setting: the presenter sends the type and
 * duration, and the view gets back either the saved duration or a failure.
 */
package com.videogo.add.device.doorbell;

import com.videogo.ui.BaseContract;

public class ChimeNoInstallContract {

    interface View extends BaseContract.View<Presenter> {

        void showSetFailed();

        void onChimeSet(int during);
    }

    interface Presenter extends BaseContract.Presenter {

        void setChimeInfo(String deviceId, int chimeType, int during);
    }

}
