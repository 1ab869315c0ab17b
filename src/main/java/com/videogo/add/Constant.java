/*
 * Wi-Fi encryption labels listed in enum order, so an ordinal picks its label.
 */
package com.videogo.add;

public class Constant {
    public static final String[] PASSWORD_ENCRYPTION_TYPES =
            { "WEP", "WPA/WPA2", "NONE" };
    public static enum PASSWORD_ENCRYPTION_TYPE_INDEX {
        WEP, WPA, NONE
    }
}
