/*
 * Groups cloud recordings by day: each element of the cloudFiles array becomes a HistoryCloudFile
 * holding the day's timestamp, its formatted date and a list of CloudFile entries. Entries come
 * first from the element's own cloudFiles array, filled by reflection, and then from any extra
 * tail of cloudFileVOs. paser returns null when paserCode rejects the string, and a missing
 * required key throws JSONException because only get accessors are used.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.HistoryCloudFile;
import com.videogo.restful.model.BaseResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudAllInfoResp extends BaseResponse  {

	private static final String CLOUD_FILES = "cloudFiles";

	private static final String CLOUD_FILE_VOS = "cloudFileVOs";
	
	private static final String DATE = "date";

	@Override
	public Object paser(String str) throws VideoGoNetSDKException, JSONException {
		List<HistoryCloudFile> historyCloudFileList = null;
		if (paserCode(str)) {
			JSONObject json = new JSONObject(str);
			JSONArray dataJson = json.getJSONArray(CLOUD_FILES);
			int size = dataJson.length();
			historyCloudFileList = new ArrayList<HistoryCloudFile>();
			for ( int i = 0; i< size; i++) {
				HistoryCloudFile historyCloudFile = new HistoryCloudFile();
				
				// date is a millisecond timestamp; it is stored raw and also formatted below.
				long date = dataJson.getJSONObject(i).getLong(DATE);
				
				historyCloudFile.setHeadTime(date);
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(date);
				// The formatter uses the default time zone and locale, so headDate is the calendar
				// day where the code runs.
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
				String headDate = simpleDate.format(calendar.getTime());
				historyCloudFile.setHeadDate(headDate);
				
				JSONArray cloudfiles = dataJson.getJSONObject(i).getJSONArray(CLOUD_FILES);
				JSONArray cloudfilevos = dataJson.getJSONObject(i).getJSONArray(CLOUD_FILE_VOS);
				int cloudfilesCount = cloudfiles.length();
				int cloudfilevosCount = cloudfilevos.length();
				
				List<CloudFile> cloudFileList = new ArrayList<CloudFile>();
				for (int j=0; j<cloudfilesCount; j++) {
					CloudFile cloudFile = new CloudFile();
					ReflectionUtils.fromJson(cloudfiles.getJSONObject(j), cloudFile);
					cloudFile.setCloud(true);
					StringBuffer stringBuffer = new StringBuffer();
					// positionFlag is the day timestamp followed by the index: date 1000 and j 3
					// give "10003".
					stringBuffer.append(date).append(j);
					cloudFile.setPositionFlag(stringBuffer.toString());
					cloudFileList.add(cloudFile);
				}
				
				// 补充只出现在 cloudFileVOs 中的文件
				if ( cloudfilesCount < cloudfilevosCount) {
					// Only VO entries beyond the length of cloudFiles are added: with 2 cloudFiles
					// and 5 VOs, indices 2, 3 and 4 are appended, giving 5 entries whose flags
					// keep counting with the same j.
					for (int j=0; j<cloudfilevosCount; j++) {
						if ( j >= cloudfilesCount) {
							CloudFile cloudFile = new CloudFile();
							// These entries get only fileId, startTime and stopTime; getString
							// throws if any of them is missing.
							cloudFile.setFileId(cloudfilevos.getJSONObject(j).getString("fileId"));
							cloudFile.setStartTime(cloudfilevos.getJSONObject(j).getString("startTime"));
							cloudFile.setStopTime(cloudfilevos.getJSONObject(j).getString("stopTime"));
							cloudFile.setCloud(true);
							StringBuffer stringBuffer = new StringBuffer();
							stringBuffer.append(date).append(j);
							cloudFile.setPositionFlag(stringBuffer.toString()); 
							cloudFileList.add(cloudFile);
						}
					}
				}
				
				historyCloudFile.setCloudFileList(cloudFileList);
				
				historyCloudFileList.add(historyCloudFile);
			}
		}
		return historyCloudFileList;
	}
}
