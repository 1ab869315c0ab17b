/*
 * Page-open request parameters parsed from an incoming openPage URI.
 */
package com.oblatix.opensdk.oauth;

public class OpenPageReq {
    public String openId;
    public String clientId;
    public String oAuthdomain;
    public String bundleId;
    public String page;
}
