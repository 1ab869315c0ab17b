/*
 * Holds the authorization code, state and scope returned by the grant request.
 */
package com.oblatix.opensdk.oauth;

public class OAuthGrant {
    public String authCode;
    public String state;
    public String scope;
}
