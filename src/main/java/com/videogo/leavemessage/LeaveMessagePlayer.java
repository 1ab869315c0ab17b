/*
 * Plays a leave-message media file through the shared PlayM4 player, driven by a
 * LeaveMessageExecute that must be supplied through setMessageExecute before startVideoPlay. That
 * object carries the port (flags), the render target (tag), the item, a handler and the playing
 * flag that every method here reads or writes. startVideoPlay takes a port, opens the file, starts
 * rendering, posts 218 and then blocks its thread polling playing every 200 ms. The stop methods,
 * and the end callback when a handler is set, end that wait by clearing playing, after which the
 * port is stopped, closed and freed. Query methods read the open port and return -1 when there is
 * none.
 */
package com.videogo.leavemessage;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.File;
import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 留影播放控制器
 */
public abstract class LeaveMessagePlayer implements ILeaveMediaPlayer {
	private static final String TAG = "LeaveMessagePlayer";

	/**
	 * Shared SDK instance from AppManager; every port operation in this class goes through it.
	 */
	private org.MediaPlayer.PlayM4.Player player = null;
	private Context context = null;
	private AppManager appManager = null;
	private LocalInfo localInfo = null;

	private PlayerCallBack.PlayerDisplayCB displayCallback = null;
	private PlayerCallBack.PlayerPlayEndCB playEndCallback = null;

	private LeaveMessageExecute execute = null;
	/**
	 * Reused by getOSDTime and returned again when a later SDK time query fails.
	 */
	private Calendar calendar = null;

	public LeaveMessagePlayer(Context context) {
		this.context = context;
		this.appManager = AppManager.getInstance();
		this.localInfo = LocalInfo.getInstance();
		this.player = this.appManager.getPlaySDKInstance();
		// Runs for each displayed frame; it posts 242 only while playing and sizeReported is
		// false, then sets sizeReported so later frames post nothing until that flag is reset
		// elsewhere.
		this.displayCallback = new PlayerCallBack.PlayerDisplayCB() {
			@Override
			public void onDisplay(int port, byte[] buffer, int size, int width, int height, int stamp, int type, int reserved) {
				// 避免循环调用相同消息
				if (!(LeaveMessagePlayer.this.execute != null && LeaveMessagePlayer.this.execute.playing
						&& !LeaveMessagePlayer.this.execute.sizeReported)) {
					return;
				}
				LeaveMessagePlayer.this.execute.sizeReported = true;
				// 通知外部已开始显示画面
				postMessage(LeaveMessagePlayer.this.execute.handler, 242,
						LeaveMessagePlayer.this.execute.item);
			}
		};
		this.playEndCallback = new PlayerCallBack.PlayerPlayEndCB() {
			@Override
			public void onPlayEnd(int nPort) {
				if (LeaveMessagePlayer.this.execute == null || !LeaveMessagePlayer.this.execute.playing) {
					return;
				}
				// The end callback clears playing only when a handler is set; without one, the
				// wait loop in startVideoPlay keeps running until stopVideoPlay, stopCloudVoicePlay
				// or stopUploadCloud clears the flag.
				if (LeaveMessagePlayer.this.execute.handler != null) {
					LeaveMessagePlayer.this.execute.playing = false;
				}
			}
		};
	}

