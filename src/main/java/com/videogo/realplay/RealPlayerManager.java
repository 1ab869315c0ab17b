/*
 * Wraps one MediaPlayer together with the camera and device it shows, its event Handler and a play
 * state kept for callers. When the fisheye flag is set, a FECMediaPlayer is also attached to that
 * player. Most calls pass straight to the player, but setDeviceInfo must run before recording or
 * capturing, since both reject a missing camera or device. startRecord and capturePicture share
 * one sequence: build the file and thumbnail paths, create both files, let the player write them,
 * delete both on failure, and on success add the pair to the local album database.
 * savePlayStatistics adds the player's stream flow to the counters kept by LocalInfo.
 */
package com.videogo.realplay;

import android.net.Uri;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.fecplay.FECHelper;
import com.videogo.fecplay.FECMediaPlayer;
import com.videogo.fecplay.IFECMediaPlayer;
import com.videogo.main.AppManager;
import com.videogo.player.PlayState;
import com.videogo.report.realplay.RealPlayReportInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * IRealPlayerManager接口实现类
 * 需要和具体播放器逻辑相关的信息和实现,主要包括播放器和设备参数
 */
public class RealPlayerManager implements IRealPlayerManager {
    private CameraInfoEx cameraInfo = null;
    public IMediaPlayer mediaPlayer = null;
    /**
     * Set only when fisheye is enabled; otherwise it stays null.
     */
    public IFECMediaPlayer fecMediaPlayer = null;
    /** The fisheye controls of this window, null when it has no fisheye player. */
    public FECHelper fecController = null;
    private AppManager appManager = null;
    private VideoGoNetSDK videoGoNetSDK = null;
    private DeviceInfoEx deviceInfo = null;
    private Context context = null;

    /**
     * Set by markStopped and never cleared here, so a stopped manager keeps reporting stopped.
     */
    private boolean stopped = false;
    private Handler handler = null;

    /**
     * Starts at STOP_STAGE and changes only through setPlayState; the manager itself never updates
     * it.
     */
    private PlayState playState = PlayState.STOP_STAGE;

    private LocalInfo localInfo = null;

    /**
     * Decides whether a fisheye player is built and whether the device's fisheye info goes into
     * the generated file paths.
     */
    private boolean fecEnabled = false;
    /** 播放类型 **/
    private int playType = 0;

    public RealPlayerManager(Context context,int playType,boolean fecEnabled) {
        // Keeps the application context, so this object holds no reference to the passed Context
        // itself, which may be an activity.
        this.context = context.getApplicationContext();
        appManager = AppManager.getInstance();
        this.fecEnabled = fecEnabled;
        this.playType = playType;
        mediaPlayer = new MediaPlayer(this.context,playType);
        // The fisheye player is attached to the media player before FECHelper wraps it, and the
        // histogram is turned off in this mode.
        if(this.fecEnabled){
            fecMediaPlayer = new FECMediaPlayer(this.context);
            mediaPlayer.setFecPlayer(fecMediaPlayer);
            fecController = new FECHelper(fecMediaPlayer);
        	mediaPlayer.disableHistogram();
        }
        videoGoNetSDK = VideoGoNetSDK.getInstance();
        localInfo = LocalInfo.getInstance();
    }

    public RealPlayerManager(Context context) {
        // Play type 0 with no fisheye support, so RealPlayerCtrl sends PTZ for this manager
        // through CAS.
        this(context,0,false);
    }

    /**
     * 获取播放器
     * @return IMediaPlayer
     */
    @Override
    public final IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     *
     * @return playType 播放类型
     */
    @Override
    public final int getPlayType(){
        return playType;
    }


    /**
     * 播放就绪后是否自动开启声音
     * @param enable 开启/关闭 true/false
     */
    public final void setAutoOpenSound(boolean enable) {
        mediaPlayer.setAutoOpenSound(enable);
    }

    /**
     * 设置该播放器的消息处理器
     * @param handler
     */
    @Override
    public final void setEventHandler(Handler handler) {
        // Kept here as well as in the player, so that getHandler can return it.
        this.handler = handler;
        mediaPlayer.setEventHandler(handler);
    }

    /**
     * 获取该播放器的消息处理器
     * @return
     */
    @Override
    public final Handler getHandler() {
        return handler;
    }

