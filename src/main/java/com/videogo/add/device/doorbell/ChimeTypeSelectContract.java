/*
 * Pairs the view and presenter for loading a device's chime settings: the presenter fetches by
 * device id, and the view receives either the ChimeInfo or a load failure.
 */
package com.videogo.add.device.doorbell;

import com.videogo.pre.http.bean.device.ChimeInfo;
import com.videogo.ui.BaseContract;

public class ChimeTypeSelectContract {

    interface View extends BaseContract.View<Presenter> {

        void showLoadFailed();

        void onChimeInfoLoaded(ChimeInfo chimeInfo);
    }

    interface Presenter extends BaseContract.Presenter {

        void loadChimeInfo(String deviceId);
    }

}
