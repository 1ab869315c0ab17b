/*
 * Static helpers for an Android app: device and network queries, percent and byte-size text, date
 * formatting and comparison, custom toasts, recursive file deletion, media-scanner broadcasts and
 * charset repair. None of the methods reads or writes shared state, and each date helper builds
 * its own SimpleDateFormat. The file helpers work together: deleteDirectory walks a tree, calling
 * deleteFile for plain files and itself for subfolders.
 */
package com.oblatix.fileupdate.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.videogo.util.FileProvider7;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
	public static HashMap<String, String> msgMap = null;

	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Requests a single 100 ms pulse from the system vibrator.
		vibrator.vibrate(100);
	}

	public static String getFtpDir(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Joins the model and the phone device ID with "_", then turns every space into "_", e.g.
		// model "A B" and ID "42" give "A_B_42"; a null ID appears as the text "null".
		String deviceId = Build.MODEL + "_" + tm.getDeviceId();
		deviceId = deviceId.replace(" ", "_");
		return deviceId;
	}

	public static String getPercent(long incrementBytes, long totalsize) {
		if (incrementBytes < 0 || totalsize <= 0) {
			return "0 %";
		}
		// The division runs on longs before the cast, so the percent is truncated, not rounded: 2
		// of 3 bytes gives 200/3 = 66, shown as "66 %". A done count above the total gives more
		// than 100.
		return String.format("%.0f",
				(double) (incrementBytes * 100 / totalsize)) + " %";

	}

	public static String getDiskPath() {
		String diskPath = null;

		// Returns null when external storage isn't mounted, so callers must check before building
		// paths.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			diskPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return diskPath;
	}

	public static boolean isEmptyString(String str) {
		if (null == str || "".equals(str))
			return true;
		else
			return false;
	}

	/**
	 * Check current network connection state
	 * 
	 * @param mContext
	 * @return boolean
	 */
	public static boolean checkNetworkConnectionState(Context mContext) {
		// True as soon as any network reports CONNECTED; false if none does, or if there is no
		// ConnectivityManager or info array.
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != cm) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (null != info) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 判断是否是数字
	 */
	public static boolean isNumber(String param) {
		// Must match the whole string with digits only: "123" gives true, "-1" or "1.5" gives
		// false.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(param);
		return isNum.matches();
	}

	public static String formatDate(Date date, String format) {
		// A new SimpleDateFormat on each call, since that class isn't safe to share between
		// threads.
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}
	
	/**
	 * A byte count as text with one decimal and the largest fitting unit, e.g. 1536 gives "1.5KB"
	 * and 3145728 gives "3.0MB"; below 1024 the bytes are shown whole ("512B").
	 */
	public static String sizeToStringOneLeft(long size) {
		if (size < 1024) {
			// Negative sizes also land here and print "0B".
			return Math.max(size, 0) + "B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double value = size / 1024.0;
		int unit = 0;
		// Divides by 1024 until the value drops below 1024 or TB is reached, so 1024 TB prints
		// "1024.0TB".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.getDefault(), "%.1f%s", value, units[unit]);
	}

	public static String formatDate(long date, String format) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		return new SimpleDateFormat(format, Locale.getDefault()).format(c.getTime());
	}

	/**
	 * 比较时间先后
	 * 
	 * @param startTime
	 * @param endTime
	 * @return endTime比startTime早返回1，晚返回-1，同一时间返回0
	 */
	public static int compareDateAndTime(String startTime, String endTime,
			String time_format) {
		// -2 is what remains when either string fails to parse with time_format.
		int flag = -2;
		SimpleDateFormat format = new SimpleDateFormat(time_format,
				Locale.getDefault());
		try {
			Date date1 = format.parse(startTime);
			Date date2 = format.parse(endTime);
			if (date1.getTime() < date2.getTime()) {
				flag = -1;
			} else if (date1.getTime() > date2.getTime()) {
				flag = 1;
			} else {
				flag = 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 比较日期先后
	 * 
	 * @param startTime
	 * @param endTime
	 * @return endTime比startTime早返回1，晚返回-1，同一时间返回0
	 */
	public static int compareDate(String startTime, String endTime,
			String dateFormat) {
		// Compares year, then month, then day, so the time of day is ignored: with a pattern that
		// includes hours, 23:00 and 01:00 on the same day give 0. -2 is returned on a parse
		// failure.
		int flag = -2;
		SimpleDateFormat format = new SimpleDateFormat(dateFormat,
				Locale.getDefault());
		try {
			Date date1 = format.parse(startTime);
			Date date2 = format.parse(endTime);
			Calendar date1c = Calendar.getInstance();
			date1c.setTime(date1);
			Calendar date2c = Calendar.getInstance();
			date2c.setTime(date2);
			int year1 = date1c.get(Calendar.YEAR);
			int year2 = date2c.get(Calendar.YEAR);
			if (year1 < year2) {
				flag = -1;
			} else if (year1 > year2) {
				flag = 1;
			} else if (year1 == year2) {
				int month1 = date1c.get(Calendar.MONTH);
				int month2 = date2c.get(Calendar.MONTH);
				if (month1 < month2) {
					flag = -1;
				} else if (month1 > month2) {
					flag = 1;
				} else if (month1 == month2) {
					int day1 = date1c.get(Calendar.DAY_OF_MONTH);
					int day2 = date2c.get(Calendar.DAY_OF_MONTH);
					if (day1 < day2) {
						flag = -1;
					} else if (day1 > day2) {
						flag = 1;
					} else {
						flag = 0;
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static void showCustomLongToast(Context context, int bgRes,
			int drawableLeftRes, String text) {
		toast(context, bgRes, drawableLeftRes, text, false);
	}
	
	public static void showCustomShortToast(Context context, int bgRes,
			int drawableLeftRes, String text) {
		toast(context, bgRes, drawableLeftRes, text, true);
	}
	
	private static void toast(Context context, int bgRes,
			int drawableLeftRes, String text, boolean isShort) {
		// Builds a horizontal layout with the icon left of the text on bgRes, centred on screen;
		// the margins and max width are raw pixels, while text size 24 is in sp.
		final int px_20 = 20;
		final int px_30 = 30;
		final int px_600 = 600;
		LinearLayout toastLayout = new LinearLayout(context);
		toastLayout.setBackgroundResource(bgRes);
		toastLayout.setOrientation(LinearLayout.HORIZONTAL);
		toastLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView i = new ImageView(context);
		i.setImageResource(drawableLeftRes);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParams.setMargins(px_30, px_30, 0, 0);
		toastLayout.addView(i, imgParams);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.rgb(229, 229, 229));
		tv.setTextSize(24);
		tv.setMaxWidth(px_600);
		tv.setText(text);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(px_20, px_30, px_30, px_30);
		toastLayout.addView(tv, tvParams);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0,
				0);
		if (isShort) {
			toast.setDuration(Toast.LENGTH_SHORT);
		}else {
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.setView(toastLayout);
		toast.show();
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filePath
	 *            被删除文件的文件名
	 * @return 文件删除成功返回true，否则返回false
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		// False for a directory or a missing path; otherwise the result of File.delete.
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 删除文件夹以及目录下的文件
	 * 
	 * @param filePath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String filePath, boolean flag) {
		// flag decides whether the directory itself is removed after its contents; subfolders are
		// always removed whole, because the recursion passes true.
		boolean _flag = false;
		if (null != filePath) {
			if (!filePath.endsWith(File.separator)) {
				filePath = filePath + File.separator;
			}
			File dirFile = new File(filePath);
			if (!dirFile.exists() || !dirFile.isDirectory()) {
				return false;
			}
			// An already empty directory skips the loop with _flag still true.
			_flag = true;
			File[] files = dirFile.listFiles();
			// Stops at the first entry that fails and returns false, leaving the later entries in
			// place.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					_flag = deleteFile(files[i].getAbsolutePath());
					if (!_flag) {
						break;
					}
				} else {
					_flag = deleteDirectory(files[i].getAbsolutePath(), true);
					if (!_flag) {
						break;
					}
				}
			}
			if (!_flag) {
				return false;
			}
			if (flag) {
				if (dirFile.delete()) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	public static void invokeMediaScanner(String filePath, Context mContext) {
		if (mContext == null || filePath == null) {
			return;
		}
		Intent scanIntent;
		File file = new File(filePath);
		// Directories get the action "MEDIA_SCANNER_DESIGNATED_PATH" with extra scan=true; plain
		// files and paths that don't exist get the standard scan-file action. Both use
		// FileProvider7.getUri(file) as data.
		if (file.isDirectory()) {
			scanIntent = new Intent("MEDIA_SCANNER_DESIGNATED_PATH");
			scanIntent.setData(FileProvider7.getUri(file));// 此处获取的目录下的所有图片
			scanIntent.putExtra("scan", true);
		} else {
			scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanIntent.setData(FileProvider7.getUri(file));
		}
		mContext.sendBroadcast(scanIntent);
	}

	public static String isoToUtf_8(String string) {
		String value = "";
		try {
			// Repairs text whose UTF-8 bytes were read as ISO-8859-1: each char goes back to one
			// byte, then the bytes are decoded as UTF-8, e.g. "Ã©" becomes "é". Java always
			// provides both charsets, so the fallback "" is not reached through the exception.
			value = new String(string.getBytes("iso-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 转化long类型的时间
	 * 
	 * @param time
	 *            毫秒时间
	 */
	public static String getDate(long time) {
		Date date = new Date(time);
		// Same pattern as BaseConstant.DATE_FORMAT_YYYYMMDD_HHMMSS, with the default locale.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(date);
	}
	
}
