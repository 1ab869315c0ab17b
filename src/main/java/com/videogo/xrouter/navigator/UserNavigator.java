/*
 * Declares the login routes under "/user/". Three methods target the same LoginActivity path and
 * differ only in Intent flags and in which extras they send. The fingerprint route is separate.
 */
package com.videogo.xrouter.navigator;

import android.content.Intent;

import com.oblatix.xrouter.annotation.Extra;
import com.oblatix.xrouter.annotation.Route;

public interface UserNavigator {

    public static final String GROUP = "/user/";

    public static final String _FingerprintLoginActivity = GROUP + "FingerprintLoginActivity";
    @Route(path = UserNavigator._FingerprintLoginActivity)
    public void toFingerprintLoginActivity(@Extra("com.homeldlc.EXTRA_FLAG") boolean contanierInvisible);

    public static final String _LoginActivity= GROUP + "LoginActivity";
    /**
     * This is the plain login route, with no flags and no extras.
     */
    @Route(path = UserNavigator._LoginActivity)
    public void toUserLoginActivity();


    /**
     * This overload adds FLAG_ACTIVITY_CLEAR_TOP, which removes activities stacked above an
     * existing login instance, and sends three booleans and an account string.
     */
    @Route(path = UserNavigator._LoginActivity, flags = Intent.FLAG_ACTIVITY_CLEAR_TOP)
    public void toUserLoginActivity(@Extra("com.homeldlc.EXTRA_AUTO_LOGIN") boolean isNewUser,
                                    @Extra("com.homeldlc.EXTRA_KEEP_PAGE") boolean isRegist,
                                    @Extra("com.homeldlc.EXTRA_FLAG") boolean isShowActivity,
                                    @Extra("com.homeldlcEXTRA_USER_PWD") String account);

    /**
     * The extras match the previous overload. This one also adds FLAG_ACTIVITY_NEW_TASK, so it can
     * be started from a context that is not an activity.
     */
    @Route(path = UserNavigator._LoginActivity, flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
    public void toNewUserLoginActivity(@Extra("com.homeldlc.EXTRA_AUTO_LOGIN") boolean isNewUser,
                                    @Extra("com.homeldlc.EXTRA_KEEP_PAGE") boolean isRegist,
                                    @Extra("com.homeldlc.EXTRA_FLAG") boolean isShowActivity,
                                    @Extra("com.homeldlcEXTRA_USER_PWD") String account);
}
