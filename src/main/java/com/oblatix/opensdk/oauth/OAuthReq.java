/*
 * Authorization request parameters parsed from an incoming thirdAuth URI.
 */
package com.oblatix.opensdk.oauth;

public class OAuthReq {
    public String bundleId;
    public String appKey;
    public String scope;
    public String state;
    public String scheme;
    public String oAuthdomain;
}
