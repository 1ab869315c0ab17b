// Stand-in for the iFlytek cloud SDK's set-up entry (com.iflytek.cloud.SpeechUtility). There is no
// iFlytek engine here: createUtility keeps the parameters and returns the one instance, and the
// engines it would start report that they are not available.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    /** The "appid=..." parameters given at set-up. */
    final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(params);
        }
        return utility;
    }
}
