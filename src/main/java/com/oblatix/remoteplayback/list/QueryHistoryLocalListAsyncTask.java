/*
 * Searches a device's own recordings for one day, page by page, over the CAS client and hands them
 * to a callback as CloudFile items marked non-cloud. searchLocalFile may redirect the search to
 * the device the camera belongs to. It fetches device credentials when they are missing, picks
 * LAN, direct or CAS server addressing on each pass, and appends pages until the SDK signals the
 * end or the task is aborted. Files ending before the day starts or within 3 s after it are then
 * dropped, and the rest are converted and sorted. onPostExecute delivers the list or the captured
 * error code unless setAbort(true) was called.
 */
package com.oblatix.remoteplayback.list;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_FINDFILE_V17;
import com.hik.CASClient.ST_SEARCH_RECORD_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.remoteplayback.RemoteListFileCtrl;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class QueryHistoryLocalListAsyncTask extends HikAsyncTask<String, Void, Integer> {

    private int channelNo;
    private DeviceInfoEx deviceInfoEx;

    private Date queryDate;

    private OnQueryLocalTaskCallBack onQueryLocalTaskCallBack;
    private List<CloudFile> convertCalendarFiles;

    /**
     * Volatile so that a value written by setAbort on one thread is seen in onPostExecute, where
     * it suppresses the callback.
     */
    private volatile boolean abort = false;

    /**
     * Its abort flag, set through setAbort, is what stops the search loops in searchLocalFile.
     */
    private RemoteListFileCtrl remoteListFileCtrl = new RemoteListFileCtrl();

    private static final String TAG = "QueryPlayBackLocalListAsyncTask";

    /**
     * Error code of the BaseException caught in doInBackground; it stays 0 when searchLocalFile
     * itself returns QUERY_EXCEPTION for a null device.
     */
    private int localErrorCode = 0;

    public interface OnQueryLocalTaskCallBack {
        void onQueryLocalTaskResult(List<CloudFile> filesList);

        void onQueryLocalTaskException(int errorCode);
    }

    public QueryHistoryLocalListAsyncTask(int channelNo,
                                          DeviceInfoEx deviceInfoEx,
                                          OnQueryLocalTaskCallBack onQueryLocalTaskCallBack) {
        this.channelNo = channelNo;
        this.deviceInfoEx = deviceInfoEx;
        this.onQueryLocalTaskCallBack = onQueryLocalTaskCallBack;
    }

    public void setAbort(boolean abort) {
        this.abort = abort;
        this.remoteListFileCtrl.abort = abort;
    }

    public Date getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Any BaseException, including the CASClientSDKException thrown when fetching
            // credentials or searching fails, becomes QUERY_EXCEPTION, and its code is saved for
            // the callback.
            return searchLocalFile();
        } catch (BaseException e) {
            e.printStackTrace();
            localErrorCode = e.getErrorCode();
            return RemoteListContant.QUERY_EXCEPTION;
        }
    }

    @Override
    protected void onPostExecute(final Integer result) {
        if (abort) {
            return;
        }

        if (onQueryLocalTaskCallBack != null) {
            if (result == RemoteListContant.QUERY_EXCEPTION) {
                onQueryLocalTaskCallBack.onQueryLocalTaskException(localErrorCode);
            } else {
                // convertCalendarFiles is null when no page returned any file and an empty list
                // when every file was filtered out, so the result callback must handle both cases.
                onQueryLocalTaskCallBack.onQueryLocalTaskResult(convertCalendarFiles);
            }
        }
    }

    public int searchLocalFile() throws InnerException, HCNetSDKException, CASClientSDKException {
        if (deviceInfoEx == null) {
            LogUtil.debugLog(TAG, "searchLocalFile deviceInfoEx is NULL");
            return RemoteListContant.QUERY_EXCEPTION;
        }

        // queryDate must be set through setQueryDate before execution; the search spans from the
        // start to the end of that day.
        Date day = queryDate;
        Date beginTime = DateTimeUtil.getBeginOfDay(day);
        Date endTime = DateTimeUtil.getEndOfDay(day);
        int searchChannelNo = channelNo;
        String deviceSerial = deviceInfoEx.getDeviceSerial();
        DeviceInfoEx searchDevice = deviceInfoEx;
        // With related type 1 and a non-empty belong serial, the search moves to the device named
        // by that serial and to its related channel number. This happens only if that device is
        // known and online, and, when it has several channels, only if the related channel exists
        // among its sub-devices.
        if (deviceInfoEx.getRelatedType() == 1) {
            if (!Utils.isEmpty(deviceInfoEx.getBelongSerial())) {
                DeviceInfoEx nvrDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceInfoEx.getBelongSerial());
                boolean hasRelatedChannel = true;
                // A device with one channel or no channel list skips this check, so
                // hasRelatedChannel stays true.
                if (nvrDevice != null && nvrDevice.getChannelCount() > 1 && nvrDevice.hasChannels()) {
                    DeviceInfoEx nvrChannelDevice = nvrDevice.findSubDevice(deviceInfoEx.getRelatedChannelNo());

                    if (nvrChannelDevice != null) {
                        hasRelatedChannel = true;
                    } else {
                        hasRelatedChannel = false;
                    }
                }
                if (nvrDevice != null && nvrDevice.isOnline()) {
                    if (hasRelatedChannel) {
                        searchDevice = nvrDevice;
                        searchChannelNo = deviceInfoEx.getRelatedChannelNo();
                    }
                }
            }
        }
        int errCode;
        List<CloudFile> calendarFiles = null;
        String beginTimeText = formatSearchTime(beginTime);
        String endTimeText = formatSearchTime(endTime);
        ST_FINDFILE_V17 fileData;
        CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
        String sessionId = VideoGoNetSDK.getInstance().getSessionId();

        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = searchDevice.getDeviceSerial();

        // 搜索参数
        ST_SEARCH_RECORD_INFO searchRecordInfo = new ST_SEARCH_RECORD_INFO();
        searchRecordInfo.iChannelNo = searchChannelNo;
        // The record info keeps the original device's serial, while devInfo carries the serial of
        // the device actually searched; the two differ after redirection.
        searchRecordInfo.szDevSerial = deviceSerial;
        searchRecordInfo.iRecordType = 255;
        searchRecordInfo.szRes = "";
        searchRecordInfo.iSearchType = 1;     // 0-直接检索模式， 1-分页检索模式
        // 搜索结果
        List<ST_FINDFILE_V17> listFileData = new LinkedList<>();
        // Each pass fetches one page. The loop ends when the SDK returns 1, when abort is set, or
        // when an exception is thrown.
        while (!remoteListFileCtrl.abort) {
            // 获取设备的OperationCode和verifyCode
            if (searchDevice.operationCode == null || searchDevice.encryptKey == null) {
                ArrayList<ST_DEV_INFO> devInfoList = new ArrayList<>();
                stServerInfo.szServerIP = searchDevice.getCasIp();
                stServerInfo.nServerPort = searchDevice.getCasPort();
                errCode = 0;
                while (!remoteListFileCtrl.abort) {
                    // errCode serves here as an attempt counter: after the third failed call it
                    // reaches 3 and the loop stops, so at most three calls are made.
                    errCode++;
                    boolean bGetOperationResult = casClient.getDevOperationCodeEx(stServerInfo, sessionId,
                            LocalInfo.getInstance().getHardwareCode(), new String[]{searchDevice.getDeviceSerial()}, 1, devInfoList);
                    if (bGetOperationResult) {
                        break;
                    }
                    if (errCode > 2) {
                        break;
                    }
                }

                // Only the first returned entry is used, since a single serial was requested.
                if (devInfoList.size() > 0) {
                    searchDevice.operationCode = devInfoList.get(0).szOperationCode;
                    searchDevice.encryptKey = devInfoList.get(0).szKey;
                    // 记录设备加密类型
                    searchDevice.encryptType = devInfoList.get(0).enEncryptType;
                }
                // 获取失败
                if (searchDevice.operationCode == null || searchDevice.encryptKey == null) {
                    // The thrown code is the CAS client's last error plus 380000, the same offset
                    // that search errors use below.
                    throw new CASClientSDKException("devInfoList size 0", casClient.getLastError() + 380000);
                }
            }

            devInfo.szOperationCode = searchDevice.operationCode;
            devInfo.szKey = searchDevice.encryptKey;
            devInfo.enEncryptType = searchDevice.encryptType;

            ArrayList<ST_FINDFILE_V17> findDataList = new ArrayList<ST_FINDFILE_V17>();
            boolean fromDev; //是否通过设备搜索
            // From the second page on, the start time moves to the stop time of the last file
            // gathered, so each page continues where the previous one ended.
            if (listFileData.size() != 0) {
                beginTimeText = listFileData.get(listFileData.size() - 1).szStopTime;
            }

            searchRecordInfo.szStartTime = beginTimeText;
            searchRecordInfo.szStopTime = endTimeText;
            // The LAN address is used when LAN status is 1, then the device address when net
            // status is 1, otherwise the CAS server; only that last route sets fromDev to true.
            if (searchDevice.getLanStatus() == 1) {
                fromDev = false;
                stServerInfo.szServerIP = searchDevice.getLocalIp();
                stServerInfo.nServerPort = searchDevice.getLocalPort();
            } else if (searchDevice.getNetStatus() == 1) {
                fromDev = false;
                stServerInfo.szServerIP = searchDevice.getDeviceIP();
                stServerInfo.nServerPort = searchDevice.getNetPort();
            } else {
                fromDev = true;
                stServerInfo.szServerIP = searchDevice.getCasIp();
                stServerInfo.nServerPort = searchDevice.getCasPort();
            }
            int searchResult = casClient.serchRecordFileEx(stServerInfo, sessionId, devInfo, searchRecordInfo, 100, findDataList, fromDev);

            // A return of -1 is a failure. Only codes 380042 and 380003 clear the cached
            // credentials and retry the same page; any other code is thrown.
            if (searchResult == -1) {
                errCode = 380000 + casClient.getLastError();
                if (errCode != 380042 && errCode != 380003) {
                    throw new CASClientSDKException("serchRecordFileEx fail:" + errCode, errCode);
                }
                // verifyCode/operationCode错误，需要重新拿verifyCode，重做搜索
                searchDevice.operationCode = null;
                searchDevice.encryptKey = null;
                continue;
            }
            if (findDataList.size() > 0) {
                listFileData.addAll(findDataList); // 每次搜索到的内容，存进listFileData
            }
            // A result of 1 marks the last page; any result other than -1 and 1 goes on to the
            // next page.
            if (searchResult == 1) {
                break;
            }
        }
        long beginTimeMS = beginTime.getTime();
        if (CollectionUtil.isNotEmpty(listFileData)) {
            calendarFiles = new ArrayList<CloudFile>();
            for (int i = 0; i < listFileData.size(); i++) {
                fileData = listFileData.get(i);
                Calendar startTimeCal = DateTimeUtil.parseCalendar(fileData.szStartTime);
                Calendar endTimeCal = DateTimeUtil.parseCalendar(fileData.szStopTime);
                // Files that end before the day begins are dropped.
                if (endTimeCal.getTimeInMillis() < beginTimeMS) {
                    continue;
                }
                // A file spanning the day's start is kept only if it ends more than 3 s after it.
                // One stopping at 00:00:02 gives a limit of 00:00:03, which is at or past its
                // stop, so it is skipped; one stopping at 00:00:05 is kept.
                if (startTimeCal.getTimeInMillis() < beginTimeMS && endTimeCal.getTimeInMillis() > beginTimeMS) {
                    Calendar limitCal = Calendar.getInstance();
                    limitCal.setTimeInMillis(beginTimeMS + 3000);
                    if (limitCal.getTimeInMillis() >= endTimeCal.getTimeInMillis()) {
                        continue;
                    }
                }
                CloudFile oneCalendarFile = new CloudFile();
                oneCalendarFile.setCloud(false);
                oneCalendarFile.setFileType(fileData.iFileType);
                oneCalendarFile.setFileName(fileData.szFileName);
                oneCalendarFile.setFileSize(fileData.iFileSize);
                // Removing T and Z turns a time in the form formatSearchTime produces,
                // yyyyMMddTHHmmssZ, into plain yyyyMMddHHmmss digits.
                oneCalendarFile.setStartTime(fileData.szStartTime.replace("T", "").replace("Z", ""));
                oneCalendarFile.setStopTime(fileData.szStopTime.replace("T", "").replace("Z", ""));
                oneCalendarFile.setCrypt(fileData.iIsCrypt);
                oneCalendarFile.setKeyChecksum(fileData.szCheckSum);

                calendarFiles.add(oneCalendarFile);
            }
        }
        convertCalendarFiles = calendarFiles;
        if (convertCalendarFiles == null || convertCalendarFiles.size() == 0) {
            return RemoteListContant.QUERY_NO_DATA; // 本地列表 无数据
        } else { // 有数据，存本地录像列表
            if (CollectionUtil.isNotEmpty(convertCalendarFiles)) {
                // Sorting uses CloudFile's own natural ordering.
                Collections.sort(convertCalendarFiles);
            }
        }
        return RemoteListContant.QUERY_LOCAL_SUCCESSFUL;
    }

    private String formatSearchTime(Date date) {

        // The comma and dot stand in for T and Z, which as unquoted pattern letters would be
        // rejected or read as a zone; 08:05:09 on a day therefore comes out as yyyyMMddT080509Z.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd,HHmmss.", Locale.CHINA);
        return sDateFormat.format(date).replace(',', 'T').replace('.', 'Z');

    }


}
