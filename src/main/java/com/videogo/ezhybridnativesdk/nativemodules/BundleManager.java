/*
 * Tracks React Native bundles that can come from three tiers: app assets under bundle_android
 * (origin 0), a published directory under the app's files dir (origin 1), and its test
 * subdirectory (origin 2). It picks which tier to serve for each bid. initBundleInfo fills the
 * shared bid-to-BundleInfo map from those tiers in order, and getBundleInfo and the path and
 * stream helpers fall back from test to published to assets. A remote check returns per-bid
 * BidInfo records; they get an expiry here and are kept both in a static field and in preferences.
 * loadBizModule answers a React promise with a bundle's script, or rejects it and starts a
 * background download whose outcome is posted as an EZHybridRefreshEvent on EventBus.
 */
package com.videogo.ezhybridnativesdk.nativemodules;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.reflect.TypeToken;
import com.videogo.ezhybridnativesdk.EZReactContextManager;
import com.videogo.ezhybridnativesdk.events.EZHybridRefreshEvent;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.PubParamsInterface;
import com.videogo.ezhybridnativesdk.nativemodules.update.BidInfo;
import com.videogo.ezhybridnativesdk.nativemodules.update.BidVersion;
import com.videogo.ezhybridnativesdk.nativemodules.update.BundleInfo;
import com.videogo.ezhybridnativesdk.nativemodules.update.BundleWorker;
import com.videogo.ezhybridnativesdk.nativemodules.update.RnBadBundleEvent;
import com.videogo.ezhybridnativesdk.nativemodules.update.RnCheckResp;
import com.videogo.ezhybridnativesdk.nativemodules.utils.FileUtil;
import com.videogo.ezhybridnativesdk.nativemodules.utils.HttpUtils;
import com.videogo.ezhybridnativesdk.nativemodules.utils.JsonUtils;
import com.videogo.ezhybridnativesdk.nativemodules.utils.PreferenceUtil;
import com.videogo.ezhybridnativesdk.nativemodules.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BundleManager {
    private static String TAG = BundleManager.class.getSimpleName();
    /**
     * Wrapped with Collections.synchronizedMap so that single puts and gets from the executor and
     * caller threads are serialized. Iteration still has to hold the map's lock, as
     * checkBundleVersion does. Keys are the bundle directory names, used as bids.
     */
    private static Map<String, BundleInfo> sBundleInfoMap = Collections.synchronizedMap(new HashMap<String, BundleInfo>()); // bid -> bundle信息
    /**
     * Last check response held in memory. A multi-record check replaces it whole, and
     * updateLocalBidInfo replaces it with a merged copy. It stays null until one of those
     * succeeds, and getRnCheckTime reads it.
     */
    private static RnCheckResp sRnCheckResp = null; // 全部bid信息
    /**
     * Bids whose remote download task is running, so loadRemoteBundle does not queue another one
     * for the same bid. The bid is added when the task starts and removed when it ends.
     */
    private static List<String> sDownloadingBiz = new ArrayList<>();

    /**
     * Used both as the path appended to the host for the check request and as the preference key
     * under which the last check response is stored as JSON.
     */
    private static final String RN_CHECK_URL = "nodeupdate/v3/rn/check";

    public static Map<String, BundleInfo> getBundleInfoMap() {
        return sBundleInfoMap;
    }

    public static RnCheckResp getRnCheckResp() {
        return sRnCheckResp;
    }

    /**
     * Returns the time in milliseconds of the check that produced this bid's record, by
     * subtracting the maxage window that getRemoteBidInfo added when it set the expiry. Returns 0
     * when there is no response, the bid is empty or no record matches, and bids are matched
     * ignoring case.
     */
    public static long getRnCheckTime(String bid) {
        Utils.xlog(TAG, "getRnCheckTime:" + bid);

        if (sRnCheckResp != null && !TextUtils.isEmpty(bid) && sRnCheckResp.data != null) {

            Iterator<BidInfo> iterator = sRnCheckResp.data.iterator();

            while (iterator.hasNext()) {
                BidInfo bidInfo = iterator.next();

                if (bid.equalsIgnoreCase(bidInfo.getBid())) {
                    // Example: maxage 0 falls back to 7200 seconds, so 7,200,000 ms is subtracted,
                    // and an expiry of 1,000,007,200,000 gives 1,000,000,000,000.
                    return bidInfo.getExpireTime() - (sRnCheckResp.maxage > 0 ? sRnCheckResp.maxage
                            : 7200) * 1000;
                }
            }
        }

        return 0L;
    }


    /**
     * Reads bundle.json from each bid directory under the assets bundle_android folder and records
     * it in the map as origin 0 with status 1. A failure for one directory is caught so the rest
     * still load, and the outer catch covers a failed listing.
     */
    private static void loadAssetsBundleInfo(Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] fileNames = assetManager.list("bundle_android");
            for (String fileName : fileNames) {
                // Names containing a dot are treated as files and skipped; only dotless entries
                // count as bid directories.
                if (fileName.contains(".")) {// 排除文件，只处理bid目录
                    continue;
                }
                try {
                    Utils.xlog(TAG, "assets biz:" + fileName);
                    String json = FileUtil.readAssetsFile(context, "bundle_android/" + fileName + "/" + "bundle.json");
                    Utils.xlog(TAG, "assets:" + json);
                    if (!TextUtils.isEmpty(json)) {
                        BundleInfo bundleInfo = JsonUtils.fromJson(json, BundleInfo.class);
                        // Status 1 is the same state loadBundleSuccess sets, so factory bundles
                        // start in it without a first successful load.
                        bundleInfo.status = 1;
                        bundleInfo.from = 0;
                        sBundleInfoMap.put(fileName, bundleInfo);//bid保存的是目录名称
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an origin to its directory under getFilesDir(). Origin 1 gives bundle_android, and any
     * other value, including 0 and 2, gives bundle_android/test.
     */
    private static String getBundlePath(Context context, int from) {
        return new StringBuilder().append(context.getFilesDir().getAbsolutePath())
                .append("/")
                .append(from == 1 ? "bundle_android" : "bundle_android/test")
                .toString();
    }

    /**
     * Merges one tier's downloaded bundles into the map by comparing each with whatever entry
     * earlier loads left for that bid. It therefore must run after loadAssetsBundleInfo, with the
     * test tier (2) after the published tier (1). Failures are caught per bid so the remaining
     * directories are still read.
     */
    private static void loadLocalBundleInfo(Context context, int from) {
        try {

            File bundleRootDir = new File(getBundlePath(context, from));
            if (bundleRootDir.exists()) {
                for (String bid : bundleRootDir.list()) {
                    // Empty names and the tmp directory are not treated as bundles.
                    if (TextUtils.isEmpty(bid) || bid.equalsIgnoreCase("tmp")) {
                        continue;
                    }

                    Utils.xlog(TAG, from + " biz:" + bid);

                    try {
                        String json = FileUtil.readSDCardFile(context, bundleRootDir.getAbsolutePath() + "/" + bid + "/" + "bundle.json");
                        Utils.xlog(TAG, from + ":" + json);

                        if (!TextUtils.isEmpty(json)) {
                            BundleInfo bundleInfo = JsonUtils.fromJson(json, BundleInfo.class);

                            // Example: a map entry at 2.1.0 and a downloaded 2.0.0 make
                            // compareVersion positive, so the downloaded directory is deleted and
                            // the map entry is kept.
                            BundleInfo assetsBundleInfo = sBundleInfoMap.get(bid);
                            // 1.判断assetsBundleInfo版本号大于bundleInfo，丢弃bundleInfo
                            if (assetsBundleInfo != null && Utils.compareVersion(assetsBundleInfo.version, bundleInfo.version) > 0) {
                                FileUtil.delFolder(bundleRootDir.getAbsolutePath() + "/" + bid);
                                Utils.xlog(TAG, bid + " delete old bundleDir " + bundleInfo.from);
                                // 2.错误次数大于等于3次，丢弃bundleInfo
                            } else if (bundleInfo.errCount >= 3) {
                                FileUtil.delFolder(bundleRootDir.getAbsolutePath() + "/" + bid);
                                Utils.xlog(TAG, bid + " delete bundleDir " + bundleInfo.from);

                            } else {

                                // 外部bundle版本更新
                                if (assetsBundleInfo != null && assetsBundleInfo.from == 1) {
                                    // This branch runs when the current entry has origin 1, which
                                    // after initBundleInfo's published pass happens on the test
                                    // pass. The test directory then replaces the published one for
                                    // this bid, and the entry is relabelled origin 1. On the
                                    // published pass the map holds an assets entry or nothing, so
                                    // the else branch applies.
                                    FileUtil.delFolder(context.getFilesDir().getAbsolutePath()
                                            + "/" + "bundle_android" + "/" + bid);
                                    // 将目录移动到发布目录
                                    if (!FileUtil.renameTo(bundleRootDir.getAbsolutePath() + "/" + bid,
                                            context.getFilesDir().getAbsolutePath()
                                                    + "/" + "bundle_android" + "/" + bid)) {
                                        Utils.xlog(TAG, bid + " loadLocalBundleInfo renameTo fail");
                                        // Both outcomes of the move are reported with code 10005;
                                        // the failing one adds a message and an extra error log.
                                        Utils.dclog(new RnBadBundleEvent(bid, bundleInfo.version, 10005, "renameTo fail"));
                                        Utils.rnHotUpdateErrorLog(bid, bundleInfo.version, 10005, "renameTo fail");
                                    } else {
                                        Utils.dclog(new RnBadBundleEvent(bid, bundleInfo.version, 10005));
                                    }

                                    bundleInfo.from = 1;
                                } else {// 本地(内网)更新
                                    bundleInfo.from = from;
                                }

                                Utils.xlog(TAG, bid + " update bundleDir " + bundleInfo.from);
                                // Only a bundle that passes both the version check and the
                                // error-count check replaces the map entry.
                                sBundleInfoMap.put(bid, bundleInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 从服务器获取bundle信息
     * 数据更新会更新本地数据
     *
     * @param bidVersions 非特定业务可以传空list
     */
    private static List<BidInfo> getRemoteBidInfo(Context context, List<BidVersion> bidVersions) {
        // rnCheckResp stays null if the request or parsing throws, which keeps the default failure
        // code 1 below.
        RnCheckResp rnCheckResp = null;
        String errorMsg;
        try {
            PubParamsInterface params = EZReactContextManager.getPubParamsInterface();
            // Every query value is URL-encoded as UTF-8; bids carries the JSON of the requested
            // bid and version list, possibly empty.
            String url = String.format("%s/%s?mobileType=%s&hardCode=%s&phone=%s&bids=%s",
                    params.getHost(),
                    RN_CHECK_URL,
                    URLEncoder.encode(Build.MODEL, "UTF-8"),
                    URLEncoder.encode(String.valueOf(params.getHardCode()), "UTF-8"),
                    URLEncoder.encode(String.valueOf(params.getUserPhone()), "UTF-8"),
                    URLEncoder.encode(JsonUtils.toJson(bidVersions), "UTF-8"));

            Utils.xlog(TAG, "getRemoteBidInfo url:" + url);

            // Headers come from the PubParamsInterface held by EZReactContextManager, plus the
            // device model and the Android release.
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("sessionId", params.getSessionId());
            headerMap.put("clientType", String.valueOf(params.getClientType()));
            headerMap.put("osVersion", Build.VERSION.RELEASE);//android 版本
            headerMap.put("clientVersion", params.getClientVersion());//APP 版本
            headerMap.put("netType", params.getNetType());
            headerMap.put("clientName", Build.MODEL);

            String resp = HttpUtils.httpsSend(url, headerMap);
            Utils.xlog(TAG, "getRemoteBidInfo resp:" + resp);
            rnCheckResp = (RnCheckResp) JsonUtils.fromJson(resp, new TypeToken<RnCheckResp>() {
            }.getType());

            // Only a parsed response whose meta code is 200 counts as success. Anything else goes
            // to the failure reporting below with errorMsg "rnCheck fail".
            if (rnCheckResp != null && rnCheckResp.meta != null && rnCheckResp.meta.code == 200) {

                if (rnCheckResp.data != null && rnCheckResp.data.size() > 0) {

                    // Every record in this response gets the same expiry: now plus maxage seconds,
                    // or 7200 seconds when maxage is not positive. getRnCheckTime later subtracts
                    // the same window.
                    long expireTime = System.currentTimeMillis() + (rnCheckResp.maxage > 0 ? rnCheckResp.maxage : 7200) * 1000;

                    for (BidInfo bidInfo : rnCheckResp.data) {// 设置过期时间
                        bidInfo.setExpireTime(expireTime);
                    }

                    // 数据更新会更新本地数据
                    if (rnCheckResp.data.size() > 1) {// 检查所有bid
                        // A response with more than one record replaces both the in-memory and the
                        // stored copy whole. A single record is merged into the stored copy
                        // instead, so a one-bid check does not drop the other bids.
                        sRnCheckResp = rnCheckResp;
                        PreferenceUtil.putString(context, RN_CHECK_URL, JsonUtils.toJson(rnCheckResp));
                        Utils.xlog(TAG, "getRemoteBidInfo update all");
                    } else {// 检查单个bid
                        updateLocalBidInfo(context, rnCheckResp.data.get(0));
                    }
                }
                // log
                if (bidVersions != null && bidVersions.size() == 1) {
                    // A one-bid request is reported under that bid and version; any other request
                    // is reported under "API" with version "0".
                    Utils.dclog(new RnBadBundleEvent(bidVersions.get(0).bid, bidVersions.get(0).version, 10000));

                } else {
                    Utils.dclog(new RnBadBundleEvent("API", "0", 10000));
                }

                // A success with no records returns that null or empty list as is, so callers test
                // for both.
                return rnCheckResp.data;

            } else {
                errorMsg = "rnCheck fail";
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
        }

        Utils.xlog(TAG, "getRemoteBidInfo return fail");

        // The failure code starts at 1 and is replaced by the server's meta code and message
        // whenever a response was parsed. Otherwise errorMsg is the exception message or "rnCheck
        // fail".
        int code = 1;
        if (rnCheckResp != null && rnCheckResp.meta != null) {
            code = rnCheckResp.meta.code;
            errorMsg = rnCheckResp.meta.message;
        }
        if (bidVersions != null && bidVersions.size() == 1) {
            Utils.dclog(new RnBadBundleEvent(bidVersions.get(0).bid, bidVersions.get(0).version,
                    10000, code, errorMsg));
            Utils.rnHotUpdateErrorLog(bidVersions.get(0).bid, bidVersions.get(0).version,
                    10000, errorMsg);


        } else {
            Utils.dclog(new RnBadBundleEvent("API", "0", 10000, code, errorMsg));
            Utils.rnHotUpdateErrorLog("API", "0", 10000, errorMsg);
        }

        return null;
    }

    /**
     * Checks a single bid and returns the first returned record. Returns null when bidVersion is
     * null, the check failed or it returned no records. A one-record reply has already been passed
     * to updateLocalBidInfo.
     */
    public static BidInfo getRemoteBidInfo(Context context, BidVersion bidVersion) {
        if (bidVersion != null) {
            List<BidInfo> bidInfos = getRemoteBidInfo(context, Collections.singletonList(bidVersion));
            if (bidInfos != null && bidInfos.size() > 0) {
                return bidInfos.get(0);
            }
        }

        return null;
    }

    /**
     * Looks up a bid in the response stored in preferences, not in sRnCheckResp, matching
     * case-insensitively. A missing value or any read or parse failure yields null.
     */
    public static BidInfo getLocalBidInfo(Context context, BidVersion bidVersion) {
        try {
            if (bidVersion == null || TextUtils.isEmpty(bidVersion.bid)) {
                return null;
            }

            String json = PreferenceUtil.getString(context, RN_CHECK_URL);
            Utils.xlog(TAG, bidVersion.bid + " getLocalBidInfo:" + json);
            if (!TextUtils.isEmpty(json)) {
                RnCheckResp rnCheckResp = (RnCheckResp) JsonUtils.fromJson(json, new TypeToken<RnCheckResp>() {
                }.getType());
                if (rnCheckResp != null && rnCheckResp.data != null) {

                    for (BidInfo bidInfo : rnCheckResp.data) {
                        if (bidVersion.bid.equalsIgnoreCase(bidInfo.getBid())) {
                            Utils.xlog(TAG, bidVersion.bid + " getLocalBidInfo return:" + bidInfo);
                            return bidInfo;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 适合只更新一个bid信息
     */
    public static void updateLocalBidInfo(Context context, BidInfo remoteBidInfo) {

        // Removes the stored record for this bid (matched ignoring case), appends remoteBidInfo at
        // the end of the list, and makes the merged response the in-memory one as well. Nothing
        // happens when no response has been stored yet, so a single-bid check made before any
        // multi-record check leaves both copies unchanged.
        try {
            if (remoteBidInfo == null || TextUtils.isEmpty(remoteBidInfo.getBid())) {
                return;
            }

            String json = PreferenceUtil.getString(context, RN_CHECK_URL);
            Utils.xlog(TAG, remoteBidInfo.getBid() + " updateLocalBidInfo old:" + json);

            if (!TextUtils.isEmpty(json)) {
                RnCheckResp rnCheckResp = (RnCheckResp) JsonUtils.fromJson(json, new TypeToken<RnCheckResp>() {
                }.getType());

                if (rnCheckResp != null && rnCheckResp.data != null) {
                    Iterator<BidInfo> iterator = rnCheckResp.data.iterator();

                    while (iterator.hasNext()) {
                        BidInfo bidInfo = iterator.next();
                        if (remoteBidInfo.getBid().equalsIgnoreCase(bidInfo.getBid())) {
                            // Only the first matching record is removed before the loop stops.
                            iterator.remove();
                            break;
                        }
                    }

                    rnCheckResp.data.add(remoteBidInfo);
                    sRnCheckResp = rnCheckResp;
                    json = JsonUtils.toJson(rnCheckResp);
                    Utils.xlog(TAG, remoteBidInfo.getBid() + " updateLocalBidInfo new:" + json);
                    PreferenceUtil.putString(context, RN_CHECK_URL, json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the version of every bundle in the map to the check endpoint. For each bid whose
     * returned record has flag 1, it queues a background download on BundleWorker. It reads the
     * map, not the disk, so it relies on initBundleInfo having filled it.
     */
    private static void checkBundleVersion(final Context context) {
        Utils.xlog(TAG, "checkBundleVersion");

        List<BidVersion> bidVersions = new ArrayList<>();// 当前版本

        try {
            // Iterating a view of a Collections.synchronizedMap requires holding the map's own
            // lock. Without it, a put from another thread during the loop could throw
            // ConcurrentModificationException.
            synchronized (sBundleInfoMap) {
            for (Map.Entry<String, BundleInfo> bundleInfo : sBundleInfoMap.entrySet()) {

                BundleInfo info = bundleInfo.getValue();

                BidVersion bidVersion = new BidVersion();
                bidVersion.bid = bundleInfo.getKey();//bid存储的是目录名称
                bidVersion.version = info.version;
                bidVersions.add(bidVersion);
            }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            // An empty map sends no request. With exactly one bundle the request is a one-bid
            // check, so the reply is merged through updateLocalBidInfo instead of replacing the
            // stored response.
            if (bidVersions.size() > 0) {
                final List<BidInfo> bidInfos = getRemoteBidInfo(context, bidVersions);
                if (bidInfos != null && bidInfos.size() > 0) {

                    for (int i = 0; i < bidVersions.size(); i++) {
                        final BidVersion bidVersion = bidVersions.get(i);
                        // Records are matched to local versions by exact bid equality here, while
                        // the lookups in getRnCheckTime, getLocalBidInfo and updateLocalBidInfo
                        // ignore case. Bids the server leaves out are skipped.
                        final BidInfo bidInfo = getBidInfo(bidInfos, bidVersion);

                        if (bidInfo != null && bidInfo.getFlag() == 1) {
                            // Each flagged bid gets its own task, capturing the bidVersion and
                            // bidInfo of its iteration.
                            BundleWorker.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // 仅在后台静默下载bundle数据
                                    BundleWorker.getInstance(context).downloadOnlyBundle(bidVersion, bidInfo);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the map on BundleWorker's executor. It clears the map, then loads the assets,
     * published and test tiers in that order, because each later pass compares with and may
     * overwrite the entries of earlier ones. The caller gets control back before loading finishes.
     */
    public static void initBundleInfo(final Context context) {
        BundleWorker.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Utils.xlog(TAG, "initBundleInfo");
                sBundleInfoMap.clear();
                loadAssetsBundleInfo(context);// 出厂
                loadLocalBundleInfo(context, 1);// 本地发布
                loadLocalBundleInfo(context, 2);// 本地测试
            }
        });
    }

    /**
     * Queues the version check on the same executor as initBundleInfo; the check sends whatever
     * the map holds when it runs.
     */
    public static void checkBundleInfo(final Context context) {
        BundleWorker.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                checkBundleVersion(context);
            }
        });
    }

    // 从列表中找到指定的对象
    private static BidInfo getBidInfo(List<BidInfo> bidInfos, BidVersion bidVersion) {

        // Returns the first record whose bid exactly equals the local bid, or null when either
        // argument is null or nothing matches.
        if (bidInfos != null && bidVersion != null) {
            for (BidInfo info : bidInfos) {
                if (TextUtils.equals(info.getBid(), bidVersion.bid)) {
                    return info;
                }
            }
        }
        return null;
    }

    // 从本地读取指定bundle.json，并存到sBundleInfoMap
    private static BundleInfo readBundleInfo(Context context, String bid, int from) {
        // Reads one tier's bundle.json for a bid, sets its origin (and status 1 for assets) and
        // caches it in the map. Returns null when the file is empty or missing, or when reading or
        // parsing throws, since every exception is caught here.
        BundleInfo bundleInfo = null;

        Utils.xlog(TAG, bid + " readBundleInfo from:" + from);

        try {
            String filePath;
            String json;

            // 针对assets文件夹（出厂）
            if (from == 0) {
                filePath = "bundle_android/" + bid + "/" + "bundle.json";
                json = FileUtil.readAssetsFile(context, filePath);
            } else { // 针对内网发布与内网本地，内网本地是test文件夹
                filePath = getBundlePath(context, from) + "/" + bid + "/" + "bundle.json";
                json = FileUtil.readSDCardFile(context, filePath);
            }

            Utils.xlog(TAG, bid + " getBundleInfo:" + json);

            if (!TextUtils.isEmpty(json)) {
                bundleInfo = JsonUtils.fromJson(json, BundleInfo.class);

                if (from == 0) {
                    bundleInfo.status = 1;
                }

                bundleInfo.from = from;
                sBundleInfoMap.put(bid, bundleInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundleInfo;
    }


    // 先从sBundleInfoMap，拿不到再依次从内网本地-》内网发布-》出厂读取
    public static BundleInfo getBundleInfo(Context context, String bid) {
        // A cached entry is returned as is, so the map wins over files on disk until
        // updateBundleInfo or initBundleInfo reloads it. On a miss, the first tier that yields a
        // parsed bundle.json is cached and returned. Returns null for an empty bid or when no tier
        // has a bundle.json.
        if (TextUtils.isEmpty(bid)) {
            return null;
        }

        BundleInfo bundleInfo = sBundleInfoMap.get(bid);
        if (bundleInfo == null) {
            bundleInfo = readBundleInfo(context, bid, 2);
            if (bundleInfo == null) {
                bundleInfo = readBundleInfo(context, bid, 1);
                if (bundleInfo == null) {
                    bundleInfo = readBundleInfo(context, bid, 0);
                }
            }
        }

        return bundleInfo;
    }


    // 重新读取
    public static BundleInfo updateBundleInfo(Context context, String bid) {
        // Drops the cached entry so that getBundleInfo reloads it through the test, published,
        // assets order.
        sBundleInfoMap.remove(bid);
        return getBundleInfo(context, bid);
    }


    // sBundleInfoMap、sd卡更新
    public static void saveBundleInfo(Context context, String bid, BundleInfo bundleInfo) {
        // Updates the map and writes the same data as bundle.json into the directory getBundlePath
        // picks for the bundle's origin, so an origin 0 or 2 entry is written under the test
        // directory. A null bundleInfo does nothing.
        try {
            if (bundleInfo != null) {
                sBundleInfoMap.put(bid, bundleInfo);
                String bundleJson = JsonUtils.toJson(bundleInfo);
                String dir = getBundlePath(context, bundleInfo.from);
                String bidDir = dir + "/" + bid;
                FileUtil.saveFileToSDCard(bidDir, "bundle.json", bundleJson.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports code 10001 with the version, or "0" when no entry is found. When the status is not
     * yet 1, it sets status to 1, resets errCount to 0 and saves the entry. That resets the
     * counter at which loadLocalBundleInfo deletes a downloaded bundle, once it reaches 3.
     */
    public static void loadBundleSuccess(Context context, String bid) {
        Utils.xlog(TAG, "loadBundleSuccess:" + bid);
        BundleInfo bundleInfo = getBundleInfo(context, bid);

        Utils.dclog(new RnBadBundleEvent(bid, bundleInfo != null ? bundleInfo.version : "0", 10001));

        if (bundleInfo != null && bundleInfo.status != 1) {
            bundleInfo.status = 1;
            bundleInfo.errCount = 0;
            saveBundleInfo(context, bid, bundleInfo);
        }
    }

    /**
     * True when any tier holds bundle.json, since getBundleFilePath returns the empty string only
     * when none does.
     */
    private static boolean isBundleFileExist(Context context, String bid) {
        // 返回bundle.json的路径
        String bundlePath = getBundleFilePath(context, bid, "bundle.json");
        Utils.xlog(TAG, "isBundleFileExist:" + bundlePath);
        return !TextUtils.isEmpty(bundlePath);
    }


    // 依次检测内网本地、内网发布、出厂，返回fileName的路径，找不到返回空串
    private static String getBundleFilePath(Context context, String bid, String fileName) {
        String filePath = "";
        try {
            // 内网本地
            String bundlePath = context.getFilesDir().getAbsolutePath() + "/" + "bundle_android/test" + "/" + bid + "/" + fileName;
            File bundleFile = new File(bundlePath);
            if (bundleFile.exists() && bundleFile.length() > 0) {
                filePath = "file://" + bundlePath;
            } else {
                // 内网发布
                bundlePath = context.getFilesDir().getAbsolutePath() + "/" + "bundle_android" + "/" + bid + "/" + fileName;
                bundleFile = new File(bundlePath);

                if (bundleFile.exists() && bundleFile.length() > 0) {
                    filePath = "file://" + bundlePath;
                } else {
                    // 出厂
                    bundlePath = "bundle_android" + "/" + bid + "/" + fileName;
                    InputStream is = context.getResources().getAssets().open(bundlePath);
                    if (is != null) {
                        is.close();
                        filePath = "assets://" + bundlePath;
                    }
                }
            }
        } catch (Exception e) {
            // 文件不存在时返回空串
        }

        return filePath;
    }

    // 返回脚本文件路径，依次检测内网本地、内网发布，否则取出厂
    private static String getScriptPath(Context context, String bid, String fileName) {

        // Uses the same tier order as getBundleFilePath, but the assets path is returned without
        // checking that it exists, so some path is always produced.
        String scriptPath;

        // 内网本地
        String bundlePath = context.getFilesDir().getAbsolutePath() + "/" + "bundle_android/test" + "/" + bid + "/" + fileName;
        File bundleFile = new File(bundlePath);
        if (bundleFile.exists() && bundleFile.length() > 0) {
            scriptPath = "file://" + bundlePath;
        } else {
            // 内网
            bundlePath = context.getFilesDir().getAbsolutePath() + "/" + "bundle_android" + "/" + bid + "/" + fileName;
            bundleFile = new File(bundlePath);
            if (bundleFile.exists() && bundleFile.length() > 0) {
                scriptPath = "file://" + bundlePath;
            } else {//出厂
                bundlePath = "bundle_android" + "/" + bid + "/" + fileName;
                scriptPath = "assets://" + bundlePath;
            }
        }

        return scriptPath;
    }

    /**
     * Opens bundle.json from the first tier with a non-empty copy. A missing asset throws to the
     * caller, which owns and must close the returned stream.
     */
    private static InputStream getBundleInputStream(Context context, String bid) throws Exception {
        InputStream is;
        // 内网本地
        String bundlePath = context.getFilesDir().getAbsolutePath() + "/" + "bundle_android/test" + "/" + bid + "/" + "bundle.json";
        File bundleFile = new File(bundlePath);

        if (bundleFile.exists() && bundleFile.length() > 0) {
            is = new FileInputStream(bundleFile);
        } else {
            // 内网
            bundlePath = context.getFilesDir().getAbsolutePath() + "/" + "bundle_android" + "/" + bid + "/" + "bundle.json";
            bundleFile = new File(bundlePath);
            if (bundleFile.exists() && bundleFile.length() > 0) {
                is = new FileInputStream(bundleFile);
            } else {
                // 出厂
                bundlePath = "bundle_android" + "/" + bid + "/" + "bundle.json";
                is = context.getResources().getAssets().open(bundlePath);
            }
        }

        return is;
    }

    /**
     * Uses the same tier order for the named script file. Each file is looked up on its own, so
     * the script can come from a different tier than the bundle.json that named it.
     */
    private static InputStream getJsInputStream(Context context, String bid, String fileName) throws Exception {
        InputStream is;
        // 内网本地
        String bundlePath = context.getFilesDir().getAbsolutePath() + "/" + "bundle_android/test" + "/" + bid + "/" + fileName;
        File bundleFile = new File(bundlePath);
        if (bundleFile.exists() && bundleFile.length() > 0) {
            is = new FileInputStream(bundleFile);
        } else {
            // 内网
            bundlePath = context.getFilesDir().getAbsolutePath() + "/" + "bundle_android" + "/" + bid + "/" + fileName;
            bundleFile = new File(bundlePath);
            if (bundleFile.exists() && bundleFile.length() > 0) {
                is = new FileInputStream(bundleFile);
            } else { // 出厂
                bundlePath = "bundle_android" + "/" + bid + "/" + fileName;
                is = context.getResources().getAssets().open(bundlePath);
            }
        }

        return is;
    }

    /**
     * Downloads a bid's bundle on the executor with version "0". It posts an EZHybridRefreshEvent
     * with loadBizModuleStatus "1" on success or "-2" on failure. When the bid is already in
     * sDownloadingBiz, nothing is queued.
     */
    private static void loadRemoteBundle(final Context context, final String biz) {

        if (!sDownloadingBiz.contains(biz)) {
            BundleWorker.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    sDownloadingBiz.add(biz);

                    BidVersion bidVersion = new BidVersion();
                    bidVersion.bid = biz;
                    bidVersion.version = "0";
                    // 下载bundle
                    if (!BundleWorker.getInstance(context).loadRemoteBundle(bidVersion)) {
                        WritableMap params = Arguments.createMap();
                        params.putString("loadBizModuleStatus", "-2");
                        EventBus.getDefault().post(new EZHybridRefreshEvent(biz, params));

                    } else {
                        WritableMap params = Arguments.createMap();
                        params.putString("loadBizModuleStatus", "1");
                        EventBus.getDefault().post(new EZHybridRefreshEvent(biz, params));
                    }

                    // Removing the bid after the event lets a later loadBizModule start a new
                    // download for it.
                    sDownloadingBiz.remove(biz);
                }
            });
        }
    }

    // 下载内网bundle
    private static void loadLocalBundle(final Context context, final String biz) {
        // Passes the bid and its current version to BundleWorker.loadLocalBundle on the calling
        // thread; nothing happens when getBundleInfo finds no entry.
        BundleInfo bundleInfo = getBundleInfo(context, biz);
        if (bundleInfo != null) {
            BidVersion bidVersion = new BidVersion();
            bidVersion.bid = biz;
            bidVersion.version = bundleInfo.version;
            BundleWorker.getInstance(context).loadLocalBundle(bidVersion);
        }
    }

    /**
     * Without any bundle.json, the promise is rejected with "-3" and a download starts, whose
     * result arrives later only as an event. Otherwise bundle.json and the script it names are
     * read through the tier order, and the promise resolves with script, entryName, version and
     * scriptPath.
     */
    public static void loadBizModule(Context context, String biz, Promise promise) {

        if (!isBundleFileExist(context, biz)) {
            promise.reject("-3", "downloading bundle");
            loadRemoteBundle(context, biz);

        } else {
            loadLocalBundle(context, biz);
            InputStreamReader is = null;
            InputStreamReader jsIs = null;

            String script = null;
            BundleInfo bundleInfo = null;
            try {
                is = new InputStreamReader(getBundleInputStream(context, biz));

                // bundle.json is joined line by line into one string for parsing. If parsing
                // yields null, the fileName access below throws, and the catch leaves bundleInfo
                // null, so the reject branch runs.
                BufferedReader bufferedReader = new BufferedReader(is);
                StringBuilder stringBuilder = new StringBuilder();
                String str;
                while ((str = bufferedReader.readLine()) != null) {
                    stringBuilder.append(str).append('\n');
                }

                Utils.xlog(TAG, biz + " loadBizModule:" + stringBuilder.toString());
                bundleInfo = JsonUtils.fromJson(stringBuilder.toString(), BundleInfo.class);

                // read JS
                jsIs = new InputStreamReader(getJsInputStream(context, biz, bundleInfo.fileName));
                bufferedReader = new BufferedReader(jsIs);
                stringBuilder = new StringBuilder();
                while ((str = bufferedReader.readLine()) != null) {
                    // readLine drops the line breaks; they are put back so a line comment in the
                    // JS ends at its line.
                    stringBuilder.append(str).append('\n');
                }
                script = stringBuilder.toString();

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Each reader is closed in its own try, so a failure closing the first still lets
                // the second close.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (jsIs != null) {
                        jsIs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Resolving needs both a parsed bundle.json and a non-empty script. A read error, a
            // missing script file or an empty one all end in the reject branch.
            if (bundleInfo != null && !TextUtils.isEmpty(script)) {
                // 操作正常，发上报
                Utils.dclog(new RnBadBundleEvent(biz, bundleInfo.version, 10001, 0, ""));
                Utils.dclog(new RnBadBundleEvent(biz, bundleInfo.version, 10006, 0, ""));

                WritableMap params = Arguments.createMap();
                params.putString("script", script);
                params.putString("entryName", bundleInfo.entryName);
                params.putString("version", bundleInfo.version);
                params.putString("scriptPath", getScriptPath(context, biz, bundleInfo.fileName));
                // 返回script
                promise.resolve(params);
            } else {// 读取bundleInfo失败的情况
                WritableMap params = Arguments.createMap();
                params.putString("loadBizModuleStatus", "-1");
                // The failure is posted as an EZHybridRefreshEvent with status "-1" and also
                // returned as a promise rejection with code "-1".
                EventBus.getDefault().post(new EZHybridRefreshEvent(biz, params));
                promise.reject("-1", "read bundle fail");
            }
        }
    }
}
