/*
 * Holds one lazily created instance with no state or methods of its own; getInstance is
 * synchronized, so concurrent first callers get the same object.
 */
package com.videogo.register.onestep;

/**
 * Controller of the one-step (phone) registration; the screens take it before each request, and the
 * requests themselves go through VideoGoNetSDK.
 */
public class OneStepRegisterHttpCtrl {

    private static OneStepRegisterHttpCtrl sInstance;

    private OneStepRegisterHttpCtrl() {
    }

    public static synchronized OneStepRegisterHttpCtrl getInstance() {
        if (sInstance == null) {
            sInstance = new OneStepRegisterHttpCtrl();
        }
        return sInstance;
    }
}
