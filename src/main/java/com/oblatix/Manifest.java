/*
 * Exposes two permission name strings as constants in a nested permission class.
 */
package com.oblatix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.homeldlc.permission.C2D_MESSAGE";

        public static final String LogService = "com.homeldlc.main.LogService";
    }
}
