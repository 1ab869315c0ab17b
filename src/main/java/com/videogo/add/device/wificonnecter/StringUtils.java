/*
 * Static helpers that wrap a string in double quotes or strip surrounding double quotes.
 */
package com.videogo.add.device.wificonnecter;

import android.text.TextUtils;

public class StringUtils {
    /**
     * 用 ""包围起来
     *
     * @param string 原字符串
     * @return 包了 “”后的字符串
     */
    public static String quote(String string) {
        // Null or empty input becomes "" and is never quoted.
        if (TextUtils.isEmpty(string)) {
            string = "";
        } else {
            int lastLen = string.length() - 1;
            if (lastLen >= 0) {
                // Quotes are added unless the first and last characters are both quotes: abc
                // becomes "abc". A lone quote character counts as both, so it stays unchanged.
                if (string.charAt(0) != '"' || string.charAt(lastLen) != '"') {
                    string = "\"" + string + "\"";
                }
            }
        }
        return string;
    }

    /**
     * 去掉""
     *
     * @param string 原字符串
     * @return 去掉 “”后的字符串
     */
    public static String unquote(String string) {
        if (TextUtils.isEmpty(string)) {
            string = "";
        } else {
            int lastLen = string.length() - 1;
            // Only strings longer than three characters are unwrapped: "ab" becomes ab, while "a"
            // (three characters) is returned with its quotes.
            if (lastLen > 2) {
                if (string.charAt(0) == '"' && string.charAt(lastLen) == '"') {
                    string = string.substring(1, lastLen);
                }
            }
        }
        return string;
    }

}