    /**
     * 设置设备参数
     * @param cameraInfo
     * @param deviceInfo
     */
    @Override
    public final void setDeviceInfo(CameraInfoEx cameraInfo,
                                    DeviceInfoEx deviceInfo) {
        this.cameraInfo = cameraInfo;
        this.deviceInfo = deviceInfo;
        // Rebinds the player to the new pair on every call. Recording, capture and getPlayInfo
        // read the fields stored just above.
        mediaPlayer.bindCamera(this.deviceInfo, this.cameraInfo);
    }

    /**
     * @see IRealPlayerManager#getDeviceInfo()
     */
    @Override
    public final DeviceInfoEx getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 获取CameraInfo设备信息
     * @return
     */
    @Override
    public final CameraInfoEx getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public final int getRealPlayType() {
        return mediaPlayer.getRealPlayType();
    }

    @Override
    public final void markStopped() {
        // Flags both this manager and the player, but isStopped reports only the local flag.
        stopped = true;
        mediaPlayer.markStopped();
    }

    @Override
    public final boolean isStopped() {
        return stopped;
    }

    @Override
    public final PlayState getPlayState() {
        return playState;
    }

    @Override
    public final void setPlayState(PlayState s) {
        playState = s;
    }

    @Override
    public final String[] startRecord(String packageLocalPath, Resources res,
                                          int timeBackgroundColor) throws BaseException {
        LogUtil.debugLog("RealPlayerManager", "startRecord");

        // Missing arguments fail first with 400001, and an empty root path fails with 400002. No
        // file exists yet when either check throws.
        if (packageLocalPath == null || cameraInfo == null || deviceInfo == null) {
            throw new InnerException("obj == null",
                    400001);
        }

        if (packageLocalPath.equalsIgnoreCase("")) {
            throw new InnerException("root path error",
                    400002);
        }

        /**
         * 获取文件存储路径
         */
        String sFilePath = GenerateFilePath.createFilePath(packageLocalPath,
                cameraInfo.getCameraId(), deviceInfo.getDeviceSerial(), fecEnabled?deviceInfo.getFecInfo():null);
        String sThumFilePath = null;
        if (sFilePath != null) {
            sThumFilePath = GenerateFilePath.createThumbnailPath(sFilePath);
        } else {
            throw new InnerException("file path == null",
                    400001);
        }
        if (sThumFilePath == null) {
            throw new InnerException("thumbnail path == null",
                    400001);
        }

        /**
         * 缩略图路径加上扩展名".jpeg"
         */
        sThumFilePath = sThumFilePath + ".jpeg";
        // the recording is the .mp4 that the album pairs with a ".jpeg" thumbnail of the same name
        sFilePath = sFilePath + ".mp4";

        // Both files are created ahead of the player; a file that already exists is kept and
        // reused.
        boolean bCreateFileSuccess = true;
        /**
         * 创建文件和缩略图文件
         */
        File file = new File(sFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                bCreateFileSuccess = false;
            }
        }

        File fileThumb = new File(sThumFilePath);
        if (!fileThumb.exists()) {
            try {
                fileThumb.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                bCreateFileSuccess = false;
            }
        }

        // If either creation failed, both files are deleted and a failed delete is only logged.
        // The InnerException thrown here carries no error code.
        if (!bCreateFileSuccess) {
            if (!file.delete()) {
                LogUtil.errorLog("RealPlayerManager", "pictureFile.delete fail");
            }
            if (!fileThumb.delete()) {
                LogUtil.errorLog("RealPlayerManager", "thumbnailFile.delete fail");
            }
            throw new InnerException("IO Exception");
        }

        // If the player cannot start recording, both placeholder files are removed and the
        // player's own exception is rethrown unchanged.
        try {
            mediaPlayer.startLocalRecord(sFilePath, sThumFilePath, res,
                    timeBackgroundColor);
        } catch (BaseException e) {
            if (!file.delete()) {
                LogUtil.errorLog("RealPlayerManager", "pictureFile.delete fail");
            }
            if (!fileThumb.delete()) {
                LogUtil.errorLog("RealPlayerManager", "thumbnailFile.delete fail");
            }
            throw e;
        }

        // Stored with type 1 here (capturePicture uses 0), stamped with the player's current play
        // time. The returned Uri is only logged, so a failed insert does not fail the call.
        Uri iRet = DatabaseUtil.insertImage(context, cameraInfo.getCameraId(), deviceInfo.getDeviceSerial(),
                getRecordTime(), sFilePath, sThumFilePath, 1);
        LogUtil.debugLog("RealPlayerManager", "startRecord insertImageDatabase:" + iRet);

