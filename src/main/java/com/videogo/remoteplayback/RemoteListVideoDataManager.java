/*
 * Finds which days of a month have recordings for a device channel, either in cloud storage
 * through a REST call or on the device itself through the CAS client. Both paths end by turning a
 * comma-separated list of day numbers into a set of integers, so repeated days collapse into one.
 * The local path may redirect the search to the device a camera is linked to, and picks a LAN,
 * public or CAS address in that order. It relies on fillOperationCode to cache the operation code
 * and key on the DeviceInfoEx, and later calls reuse them. The singleton instance holds no state;
 * all work is done in static methods.
 */
package com.videogo.remoteplayback;

import android.text.TextUtils;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SEARCH_RECORD_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.SearchCloudHasDateTime;
import com.videogo.restful.model.cloudmgr.SearchCloudHasDateTimeReq;
import com.videogo.restful.model.cloudmgr.SearchCloudHasDateTimeResp;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 查询回放录像（云录像及本地录像）在某月中的日期
 * 
 * 
 */

public class RemoteListVideoDataManager {
	
    private static RemoteListVideoDataManager instance = new RemoteListVideoDataManager();

    private RemoteListVideoDataManager() {
    }

    public static RemoteListVideoDataManager getInstance() {
        return instance;
    }
	
	/**
	 * Posts the serial, channel and reference date to the cloud date search endpoint and maps each
	 * returned "yyyy-MM-dd" string to its day of month. An empty or null reply yields an empty
	 * set.
	 */
	public static Set<Integer> getCloudRecordDays(String deviceSerial, int channelNo, Date date) throws VideoGoNetSDKException {
		SearchCloudHasDateTime searchCloudHasDateTime = new SearchCloudHasDateTime();
		searchCloudHasDateTime.setDeviceSerial(deviceSerial);
		searchCloudHasDateTime.setChannelNo(channelNo);
		searchCloudHasDateTime.setSearchDate(DateTimeUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
		searchCloudHasDateTime.setFileType(1);
		VideoGoNetSDK.getInstance();
		List<String> dateTimeList = (List<String>) RestfulUtils.postData(new SearchCloudHasDateTimeReq().buidParams(searchCloudHasDateTime),
				"/api/cloud/hasDateTime/search",
				new SearchCloudHasDateTimeResp());

		String cloudData = null;
		if (CollectionUtil.isNotEmpty(dateTimeList)) {
			StringBuffer stringBuffer = new StringBuffer();
			for (String dateTime : dateTimeList) {
				Date dateObj = DateTimeUtil.parseDate(dateTime, "yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dateObj);
				// Example: entries on days 3 and 17 build "3,17,". String.split drops the trailing
				// empty piece, so parsing gives {3, 17} without hitting an empty string.
				stringBuffer.append(calendar.get(Calendar.DAY_OF_MONTH) + ",");
			}
			cloudData = stringBuffer.toString();
		}
		LogUtil.debugLog("RemoteListVideoDataManager", "云："+dateTimeList);
		LogUtil.infoLog("RemoteListVideoDataManager", "cloudFileData："+cloudData);
		Set<Integer> days = new HashSet<>();
        if (!TextUtils.isEmpty(cloudData)) {
			final String[] split = cloudData.split(",");
			for (String string : split) {
				days.add(Integer.parseInt(string));
			}
        }
		return days;
	}
	
	/**
	 * Searches the device's own storage for the month that contains date and returns the days with
	 * recordings. It throws when no operation code can be obtained, or when the search returns
	 * null together with a non-zero error.
	 */
	public static Set<Integer> getLocalRecordDays(DeviceInfoEx deviceInfo, int channelNo, Date date) throws CASClientSDKException {
		String srcDeviceSerial = deviceInfo.getDeviceSerial();
		// n1类型
		if (deviceInfo.getRelatedType() == 1 && !Utils.isEmpty(deviceInfo.getBelongSerial())) {
            DeviceInfoEx nvrDeviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceInfo.getBelongSerial());
            boolean isDeviceSupport = true;

            // 关联设备是否支持该通道
            if (nvrDeviceInfo != null
                    && nvrDeviceInfo.getChannelCount() > 1
                    && nvrDeviceInfo.isChannelCheckRequired()) {
                isDeviceSupport = nvrDeviceInfo.getCameraByChannel(deviceInfo.getRelatedChannelNo()) != null;
            }
			if (nvrDeviceInfo != null
                    && nvrDeviceInfo.isOnline()
                    && isDeviceSupport) {
				LogUtil.infoLog("RemoteListVideoDataManager", "is N1orR1");
				channelNo = deviceInfo.getRelatedChannelNo();
				deviceInfo = nvrDeviceInfo;
			}
        }
		CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
		ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
		boolean isTransPond = false;
		// Address order: LAN when the LAN status is 1, else the public address when the net status
		// is 1, else the CAS address with isTransPond set.
		if (deviceInfo.getLanStatus() == 1) {
			stServerInfo.szServerIP = deviceInfo.getLocalIp();
			stServerInfo.nServerPort = deviceInfo.getLocalPort();
		} else if (deviceInfo.getNetStatus() == 1) {
			stServerInfo.szServerIP = deviceInfo.getDeviceIP();
			stServerInfo.nServerPort = deviceInfo.getNetPort();
		} else {
			// 如果即没有内网信息也无外网信息，认为为端口映射或转发
			isTransPond = true;
			stServerInfo.szServerIP = deviceInfo.getCasIp();
			stServerInfo.nServerPort = deviceInfo.getCasPort();
		}
		VideoGoNetSDK videoGoNet = VideoGoNetSDK.getInstance();
		String sessionId = videoGoNet.getSessionId();
		ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
		stDevInfo.szDevSerial = deviceInfo.getDeviceSerial();
		fillOperationCode(deviceInfo, casClient, sessionId, stDevInfo);
		ST_SEARCH_RECORD_INFO searchInfo = new ST_SEARCH_RECORD_INFO();
		searchInfo.iSearchType = 2;
		searchInfo.iChannelNo = channelNo;
		// The serial captured before any redirection is the one searched, while the address and
		// operation code belong to whichever device deviceInfo now refers to.
		searchInfo.szDevSerial = srcDeviceSerial;
		searchInfo.iRecordType = 0xFF;
		// 年月日信息
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int iYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so a date in March reads as 2 and is sent as 3.
		int iMonth = calendar.get(Calendar.MONTH) + 1;
		searchInfo.iYear = iYear;
		searchInfo.iMonth = iMonth;
		searchInfo.szRes = "";
		searchInfo.szStartTime = "";
		searchInfo.szStopTime = "";
		String localFileData = casClient.serchRecordByMounth(stServerInfo, sessionId, stDevInfo, searchInfo,
				isTransPond);
		// Client errors are offset by 380000, so 380000 itself means the last error was zero.
		int lastError = 380000 + casClient.getLastError();
		LogUtil.infoLog("RemoteListVideoDataManager", "本地获取数据第一次返回码为：" + lastError + " ,重新获取操作码");
		// 如果操作码错误，重获操作码后，重试
		if (lastError == 380042 || lastError == 380003) {
			deviceInfo.operationCode = null;
			deviceInfo.encryptKey = null;
			fillOperationCode(deviceInfo, casClient, sessionId, stDevInfo);
			localFileData = casClient.serchRecordByMounth(stServerInfo, sessionId, stDevInfo, searchInfo, isTransPond);
			lastError = 380000 + casClient.getLastError();
		}
		// A null result with no error counts as no recordings and returns an empty set rather than
		// throwing.
		if (localFileData == null && lastError != 380000) {
			LogUtil.infoLog("RemoteListVideoDataManager", "本地 lastError:" + lastError);
			throw new CASClientSDKException(" LocalFileData size 0", lastError);
		}
		LogUtil.infoLog("RemoteListVideoDataManager", "localFileData："+localFileData);
		Set<Integer> days = new HashSet<>();
		if (!TextUtils.isEmpty(localFileData)) {
			final String[] split = localFileData.split(",");
			for (String string : split) {
				days.add(Integer.parseInt(string));
			}
		}
		return days;
	}

	/** 获取（必要时重新获取）设备操作码并填入设备信息 */
	private static void fillOperationCode(DeviceInfoEx deviceInfo, CASClient casClient, String sessionId, ST_DEV_INFO stDevInfo)
			throws CASClientSDKException {
		// A fetch happens only when either value is missing on deviceInfo. Otherwise the cached
		// values are copied straight into stDevInfo, which is why getLocalRecordDays nulls them to
		// force a refresh.
		if (deviceInfo.operationCode == null || deviceInfo.encryptKey == null) {
			List<ST_DEV_INFO> deviceInfoList = new ArrayList<ST_DEV_INFO>();
			// Operation codes are always requested from the device's CAS address, whatever address
			// was chosen for the search itself.
			ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
			stServerInfo.szServerIP = deviceInfo.getCasIp();
			stServerInfo.nServerPort = deviceInfo.getCasPort();
			int resendCount = 0;
			// The loop stops at the first success and otherwise makes three attempts. resendCount
			// is 1, 2 and 3 after each increment, and the loop exits once it exceeds 2.
			do {
				resendCount++;
				if (casClient.getDevOperationCodeEx(stServerInfo, sessionId, LocalInfo.getInstance().getHardwareCode(),
						new String[] { deviceInfo.getDeviceSerial() }, 1, deviceInfoList))
					break;
			} while (resendCount <= 2);
			// Only the first entry is used, since a single serial was requested; the encryption
			// type is copied along with the code and key.
			if (deviceInfoList.size() > 0) {
				deviceInfo.operationCode = deviceInfoList.get(0).szOperationCode;
				deviceInfo.encryptKey = deviceInfoList.get(0).szKey;
				deviceInfo.encryptType = deviceInfoList.get(0).enEncryptType;
			}
			// If nothing usable came back, the thrown code is the client's last error with the
			// same 380000 offset.
			if (deviceInfo.operationCode == null || deviceInfo.encryptKey == null) {
				int lastError = 380000 + casClient.getLastError();
				throw new CASClientSDKException("devInfoList size 0:" + lastError, lastError);
			}
		}
		stDevInfo.szOperationCode = deviceInfo.operationCode;
		stDevInfo.szKey = deviceInfo.encryptKey;
		stDevInfo.enEncryptType = deviceInfo.encryptType;
	}
}
