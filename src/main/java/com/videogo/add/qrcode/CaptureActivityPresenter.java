/*
 * Presenter for the scan screen that only stores the view and context it is given and defines no
 * behavior of its own.
 */
package com.videogo.add.qrcode;

import android.content.Context;

import com.videogo.ui.BasePresenter;

public class CaptureActivityPresenter extends BasePresenter implements CaptureActivityContract.Presenter {

    private final CaptureActivityContract.View view;
    private final Context context;

    public CaptureActivityPresenter(CaptureActivityContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

}
