/*
 * Thin wrappers over NativeApi; stopTest skips the native call for a zero handle from startTest.
 */
package com.oblatix.utils;

public class EZUtils {
    public static void setLogPrintEnable(boolean enable) {
        NativeApi.setLogPrintEnable(enable);
    }

    public static long startTest() {
        return NativeApi.startTest();
    }

    public static void stopTest(long algParam) {
        if (0 != algParam) {
            NativeApi.stopTest(algParam);
        }
    }
}