        // For a generated path P and thumbnail path T, the result is {P + ".mp4", T + ".jpeg"}.
        return new String[]{sFilePath, sThumFilePath};
    }

    @Override
    public final void stopRecord() {
        LogUtil.debugLog("RealPlayerManager", "stopRecord");

        // Only tells the player to stop; the files and the album entry made by startRecord stay in
        // place.
        mediaPlayer.stopLocalRecord();
    }

    /**
     * Turns the sound on when the phone is not muted and no talk is running (MediaPlayer's
     * openSound does this); returns whether it is on.
     */
    public final boolean openSound() {
        return mediaPlayer.openSound();
    }

    /**
     * Turns the sound off and keeps it off on later starts (MediaPlayer's closeSound does this).
     */
    public final boolean closeSound() {
        return mediaPlayer.closeSound();
    }

    @Override
    public final String getPlayInfo() {
        // Stays the empty string until both device and camera are set.
        String str = "";

        if (deviceInfo != null && cameraInfo != null) {
            str = deviceInfo.getDeviceSerial() + "/" + cameraInfo.getChannelNo() + "\n客户端和设备网络类型："
                    + appManager.getNetType() + "|" + deviceInfo.getNetType();

            // Before real play starts, the mode name comes from the device's codec type, with
            // codec 0 passed as 5. After that, the player reports its own mode.
            if (mediaPlayer.isPreRealPlay()) {
                str += "\n取流方式：" + MediaPlayer.getPlayModeName(0,
                        deviceInfo.getCodecType() == 0?5:deviceInfo.getCodecType());
            } else {
                str += "\n取流方式：" + mediaPlayer.getPlayModeName();
            }
        }

        return str;
    }

    @Override
    public final String capturePicture(String rootLocal) throws BaseException {
        if (rootLocal == null || cameraInfo == null || deviceInfo == null) {
            throw new InnerException("obj == null", 400001);
        }

        // Checked before the empty-path test, so a hard-decoding player gives 400037 even when
        // rootLocal is an empty string.
        if (mediaPlayer.isHardDecode()) {
            // 忙碌状态
            throw new InnerException("player hard limit", 400037);
        }

        if (rootLocal.equalsIgnoreCase("")) {
            // 没有传入存储参数
            throw new InnerException("root path error",
                    400002);
        }

        String sFilePath = GenerateFilePath.createFilePath(rootLocal,
                cameraInfo.getCameraId(), deviceInfo.getDeviceSerial(), fecEnabled?deviceInfo.getFecInfo():null);
        String sThumFilePath = null;
        if (sFilePath != null) {
            sThumFilePath = GenerateFilePath.createThumbnailPath(sFilePath);
        } else {
            // 生成文件路径为空
            throw new InnerException("generate file path == null",
                    400001);
        }

        if (sThumFilePath == null) {
            // 生成缩略图文件路径为空
            throw new InnerException(
                    "generate thumbnail file path == null",
                    400001);
        }
        // A picture and its thumbnail both get ".jpg" (a recording is .mp4 with a ".jpeg" thumbnail).
        sFilePath = sFilePath + ".jpg";
        sThumFilePath = sThumFilePath + ".jpg";

        // 开始创建文件
        boolean bCreateFileSuccess = true;
        // Uses the same create-then-clean-up steps as startRecord, so a failed creation leaves
        // neither file behind.
        File file = new File(sFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                bCreateFileSuccess = false;
            }
        }

        File fileThumb = new File(sThumFilePath);
        if (!fileThumb.exists()) {
            try {
                fileThumb.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                bCreateFileSuccess = false;
            }
        }

        if (!bCreateFileSuccess) {
            if (!file.delete()) {
                LogUtil.errorLog("RealPlayerManager", "pictureFile.delete fail");
            }
            if (!fileThumb.delete()) {
                LogUtil.errorLog("RealPlayerManager", "thumbnailFile.delete fail");
            }
            throw new InnerException("IOException creat file fail");
        }

        try {
            // No picture was written (the player had none): the empty files go, nothing reaches the album.
            if (!mediaPlayer.capturePicture(sFilePath, sThumFilePath, null, 0)) {
                throw new InnerException("capture fail");
            }
        } catch (BaseException e) {
            if (!file.delete()) {
                LogUtil.errorLog("RealPlayerManager", "pictureFile.delete fail");
            }
            if (!fileThumb.delete()) {
                LogUtil.errorLog("RealPlayerManager", "thumbnailFile.delete fail");
            }
            throw e;
        }

        // 如果正常，文件名
        // 存入数据库
        Uri iRet = DatabaseUtil.insertImage(context, cameraInfo.getCameraId(), deviceInfo.getDeviceSerial(),
                getRecordTime(), sFilePath, sThumFilePath, 0);
        // The entry is stored with type 0. Only the picture path is returned; the thumbnail path
        // is not.
        LogUtil.debugLog("RealPlayerManager", "capturePictrue insertImageDatabase:" + iRet);

        return sFilePath;
    }

    @Override
    public final boolean capturePictureTo(String localUrl) throws BaseException {
        // Writes one picture straight to localUrl, with no thumbnail, no file pre-creation and no
        // album entry, and returns the player's result as it is.
        return mediaPlayer.capturePicture(localUrl, null, null, 0);
    }

    public final Bitmap getCurrentBitmap() throws BaseException {
        // Returns the current frame as an in-memory Bitmap; nothing is written to disk.
        return mediaPlayer.captureBitmap();
    }

    public final Calendar getRecordTime() {
        // Supplies the time stamp for the album entries made by startRecord and capturePicture.
        return mediaPlayer.getPlayTime();
    }

    @Override
    public final void setSurfaceHolder(SurfaceHolder holder) {
        mediaPlayer.setSurfaceHolder(holder);
    }
    public final void setSurfaceTexture(SurfaceTexture surfaceTexture){
        mediaPlayer.setSurfaceTexture(surfaceTexture);
    }
    @Override
    public final boolean isSurfaceValid() {
        return mediaPlayer.isSurfaceValid();
    }

    public final long getStreamFlow() {
        // Read once by savePlayStatistics as this session's flow.
        return mediaPlayer.getStreamFlow();
    }

    @Override
    public final void savePlayStatistics() {
        // Adds this session's stream flow to the total, month and day counters, each saved through
        // LocalInfo.
        long streamFlow = getStreamFlow();
        // The previous date is read before it is overwritten at the end, so the comparisons below
        // see the last session's date. It must hold at least six characters, or substring throws.
        String lastDate = localInfo.lastPlayDate;

        Calendar c = Calendar.getInstance();
        // Builds an eight-digit stamp from the Calendar YEAR, MONTH and DATE fields, zero-padded
        // to four, two and two digits.
        String currentDate = String.format(Locale.getDefault(), "%04d%02d%02d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DATE));

        long totalFlow = localInfo.totalPlayFlow;
        localInfo.setTotalPlayFlow(totalFlow + streamFlow);
        // Holds this session's flow alone rather than a running sum, and is assigned on the field
        // instead of through a setter.
        localInfo.lastPlayFlow = streamFlow;

        // 前6位为年月
        if (lastDate.substring(0, 6).equalsIgnoreCase(currentDate.substring(0, 6))) {
            // The same first six characters (year and month) add to the month total; any other
            // month restarts it from this session's flow.
            long monthFlow = localInfo.monthPlayFlow;
            localInfo.setMonthPlayFlow(monthFlow + streamFlow);
        } else {
            localInfo.setMonthPlayFlow(streamFlow);
        }

        // A different date starts the day counter again from this session's stream flow rather than
        // adding to it.
        if (lastDate.equalsIgnoreCase(currentDate)) {
            long dayFlow = localInfo.dayPlayFlow;
            localInfo.setDayPlayFlow(dayFlow + streamFlow);
        } else {
            localInfo.setDayPlayFlow(streamFlow);
        }

        // Saved last, so the next call compares against the date of this session.
        localInfo.setLastPlayDate(currentDate);
    }

    /**
     * 开启或关闭电子放大，并将电子放大请求通知SDK
     *
     * @param open        开启/关闭电子放大
     * @param size        放大区域
     * @param osdArrange  显示区域
     * @return true     电子放大请求成功
     *         false    电子放大请求失败
     * @throws BaseException
     */
    @Override
    public final boolean zoomRegion(boolean open, RectF size,
                                    RectF osdArrange) throws BaseException {
        // Passes straight to the player, which applies or clears the zoom region, and returns its
        // result unchanged.
        return mediaPlayer.zoomRegion(open, size, osdArrange);
    }

    @Override
    public final RealPlayReportInfo getReportInfo(){
        return mediaPlayer.getReportInfo();
    }

    public final void setPlayStatus(int status) {
        // Forwarded to the player unchanged; this manager's own playState is not touched.
        mediaPlayer.setPlayStatus(status);
    }
}
