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
		
	void disposePlayer();
		
		
		void setFecPlayer(IFECMediaPlayer fecPlayer);
		
		/**
		 * 恢复播放
		 */
		void resumePlayback() throws BaseException;

		
		 /**
	     * 停止回放
	     */
		void stopPlayback();

		
		/**
		 * 是否播放
		 */
		 boolean isPlaying();
		 

		/**
		 * 开启/停止通话功能
		 * 
		 * @param enable
		 *            true-开启，false-停止
		 */
		 void enableSound(boolean enable);
			 

		/**
		 * 是否正在通话中
		 */
		 boolean isSoundOn();
			
		
		/**
		 * Mutes or unmutes playback audio, apart from the talk control enableSound.
		 */
		void setMute(boolean mute);
		

		
		
		/**
		 * 获取截屏位图
		 * 
		 * @throws BaseException
		 */
		 Bitmap captureBitmap() throws BaseException;
		 
		 
		 
		 void reset();
		 
		 boolean isPaused();
		 
		void setPlaySpeed(int speed);
		 
		 long getDuration();
		 
		void updateSurface();
		
		void setSurfaceTexture(SurfaceTexture surface);
		
		
		Calendar getPlayTime();
		
		void setEventHandler(final Handler eventHandler);
		
		void setSurfaceHolder(SurfaceHolder surface);
		
		int getFrameRate();
		
		/**
		 * Height comes before width in this signature.
		 */
		void setViewSize(int h, int w);
		
		
		/**
		 * 播放接口
		 * 
		 * @param res
		 *            应用资源
		 * @param nChannelNO
		 *            通道号
		 * @throws BaseException
		 *             回放异常
		 */
		void startPlayback(final String sessionId, String p2pPlayBackUrl,
				final Resources res, int nChannelNO) throws BaseException;

		void setSoundVolume(int volume);

		/**
		 * The two offsets are passed straight to the implementation; the interface gives them no
		 * meaning.
		 */
		void setDisplayOffset(int i, int j);

		void release();

		/** 录像状态     */
		boolean isRecording();
		
		/**
		 * Passing reset true returns the picture to normal; display and video give the displayed
		 * region and its matching video region.
		 */
		boolean zoomRegion(boolean reset, RectF display, RectF video) throws BaseException;
		
		/** 历史备份预览连接 */
		boolean startPlaybackBackup(final String sessionId, String url,
				final Resources res, int nChannelNO) throws BaseException;
		
		RealPlayReportInfo getReportInfo();
		/**
		 *  获取SessionId
		 */
		 String getSessionId();
		 
		 /**
		  *是否是直播
		  */
		  boolean isLive();
}
