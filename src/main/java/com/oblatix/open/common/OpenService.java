/*
 * Ties one screen to one sign-in platform. createOpenService picks the class: GOOGLE gets
 * GoogleService, which can also link devices, and every other platform gets this base class. login
 * starts the platform's sign-in screen with the platform name. The activity must pass its
 * onActivityResult data to loadOnActivityResult, which keeps a matching OpenAccessInfo through
 * OpenAccessInfoKeeper. That kept record is what GoogleService.bindDevice and the bind and
 * register screens read back by platform name.
 */
package com.oblatix.open.common;

import android.app.Activity;
import android.content.Intent;

import com.oblatix.R;

/**
 * A third-party platform as seen from one screen: which platform, and what comes back from the
 * platform's screens. A sign-in result (an OpenAccessInfo in the result's
 * "com.homeldlc.EXTRA_LOGIN_OAUTH" extra) is kept for the bind and register screens. Services of
 * platforms that can link devices or share links also implement IOpenDevice or IOpenShare.
 */
public class OpenService {

    /** Extra of a sign-in result that carries the OpenAccessInfo. */
    public static final String EXTRA_LOGIN_OAUTH = "com.homeldlc.EXTRA_LOGIN_OAUTH";

    /**
     * The third-party platforms an account can sign in with; the name is what the server calls
     * it.
     */
    public enum OAuthType {
        /**
         * The first argument must match the key prefix that OpenAccessInfoKeeper stores under and
         * the authType the sign-in result carries. Changing it strands sign-ins kept under the old
         * name.
         */
        FACEBOOK("facebook", R.string.facebook, R.drawable.unbind_facebook_ico),
        GOOGLE("google", R.string.google_plus, R.drawable.unbind_google_plus_ico);

        private final String name;
        private final int textResId;
        private final int bindDrawableResId;

        OAuthType(String name, int textResId, int bindDrawableResId) {
            this.name = name;
            this.textResId = textResId;
            this.bindDrawableResId = bindDrawableResId;
        }

        public String getName() {
            return name;
        }

        /** Display name of the platform. */
        public int getTextResId() {
            return textResId;
        }

        /** Platform icon shown on the bind screens. */
        public int getBindDrawableResId() {
            return bindDrawableResId;
        }

        /**
         * The platform with this name (case ignored), or null for an unknown or missing name.
         */
        public static OAuthType getOAuthType(String name) {
            // A null name falls through to null without comparing. For example, "Google" or
            // "GOOGLE" both give GOOGLE, and "twitter" gives null.
            if (name != null) {
                for (OAuthType type : values()) {
                    if (type.name.equalsIgnoreCase(name)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Starts the sign-in screen and serves as the Context for reading and writing kept sign-ins.
     */
    protected final Activity mActivity;
    protected final OAuthType mOAuthType;

    /**
     * Protected so that callers go through createOpenService, which chooses the subclass for the
     * platform.
     */
    protected OpenService(Activity activity, OAuthType oAuthType) {
        mActivity = activity;
        mOAuthType = oAuthType;
    }

    /**
     * The service of a platform for the given screen; null when no platform is given.
     */
    public static OpenService createOpenService(Activity activity, OAuthType oAuthType) {
        // Either argument missing gives null rather than a half-built service, so callers must
        // check the result.
        if (activity == null || oAuthType == null) {
            return null;
        }
        // Only Google gets a subclass. FACEBOOK falls through to a plain OpenService, which
        // implements neither IOpenDevice nor IOpenShare.
        if (oAuthType == OAuthType.GOOGLE) {
            return new com.oblatix.open.google.GoogleService(activity);
        }
        return new OpenService(activity, oAuthType);
    }

    public OAuthType getOAuthType() {
        return mOAuthType;
    }

    /**
     * Opens the platform's sign-in screen for the activity's result; loadOnActivityResult takes
     * the account it hands back.
     */
    public void login(int requestCode) {
        // The sign-in screen learns which platform to use from the EXTRA_PLATFORM extra, filled
        // with the platform's server name such as "google".
        mActivity.startActivityForResult(new Intent(mActivity, standin.oauth.PlatformSignInActivity.class)
                .putExtra(standin.oauth.PlatformSignInActivity.EXTRA_PLATFORM, mOAuthType.getName()), requestCode);
    }

    /**
     * Takes the result of a platform screen that the activity started; a successful sign-in of
     * this platform is kept.
     */
    public void loadOnActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen or a result without data changes nothing that was kept before.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        OpenAccessInfo info = data.getParcelableExtra(EXTRA_LOGIN_OAUTH);
        // requestCode is not checked, so any successful result carrying this platform's record is
        // kept. A record whose authType names another platform, or that is missing, is ignored.
        if (info != null && mOAuthType.getName().equalsIgnoreCase(info.getAuthType())) {
            OpenAccessInfoKeeper.keep(mActivity, info);
        }
    }
}
