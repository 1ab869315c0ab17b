/*
 * BaseException subtype whose single constructor fixes the error code at 0. The static
 * hasExtraError walks a GlideException's root causes and returns true at the first
 * GlideExtraException it finds. It returns false when none match or when the list is empty.
 */
package com.videogo.exception;

import java.util.List;

import com.bumptech.glide.load.engine.GlideException;

public class GlideExtraException extends BaseException {

    public GlideExtraException(String errorDes) {
        super(errorDes, 0);
    }

    public static boolean hasExtraError(GlideException e) {
        boolean result = false;

        List<Throwable> throwables = e.getRootCauses();
        for (Throwable throwable : throwables) {
            if (throwable instanceof GlideExtraException) {
                result = true;
                break;
            }
        }

        return result;
    }
}
