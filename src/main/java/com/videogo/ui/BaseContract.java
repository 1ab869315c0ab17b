/*
 * Contract between a screen and its presenter: the view shows wait dialogs and toasts, and the
 * presenter only needs to be releasable.
 */
package com.videogo.ui;

import android.support.annotation.Nullable;

public interface BaseContract {

    interface View<T extends Presenter> {

        void showWaitingDialog(@Nullable String msg);

        void dismissWaitingDialog();

        void showToast(String msg);

        void showToast(int msg);
    }

    interface Presenter {
        void release();
    }
}
