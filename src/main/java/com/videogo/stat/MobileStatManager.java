/*
 * Collects usage statistics and keeps them in app-private files between sessions, then uploads
 * them to a REST endpoint no more than once per 12 hours. Action and page logs live in HikStat,
 * network and core-operation logs are buffered in this object, and crash reports come from files
 * ending in ".cr". The constructor reloads the saved snapshot into HikStat on a pool thread.
 * flushPendingLogs writes the memory buffers to files, and reportMobileStatInfo checks the server
 * switch, merges memory and file data, posts it as JSON, and then wipes memory and files whatever
 * the upload result. init must run before getInstance returns a non-null instance.
 */
package com.videogo.stat;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.StatReport;
import com.videogo.restful.bean.resp.StatReportConfigInfo;
import com.videogo.restful.model.stat.GetReportConfigResp;
import com.videogo.restful.model.stat.GetReprotConfigReq;
import com.videogo.restful.model.stat.StatReportReq;
import com.videogo.restful.model.stat.StatReportResp;
import com.videogo.stat.log.ActionLog;
import com.videogo.stat.log.CoreOptLog;
import com.videogo.stat.log.CrashLog;
import com.videogo.stat.log.Detail;
import com.videogo.stat.log.NetOptLog;
import com.videogo.stat.log.PageLog;
import com.videogo.util.CollectionUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DESHelper;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.IOUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileStatManager {

    private final static String TAG = "MobileStatManager";

    /**
     * Name of the file in getFilesDir() that holds the parcel-marshalled Detail snapshot written
     * by saveDetail and read by loadDetail.
     */
    private final static String STAT_FILE_NAME = "mobileStat";

    /**
     * These files hold one log per line, as JSON text that is DES-encrypted when encryptEnabled is
     * set.
     */
    private final static String NETOPT_FILE_NAME = "netLog";
    private final static String COREOPT_FILE_NAME = "coreLog";

    /**
     * The same key is passed to DESHelper for both encrypt and decrypt, so changing it makes lines
     * already on disk fail to decrypt when they are loaded.
     */
    private final static String ENCRYPT_SALT = "key#1234"; // 日志加密密钥

    /**
     * 12 * 3600 * 1000 = 43,200,000 ms, the minimum gap between two report attempts, measured
     * against LocalInfo.reportLastTime.
     */
    private final static long LOG_REPORT_DELAY_MILLIS = 12 * 3600 * 1000;

	private static MobileStatManager sInstance = null;

    /**
     * The save and load methods both read this flag, so lines written under one setting cannot be
     * parsed under the other.
     */
    private boolean encryptEnabled = true; // 日志加密存储

	/**
	 * Loading runs on a pool thread, so HikStat receives the saved logs only some time after
	 * construction returns.
	 */
	private MobileStatManager(Application application) {
		context = application.getApplicationContext();

        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Detail detail = loadDetail();
                    // A missing file gives back an empty Detail, and readValue may yield null, so
                    // HikStat is only overwritten when a real snapshot with logs was found.
                    if(detail!=null&&detail.hasLogs()==true) {
                        HikStat.setActionLogs(detail.actionLogs);
                        HikStat.setPageLogs(detail.pageLogs);
                        LogUtil.infoLog(TAG, "初始化时将文件中统计信息加载到内存中");
                    }
                } catch (Exception e) {
                    LogUtil.debugLog(TAG, "初始化获取异常", e);
                } catch (OutOfMemoryError o) {
                    LogUtil.errorLog(TAG, "初始化时将文件中统计信息加载到内存中，内存溢出");
                } catch (Throwable throwable) {
                    LogUtil.errorLog(TAG, "初始化时将文件中统计信息加载到内存中，发生异常");
                }
            }
        });
	}

	/**
	 * Creates the instance only on the first call; later calls ignore their argument and return
	 * that first instance.
	 */
	public synchronized static MobileStatManager init(Application application) {
		if (null == sInstance) {
			sInstance = new MobileStatManager(application);
		}
		return sInstance;
	}

	/**
	 * Returns null until init has run.
	 */
	public synchronized static MobileStatManager getInstance() {
		return sInstance;
	}

	Context context = null;

	/**
	 * Staging object whose detail gathers logs before they are saved or uploaded; clear() empties
	 * it after each save or report.
	 */
	private MobileStatInfo statInfo = new MobileStatInfo();

    /**
     * Package-visible buffers appended to from outside this class and drained by flushPendingLogs
     * or reportLogs.
     */
    List<NetOptLog> netOptLogs = new LinkedList<NetOptLog>();
    List<CoreOptLog> coreOptLogs = new LinkedList<CoreOptLog>();

	/**
	 * 统计上传前的数据整理
	 */
	public final void flushPendingLogs() {
		// 保存到内存的统计数据
        List<ActionLog> actionLogs = HikStat.getActionLogs();
        // Non-empty HikStat lists replace the staged lists instead of being appended to them.
        if (CollectionUtil.isNotEmpty(actionLogs)) statInfo.detail.actionLogs = actionLogs;
        List<PageLog> pageLogs = HikStat.getPageLogs();
        if (CollectionUtil.isNotEmpty(pageLogs)) statInfo.detail.pageLogs = pageLogs;
        // saveDetail deletes and rewrites the whole file, so it holds only the latest snapshot;
        // statInfo is then cleared so the next flush stages afresh from HikStat.
        if(statInfo.detail.hasLogs()) {
            saveDetail(statInfo.detail);
            statInfo.clear();
        }

        // Each buffer is cleared after being written so the same entries are not written again on
        // the next flush.
        if (CollectionUtil.isNotEmpty(netOptLogs)) { // 网络效率日志
            saveNetOptLogs(netOptLogs);
            netOptLogs.clear();
        }

        if (CollectionUtil.isNotEmpty(coreOptLogs)) { // 核心操作日志
            saveCoreOptLogs(coreOptLogs);
            coreOptLogs.clear();
        }
    }

    /**
     * 上报统计信息并清理本地数据
     */
    public synchronized void reportMobileStatInfo() {
        // Steps run in a fixed order: time-window check, server switch, network-dependent upload,
        // timestamp update, then removal of all memory and file data.
        LogUtil.debugLog(TAG, "in reportMobileStatInfo method");
        LocalInfo localInfo = LocalInfo.getInstance();
        long oldTime = localInfo.reportLastTime;
        long nowTime = System.currentTimeMillis();
        long spaceTime = nowTime - oldTime;
        // Example: last report at 08:00 and now 19:00 gives 39,600,000 ms, which is below the
        // limit, so only the else-branch log runs; at 20:00 the gap equals 43,200,000 and the
        // report proceeds.
        if (spaceTime >= LOG_REPORT_DELAY_MILLIS) {
            boolean canReport = false;
            // 调用开关方法
            StatReportConfigInfo configInfo = getReportConfig();
            if (configInfo != null) {
                int gather = configInfo.getGather();
                if (gather == 1) {
                    canReport = true;
                }
            }
            // 调用report接口
            // 判断目前是否是2G/3G网络
            if (canReport) {
                // With no network or an unrecognised type, nothing is uploaded. 2G/3G and WiFi
                // both call reportLogs, and a Throwable from it is caught so the cleanup still
                // happens.
                ConnectionDetector.checkNetwork(context);
                int type = ConnectionDetector.getConnectionType(context);
                switch (type) {
                    case ConnectionDetector.NETWORK_NONE: // 无网络
                        LogUtil.debugLog(TAG, "无网络，清理数据");
                        break;
                    case ConnectionDetector.NETWORK_2G: // 2G/3G
                    case ConnectionDetector.NETWORK_3G:
                        LogUtil.debugLog(TAG, "2G/3G 网络上传");
                        try {
                            reportLogs(localInfo);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            LogUtil.errorLog(TAG, "调用report方法异常");
                        }
                        break;
                    case ConnectionDetector.NETWORK_WIFI: // wifi
                        LogUtil.debugLog(TAG, "WIFI 网络准备上传");
                        try {
                            reportLogs(localInfo);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            LogUtil.errorLog(TAG, "调用report方法异常");
                        }
                        break;
                    default:
                        LogUtil.debugLog(TAG, "该网络类型无法判断");
                        break;
                }
            }
            // 上报后更新本次时间
            localInfo.reportLastTime = nowTime;
            if (localInfo.editor != null) {
                localInfo.editor.putLong("report_last_time", nowTime);
                localInfo.editor.commit();
            }
            // 上报后清理内存
            // 内存中的数据清理
            HikStat.clear();
            statInfo.clear();
            // 文件删除
            String deletePath = context.getFilesDir() + "/" + STAT_FILE_NAME;
            LogUtil.debugLog(TAG, "deleteMobileStatFile:" + deletePath);
            File deleteFile = new File(deletePath);
            if (deleteFile.exists()) {
                try {
                    deleteFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            deletePath = context.getFilesDir() + "/" + NETOPT_FILE_NAME;
            LogUtil.debugLog(TAG, "deleteNetOptLogFile:" + deletePath);
            deleteFile = new File(deletePath);
            if (deleteFile.exists()) {
                try {
                    deleteFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            deletePath = context.getFilesDir() + "/" + COREOPT_FILE_NAME;
            LogUtil.debugLog(TAG, "deleteCoreOptLogFile:" + deletePath);
            deleteFile = new File(deletePath);
            if (deleteFile.exists()) {
                try {
                    deleteFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Removes every ".cr" file in the files directory, including any written since
            // reportLogs read them.
            deleteCrashFiles();
        } else {
            LogUtil.debugLog(TAG, "时间差不到" + LOG_REPORT_DELAY_MILLIS + "当前时间差为:" + spaceTime);
        }
    }


    /**
     * 具体上报各类日志的方法
     */
    private void reportLogs(LocalInfo localInfo) {
        // 来自内存中的统计数据
        List<ActionLog> actionLogs = HikStat.getActionLogs();
        // Assembles statInfo.detail from every source. HikStat lists replace the staged ones, and
        // crash, network and core logs are added to them.
        if (CollectionUtil.isNotEmpty(actionLogs)) statInfo.detail.actionLogs = actionLogs;
        List<PageLog> pageLogs = HikStat.getPageLogs();
        if (CollectionUtil.isNotEmpty(pageLogs)) statInfo.detail.pageLogs = pageLogs;
        // 来自文件中的堆栈日志
        // 1.崩溃日志
        List<CrashLog> crashLogs = new ArrayList<CrashLog>();
        List<File> crashFiles = new ArrayList<File>();
        // Each crash file's text becomes one CrashLog; the files themselves are deleted later by
        // deleteCrashFiles.
        collectCrashLogs(context, crashFiles, crashLogs);
        if (CollectionUtil.isNotEmpty(crashLogs)) {
            statInfo.detail.addCrashLogs(crashLogs);
        }
        // 2.来自文件中的网络日志
        List<NetOptLog> tempNetOptLogs = loadNetOptLogs();
        if (CollectionUtil.isNotEmpty(tempNetOptLogs)) {
            statInfo.detail.addNetOptLogs(tempNetOptLogs);
        }
        // 3.来自内存中的网络日志
        if (CollectionUtil.isNotEmpty(netOptLogs)) {
            statInfo.detail.addNetOptLogs(netOptLogs);
        }
        // The memory buffers are emptied here whether or not an upload follows.
        netOptLogs.clear();
        // 4.来自文件中的核心操作日志
        List<CoreOptLog> tempCoreOptLogs = loadCoreOptLogs();
        if (CollectionUtil.isNotEmpty(tempCoreOptLogs)) {
            statInfo.detail.addCoreOptLogs(tempCoreOptLogs);
        }
        // 5.来自内存中的核心操作日志
        if (CollectionUtil.isNotEmpty(coreOptLogs)) {
            statInfo.detail.addCoreOptLogs(coreOptLogs);
        }
        coreOptLogs.clear();
        // 6.月流量日志
        CoreOptLog monthFlowLog = buildMonthFlowLog();
        statInfo.detail.addCoreOptLog(monthFlowLog);

        int result = -1;
        if (statInfo.detail.hasLogs()) {
            // Header fields are filled only when there is something to send; the result code is
            // only logged and does not change what the caller cleans up.
            statInfo.appName = "ys7";
            statInfo.serial = localInfo.getSerial();
            statInfo.clientVersion = 337;
            statInfo.systemVersion = Build.VERSION.RELEASE;
            statInfo.model = Build.MODEL;
            statInfo.account = localInfo.account;
            String jsonString = statInfo.toJsonString();
            result = uploadReportData(jsonString);
            LogUtil.debugLog(TAG, "jsonString:" + jsonString);
        } else {
            LogUtil.debugLog(TAG, "log相关列表中无数据不上传");
        }
        LogUtil.debugLog(TAG, "上传结果返回值为:" + result);
    }


    /**
     * 具体上传日志的方法
     */
    private static int uploadReportData(String report) {
        // Wraps the JSON text in a StatReport and posts it to "/api/gather/report", with postData
        // filling httpData. On VideoGoNetSDKException the code returned is whatever httpData
        // already holds.
        StatReport statReport = new StatReport();
        statReport.setData(report);
        StatReportResp httpData = new StatReportResp();
        try {
            RestfulUtils.getInstance();
            StatReportReq httpStatReport = new StatReportReq();
            RestfulUtils.postData(
                    httpStatReport.buidParams(statReport), "/api/gather/report",
                    httpData);
        } catch (VideoGoNetSDKException e) {
            LogUtil.debugLog(TAG, "httpStatReport has Exception", e);
        }
        int errorCode = httpData.getResultCode();
        LogUtil.debugLog(TAG, "httpStatReport result code is: " + errorCode);
        return errorCode;
    }

    /**
     * 判断是否上报日志的接口
     */
    private static StatReportConfigInfo getReportConfig() {
        // Posts an empty BaseInfo to "/api/gather/config" and casts the parsed response; info
        // stays null if the request throws.
        BaseInfo data = new BaseInfo();
        StatReportConfigInfo info = null;
        try {
            RestfulUtils.getInstance();
            GetReprotConfigReq httpReportConfig = new GetReprotConfigReq();
            info = (StatReportConfigInfo) RestfulUtils.postData(
                    httpReportConfig.buidParams(data), "/api/gather/config",
                    new GetReportConfigResp());
        } catch (VideoGoNetSDKException e) {
            LogUtil.debugLog(TAG, "httpGetReportConfig has Exception", e);
        }
        return info;
    }

    /**
     * 保存详细信息的方法
     */
    private void saveDetail(Detail detail) {
        // writeValue records the value's type along with its data, which loadDetail needs so that
        // readValue can rebuild a Detail. The parcel is recycled right after marshall because only
        // the byte copy is used.
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(detail);
        String fileName = STAT_FILE_NAME;
        String path = context.getFilesDir() + "/" + fileName;
        LogUtil.debugLog(TAG, "saveMobileStatDetail:" + path);
        FileOutputStream fileOutputStream = null;
        byte[] data = parcel.marshall();
        parcel.recycle();
        try {
            File file = new File(path);
            // Any old file is deleted first so the new snapshot fully replaces it.
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream may already be closed by the try block; this second close covers the case
            // where write threw first.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取详细信息的方法
     */
    private Detail loadDetail() {
        // Starts with an empty Detail so that callers get an object with no logs when the file is
        // absent or empty.
        Detail detail = new Detail();
        FileInputStream fileInputStream = null;
        byte[] data = null;
        final String filePath = context.getFilesDir() + "/" + STAT_FILE_NAME;
        ByteArrayOutputStream baos = null;
        try {
            File file = new File(filePath);
            baos = new ByteArrayOutputStream();
            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int n = 0;
                // Copies the file in 4096-byte chunks into memory until read returns -1.
                while (-1 != (n = fileInputStream.read(buffer, 0, buffer.length))) {
                    baos.write(buffer, 0, n);
                }
                data = baos.toByteArray();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Only IO errors are caught above; an exception from unmarshall or readValue propagates to
        // the caller, which in the constructor is the Throwable handler.
        if (null != data && data.length > 0) {
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it must be reset to 0
            // before readValue.
            parcel.setDataPosition(0);
            detail = (Detail) parcel.readValue(Detail.class.getClassLoader());
            parcel.recycle();
        }
        return detail;
    }

    private void saveNetOptLogs(List<NetOptLog> netOptLogs) {
        File file = new File(context.getFilesDir() + "/" + NETOPT_FILE_NAME);
        LogUtil.debugLog(TAG, "saveNetOptLogInfo:" + file);
        // Builds one string per log in list order; each string is written as one line.
        String[] datas = new String[netOptLogs.size()];
        for (int i = 0; i < netOptLogs.size(); i++) {
            if (encryptEnabled) {
                datas[i] = DESHelper.encrypt(netOptLogs.get(i).toJsonString(), ENCRYPT_SALT);
            } else {
                datas[i] = netOptLogs.get(i).toJsonString();
            }
        }
        try {
            IOUtil.writeLines(file, datas);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveCoreOptLogs(List<CoreOptLog> coreOptLogs) {
        File file = new File(context.getFilesDir() + "/" + COREOPT_FILE_NAME);
        LogUtil.debugLog(TAG, "saveCoreOptLogInfo:" + file);
        String[] datas = new String[coreOptLogs.size()];
        for (int i = 0; i < coreOptLogs.size(); i++) {
            if (encryptEnabled) {
                datas[i] = DESHelper.encrypt(coreOptLogs.get(i).toJsonString(), ENCRYPT_SALT);
            } else {
                datas[i] = coreOptLogs.get(i).toJsonString();
            }
        }
        try {
            IOUtil.writeLines(file, datas);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private List<NetOptLog> loadNetOptLogs() {
        List<NetOptLog> netOptLogs = new LinkedList<NetOptLog>();
        File file = new File(context.getFilesDir() + "/" + NETOPT_FILE_NAME);
        LogUtil.debugLog(TAG, "getNetOptLogInfo:" + file);
        try {
            // Each line is decrypted and parsed as a JSON object. A bad line throws and ends the
            // loop, so lines parsed before it are kept and the rest are dropped.
            String[] datas = IOUtil.readLines(file);
            if (datas != null && datas.length > 0) {
                for (String data : datas) {
                    if (encryptEnabled) {
                        data = DESHelper.decrypt(data, ENCRYPT_SALT);
                    }
                    JSONObject jo = new JSONObject(data);
                    // optInt and optString give 0 and "" for missing keys. NetOptLog takes the
                    // extra "nt" field that CoreOptLog does not have.
                    netOptLogs.add(new NetOptLog(jo.optInt("k"), jo.optInt("e"), jo.optString("ot"), jo.optInt("ct"), jo.optInt("nt"), jo.optString("i")));
                }
            }
        } catch (JSONException e) {
            LogUtil.errorLog(TAG, "getNetOptLogInfo JSONException error", e);
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "getNetOptLogInfo IOException error", e);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "getNetOptLogInfo Exception error", e);
        }
        return netOptLogs;
    }

    private List<CoreOptLog> loadCoreOptLogs() {
        List<CoreOptLog> coreOptLogs = new LinkedList<CoreOptLog>();
        File file = new File(context.getFilesDir() + "/" + COREOPT_FILE_NAME);
        LogUtil.debugLog(TAG, "getCoreOptLogInfo:" + file);
        try {
            String[] datas = IOUtil.readLines(file);
            if (datas != null && datas.length > 0) {
                for (String data : datas) {
                    if (encryptEnabled) {
                        data = DESHelper.decrypt(data, ENCRYPT_SALT);
                    }
                    JSONObject jo = new JSONObject(data);
                    // Same line format as network logs minus "nt"; the keys map to constructor
                    // arguments in the order shown.
                    coreOptLogs.add(new CoreOptLog(jo.optInt("k"), jo.optInt("e"), jo.optString("ot"), jo.optInt("ct"), jo.optString("i")));
                }
            }
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "getCoreOptLogInfo IOException error", e);
        } catch (JSONException e) {
            LogUtil.errorLog(TAG, "getCoreOptLogInfo JSONException error", e);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "getCoreOptLogInfo Exception error", e);
        }
        return coreOptLogs;
    }

    /**
     * 清除崩溃日志
     */
    private void deleteCrashFiles() {
        // listCrashFiles returns null rather than an empty set when nothing matches, which this
        // guard covers.
        Set<String> files = listCrashFiles(context);
        if (CollectionUtil.isNotEmpty(files)) {
            for (String file : files) {
                File f = new File(context.getFilesDir(), file);
                try {
                    f.delete();
                } catch (Exception e) {
                    LogUtil.debugLog(TAG, "delete error" + ":" + f.getAbsolutePath(),
                            e);
                }
            }
        }
    }

    /**
     * 收集崩溃日志
     */
    private void collectCrashLogs(Context context, List<File> out, List<CrashLog> result) {
        // The caller's context parameter is used here rather than the field.
        Set<String> files = listCrashFiles(context);
        if (CollectionUtil.isNotEmpty(files)) {
            for (String file : files) {
                File f = new File(context.getFilesDir(), file);
                InputStream in = null;
                String body = null;
                try {
                    in = new FileInputStream(f);
                    // An unreadable file leaves body null.
                    body = IOUtil.readString(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Files whose text is empty or could not be read produce no CrashLog but are still
                // added to out.
                if (!TextUtils.isEmpty(body)) {
                    // The timestamp is the time of collection, not when the crash was written.
                    String date = DateTimeUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                    result.add(new CrashLog(date, body));
                }
                out.add(f);
            }
        }
    }

    /**
     * Only names ending in ".cr" are kept. TreeSet sorts them alphabetically, so crash logs are
     * read in name order.
     */
    private Set<String> listCrashFiles(Context context) {
        File dir = context.getFilesDir();
        String[] files = dir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return (name.endsWith(".cr"));
            }
        });
        Set<String> result = null;
        if (files != null && files.length > 0) {
            result = new TreeSet<String>();
            result.addAll(Arrays.asList(files));
        }
        return result;
    }

    /**
     * 构造月流量日志
     */
    private static CoreOptLog buildMonthFlowLog() {
        long monthFlow = LocalInfo.getInstance().monthFlow;
        String mdate = LocalInfo.getInstance().monthFlowDate;
        // 本地记录的月份
        int lMonth = Integer.parseInt(mdate.substring(4, 6));
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // 当前月
        int month = calendar.get(Calendar.MONTH);
        LogUtil.debugLog(TAG, "monthFlow:" + monthFlow + "mdate:" + mdate + "lMonth:" + lMonth + "month:" + month);
        String data = "";
        // The stored month is compared with Calendar.MONTH exactly as returned. When they are
        // equal the recorded flow is reported as text, for example 1048576 becomes "1048576";
        // otherwise "0" is reported.
        if (lMonth == month) {
            data += monthFlow;
        } else {
            data += "0";
        }
        // Builds a CoreOptLog with code 6101, zero in the second and fourth fields, the current
        // time, and the flow text as data.
        return new CoreOptLog(6101, 0, DateTimeUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), 0, data);
    }
}
