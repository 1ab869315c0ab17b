/*
 * Holds what binds an OAuth identity to an account: the OAuth provider string, the id and access
 * token issued there, and the account's user name and password. Each field has a plain setter and
 * getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/social/oauth/bind request; OAuthBindReq turns them into form pairs.
 */
public class OAuthBind extends BaseInfo {

    /**
     * The field names begin with an upper-case OAuth, and the accessors follow them as getOAuth,
     * getOAuthId and getOAuthAccToken.
     */
    private String OAuth;
    private String OAuthId;
    private String OAuthAccToken;
    private String userName;
    private String password;

    public String getOAuth() {
        return OAuth;
    }

    public void setOAuth(String OAuth) {
        this.OAuth = OAuth;
    }

    public String getOAuthId() {
        return OAuthId;
    }

    public void setOAuthId(String OAuthId) {
        this.OAuthId = OAuthId;
    }

    public String getOAuthAccToken() {
        return OAuthAccToken;
    }

    public void setOAuthAccToken(String OAuthAccToken) {
        this.OAuthAccToken = OAuthAccToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