	@Override
	public final void startVideoPlay(String filePath) throws BaseException {
		LogUtil.debugLog(TAG, "startVideoPlay");
		// 此处保存此PlayM4_GetPort返回的端口号
		if (this.execute == null) {
			// The port, surface, item and flags all live in execute, so nothing can be played
			// without it.
			throw new InnerException("LeaveMessageExecute is null", 400001);
		}

		// A return of -1 means no port could be taken; playing is cleared so callers waiting on
		// the flag do not hang.
		int portflags = this.player.getPort();
		if (-1 == portflags) {
			this.execute.playing = false;
			throw new PlaySDKException("getPort fail", 329998);
		}
		// Stored in execute so releasePort, the stop methods and the query methods all address
		// this same port.
		this.execute.flags = portflags;
		// 设置播放结束回调函数并打开数据文件
		if (this.player.setFileEndCB(this.execute.flags, this.playEndCallback)
				&& this.player.openFile(this.execute.flags, filePath)) {

			portflags = this.execute.flags;
			Object windowObj = this.execute.tag;
			// Stays false when tag is neither a SurfaceTexture nor a SurfaceHolder, which sends
			// control to the failure path below.
			boolean played = false;
			if (windowObj instanceof SurfaceTexture) {
				SurfaceTexture surface = (SurfaceTexture) windowObj;
				played = this.player.playEx(portflags, surface);
			} else if (windowObj instanceof SurfaceHolder) {
				SurfaceHolder surface = (SurfaceHolder) windowObj;
				played = this.player.play(portflags, surface);
			}
			if (played) {
				// 播放声音
				if (!this.player.playSound(this.execute.flags)) {
					// A sound failure is only logged; video playback continues silently.
					LogUtil.debugLog(TAG, "startPlayLeaveVideo: playSound fail:" + this.player.getLastError(this.execute.flags));
				}

				// 播放状态标识
				postMessage(this.execute.handler, 218, this.execute.item);

				// 阻塞直到播放结束
				while (this.execute.playing) {
					try {
						// An interrupt is caught and the loop keeps waiting, so only clearing
						// playing ends it; the loop reads this.execute on each pass, so replacing
						// it mid-play changes which flag is watched.
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Runs on the playing thread after the wait, so the port is freed here rather than
				// in stopVideoPlay.
				releasePort();
				return;
			}
		}
		// 播放文件失败，删除文件
		File dataFile = new File(filePath);
		// The file could not be opened or played, so it is deleted and the item is marked playMode
		// 4.
		if (!dataFile.delete()) {
			LogUtil.debugLog(TAG, "startPlayLeaveVideo: delete file fail");
		}
		this.execute.item.playMode = 4;
		this.execute.playing = false;
		releasePort();
		// Error code is 320000 plus the SDK error, so SDK error 5 becomes 320005.
		throw new PlaySDKException("openFile fail", 320000
				+ this.player.getLastError(this.execute.flags));
	}

	@Override
	public final void stopVideoPlay() {
		LogUtil.debugLog(TAG, "stopVideoPlay");
		if (this.execute != null) {
			// Clearing the flag ends the wait loop in startVideoPlay, which then releases the port
			// on its own thread.
			this.execute.playing = false;
			if (this.player != null) {
				if (!this.player.stopSound()) {
					LogUtil.debugLog(TAG,
							"startPlayLeaveVideo: playSound fail:" + this.player.getLastError(this.execute.flags));
				}
			}
		}
		LogUtil.debugLog(TAG, "stopVideoPlay: setVideoWindow start");
		// Passing null detaches the video window from the current port.
		setSurfaceHolder(null);
	}

	private void releasePort() {
		if (this.execute != null) {
			if (this.execute.item != null) {
				LogUtil.debugLog(TAG, "closePlayer: " + this.execute.item.getMessageId());
			}
		}

		if (this.execute != null) {
			// A value of -1 means no port was taken, so there is nothing to stop, close or free;
			// otherwise the calls run in that order.
			if (this.execute.flags == -1) {
				return;
			}
			if (this.player != null) {
				LogUtil.debugLog(TAG, "closePlayer start:true, playSurface:" + this.execute.tag);
				if (!this.player.stop(this.execute.flags)) {
					LogUtil.errorLog(TAG,
							"closePlayer stop fail:320000" + this.player.getLastError(this.execute.flags));
				}
				this.player.closeFile(this.execute.flags);
				if (!this.player.freePort(this.execute.flags)) {
					LogUtil.errorLog(TAG,
							"closePlayer freePort fail:320000" + this.player.getLastError(this.execute.flags));
				}
			}
		}
	}

	@Override
	public void setSurfaceHolder(SurfaceHolder holder) {
		SurfaceHolder hd = holder;
		if (this.player != null) {
			// The window can only be changed once a port exists.
			if (this.execute != null && this.execute.flags != -1) {
				if (!this.player.setVideoWindow(this.execute.flags, 0, hd)) {
					LogUtil.debugLog(TAG, "stopAllPlayLeave: setVideoWindow fail");
				}
			}
		}
	}

	@Override
	public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
		SurfaceTexture hd = surfaceTexture;
		if (this.player != null) {
			if (this.execute != null && this.execute.flags != -1) {
				if (!this.player.setVideoWindowEx(this.execute.flags, 0, hd)) {
					LogUtil.debugLog(TAG, "stopAllPlayLeave: setVideoWindow fail");
				}
			}
		}
	}

	@Override
	public Calendar getOSDTime() {
		// Starts with the last value, so a failed query returns the previous time, or null if none
		// was ever read.
		Calendar time = this.calendar;
		if (this.player != null) {
			if (this.execute != null && this.execute.flags >= 0) {
				Player.MPSystemTime systemTime = new Player.MPSystemTime();
				if (this.player.getSystemTime(this.execute.flags, systemTime)) {
					if (this.calendar == null) {
						this.calendar = Calendar.getInstance();
					}
					// SDK months are one-based and Calendar months zero-based, so SDK month 3
					// becomes Calendar.MARCH (2).
					this.calendar.set(systemTime.year, systemTime.month - 1, systemTime.day, systemTime.hour,
							systemTime.min, systemTime.sec);
					time = this.calendar;
				}
			}
		}
		return time;
	}

	@Override
	public final long getDuration() {
		long duration = -1;
		if (this.player != null) {
			if (this.execute != null && this.execute.flags >= 0) {
				// Returns -1 when no port is open.
				duration = this.player.getFileTime(this.execute.flags);
			}
		}
		return duration;
	}

	@Override
	public int getPlayTime() {
		int cur = -1;
		if (this.player != null) {
			if (this.execute != null && this.execute.flags >= 0) {
				// The played time reported by the SDK, or -1 with no port.
				cur = this.player.getPlayedTime(this.execute.flags);
			}
		}
		return cur;
	}

	@Override
	public int getSourceBufferRemain() {
		int cur = -1;
		if (this.player != null) {
			if (this.execute != null && this.execute.flags >= 0) {
				// The remaining source buffer size, or -1 with no port.
				cur = this.player.getSourceBufferRemain(this.execute.flags);
			}
		}
		return cur;
	}

	@Override
	public double getVideoRatio() {
		double ratio = -1;
		if (this.player != null) {
			if (this.execute != null && this.execute.flags >= 0) {
				Player.MPInteger nWidth = new Player.MPInteger();
				Player.MPInteger nHeight = new Player.MPInteger();
				if (!this.player.getPictureSize(this.execute.flags, nWidth, nHeight)) {
					// Height over width; when the picture size is unavailable, 0.75 (a 4:3 frame)
					// is used, while a 1280x720 picture gives 0.5625.
					ratio = 0.75;
					LogUtil.debugLog(TAG,
							"play sdk get Video Ratio, error code:" + (320000 + this.player.getLastError(this.execute.flags)));
				} else {
					ratio = (double) nHeight.value / (double) nWidth.value;
				}
			}
		}
		return ratio;
	}

	@Override
	public void setMessageExecute(LeaveMessageExecute execute) {
		// Every other method reads this reference, so setting it to null turns them into no-ops or
		// -1 results.
		this.execute = execute;
	}

	@Override
	public void stopCloudVideoPlay() {
		if (this.execute != null) {
			// Unlike stopVideoPlay, sound is stopped only when playback was still marked as
			// playing.
			if (this.execute.playing) {
				this.execute.playing = false;
				if (this.player != null) {
					if (!this.player.stopSound()) {
						LogUtil.debugLog(TAG,
								"startPlayLeaveVideo: playSound fail:" + this.player.getLastError(this.execute.flags));
					}
				}
			}
		}
		LogUtil.debugLog(TAG, "stopCloudVideoPlay: setVideoWindow start");
		setSurfaceHolder(null);
	}

	@Override
	public void stopUploadCloud() {
		if (this.execute != null) {
			// Only clears the playing flag, which ends the wait loop in startVideoPlay.
			this.execute.playing = false;
		}
	}

	@Override
	public void stopCloudVoicePlay() {
		if (this.execute != null) {
			this.execute.playing = false;
		}
	}

	@Override
	public void stopDownloadCloud() {
		// Like stopCloudVoicePlay and stopUploadCloud, this only clears the playing flag, which
		// ends the wait loop in startVideoPlay.
		if (this.execute != null) {
			this.execute.playing = false;
		}
	}

	/**
	 * Messages are dropped when no handler is set; 218 signals that playback started and 242 that
	 * the first frame was displayed, with the item as obj.
	 */
	private static void postMessage(Handler handler, int what, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.obj = obj;
			msg.setData(null);
			handler.sendMessage(msg);
		}
	}
}
