// Stand-in for the iFlytek cloud SDK's face detector (com.iflytek.cloud.FaceDetector). No detection
// engine is here, so every detection answers with the SDK's JSON form and a non-zero "ret": the
// "component not installed" error code, and no "face" array.
package com.iflytek.cloud;

import android.content.Context;
import android.graphics.Bitmap;

public class FaceDetector {

    /** The SDK's error code for an engine component that is not installed. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;

    private FaceDetector() {
    }

    public static FaceDetector createDetector(Context context, String params) {
        return new FaceDetector();
    }

    /** Answers {"ret":21001} for any image: detection is not available. */
    public String detectARGB(Bitmap bitmap) {
        return "{\"ret\":" + ERROR_COMPONENT_NOT_INSTALLED + "}";
    }
}
