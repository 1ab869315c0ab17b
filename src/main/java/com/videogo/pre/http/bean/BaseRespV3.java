/*
 * Declares the v3 response envelope; every field is public and set by the JSON mapper.
 */
package com.videogo.pre.http.bean;

import java.util.Map;

/**
 * Body of a V3 API response: meta.code 200 is success. httpCode is not sent; the call adapter
 * copies the HTTP status into it. valueInfo carries the JSON value of a device-config read.
 */
public class BaseRespV3 {

    public Meta meta;

    /**
     * JSON text of the value returned by a device configuration read (getDevconfig).
     */
    public String valueInfo;

    /**
     * The transient modifier keeps httpCode out of Java serialization of the object.
     */
    public transient int httpCode;

    /**
     * The nested error and status block; moreInfo may carry extra details beyond code and message.
     */
    public static class Meta {
        public int code;
        public String message;
        /**
         * Extra error details, e.g. "DEVICE_EXCEPTION".
         */
        public Map<String, String> moreInfo;
    }
}
