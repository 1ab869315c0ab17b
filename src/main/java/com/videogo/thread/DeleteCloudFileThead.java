/*
 * Deletes cloud files on a worker thread. Either constructor ends with one string of file ids and
 * shows a wait dialog. Run posts that string to the delete endpoint and sends 52, 53 or 54 to an
 * inner handler built on the caller's context. The handler closes the dialog and shows a toast.
 * For 52 and 53 it also calls the listener held in the public field.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.videogo.common.HikHandler;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.DeleteCloudFileInfo;
import com.videogo.restful.bean.resp.DeleteCloudRespInfo;
import com.videogo.restful.model.devicemgr.DeleteCloudFilesReq;
import com.videogo.restful.model.devicemgr.DeleteCloudFilesResp;
import com.videogo.util.Utils;
import com.videogosdk.R;

import java.util.List;
import java.util.Map;

public class DeleteCloudFileThead extends BaseThread {
    /**
     * The caller assigns this after construction; when it is still null as the handler runs, the
     * success and failure callbacks are skipped.
     */
    public DeleteCloudListener listener;
    private Handler handler;
    private String cloudFiles;

    public DeleteCloudFileThead(Context context, String cloudFiles) {
        super(context);
        handler = new MyHandler(context);
        this.cloudFiles = cloudFiles;
        showWaitDialog();
    }

    /**
     * Only the map values are used, and each one is followed by a comma, including the last:
     * values a and b give "a,b,", and an empty map gives an empty string.
     */
    public DeleteCloudFileThead(Context context, ArrayMap<String, String> mVideoFiles) {
        super(context);
        handler = new MyHandler(context);
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : mVideoFiles.entrySet()) {
            stringBuffer.append(entry.getValue());
            stringBuffer.append(",");
        }
        this.cloudFiles = stringBuffer.toString();
        showWaitDialog();
    }

    @Override
    public void run() {
        super.run();
        try {
            VideoGoNetSDK.getInstance();
            DeleteCloudFileInfo deleteCloudFileInfo = new DeleteCloudFileInfo();
            deleteCloudFileInfo.setCloudFiles(cloudFiles);
            DeleteCloudRespInfo info = (DeleteCloudRespInfo) RestfulUtils.postData(new DeleteCloudFilesReq().buidParams(
                    deleteCloudFileInfo), "/api/cloud/files/delete", new DeleteCloudFilesResp());
            // When the page is finishing, nothing is posted, so the handler never runs
            // dismissWaitDialog for this request.
            if (!isContextFinished()) {
                // A zero result code means success; any other code sends the whole response
                // object, so the handler can read the error code and failed ids.
                if (info.getResultCode() == 0) {
                    handler.sendEmptyMessage(52);
                } else {
                    final Message msg = handler.obtainMessage();
                    msg.what = 53;
                    msg.obj = info;
                    handler.sendMessage(msg);
                }
            }
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            // SDK failures carry the code in arg1 and the description in obj; the handler uses
            // only the code.
            if (!isContextFinished()) {
                final Message msg = handler.obtainMessage();
                msg.what = 54;
                msg.arg1 = e.getErrorCode();
                msg.obj = e.getResultDes();
                handler.sendMessage(msg);
            }
        }
    }

    class MyHandler extends HikHandler {
        public MyHandler(Context activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            super.handleMessage(msg);
            // The dialog is closed before the switch, so every code that gets past the finishing
            // check closes it, even an unknown one.
            dismissWaitDialog();
            switch (msg.what) {
                case 52:
                    Utils.showToast(context, R.string.delete_success);
                    if (listener != null) {
                        listener.onDeleteSuccessListener();
                    }
                    break;
                case 53:
                    DeleteCloudRespInfo deleteCloudRespInfo = (DeleteCloudRespInfo) msg.obj;
                    Utils.showErrorToast(context, deleteCloudRespInfo.getErrorCode());
                    if (listener != null) {
                        listener.onDeleteFailureListener(msg.arg1, deleteCloudRespInfo.getFailids());
                    }
                    break;
                case 54:
                    // An SDK error only produces a toast; the listener is not called on this path.
                    int errorCode = msg.arg1;
                    Utils.showErrorToast(context, errorCode);
                    break;
                default:
                    break;
            }
        }
    }

    public interface DeleteCloudListener {
        void onDeleteSuccessListener();

        void onDeleteFailureListener(int errorCode, List<String> fildIds);
    }
}
