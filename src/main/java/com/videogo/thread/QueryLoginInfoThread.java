/*
 * Fetches the user's recent login records on a worker thread. The caller's handler gets 69 with
 * the list in obj, or 70 with the error code and description when the SDK throws. The wait dialog
 * shown by the constructor is closed once run ends.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.vod.RecentLoginInfoResp;
import com.videogo.util.LogUtil;

import java.util.List;

public class QueryLoginInfoThread extends BaseThread {
    private Handler handler;

    public QueryLoginInfoThread(Context contexts, Handler handler) {
        super(contexts);
        this.handler = handler;
        showWaitDialog();
    }

    public void run() {
        super.run();
        try {
            VideoGoNetSDK.getInstance();
            // The connected flag is not checked, so the request is made even when the constructor
            // found no network; the raw list is passed to the handler as returned.
            List loginInfoList = (List) RestfulUtils.post2(new BaseInfo(), "/api/user/get/logininfo",
                    new RecentLoginInfoResp(), false);
            LogUtil.debugLog("QueryLoginInfoThread", "最近登录的信息"+loginInfoList.toString());
            // A result message goes out only while the page is alive, but the dismiss at the end
            // of run happens either way.
            if (!isContextFinished()) {
                Message message = handler.obtainMessage();
                message.obj = loginInfoList;
                message.what = 69;
                handler.sendMessage(message);
            }
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            if (!isContextFinished()) {
                Message message = handler.obtainMessage();
                message.arg1 = e.getErrorCode();
                message.obj = e.getResultDes();
                message.what = 70;
                handler.sendMessage(message);
            }
        }
        dismissWaitDialog();
    }
}
