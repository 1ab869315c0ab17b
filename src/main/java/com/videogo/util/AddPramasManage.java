/*
 * Shared, lazily created holder of public login fields: user name, password, session ID, server
 * address, login type and extra text. TYPE_CUSTOM and TYPE_DEFAULT are its type values; extra
 * starts empty, and the other fields start null or zero.
 */
package com.videogo.util;

public class AddPramasManage {
    private static AddPramasManage mInstance;
    public static int TYPE_CUSTOM = 1;
    public static int TYPE_DEFAULT = 0;
    public String extra = "";
    public String password;
    public String serverAddress;
    public String sessionId;
    public String userName;
    public int loginType;

    private AddPramasManage() {
    }

    public static AddPramasManage getInstance() {
        if (mInstance == null) {
            mInstance = new AddPramasManage();
        }
        return mInstance;
    }
}
