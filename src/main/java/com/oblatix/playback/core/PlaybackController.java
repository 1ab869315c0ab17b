/*
 * Drives remote and cloud recording playback for a PlaybackView by wrapping the SDK's
 * RemotePlayBackHelper calls around one RemotePlayBackManager at a time. initPlayback must run
 * first to bind the TextureView and handler. After that, each start builds a fresh manager in
 * initPlaybackPlayer and each stop discards it, so the other methods check for null. A
 * PlaybackInfo record of what was started, together with the last OSD or seek time, lets pause,
 * resume, seek and restart rebuild the same stream or cloud file from where it left off. Sound,
 * speed, file search and fisheye settings are kept here and applied to each new manager.
 */
package com.oblatix.playback.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.oblatix.R;
import com.videogo.exception.BaseException;
import com.videogo.player.PlayState;
import com.videogo.remoteplayback.RemoteFileSearch;
import com.videogo.remoteplayback.RemotePlayBackFile;
import com.videogo.remoteplayback.RemotePlayBackHelper;
import com.videogo.remoteplayback.RemotePlayBackManager;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.AudioPlayUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.Calendar;

/**
 * controller类，管理播放操作.<br/>
 * <b>mPlayView:</b>播放view<br/>
 * <b>mView:</b>关联的view<br/>
 * <b>mRemotePlayBackHelper:</b>播放库{@link RemotePlayBackHelper}管理对象<br/>
 * <b>mRemotePlayBackManager:</b>播放库{@link RemotePlayBackManager}对象<br/>
 * <b>mCallback:</b>设备view回调{@link SurfaceHolder.Callback}
 */

public final class PlaybackController {
	/**
	 * 播放view
	 */
	private TextureView mPlayView;
	/**
	 * 关联的view
	 */
	private PlaybackView mView;
	/**
	 * {@link Handler}
	 */
	private Handler mHandler;
	/**
	 * 播放库{@link RemotePlayBackHelper}管理对象
	 */
	private RemotePlayBackHelper mRemotePlayBackHelper;
	/**
	 * 播放库{@link RemotePlayBackManager}对象
	 */
	private RemotePlayBackManager mRemotePlayBackManager;
	/**
	 * 录像文件搜索结果{@link RemoteFileSearch}
	 */
	private RemoteFileSearch mRemoteFileSearch;
	/**
	 * 播放模式
	 */
	private int mPlaybackMode;
	/**
	 * 播放状态{@link PlaybackStatus}
	 */
	PlaybackStatus mPlaybackStatus = PlaybackStatus.STOP;
	/**
	 * 播放速度
	 */
	int mPlaybackSpeed;
	/**
	 * 密码
	 */
	private String mPassword;
	/**
	 * Application对象
	 */
	private Application mApplication;
	/**
	 * 是否打开声音
	 */
	boolean mIsOpenSound = true;
	/**
	 * 播放时间
	 */
	private Calendar mPlayTime;
	/**
	 * fec校正模式
	 */
	int mFecCorrectMode = -1;
	/**
	 * fec安装模式
	 */
	int mFecPlaceMode = -1;
	/**
	 * 播放完成时，是否播放下一个
	 */
	boolean mPlayNextWhenComplete = true;
	/**
	 * 播放信息，用于重新播放。cloudFile为空时使用startTime和stopTime
	 */
	private PlaybackInfo mPlaybackInfo;
	/**
	 * 播放信息
	 */
	class PlaybackInfo {
		/**
		 * -1 marks an unset time. restartPlayback reads startTime and stopTime only when cloudFile
		 * is null, and a stopTime of 0 means the range has no end.
		 */
		long startTime = -1;
		long stopTime = -1;
		CloudFile cloudFile;

