/*
 * Reads an installed package's signatures through the package manager and reduces the first one to
 * its hash code.
 */
package com.videogo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The signing certificate of an installed package, as the package manager reports it.
 */
public class SigntureUtil {

    /**
     * The hash code of the first signature of the package (as Signature.hashCode gives it), or 0
     * when the package or its signatures cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getSignatureHash(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // 0 stands for a package with no signatures as well as for an unknown package, so
            // callers cannot tell the two apart.
            if (signatures == null || signatures.length == 0) {
                return 0;
            }
            // Only the first signature counts; a package signed with several certificates is
            // judged by that one alone.
            return signatures[0].hashCode();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is logged and reported as 0 rather than thrown.
            LogUtil.errorLog("SigntureUtil", "package not found: " + packageName, e);
            return 0;
        }
    }
}
