/*
 * Keeps the app's image records in the content provider at Image.ImageColumns.IMAGES_URI in step
 * with files on disk. loadImageTasks reads completed records, turns those whose file still exists
 * into TaskBean objects and deletes the rest in one statement. insertImageRecord scans the new
 * file, adds it to the system media store and then to the app's table. markImageIncomplete and
 * deleteImage find rows by filePath.
 */
package com.videogo.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.videogo.device.DeviceManager;
import com.videogo.filesmgt.Image;
import com.videogo.localmgt.download.TaskBean;
import com.videogo.restful.bean.resp.CloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseUtil {

	/**
	 * Column order matters, because loadImageTasks reads by position: 0 _id, 1 deviceID, 2
	 * cloudfileId, 3 channelNo, 4 filePath, 5 thumbPath.
	 */
	private static final String[] PROJECTION = { "_id", "deviceID", "cloudfileId", "channelNo", "filePath", "thumbPath" };
	private static String TAG = "DatabaseUtil";

	/**
	 * Returns null when the query fails, finds no rows, or no listed file exists. Rows with an
	 * empty filePath are skipped and kept. A row whose file exists but whose device DeviceManager
	 * does not know is also skipped, so the result can be an empty list.
	 */
	public static List<TaskBean> loadImageTasks(Context mContext) {
		List<TaskBean> taskList = null;
		Cursor cur = null;
		try {
			cur = mContext.getContentResolver().query(Image.ImageColumns.IMAGES_URI, PROJECTION,
					"downloadComplete = '1'", null, "createdTime DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cur != null) {
			try {
				if (cur.moveToFirst()) {
					taskList = null;
					String idStr = "";
					StringBuffer inParam = null;
					while (!cur.isAfterLast()) {

						String filePath = cur.getString(4);
						if (!TextUtils.isEmpty(filePath)) {
							File file = new File(filePath);
							if (!file.exists()) {
								// Collect ids of records whose file is gone
								if (inParam == null) {
									inParam = new StringBuffer();
									inParam.append("_id in(");
									inParam.append(cur.getInt(0));
								} else {
									inParam.append(",");
									inParam.append(cur.getInt(0));
								}
							} else {
								if (taskList == null)
									taskList = new ArrayList<TaskBean>();
								String deviceId = cur.getString(1);
								int channelNo = cur.getInt(3);

								String fileId = cur.getString(2);

								if (DeviceManager.getInstance().getDeviceInfoEx(deviceId) != null) {
									CloudFile cloudFile = new CloudFile();
									cloudFile.setFileId(fileId);
									TaskBean task = new TaskBean(channelNo, cloudFile);
									task.localPath = cur.getString(4);
									task.tempPath = cur.getString(5);
									task.setState(6);
									taskList.add(task);
								}
							}
						}
						cur.moveToNext();
					}
					if (inParam != null && inParam.length() > 0) {

						// Example: missing files on rows 5 and 9 build the selection _id in(5,9).
						idStr = inParam.append(")").toString();
						int deletenum = mContext.getContentResolver().delete(Image.ImageColumns.IMAGES_URI, idStr, null);
						LogUtil.infoLog(TAG, "loadImageItemList delete image:" + deletenum);
					}
				}
			} finally {
				// Closed in finally so the cursor is released even if the delete throws.
				cur.close();
			}
		}
		return taskList;
	}

	public static Uri insertImage(Context mContext, String cameraID, String deviceID, Calendar osdTime, String filePath, String thumbPath, int type) {
		// Always a cloud record: channel 0, no file id and downloadComplete 0, so loadImageTasks
		// does not list it while that flag stays 0.
		return insertImageRecord(mContext, cameraID, deviceID, osdTime, filePath, thumbPath, type, 0, null, true);
	}

	public static Uri insertImageRecord(Context mContext, String cameraID, String deviceID, Calendar osdTime, String filePath, String thumbPath, int type,
			int chanNo, String fileId, boolean isCloud) {
		MediaScanner mMediaScanner = new MediaScanner(mContext);
		// Type 0 is scanned as a jpg; any other type as an mp4.
		mMediaScanner.scanFile(filePath, type == 0 ? "jpg" : "mp4");
		ContentValues values = new ContentValues(8);

		values.put("cameraID", cameraID);
		values.put("deviceID", deviceID);
		// A null osdTime is stored as 0, and a missing LocalInfo as an empty user name below.
		values.put("osdTime", osdTime != null ? osdTime.getTimeInMillis() : 0L);
		values.put("type", type);
		values.put("filePath", filePath);
		values.put("thumbPath", thumbPath);

		LocalInfo localInfo = LocalInfo.getInstance();
		values.put("user", localInfo != null ? localInfo.getUserName() : "");
		// Cloud records start incomplete (0); local ones are complete (1) and so visible to
		// loadImageTasks.
		values.put("downloadComplete", isCloud ? 0 : 1);
		values.put("channelNo", chanNo);
		values.put("cloudfileId", fileId);

		File f = new File(filePath);
		ContentValues newValues = new ContentValues(8);
		ContentResolver cr = mContext.getContentResolver();
		newValues.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		newValues.put(MediaStore.Images.Media.TITLE, f.getName());
		newValues.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
		newValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// This also registers the file in the system media store, independently of the app's own
		// table below; a media store that refuses a file path (_data) keeps the file out of the
		// system gallery only.
		try {
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);
		} catch (RuntimeException e) {
			LogUtil.errorLog(TAG, "media store insert refused: " + e);
		}

		Uri result = null;
		try {
			// Returns the new row's Uri, or null if the insert throws.
			result = mContext.getContentResolver().insert(Image.ImageColumns.IMAGES_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets downloadComplete to 0 on every row with this filePath and returns the count;
	 * String.valueOf turns a null path into the text "null".
	 */
	public static int markImageIncomplete(Context mContext, String savePath) {
		ContentValues values = new ContentValues(8);

		values.put("filePath", savePath);
		values.put("downloadComplete", 0);
		int result = mContext.getContentResolver().update(Image.ImageColumns.IMAGES_URI, values,
				"filePath = ?", new String[] { String.valueOf(savePath) });
		return result;
	}

	public static int deleteImage(Context mContext, String savePath) {
		// Deletes every row with this filePath and returns the count; the file on disk is not
		// touched.
		int num = mContext.getContentResolver().delete(Image.ImageColumns.IMAGES_URI, "filePath = ?", new String[] { String.valueOf(savePath) });
		LogUtil.infoLog(TAG, "delete image:" + num);
		return num;
	}
}
