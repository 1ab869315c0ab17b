/*
 * Empty view and presenter interfaces pairing the scan screen with its presenter.
 */
package com.videogo.add.qrcode;

import com.videogo.ui.BaseContract;

public class CaptureActivityContract {

    interface View extends BaseContract.View<Presenter> {

    }

    interface Presenter extends BaseContract.Presenter {

    }
}
