/*
 * Holds the user name returned by a registration reply, with a getter and setter.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that RegisterResp reads from the server reply.
 */
public class RegisterRespInfo {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
