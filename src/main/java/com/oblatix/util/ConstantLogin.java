/*
 * Holds the string keys under which login data is stored and passed: username, password, region,
 * email, login type and third-party auth type.
 */
package com.oblatix.util;

public class ConstantLogin {
    /**
     * 用户名
     */
    public static String KEY_USERNAME = "username";

    /**
     * 密码
     */
    public static String KEY_PASSWORD = "password";

    /**
     * 区域
     */
    public static String KEY_REGION = "region";

    /**
     * 邮件
     */
    public static String KEY_EMAIL = "email";

    /**
     * 登录方式
     */
    public static String KEY_LOGINTYPE = "logintype";

    /**
     * 第三方登录类型
     */
    public static String KEY_OAUTHYPE = "oAuthType";
}
