package com.videogo.realplay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.fecplay.IFECMediaPlayer;
import com.videogo.report.realplay.RealPlayReportInfo;

import java.util.Calendar;

/**
 * <pre>
 * 播放SDK对外接口定义
 * </pre>
 */
public interface IMediaPlayer {

	   /**
	    * Supplies the device and camera the player uses for later playback calls.
	    */
	   void bindCamera(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo);
		
	void markStartTime();
		
		
		void setFecPlayer(IFECMediaPlayer fecPlayer);
		
		/**
		 * 开始播放
		 */
		void startRealPlay() throws BaseException;

		
		 /**
	     * 停止播放
	     */
		void stopRealPlay();

		
		/**
		 * 是否硬解码
		 */
		 boolean isHardDecode();
		 

		/**
		 * 播放就绪后是否自动开启声音
		 * 
		 * @param autoOpenSound
		 *            true-开启，false-不开启
		 */
		 void setAutoOpenSound(boolean autoOpenSound);
			 

		/**
		 * 关闭声音
		 */
		 boolean closeSound();
			
		
		/**
		 * 设置是否预播放
		 */
		void setPreRealPlay(boolean preRealPlay);
		

		
		
		/**
		 * 获取截屏位图
		 * 
		 * @throws BaseException
		 */
		 Bitmap captureBitmap() throws BaseException;
		 
		 
		 
		 void stopLocalRecord();
		 
		 boolean isSurfaceValid();
		 
		void setStreamType(int streamType);
		 
		 long getStreamFlow();
		 
		void markStopped();
		
		void setSurfaceTexture(SurfaceTexture surface);
		
		
		Calendar getPlayTime();
		
		void setEventHandler(final Handler eventHandler);
		
		void setSurfaceHolder(SurfaceHolder surface);
		
		int getRealPlayType();
		
		/**
		 * Keeps the window layout and the window number for the play report.
		 */
		void setPlayModeAndWindow(int playMode, int window);
		
		
		/**
		 * 开启本地录像
		 * 
		 * @param res
		 *            应用资源
		 * @param screenWidth
		 *            screenWidth
		 * @throws BaseException
		 *             录像异常
		 */
		void startLocalRecord(final String recordPath, String capturePath,
				final Resources res, int screenWidth) throws BaseException;

		void setPlayStatus(int playStatus);

		/**
		 * Passes the size of the view to the fisheye player.
		 */
		void setFecDisplaySize(int width, int height);

		void disableHistogram();

		/** 开启声音     */
		boolean openSound();
		
		/**
		 * Passing reset true returns the picture to normal; display and video give the displayed
		 * region and its matching video region.
		 */
		boolean zoomRegion(boolean reset, RectF display, RectF video) throws BaseException;
		
		/** 抓图 */
		boolean capturePicture(final String capturePath, String backupPath,
				final Resources res, int screenWidth) throws BaseException;
		
		RealPlayReportInfo getReportInfo();
		/**
		 *  获取取流方式
		 */
		 String getPlayModeName();
		 
		 /**
		  *是否预播放
		  */
		  boolean isPreRealPlay();
}
