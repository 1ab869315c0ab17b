/*
 * Assembles UpgradeData from an upgrade-info response in three steps: the "deviceVersions" array
 * into a VersionItem list, "ftpInfo" into an FtpInfo, and "upgradePacketInfo" into a VersionItem
 * by reflection. Errors in the first and third steps are caught and printed, leaving those parts
 * unset. A missing "ftpInfo" instead throws out of paser. A response that paserCode rejects
 * returns null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.FtpInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUpradeInfoResp extends BaseResponse {

	public GetUpradeInfoResp() {
		// Sets the inherited mobileStatKey to 4211 for this response type.
		mobileStatKey = 4211;
	}

	/**
	 * Top-level keys of the response.
	 */
	public static final String DEVICEVERSIONS = "deviceVersions";
	public static final String FTPINFO = "ftpInfo";
	public static final String UPGRADEPACKETINFO = "upgradePacketInfo";
	public static final String ISNEEDUPGRADE = "isNeedUpgrade";

	/**
	 * Keys read from each element of the "deviceVersions" array.
	 */
	public static final String DESC = "desc";
	public static final String INTERIMMD5 = "interimMd5";
	public static final String INTERIMURL = "interimUrl";
	public static final String INTERIMVERSION = "interimVersion";
	public static final String MD5 = "md5";
	public static final String MODEL = "model";
	public static final String SIZE = "size";
	public static final String URL = "url";
	public static final String VERSION = "version";
	public static final String VERSION17 = "version17";

	/**
	 * Keys read from the "ftpInfo" object.
	 */
	public static final String ADDR = "addr";
	public static final String DOMAIN = "domain";
	public static final String PASSWORD = "password";
	public static final String PATH = "path";
	public static final String PORT = "port";
	public static final String USERNAME = "username";

	@Override
	public Object paser(String responseStr) throws VideoGoNetSDKException,
			JSONException {
		UpgradeData upgradeData = null;
		if (paserCode(responseStr)) {
			JSONObject object = new JSONObject(responseStr);

			upgradeData = new UpgradeData();
			try {
				// If "deviceVersions" is missing, the JSONException is caught below and no version
				// list is set on upgradeData.
				JSONArray array = object.getJSONArray(DEVICEVERSIONS);
				List<VersionItem> versionItems = new ArrayList<VersionItem>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					VersionItem versionItem = new VersionItem();
					versionItem.setDesc(jsonObject.optString(DESC));
					versionItem.setInterimMd5(jsonObject.optString(INTERIMMD5));
					versionItem.setInterimUrl(jsonObject.optString(INTERIMURL));
					versionItem.setInterimVersion(jsonObject
							.optString(INTERIMVERSION));
					versionItem.setMd5(jsonObject.optString(MD5));
					versionItem.setModel(jsonObject.optString(MODEL));
					// size is read with optInt and falls back to 0. The other fields use
					// optString, which falls back to "" when a key is absent.
					versionItem.setSize(jsonObject.optInt(SIZE));
					versionItem.setUrl(jsonObject.optString(URL));
					versionItem.setVersion(jsonObject.optString(VERSION));
					versionItem.setVersion17(jsonObject.optString(VERSION17));
					versionItems.add(versionItem);
				}
				// The list is attached only after the whole loop finishes. If the element at index
				// 2 is not an object, items 0 and 1 are dropped too.
				upgradeData.setVersionItems(versionItems);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// This lookup sits outside any try block, so a missing "ftpInfo" throws JSONException
			// out of paser and the version data parsed above is discarded with it.
			JSONObject jsonObject = object.getJSONObject(FTPINFO);
			FtpInfo ftpInfo = new FtpInfo();
			ftpInfo.setAddr(jsonObject.optString(ADDR));
			ftpInfo.setDomain(jsonObject.optString(DOMAIN));
			ftpInfo.setPassword(jsonObject.optString(PASSWORD));
			ftpInfo.setPath(jsonObject.optString(PATH));
			ftpInfo.setPort(jsonObject.optInt(PORT));
			ftpInfo.setUserName(jsonObject.optString(USERNAME));
			upgradeData.setFtpinfo(ftpInfo);

			try {
				// A missing "upgradePacketInfo" is caught and printed, leaving the packet info
				// unset while the rest of upgradeData is still returned.
				jsonObject = object.getJSONObject(UPGRADEPACKETINFO);
				VersionItem upgradePacketInfo = new VersionItem();
				ReflectionUtils.fromJson(jsonObject, upgradePacketInfo);
				upgradeData.setUpgradePacketInfo(upgradePacketInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return upgradeData;
	}

}
