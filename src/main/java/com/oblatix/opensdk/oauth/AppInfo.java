package com.oblatix.opensdk.oauth;

/**
 * The third-party app that asks for authorization, as the open platform describes it.
 */
public class AppInfo {
    /** Name shown on the authorization screen. */
    public String appName;
    /** Address of the app's logo. */
    public String logoUrl;
    /** Host that grants the authorization code. */
    public String authDomain;
    /** Host of the user's area, handed back to the third-party app. */
    public String areaDomain;
    /** The user has authorized this app before, so the grant goes ahead without a tap. */
    public boolean isAuthorized;
}
