/*
 * Keeps hot-update bundles for each bid on local storage, in a bundle_android folder inside the
 * app's files directory, with test and tmp subfolders. loadRemoteBundle fetches bundle info
 * synchronously, then downloads, verifies and unpacks a new archive. loadLocalBundle uses cached
 * info, starts a background refresh when that info is missing or expired, and then lets the stored
 * BundleInfo decide whether the bundle can be loaded. Archives land in tmp/<bid> through
 * downloadBundle, are checked by MD5 in checkFileHash, and are unpacked by updateLocalBundle into
 * bundleDir/<bid>, or into test/<bid> when bundleDir already has one. A single instance made by
 * getInstance owns these folders, and background work runs on a shared pool of five threads.
 */
package com.videogo.ezhybridnativesdk.nativemodules.update;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.videogo.ezhybridnativesdk.nativemodules.BundleManager;
import com.videogo.ezhybridnativesdk.nativemodules.utils.FileUtil;
import com.videogo.ezhybridnativesdk.nativemodules.utils.Utils;
import com.videogo.util.ByteUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class BundleWorker {
    private static String TAG = "BundleWorker";
    /**
     * Shared by every instance; getBidInfo queues background refreshes here, and getExecutor hands
     * the same pool to other callers.
     */
    private static Executor sExecutor;
    /**
     * Folder holding the unpacked bundle for each bid; a new bundle is unpacked here directly when
     * no copy exists yet.
     */
    private final File bundleDir;
    private Context context;
    /**
     * Second unpack target, used when bundleDir already holds the bid, so the new bundle waits
     * here until loadLocalBundle promotes or discards it.
     */
    private final File testDir;
    /**
     * Holds downloaded archives named by bid alone, plus in-progress downloads named bid.<hex>.
     */
    private final File tmpDir;
    private static BundleWorker mInstance = null;

    static {
        sExecutor = Executors.newFixedThreadPool(5);
    }

    /**
     * Runs once per process through getInstance. Folder creation failures are only logged, not
     * thrown. The cleanup loop deletes only names that contain a dot, which are the
     * random-suffixed temp files that downloadBundle writes and leaves if a run stops
     * mid-download. Finished archives, named by bid alone, are kept for reuse.
     */
    private BundleWorker(Context context) {
        // Keeps the application context, so the singleton does not hold on to the component that
        // was passed in.
        this.context = context.getApplicationContext();
        this.bundleDir = new File(context.getFilesDir().getAbsolutePath() + "/bundle_android");
        if (!this.bundleDir.exists() && !this.bundleDir.mkdir()) {
            Utils.xlog(TAG, "bundle_android mkdir fail");
        }
        this.testDir = new File(this.bundleDir, "test");
        if (!this.testDir.exists() && !this.testDir.mkdir()) {
            Utils.xlog(TAG, "test mkdir fail");
        }
        this.tmpDir = new File(this.bundleDir, "tmp");
        if (!this.tmpDir.exists() && !this.tmpDir.mkdir()) {
            Utils.xlog(TAG, "tmp mkdir fail");
        }
        File[] listFiles = this.tmpDir.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.getName().contains(".") && !file.delete()) {
                    Utils.xlog(TAG, "tmp delete fail");
                }
            }
        }
    }

    /**
     * Double-checked creation; the context is read only on the first call, and contexts passed
     * later are ignored.
     */
    public static BundleWorker getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BundleWorker.class) {
                if (mInstance == null) {
                    mInstance = new BundleWorker(context);
                }
            }
        }
        return mInstance;
    }

    public static Executor getExecutor() {
        return sExecutor;
    }

    /**
     * With isSync true, missing or expired local info is replaced by a blocking remote fetch,
     * whose result may be null. With isSync false, the local info is returned even when it is null
     * or expired. A remote fetch plus downloadOnlyBundle then runs on the executor, so a fresh
     * archive is ready for a later load. Unexpired local info is returned in both modes with no
     * network access.
     */
    private BidInfo getBidInfo(final BidVersion bizVersion, boolean isSync) {
        BidInfo bidInfo = null;
        if (bizVersion != null) {
            Utils.xlog(TAG, bizVersion.bid + " getBidInfo " + (isSync ? "remote" : "local"));
            BidInfo localBidInfo = BundleManager.getLocalBidInfo(this.context, bizVersion);
            if (localBidInfo == null || System.currentTimeMillis() > localBidInfo.getExpireTime()) {
                Utils.xlog(TAG, bizVersion.bid + " getBidInfo to getRemoteBidInfo");
                if (isSync) {
                    bidInfo = BundleManager.getRemoteBidInfo(this.context, bizVersion);
                } else {
                    bidInfo = localBidInfo;
                    getExecutor().execute(new Runnable() {
                        public void run() {
                            downloadOnlyBundle(bizVersion, BundleManager.getRemoteBidInfo(context, bizVersion));
                        }
                    });
                }
            } else {
                bidInfo = localBidInfo;
            }
        }
        return bidInfo;
    }

    /**
     * Background counterpart of case 1 in loadRemoteBundle. It acts only when the flag is 1 and a
     * download url is set. Unlike loadRemoteBundle, it leaves local bundles untouched when the
     * download fails. It returns true whenever an archive path was obtained, even if unpacking
     * then fails.
     */
    public boolean downloadOnlyBundle(BidVersion bizVersion, BidInfo bidInfo) {
        if (bizVersion == null || bidInfo == null) {
            return false;
        }
        Utils.xlog(TAG, bizVersion.bid + " downloadOnlyBundle:" + bidInfo.getFlag() + ", url:" + bidInfo.getDownloadUrl());
        if (bidInfo.getFlag() != 1 || TextUtils.isEmpty(bidInfo.getDownloadUrl())) {
            return false;
        }
        File file = new File(this.tmpDir, bizVersion.bid);
        String downloadPath;
        // An existing tmp archive is reused only when it is non-empty, a hash is given and that
        // hash matches. With no hash given, the archive is always downloaded again, since nothing
        // could verify the old copy.
        if (!file.exists() || file.length() <= 0 || TextUtils.isEmpty(bidInfo.getFileHash()) || !checkFileHash(bidInfo, file)) {
            // Removing the stale file first means downloadBundle's final isFile check can succeed
            // only through its own rename.
            file.delete();
            downloadPath = downloadBundle(bidInfo, file);
        } else {
            downloadPath = file.getAbsolutePath();
        }
        Utils.xlog(TAG, "downloadOnlyBundle bundlePath:" + downloadPath);
        if (!TextUtils.isEmpty(downloadPath)) {
            updateLocalBundle(bizVersion, downloadPath);
        }
        if (TextUtils.isEmpty(downloadPath)) {
            return false;
        }
        return true;
    }

    /**
     * Logs two durations that end now. The first starts at the bid's recorded check time, or at
     * startTime when none is recorded (zero or less). The second always starts at startTime. For
     * example, check time 1000, startTime 1500 and now 2000 give 1000 and 500 ms.
     */
    private void reportRnBundleUpdateEvent(BidInfo bidInfo, long startTime) {
        if (bidInfo != null) {
            long rnCheckTime = BundleManager.getRnCheckTime(bidInfo.bid);
            Utils.xlog(TAG, bidInfo.bid + " reportRnBundleUpdateEvent checkTime:" + rnCheckTime);
            long currentTimeMillis = System.currentTimeMillis();
            Utils.dclog(new RnBundleUpdateEvent(bidInfo.bid, bidInfo.version, currentTimeMillis - (rnCheckTime <= 0 ? startTime : rnCheckTime), currentTimeMillis - startTime));
        }
    }

    /**
     * Blocking path: getBidInfo fetches remote info when local info is missing or expired. Flag 1
     * returns true only when an archive was obtained and handed to updateLocalBundle. Flag 2
     * removes the bid's archive, test folder and bundle folder and refreshes its stored info. Any
     * other flag, or null info, returns false and changes nothing.
     */
    public boolean loadRemoteBundle(BidVersion bizVersion) {
        if (bizVersion == null) {
            return false;
        }
        Utils.xlog(TAG, "loadRemoteBundle:" + bizVersion.bid);
        BidInfo bidInfo = getBidInfo(bizVersion, true);
        if (bidInfo != null) {
            Utils.xlog(TAG, "loadRemoteBundle flag:" + bidInfo.getFlag());
            switch (bidInfo.getFlag()) {
                case 1:
                    File file = new File(this.tmpDir, bizVersion.bid);
                    String downloadPath;
                    // Same reuse rule as in downloadOnlyBundle.
                    if (!file.exists() || file.length() <= 0 || TextUtils.isEmpty(bidInfo.getFileHash()) || !checkFileHash(bidInfo, file)) {
                        file.delete();
                        downloadPath = downloadBundle(bidInfo, file);
                    } else {
                        downloadPath = file.getAbsolutePath();
                    }
                    Utils.xlog(TAG, "loadRemoteBundle bundlePath:" + downloadPath);
                    if (!TextUtils.isEmpty(downloadPath)) {
                        updateLocalBundle(bizVersion, downloadPath);
                        return true;
                    }
                    // a failed download falls through and clears the local bundle like flag 2
                case 2:
                    FileUtil.deleteFile(this.tmpDir.getAbsolutePath() + "/" + bizVersion.bid);
                    FileUtil.delFolder(this.testDir.getAbsolutePath() + "/" + bizVersion.bid);
                    FileUtil.delFolder(this.bundleDir.getAbsolutePath() + "/" + bizVersion.bid);
                    BundleManager.updateBundleInfo(this.context, bizVersion.bid);
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * With no bundleDir/<bid>, the archive is unpacked straight into bundleDir. With
     * bundleDir/<bid> present, it goes to testDir, but only if testDir has no copy yet; otherwise
     * nothing is done and false is returned. Success is judged only by <bid> existing under the
     * target afterwards, so the archive must unpack to a top-level entry with that name. On
     * success the archive is deleted and the bundle info refreshed. On failure the archive stays
     * in tmp and the decompression result is reported.
     */
    private boolean updateLocalBundle(BidVersion bizVersion, String bundlePath) {
        Utils.xlog(TAG, "updateLocalBundle bundlePath:" + bundlePath);
        String filePath;
        if (!FileUtil.isFileExists(this.bundleDir.getAbsolutePath() + "/" + bizVersion.bid)) {
            filePath = this.bundleDir.getAbsolutePath();
        } else if (FileUtil.isFileExists(this.testDir.getAbsolutePath() + "/" + bizVersion.bid)) {
            return false;
        } else {
            filePath = this.testDir.getAbsolutePath();
        }
        Utils.xlog(TAG, "decompression filePath:" + filePath);
        String decompression = FileUtil.decompression(bundlePath, filePath);
        if (FileUtil.isFileExists(filePath + "/" + bizVersion.bid)) {
            FileUtil.deleteFile(bundlePath);
            BundleManager.updateBundleInfo(this.context, bizVersion.bid);
            Utils.dclog(new RnBadBundleEvent(bizVersion.bid, bizVersion.version, 10004));
            return true;
        }
        Utils.xlog(TAG, bizVersion.bid + " decompression fail");
        Utils.dclog(new RnBadBundleEvent(bizVersion.bid, bizVersion.version, 10004, decompression));
        Utils.rnHotUpdateErrorLog(bizVersion.bid, bizVersion.version, 10004, decompression);
        return false;
    }

    /**
     * Streams the file through MD5 in 4096-byte chunks and compares the hex string from ByteUtil
     * with the expected hash using equals, so both must use the same letter case. Any exception,
     * including a null expected hash, makes the result false instead of propagating.
     */
    private boolean checkFileHash(BidInfo bidInfo, File file) {
        boolean success = false;
        String fileHash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            while (true) {
                int len = fileInputStream.read(buffer, 0, 4096);
                if (len == -1) {
                    break;
                }
                digest.update(buffer, 0, len);
            }
            fileInputStream.close();
            fileHash = ByteUtil.byteArrayToHexString(digest.digest());
            success = bidInfo.getFileHash().equals(fileHash);
            if (!success) {
                Utils.xlog(TAG, "fail to match " + bidInfo.getBid() + " md5, " + fileHash + " / " + bidInfo.getFileHash());
            }
        } catch (Exception e) {
            Utils.xlog(TAG, "fail to verify file " + file.getAbsolutePath() + ", " + e.getMessage());
        }
        return success;
    }

    /**
     * Copies the archive to a temp file, checks its MD5 when a hash is given, then renames it to
     * the target file. Each stage reports its own event code, with an error text on failure, and
     * any failure deletes the temp file. The result is the target path when the target is a file
     * at the end, else null. Callers delete the target beforehand, so the result reflects the
     * rename made here.
     */
    private String downloadBundle(BidInfo bidInfo, File file) {
        boolean success = true;
        Utils.xlog(TAG, "start download " + bidInfo.getBid() + " from " + bidInfo.getDownloadUrl());
        long startTimestamp = SystemClock.elapsedRealtime();
        long startTime = System.currentTimeMillis();

        // Seeded with the current time, the number lies in 4096..65535, so the hex suffix always
        // has four digits; for example, 4096 gives 1000. The dot in bid.<hex> marks the file for
        // deletion by the constructor.
        int tryNum = new Random(startTime).nextInt(60*1024) + 4096;
        String tmpPostfix = Integer.toHexString(tryNum);
        File tmpFile = new File(this.tmpDir, bidInfo.getBid() + "." + tmpPostfix);
        String errCodeTips = "";

         try {
             String downloadUrl = bidInfo.getDownloadUrl();
             // Anything starting with http, including https, goes over the network; 15-second
             // connect and read timeouts turn a stalled server into an exception that is caught
             // below.
             if (downloadUrl.startsWith("http")) {
                 URL url = new URL(downloadUrl);
                 HttpURLConnection urlConnection =  url.getProtocol().toLowerCase().equals("https") ? (HttpsURLConnection)url.openConnection() : (HttpURLConnection)url.openConnection();

                 urlConnection.setConnectTimeout(15000);
                 urlConnection.setReadTimeout(15000);
                 InputStream inputStream = urlConnection.getInputStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                 byte[] buffer = new byte[4096];
                 while (true) {
                     int len = inputStream.read(buffer, 0, 4096);
                     if (len == -1) {
                         break;
                     }
                     fileOutputStream.write(buffer, 0, len);
                 }
                 fileOutputStream.close();
                 inputStream.close();
                 urlConnection.disconnect();
             } else {
                 // a non-http url is a path to a local bundle file
                 File webViewTmpFile = new File(downloadUrl);
                 // Copied with the same 4096-byte loop, so both sources end up in the same temp
                 // file.
                 InputStream is = new FileInputStream(webViewTmpFile);
                 FileOutputStream outS = new FileOutputStream(tmpFile);
                 byte[] buffer = new byte[4096];
                 while (true) {
                     int len = is.read(buffer, 0, 4096);
                     if (len == -1) {
                         break;
                     }
                     outS.write(buffer, 0, len);
                 }
                 outS.close();
                 is.close();
             }
             success = true;
             Utils.dclog(new RnBadBundleEvent(bidInfo.getBid(), bidInfo.getVersion(), 10002));
         } catch (Exception ioException) {

            Utils.xlog(TAG, "fail to download " + bidInfo.getBid() + " from " + bidInfo.getDownloadUrl() + ", " + ioException.getMessage());
            success = false;
            errCodeTips = ioException.getMessage();
        }

        // Errors from either branch, including failure to open the url or the local file, end here
        // with the exception message as the error text.
        if ((!success)) {
            Utils.xlog(TAG, bidInfo.getBid() + " download fail");
            Utils.dclog(new RnBadBundleEvent(bidInfo.getBid(), bidInfo.getVersion(), 10002, errCodeTips));
            Utils.rnHotUpdateErrorLog(bidInfo.getBid(), bidInfo.getVersion(), 10002, errCodeTips);
        }

        // The hash check is skipped when no hash is given or the temp file is empty, and success
        // then stays as it was.
        if (success && tmpFile.length() > 0 && !TextUtils.isEmpty(bidInfo.getFileHash())) {
            success = checkFileHash(bidInfo, tmpFile);
            if ((!success)) {
                Utils.xlog(TAG, bidInfo.getBid() + " checkFileHash fail");
                Utils.dclog(new RnBadBundleEvent(bidInfo.getBid(), bidInfo.getVersion(), 10003, "checkFileHash fail"));
                Utils.rnHotUpdateErrorLog(bidInfo.getBid(), bidInfo.getVersion(), 10003, "checkFileHash fail");
            } else {
                Utils.dclog(new RnBadBundleEvent(bidInfo.getBid(), bidInfo.getVersion(), 10003));
            }
        }

        if (success) {
            // Makes sure tmp exists before the rename; renameTo returns false instead of throwing,
            // and that case is handled like the other stages.
            file.getParentFile().mkdir();
            success = tmpFile.renameTo(file);
            if ((!success)) {
                Utils.xlog(TAG, "fail to move " + bidInfo.getBid() + " from " + tmpFile.getAbsolutePath() + " to " + file.getAbsolutePath());
                Utils.dclog(new RnBadBundleEvent(bidInfo.getBid(), bidInfo.getVersion(), 10005, "renameTo fail"));
                Utils.rnHotUpdateErrorLog(bidInfo.getBid(), bidInfo.getVersion(), 10005, "renameTo fail");
            } else {
                Utils.dclog(new RnBadBundleEvent(bidInfo.getBid(), bidInfo.getVersion(), 10005));
            }
        }

        if (!success && !tmpFile.delete()) {
            Utils.xlog(TAG, "delete tmp bundle fail");
        }

        // Timing is logged and reported only when a target file exists.
        if (file.isFile() == true) {
            long finishTimestamp = SystemClock.elapsedRealtime()-startTimestamp;
            Utils.xlog(TAG, bidInfo.getBid() + " (" + file.length() + " bytes) finished in " + finishTimestamp + "ms");
            reportRnBundleUpdateEvent(bidInfo, startTime);
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Non-blocking path used at load time; getBidInfo may return stale info and queue a background
     * refresh. With flag 1 and a non-empty tmp/<bid> archive, the stored BundleInfo is first
     * reconciled and the archive is then unpacked. Flag 2 clears the bid's files. The stored
     * BundleInfo then decides the result.
     */
    public boolean loadLocalBundle(BidVersion bizVersion) {
        if (bizVersion == null) {
            return false;
        }
        Utils.xlog(TAG, "loadLocalBundle:" + bizVersion.bid);
        BidInfo bidInfo = getBidInfo(bizVersion, false);
        if (bidInfo != null) {
            switch (bidInfo.getFlag()) {
                case 1:
                    if (!FileUtil.isFileEmpty(this.tmpDir.getAbsolutePath() + "/" + bizVersion.bid)) {
                        BundleInfo bundleInfo = BundleManager.getBundleInfo(this.context, bizVersion.bid);
                        if (bundleInfo != null) {
                            Utils.xlog(TAG, bizVersion.bid + " update local bundle:" + bundleInfo.version + ", from:" + bundleInfo.from);
                            // Reconciliation before unpacking: a status 1 bundle from 2 has its
                            // test copy moved over bundleDir, a status 0 bundle from 2 loses its
                            // test copy, and a status 0 bundle from 1 loses its bundleDir copy.
                            // Each case frees the target that updateLocalBundle would otherwise
                            // find occupied.
                            if (bundleInfo.from == 2 && bundleInfo.status == 1) {
                                FileUtil.delFolder(this.bundleDir.getAbsolutePath() + "/" + bizVersion.bid);
                                if (!FileUtil.renameTo(this.testDir + "/" + bizVersion.bid, this.bundleDir.getAbsolutePath() + "/" + bizVersion.bid)) {
                                    Utils.xlog(TAG, bizVersion.bid + " renameTo fail");
                                    Utils.dclog(new RnBadBundleEvent(bizVersion.bid, bizVersion.version, 10005, "renameTo fail"));
                                    Utils.rnHotUpdateErrorLog(bizVersion.bid, bizVersion.version, 10005, "renameTo fail");
                                } else {
                                    Utils.dclog(new RnBadBundleEvent(bizVersion.bid, bizVersion.version, 10005));
                                }
                                BundleManager.updateBundleInfo(this.context, bizVersion.bid);
                            } else if (bundleInfo.from == 2 && bundleInfo.status == 0) {
                                FileUtil.delFolder(this.testDir.getAbsolutePath() + "/" + bizVersion.bid);
                                BundleManager.updateBundleInfo(this.context, bizVersion.bid);
                            } else if (bundleInfo.from == 1 && bundleInfo.status == 0) {
                                FileUtil.delFolder(this.bundleDir.getAbsolutePath() + "/" + bizVersion.bid);
                                BundleManager.updateBundleInfo(this.context, bizVersion.bid);
                            }
                        }
                        updateLocalBundle(bizVersion, this.tmpDir.getAbsolutePath() + "/" + bizVersion.bid);
                        break;
                    }
                    break;
                case 2:
                    FileUtil.deleteFile(this.tmpDir.getAbsolutePath() + "/" + bizVersion.bid);
                    FileUtil.delFolder(this.testDir.getAbsolutePath() + "/" + bizVersion.bid);
                    FileUtil.delFolder(this.bundleDir.getAbsolutePath() + "/" + bizVersion.bid);
                    BundleManager.updateBundleInfo(this.context, bizVersion.bid);
                    break;
            }
        }
        BundleInfo bundleInfo = BundleManager.getBundleInfo(this.context, bizVersion.bid);
        if (bundleInfo != null) {
            Utils.xlog(TAG, bizVersion.bid + " status:" + bundleInfo.status + " errCount:" + bundleInfo.errCount);
            // A status 0 bundle may be loaded at most three times, because each call increments
            // and saves errCount. For example, counts 0, 1 and 2 return true and leave 3. The next
            // call finds 3, reports a load failure, and deletes the archive and the copy that from
            // points at (bundleDir for 1, testDir otherwise). It then refreshes the info and still
            // returns true.
            if (bundleInfo.status == 0 && bundleInfo.errCount < 3) {
                bundleInfo.errCount++;
                BundleManager.saveBundleInfo(this.context, bizVersion.bid, bundleInfo);
                Utils.xlog(TAG, bizVersion.bid + " load bundle:" + bundleInfo.version);
                return true;
            } else if (bundleInfo.status == 0 && bundleInfo.errCount >= 3) {
                Utils.dclog(new RnBadBundleEvent(bizVersion.bid, bundleInfo.version, 10001, "loadBundle fail"));
                Utils.rnHotUpdateErrorLog(bizVersion.bid, bizVersion.version, 10001, "loadBundle fail");
                FileUtil.deleteFile(this.tmpDir.getAbsolutePath() + "/" + bizVersion.bid);
                if (bundleInfo.from == 1) {
                    FileUtil.delFolder(this.bundleDir.getAbsolutePath() + "/" + bizVersion.bid);
                } else {
                    FileUtil.delFolder(this.testDir.getAbsolutePath() + "/" + bizVersion.bid);
                }
                Utils.xlog(TAG, bizVersion.bid + " delete download, load bundle from:" + bundleInfo.from);
                BundleManager.updateBundleInfo(this.context, bizVersion.bid);
                return true;
            } else if (bundleInfo.status == 1) {
                Utils.xlog(TAG, bizVersion.bid + " load bundle:" + bundleInfo.version + ", from:" + bundleInfo.from);
                if (bundleInfo.from == 2) {
                    FileUtil.delFolder(this.bundleDir.getAbsolutePath() + "/" + bizVersion.bid);
                    if (!FileUtil.renameTo(this.testDir + "/" + bizVersion.bid, this.bundleDir.getAbsolutePath() + "/" + bizVersion.bid)) {
                        Utils.xlog(TAG, bizVersion.bid + " renameTo fail");
                        Utils.dclog(new RnBadBundleEvent(bizVersion.bid, bizVersion.version, 10005, "renameTo fail"));
                        Utils.rnHotUpdateErrorLog(bizVersion.bid, bizVersion.version, 10005, "renameTo fail");
                    } else {
                        Utils.dclog(new RnBadBundleEvent(bizVersion.bid, bizVersion.version, 10005));
                    }
                    BundleManager.updateBundleInfo(this.context, bizVersion.bid);
                }
                return true;
            }
        }
        // Reached when no BundleInfo is stored or its status matches none of the cases above.
        return false;
    }
}
