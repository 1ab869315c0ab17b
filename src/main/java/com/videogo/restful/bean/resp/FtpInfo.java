/*
 * Holds FTP connection details: address, domain, port, user name, password and path. Every field
 * has a setter, and every field except addr also has a getter.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that GetUpradeInfoResp reads from the server reply.
 */
public class FtpInfo {

    private String addr;
    private String domain;
    /**
     * Kept as plain text in memory and returned as is by getPassword.
     */
    private String password;
    private String path;
    /**
     * An int that stays 0 when nothing sets it.
     */
    private int port;
    private String userName;

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
