/*
 * Extends LeaveItem with playback fields that survive a Parcel round trip, and builds the
 * DownloadCloudParam used for cloud downloads and playback. buildDownloadParam() fills in fixed
 * values and the session, then asks resolveServerInfo() for the server: an explicit host:port from
 * getCloudServerUrl() is used first; otherwise the app's cloud server list is fetched and, if it
 * gives no usable entry, cleared and fetched once more.
 */
package com.videogo.leavemessage;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oblatix.stream.DownloadCloudParam;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.LeaveItem;
import com.videogo.util.Utils;

public class LeaveMessageItem extends LeaveItem {

    public String cloudUrl = null;
    public int playMode = 4;
    public int status = 1;
    public int sourceType = 0;
    public int sourceFlags = 0;
    /** Channel of the device the message belongs to. */
    public int channelNo = 1;
    private int readFlags = 0;

    public LeaveMessageItem() {
    }

    /**
     * Fields are read in the same order writeToParcel() writes them after the superclass data, so
     * both methods must change together.
     */
    protected LeaveMessageItem(Parcel parcel) {
        super(parcel);
        cloudUrl = parcel.readString();
        playMode = parcel.readInt();
        status = parcel.readInt();
        sourceType = parcel.readInt();
        sourceFlags = parcel.readInt();
        readFlags = parcel.readInt();
        channelNo = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cloudUrl);
        dest.writeInt(playMode);
        dest.writeInt(status);
        dest.writeInt(sourceType);
        dest.writeInt(sourceFlags);
        dest.writeInt(readFlags);
        dest.writeInt(channelNo);
    }

    public static final Parcelable.Creator<LeaveMessageItem> CREATOR =
            new Parcelable.Creator<LeaveMessageItem>() {

        @Override
        public LeaveMessageItem createFromParcel(Parcel source) {
            return new LeaveMessageItem(source);
        }

        @Override
        public LeaveMessageItem[] newArray(int size) {
            return new LeaveMessageItem[size];
        }
    };

    private ST_SERVER_INFO resolveServerInfo() {
        String cloudServerUrl = getCloudServerUrl();
        ST_SERVER_INFO ret = null;
        if (!TextUtils.isEmpty(cloudServerUrl)) {
            // Only a value with exactly one colon is used: name:9000 splits into a host and port
            // 9000, while a value with two colons yields null. A host name is resolved through
            // AppManager, and a non-numeric port leaves nServerPort unset.
            String temp[] = cloudServerUrl.split(":");
            if (temp.length == 2) {
                ret = new ST_SERVER_INFO();
                if (!Utils.isIpAddress(temp[0])) {
                    ret.szServerIP = AppManager.getInetAddress(temp[0]);
                } else {
                    ret.szServerIP = temp[0];
                }
                if (Utils.isNumeric(temp[1])) {
                    ret.nServerPort = Integer.parseInt(temp[1]);
                }
            }
        } else {
            // The stream server list is fetched before entry 2 is requested; an exception is only
            // printed and leaves ret null.
            try {
                AppManager.getInstance().getAllStreamServer();
                ret = AppManager.getInstance().getCloudServer(2);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }

            // A null result, an empty IP or a zero port triggers one retry after the cached list
            // is cleared; if the retry also fails, the result may still be incomplete or null.
            if (ret == null || TextUtils.isEmpty(ret.szServerIP) || ret.nServerPort == 0) {
                try {
                    AppManager.getInstance().clearAllStreamServer();
                    AppManager.getInstance().getAllStreamServer();
                    ret = AppManager.getInstance().getCloudServer(2);
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public final DownloadCloudParam buildDownloadParam() {
        DownloadCloudParam downloadCloudParam = new DownloadCloudParam();
        downloadCloudParam.szAuthorization = "";
        downloadCloudParam.szFileID = getMessageId();
        downloadCloudParam.iFrontType = 2;
        downloadCloudParam.szBeginTime = "";
        downloadCloudParam.szEndTime = "";

        downloadCloudParam.szCamera = getDeviceSerial();
        VideoGoNetSDK.getInstance();
        downloadCloudParam.szClientSession = "hik$shipin7#1#USK#" +
                VideoGoNetSDK.getSessionId();
        // Content type 1 gets file type 5, the value startUploadCloud() uses; every other content
        // type gets 4.
        downloadCloudParam.iFileType = (getContentType() == 1 ? 5 : 4);
        downloadCloudParam.iStreamType = 0;
        downloadCloudParam.szTicketToken = "";
        ST_SERVER_INFO serverInfo = resolveServerInfo();
        // A null value from resolveServerInfo leaves the server address and port unset.
        if (serverInfo != null) {
            downloadCloudParam.szServerIP = serverInfo.szServerIP;
            downloadCloudParam.iServerPort = serverInfo.nServerPort;
        }
        downloadCloudParam.iStreamTimeOut = 10000;
        return downloadCloudParam;
    }
}
