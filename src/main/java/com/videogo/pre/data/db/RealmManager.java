/*
 * Builds Realm database file names of the form prefix.userName.realm. The prefix is the first five
 * characters of the stored account, or the fixed "oblatix" when isDefault is set or no account is
 * stored.
 */
package com.videogo.pre.data.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.videogo.util.LocalInfo;

public class RealmManager {
    @NonNull
    public static String getRealmName(boolean isDefault, String userName) {
        StringBuilder builder = new StringBuilder("");
        if (!isDefault) {
            String account = LocalInfo.getInstance().getUserName();
            if (!TextUtils.isEmpty(account)) {
                // For example, stored account "abcdefgh" with userName "cam" gives
                // "abcde.cam.realm"; an account of five or fewer characters is used whole.
                String key = account.length() > 5 ? account.substring(0, 5) : account;
                builder.append(key)
                        .append('.');
            } else {
                builder.append("oblatix")
                        .append('.');
            }
        } else {
            builder.append("oblatix")
                    .append('.');
        }

        // A null or empty userName skips this segment, so isDefault true with no userName yields
        // "oblatix.realm".
        if (!TextUtils.isEmpty(userName)) {
            builder.append(userName)
                    .append('.');
        }
        builder.append("realm");
        return builder.toString();


    }

    @NonNull
    public static String getRealmName(boolean isDefault) {
        return getRealmName(isDefault, null);
    }
}
