/*
 * Keeps the xlog folder under the app file path in check. Files whose names carry an eight-digit
 * yyyyMMdd stamp before the extension are deleted once older than a cache window, and the byte
 * total of the files kept is reported as a LogSizeEvent. Files can also be posted one by one
 * through LogUpload and removed after the server confirms. Pruning reads its window from
 * GlobalVariable.LOG_CACHE and runs on a background pool thread. Uploading runs on the caller's
 * thread and only when GlobalVariable.LOG_UPLOAD is true.
 */
package com.videogo.log.xlog;

import android.text.TextUtils;

import com.oblatix.ezvizlog.OblatixLog;
import com.videogo.log.event.LogSizeEvent;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.FileUtil;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogFileUtil {

    /**
     * 判断日志是否过期
     *
     * @param fileLogDate 文件名称中的日期
     * @param logCacheDay 缓存天数
     * @return true:过期 false:不过期
     */
    private static boolean isLogExpired(String fileLogDate, int logCacheDay) {
        // 缓存天数不大于0或日期解析失败时,视为过期
        if (logCacheDay > 0) {
            // The cutoff is now minus the window and keeps the current time of day, while the
            // parsed file date is midnight. So with a window of 10, a file stamped exactly ten
            // days back falls before the cutoff and is expired, and one stamped nine days back is
            // kept.
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -logCacheDay);
                Date logExpireDate = calendar.getTime();
                // 日志文件名中的日期格式
                SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                // 转换成日期
                Date fileLogDateValue = logDateFormat.parse(fileLogDate);
                // 如果日志日期小于过期日期,表示日志过期
                return fileLogDateValue.before(logExpireDate);
            } catch (Exception e) {
                LogUtil.errorLog("LogFileUtil", e.getMessage(), e);
            }
        }
        return true;
    }

    /**
     * 删除超过指定天数缓存的日志文件
     */
    public static void deleteExpiredLogs() {
        int logCacheDay;
        // A failing read, including a null value that cannot unbox to int, falls back to a ten-day
        // window.
        try {
            logCacheDay = GlobalVariable.LOG_CACHE.get(Integer.class);
        } catch (Exception e) {
            e.printStackTrace();
            logCacheDay = 10;
        }
        deleteLogsOlderThan(logCacheDay);
    }

    /**
     * 删除超过指定天数缓存的日志文件
     */
    public static void deleteLogsOlderThan(final int dayCount) {
        LogUtil.debugLog("LogFileUtil", "deleteExpiredLogFile:" + dayCount);
        // The work is queued and this method returns at once, so the files may still exist when
        // the caller continues.
        ThreadManager.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File logDir = new File(LocalInfo.getFilePath() + "/xlog");
                    File[] logFiles;
                    // Only files that survive the check add to this total; if the folder is
                    // missing or cannot be listed, the event still goes out with 0.
                    int logSize = 0;
                    if (logDir.isDirectory() && (logFiles = logDir.listFiles()) != null) {
                        for (File file : logFiles) {
                            String logDate = extractLogDate(file.getName());
                            LogUtil.debugLog("LogFileUtil", "check expired:" + logDate);
                            // 如果日期为空或日志已经过期
                            if (TextUtils.isEmpty(logDate) || isLogExpired(logDate, dayCount)) {
                                LogUtil.debugLog("LogFileUtil", "deleteExpiredLogFile:" + file.getName());
                                FileUtil.deleteFile(file);
                            } else {
                                logSize += file.length();
                            }
                        }
                    }
                    LogUtil.debugLog("LogFileUtil", "logSize:" + logSize);
                    OblatixLog.log(new LogSizeEvent(logSize));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 提取整合日志中的日期
     */
    private static String extractLogDate(String fileName) {
        // 取扩展名前的8位作为日期
        String date = null;
        try {
            // The eight characters just before the last dot are taken. A name with no dot, or with
            // fewer than eight characters before it, makes substring throw and null is returned,
            // which the pruning loop treats as a file to delete.
            int loc = fileName.lastIndexOf(".");
            int splitPoint = loc - 8;
            date = fileName.substring(splitPoint, loc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 遍历xlog,上传日志文件,成功后删除
     */
    public static void uploadLogFiles() {
        try {
            // A null flag fails to unbox and lands in the catch below, so nothing is uploaded.
            boolean uploadLogFile = GlobalVariable.LOG_UPLOAD.get(Boolean.class);
            LogUtil.debugLog("LogFileUtil", "uploadLogFile:" + uploadLogFile);
            if (uploadLogFile) {
                File logFileDir = new File(LocalInfo.getFilePath() + "/xlog");
                if (logFileDir.isDirectory()) {
                    File[] logFiles = logFileDir.listFiles();
                    if (logFiles != null) {
                        for (File logFile : logFiles) {
                            // Looked up again for each file; it becomes the prefix of the uploaded
                            // name, as id_filename.
                            String userId = VideoGoNetSDK.getInstance().getUserId();
                            // userId为空时使用userCode
                            if (TextUtils.isEmpty(userId)) {
                                GlobalVariable.USER_INFO_V3.get(UserInfo.class);
                                userId = VideoGoNetSDK.getInstance().getUserCode();
                            }
                            String serialNo = userId + "_" + logFile.getName();
                            String response = LogUpload.uploadFile(serialNo, "text/plain", logFile, "videogoandroid");
                            LogUtil.debugLog("LogFileUtil", serialNo + " uploadLogFile:" + response);
                            // Only a body containing this phrase counts as success. The other
                            // results from LogUpload (failed, a status code, file not found) leave
                            // the file for a later attempt. An exception on any file ends the
                            // loop, since the catch sits outside it.
                            if (response.contains("upload file success")) {
                                // 上传成功后删除日志文件
                                FileUtil.deleteFile(logFile);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