		private PlaybackInfo() {}
	}
	/**
	 * Passes SurfaceHolder lifecycle events to the current manager if one exists and clears its
	 * display on destroy; with no manager the events are ignored.
	 */
	SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (null != mRemotePlayBackManager) {
				LogUtil.debugLog("yybtest surfaceCreated",
						mPlayView.getWidth() + ":" + mPlayView.getHeight());
				mRemotePlayBackManager.setDisplaySurfaceHolder(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (null != mRemotePlayBackManager) {
				LogUtil.debugLog("yybtest surfaceChanged",
						mPlayView.getWidth() + ":" + mPlayView.getHeight());
				mRemotePlayBackManager.setDisplaySurfaceHolder(holder);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (null != mRemotePlayBackManager) {
				LogUtil.debugLog("yybtest surfaceDestroyed",
						mPlayView.getWidth() + ":" + mPlayView.getHeight());
				mRemotePlayBackManager.setDisplaySurfaceHolder((SurfaceHolder) null);
			}
		}
	};

	/**
	 * Keeps the application context, which initPlaybackPlayer and the sound, capture and record
	 * calls pass on to the SDK.
	 */
	PlaybackController(PlaybackView playbackView) {
		mView = playbackView;
		mApplication = (Application) mView.getContext().getApplicationContext();
	}

	/**
	 * 初始化播放控制接口.必须调用,否则会抛出异常。
	 * @param cameraView TextureView 播放控件
	 * @param handler Handler
	 */
	final void initPlayback(TextureView cameraView, Handler handler) {
		mPlayView = cameraView;
		mHandler = handler;
		mRemotePlayBackHelper = RemotePlayBackHelper
				.getInstance(mApplication);
		// Each callback passes the texture to the live manager and, when a fisheye player exists,
		// binds it to view 0 at the view's current size. A start made before the texture exists
		// passes null, and onSurfaceTextureAvailable supplies the texture later.
		mPlayView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				if (null != mRemotePlayBackManager) {
					LogUtil.debugLog("yybtest onSurfaceTextureAvailable", surface + "");
					mRemotePlayBackManager.setDisplaySurfaceTexture(surface);
					if(null != mRemotePlayBackManager.fecPlayer) {
						mRemotePlayBackManager.fecPlayer.setSurfaceTexture(0, surface);
						mRemotePlayBackManager.fecPlayer.setViewport(0, mPlayView.getWidth(), mPlayView.getHeight());
					}
				}
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
				if (null != mRemotePlayBackManager) {
					LogUtil.debugLog("yybtest onSurfaceTextureSizeChanged", surface + "");
					mRemotePlayBackManager.setDisplaySurfaceTexture(surface);
					if(null != mRemotePlayBackManager.fecPlayer) {
						mRemotePlayBackManager.fecPlayer.setSurfaceTexture(0, surface);
						mRemotePlayBackManager.fecPlayer.setViewport(0, mPlayView.getWidth(), mPlayView.getHeight());
					}
					mRemotePlayBackManager.player.refreshPlay();
				}
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				if (null != mRemotePlayBackManager) {
					LogUtil.debugLog("yybtest onSurfaceTextureDestroyed", surface + "");
					mRemotePlayBackManager.setDisplaySurfaceTexture((SurfaceTexture) null);
				}
				// Returning false tells TextureView not to release the SurfaceTexture itself.
				return false;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}
		});
	}

	public final void setPlaybackMode(int playbackMode) {
		mPlaybackMode = playbackMode;
	}

	public final void setPlayNextWhenComplete(boolean playNextWhenComplete) {
		mPlayNextWhenComplete = playNextWhenComplete;
	}

	public final void setRemoteFileSearch(RemoteFileSearch remoteFileSearch) {
		mRemoteFileSearch = remoteFileSearch;
	}

	public final RemoteFileSearch getRemoteFileSearch() {
		return mRemoteFileSearch;
	}

	public final RemotePlayBackFile getRemotePlaybackFile() {
		// Null between a stop and the next start, because stopPlayback drops the manager.
		return mRemotePlayBackManager != null ? mRemotePlayBackManager.remotePlayBackFile : null;
	}

	/**
	 * 保存录像文件搜索结果
	 */
	public final void saveRemoteFileSearch() {
		if (mRemotePlayBackManager != null) {
			// Copies the manager's search result so it outlives the manager; initPlaybackPlayer
			// and stopPlayback hand it back to a manager that lacks one.
			mRemoteFileSearch = mRemotePlayBackManager.fileSearch;
		}
	}

	/**
	 * 设置密码
	 */
	public final void setPassword(String password) {
		mPassword = password;
	}

	private void initPlaybackPlayer() {
		if (mRemotePlayBackHelper == null)
			throw new RuntimeException("must call initPlayback first");
		// Clears the resume point. restartPlayback reads mPlayTime before it calls startPlayback,
		// so this reset does not lose the resume position.
		mPlayTime = null;
		// The fisheye flag is true for devices that support fisheye, horizontal panoramic or
		// vertical panoramic modes, because isSupportFecPlay covers the first two.
		mRemotePlayBackManager = new RemotePlayBackManager(
				mApplication,
				mPlaybackMode,
				mView.mDeviceCameraInfo.isSupportFecPlay() || mView.mDeviceCameraInfo.isSupportVerticalPanoramic(),
				mPlayNextWhenComplete);
		mRemotePlayBackManager.setDeviceCameraInfo(mView.mDeviceCameraInfo.cameraInfo, mView.mDeviceCameraInfo.deviceInfo);
		mRemotePlayBackManager.setHandler(mHandler);
		// The texture may still be null here; the listener set in initPlayback provides it once it
		// becomes available.
		mRemotePlayBackManager.setDisplaySurfaceTexture(mPlayView.getSurfaceTexture());
		mRemotePlayBackManager.player.setPlaybackRateValue(mPlaybackSpeed);
		// When a search result was saved earlier, it replaces the new manager's own.
		if (null != mRemoteFileSearch) {
			mRemotePlayBackManager.fileSearch = mRemoteFileSearch;
		}
		if (null != mRemotePlayBackManager.fecPlayer) {
			mRemotePlayBackManager.fecPlayer.setSurfaceTexture(0, mPlayView.getSurfaceTexture());
			mRemotePlayBackManager.fecPlayer.setViewport(0, mPlayView.getWidth(), mPlayView.getHeight());
		}
		// Both the enabled flag and the open or close call are applied, so the new player follows
		// the current mute setting.
		mRemotePlayBackManager.setSoundEnabled(mIsOpenSound);
		if (mIsOpenSound) {
			mRemotePlayBackManager.openSound();
		} else {
			mRemotePlayBackManager.closeSound();
		}
	}

	/**
	 * Captures the current frame as the view's cover image. A null bitmap or a capture exception
	 * leaves the cover unchanged.
	 */
	final void loadPlayPicture() {
		if (mRemotePlayBackManager != null) {
			try {
				Bitmap bmp = mRemotePlayBackManager.player.captureBitmap();
				if (bmp != null) {
					mView.setPlayCover(bmp);
				}
			} catch (BaseException e) {
			}
		}
	}

	/**
	 * 截取当前图片并保存到本地。
	 * @return String，保存本地路径
	 */
	public final String getPicture() {
		if (mRemotePlayBackManager != null) {
			try {
				// Every call uses the same file name, so each capture overwrites the previous one.
				// Null is returned when the capture fails or no manager exists.
				String path = LocalInfo.getFilePath() + "/cloudown.jpg";
				if (mRemotePlayBackManager.player.captureToFile(path))
					return path;
			} catch (BaseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private PlayState getPlayStatus() {
		// Reports STOP_STAGE when there is no manager, which pause, resume and seek then treat as
		// stopped.
		return mRemotePlayBackManager != null ? mRemotePlayBackManager.playState : PlayState.STOP_STAGE;
	}

	final void setPlayRegion(float scale, RectF scaleRegion, RectF currentRegion) {
		// A scale of exactly 1.0 clears the zoom region; any other value passes both regions to
		// the helper.
		if (scale == 1.0f) {
			mRemotePlayBackHelper.setDisplayRegion(mRemotePlayBackManager,
					false, null, null);
		} else {
			mRemotePlayBackHelper.setDisplayRegion(mRemotePlayBackManager,
					true, scaleRegion, currentRegion);
		}
	}

	/**
	 * 开始播放云录像
	 * @param remotePlayBackFile CloudFile
	 * @param seekBytes 开始播放位置
	 */
	public final void startPlayback(CloudFile remotePlayBackFile, long seekBytes) {
		// Each start builds a new manager, so the stored sound, speed and search settings are
		// applied before the SDK call.
		initPlaybackPlayer();
		mPlaybackStatus = PlaybackStatus.PLAY;
		mView.displayStartPlay();
		mView.updateLoadingProgress(0);
		mPlaybackInfo = new PlaybackInfo();
		mPlaybackInfo.cloudFile = remotePlayBackFile;
		// seekBytes is read as epoch milliseconds. A value of 0 or less leaves startTime null, so
		// no start time is passed to the helper.
		Calendar startTime = null;
		if (seekBytes > 0) {
			startTime = Calendar.getInstance();
			startTime.setTimeInMillis(seekBytes);
		}
		mRemotePlayBackHelper.startCloudPlayBack(mRemotePlayBackManager,
				mPassword, remotePlayBackFile, startTime);
	}

	/**
	 * 开始流媒体播放。
	 * @param startTime 播放开始时间（转换为Calendar）
	 * @param stopTime 播放结束时间（转换为Calendar）
	 */
	public final void startPlayback(long startTime, long stopTime) {
		initPlaybackPlayer();
		mPlaybackStatus = PlaybackStatus.PLAY;
		mView.displayStartPlay();
		mView.updateLoadingProgress(0);
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startTime);
		Calendar stopCalendar = null;
		// A stopTime of 0 passes a null stop calendar; for example, startTime 1000 with stopTime 0
		// starts at 1000 with no end. The raw values are stored for restartPlayback.
		if (stopTime != 0) {
			stopCalendar = Calendar.getInstance();
			stopCalendar.setTimeInMillis(stopTime);
		}
		mPlaybackInfo = new PlaybackInfo();
		mPlaybackInfo.startTime = startTime;
		mPlaybackInfo.stopTime = stopTime;
		mRemotePlayBackHelper.startPlayBack(mRemotePlayBackManager,
				mPassword, startCalendar, stopCalendar);
	}

	/**
	 * 重新开始播放，内部接口根据播放模式不同自行处理。
	 */
	public final void restartPlayback() {
		// Any manager that is not already stopped or exited is stopped first. stopPlayback(true)
		// leaves mPlayTime untouched, so the resume point from the last pause, seek or OSD read is
		// kept.
		if (getPlayStatus() != PlayState.STOP_STAGE && getPlayStatus() != PlayState.EXIT_STAGE)
			stopPlayback();
		if (mPlaybackInfo == null) return;
		if (mPlaybackInfo.cloudFile == null) {//流媒体播放
			// Resumes from the last OSD or seek time if one is known, otherwise from the original
			// start. Once the resume point is past stopTime, the range is used up and "no more
			// history" is shown instead. A stored stopTime of 0 marks an open-ended range,
			// which is never used up, so the check is skipped for it.
			long start = mPlayTime == null ? mPlaybackInfo.startTime : mPlayTime.getTimeInMillis();
			// Example: with startTime 1000, stopTime 5000 and mPlayTime 6000, 6000 is greater than
			// 5000, so the message is shown and nothing starts.
			if (mPlaybackInfo.stopTime != 0 && start > mPlaybackInfo.stopTime) {
				CharSequence noMoreHistory = mView.getResources().getText(R.string.no_more_history);
				mView.displayPlayFailed(noMoreHistory, false);
				return;
			}
			start = mPlayTime == null ? mPlaybackInfo.startTime : mPlayTime.getTimeInMillis();
			startPlayback(start, mPlaybackInfo.stopTime);
		} else {//云录像播放
			// The resume time is passed as seekBytes. A null mPlayTime gives 0, which
			// startPlayback turns into no start time.
			long position = mPlayTime == null ? 0 : mPlayTime.getTimeInMillis();
			startPlayback(mPlaybackInfo.cloudFile, position);
		}
	}

	/**
	 * 暂停播放
	 */
	public final void pausePlayback() {
		// Only PLAYING_STAGE pauses in place and saves the OSD time. An already paused player is
		// left alone, and any other stage goes through stopPlayback(true).
		PlayState status = getPlayStatus();
		if (status == PlayState.PLAYING_STAGE) {
			mRemotePlayBackHelper.pausePlayBack(mRemotePlayBackManager);
			mPlayTime = mRemotePlayBackManager.getOSDTime();
		} else if (status != PlayState.PAUSED_STAGE) {
			mPlaybackStatus = PlaybackStatus.PAUSE;
			stopPlayback(true);//pause接口停止播放，只显示截图
		}
	}

	/**
	 * 恢复播放
	 */
	public final void resumePlayback() {
		PlayState status = getPlayStatus();
		// The sound setting is applied to the manager again before the helper resumes the paused
		// stream.
		if (status == PlayState.PAUSED_STAGE) {
			mPlaybackStatus = PlaybackStatus.PLAYING;
			if (mIsOpenSound)
				mRemotePlayBackManager.openSound();
			else mRemotePlayBackManager.closeSound();
			mRemotePlayBackHelper.resumePlayBack(mRemotePlayBackManager);
		} else if (status != PlayState.PLAY_STAGE && status != PlayState.PLAYING_STAGE) {//加载过程中不要操作
			restartPlayback();
		}
	}

	/**
	 * 停止播放
	 */
	public final void stopPlayback() {
		stopPlayback(true);
	}

	final void stopPlayback(boolean changeStatus) {
		// With false, mPlaybackStatus is kept and the OSD time is saved as the resume point; with
		// true, the status becomes STOP and mPlayTime is left as it is.
		if (changeStatus)
			mPlaybackStatus = PlaybackStatus.STOP;
		if (mRemotePlayBackManager != null) {
			// The cover frame is captured before the helper stops the stream.
			loadPlayPicture();
			if (!changeStatus)
				mPlayTime = mRemotePlayBackManager.getOSDTime();
			// Gives the manager the saved search result if it has none before it is stopped.
			if (mRemotePlayBackManager.fileSearch == null && mRemoteFileSearch != null) {
				mRemotePlayBackManager.fileSearch = mRemoteFileSearch;
			}
			mRemotePlayBackHelper.stopPlayBack(mRemotePlayBackManager);
		}
		// The manager is set to null even when none existed, so every later call sees null until
		// the next start.
		mRemotePlayBackManager = null;
		mView.displayPlaybackStop();
	}

	/**
	 * 是否打开声音
	 * @return true,打开，否则关闭
	 */
	public final boolean isSoundOpen() {
		return mIsOpenSound;
	}

	/**
	 * 声音控制控件
	 * @param open true,打开，否则关闭
	 */
	public final void setSoundOpen(boolean open) {
		mIsOpenSound = open;
		// The setting is stored even without a manager and is applied at the next start.
		if (mRemotePlayBackManager != null) {
			mRemotePlayBackManager.setSoundEnabled(open);
			if (open)
				mRemotePlayBackManager.openSound();
			else mRemotePlayBackManager.closeSound();
		}
	}

	/**
	 * 开启Fec矫正和安装模式。调用此方法之前先调用 {@link #setFecCorrectMode} 和 {@link #setFecPlaceMode} 方法。
	 */
	public final void startFecPlay() {
		// Uses the stored correct and place modes; nothing happens without a fisheye player.
		if(null != mRemotePlayBackManager && null != mRemotePlayBackManager.fecPlayer) {
			mRemotePlayBackManager.fecHelper.startFec(mFecCorrectMode, mFecPlaceMode);
		}
	}

	/**
	 * 鱼眼设置焦距。
	 */
	final void setFecTouchScale(float scale) {
		// Scaling applies only in correct modes 8 or 9, and only on devices that support
		// horizontal or vertical panoramic modes.
		if(null != mRemotePlayBackManager && null != mRemotePlayBackManager.fecPlayer
				&& (mFecCorrectMode == 8 ||
				mFecCorrectMode == 9)
				&& (mView.mDeviceCameraInfo.isSupportHorizontalPanoramic() || mView.mDeviceCameraInfo.isSupportVerticalPanoramic())) {
			mRemotePlayBackManager.fecPlayer.setScale(0, scale);
		}
	}

	/**
	 * 鱼眼触屏移动。
	 */
	final void setFecTouchMove(float x, float y) {
		// A correct mode of -1 means none has been set, so the touch is ignored.
		if(null != mRemotePlayBackManager && null != mRemotePlayBackManager.fecPlayer && mFecCorrectMode != -1) {
			mRemotePlayBackManager.fecHelper.onTouchMove(0, x, y);
		}
	}

	/**
	 * 鱼眼触屏按下。
	 */
	final void setFecTouchDown(float x, float y) {
		if(null != mRemotePlayBackManager && null != mRemotePlayBackManager.fecPlayer && mFecCorrectMode != -1) {
			mRemotePlayBackManager.fecHelper.onTouchDown(0, x, y);
		}
	}

	/**
	 * 设置鱼眼矫正模式。
	 */
	public final void setFecCorrectMode(int mode) {
		mFecCorrectMode = mode;
	}

	public final int getFecCorrectMode() {
		return mFecCorrectMode;
	}

	/**
	 * 设置鱼眼安装模式。
	 */
	public final void setFecPlaceMode(int mode) {
		mFecPlaceMode = mode;
	}

	public final int getFecPlaceMode() {
		return mFecPlaceMode;
	}

	/**
	 * 设置播放速度。
	 */
	public final void setPlaybackSpeed(int speed) {
		mPlaybackSpeed = speed;
		// The speed is stored for the next player and sent at once to a live one.
		if (mRemotePlayBackHelper != null && mRemotePlayBackManager != null) {
			mRemotePlayBackHelper.setCloudPlayBackRateTask(mRemotePlayBackManager, speed);
		}
	}

	public final int getPlaybackSpeed() {
		return mPlaybackSpeed;
	}

	public final PlaybackStatus getPlaybackStatus() {
		return mPlaybackStatus;
	}

	/**
	 * 获取当前播放模式
	 * @return 播放类型
	 */
	public final int getPlaybackType() {
		// Returns 0 when there is no manager.
		return mRemotePlayBackManager != null ? mRemotePlayBackManager.getPlaybackType() : 0;
	}

	/**
	 * 获取当前播放时间
	 * @return Calendar
	 */
	public final Calendar getOSDTime() {
		Calendar osdTime = null;
		if (mRemotePlayBackManager != null) {
			osdTime = mRemotePlayBackManager.getOSDTime();
			// A non-null OSD time also becomes the resume point that restartPlayback uses.
			if (null != osdTime)
				mPlayTime = osdTime;
		}
		return osdTime;
	}

	public final long getStreamFlow() {
		// Returns 0 when there is no manager.
		return mRemotePlayBackManager != null ? mRemotePlayBackManager.getStreamFlow() : 0;
	}

	/**
	 * 捕获当前图像。
	 */
	public final void capture() {
		if (mRemotePlayBackHelper != null && mRemotePlayBackManager != null) {
			// The shutter sound plays before the capture is requested.
			AudioPlayUtil.getInstance(mApplication).playSound(AudioPlayUtil.SOUND_SHUTTER);
			mRemotePlayBackHelper.capturePicture(mRemotePlayBackManager);
		}
	}

	/**
	 * 开始录像
	 */
	public final void startRecord() {
		if (mRemotePlayBackHelper != null && mRemotePlayBackManager != null) {
			AudioPlayUtil.getInstance(mApplication).playSound(AudioPlayUtil.SOUND_RECORD);
			mRemotePlayBackHelper.startRecord(mRemotePlayBackManager, mApplication.getResources());
		}
	}

	/**
	 * 停止录像
	 */
	public final void stopRecord() {
		if (mRemotePlayBackHelper != null && mRemotePlayBackManager != null) {
			AudioPlayUtil.getInstance(mApplication).playSound(AudioPlayUtil.SOUND_RECORD);
			mRemotePlayBackHelper.stopRecord(mRemotePlayBackManager);
		}
		// Callbacks are notified even when no manager was active to stop.
		for (int i = 0; i < mView.mPlaybackCallbacks.size(); i++) {
			mView.mPlaybackCallbacks.get(i).onRecordStop();
		}
	}

	/**
	 * 调整播放速度。
	 * @param rate 播放速率
	 */
	public final void adjustPlaySpeed(float rate) {
		if (mRemotePlayBackHelper != null && mRemotePlayBackManager != null) {
			mRemotePlayBackHelper.setPlaySpeed(mRemotePlayBackManager, rate);
		}
	}

	/**
	 * 定位到指定录像时间
	 * @param seekTime 毫秒时间
	 */
	public final void seekCloudPlayback(long seekTime) {
		// Without initPlayback the seek is ignored entirely.
		if (mRemotePlayBackHelper != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(seekTime);
			// The seek time is saved first, so if the player is not active, restartPlayback
			// resumes from it.
			mPlayTime = calendar;
			PlayState status = getPlayStatus();
			// These stages imply a manager exists, because getPlayStatus returns STOP_STAGE when
			// it is null.
			if (status == PlayState.PLAYING_STAGE
					|| status == PlayState.PAUSED_STAGE
					|| status == PlayState.PLAY_STAGE) {
				if (mIsOpenSound)
					mRemotePlayBackManager.openSound();
				else mRemotePlayBackManager.closeSound();
				mRemotePlayBackHelper.seekCloudPlayBackTask(mRemotePlayBackManager, calendar);
			} else {
				restartPlayback();
			}
		}
	}
}
