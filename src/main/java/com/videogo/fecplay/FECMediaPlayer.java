/*
 * Drives fisheye distortion correction on top of an attached EZFECMediaPlayer. It keeps up to four
 * correction sub-ports, binds a display surface to each, and turns touch, drag, pinch and
 * view-size events into correction parameters or 3D rotations for the active correction type.
 * Callers attach the player, hand over surfaces and sizes, then call startFec. startFec records
 * the type and mode and queues a task that destroys old ports, detaches the main display and
 * creates new ports; stop reverses this and rebinds the main surface. Port changes run on
 * ThreadManager's task pool under the instance lock, while the gesture handlers read the same port
 * and size arrays directly on the calling thread.
 */
package com.videogo.fecplay;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.oblatix.player.EZFECMediaPlayer;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class FECMediaPlayer implements IFECMediaPlayer {
	private final static String TAG = "FECMediaPlayer";
	/**
	 * Sizes every per-face array; correction type 0 opens a port for all four slots, the other
	 * types only for slot 0.
	 */
	private final static int FACE_NUM = 4;
	/**
	 * Used by loadFecParam to replace a PTZ centre sitting exactly at 0.5, 0.5 in four-PTZ mode.
	 */
	private final static float RADIUS_4PTZ_OFFSET = 0.4999f;

	private Context context = null;
	/**
	 * Set by attachPlayer; stop only consults it, telling AppManager the main surface is playing
	 * again when it equals 2.
	 */
	private int playMode = -1;
	/**
	 * -1 means correction is off; 0 opens four PTZ ports, 1 to 3 a single port dragged by offset,
	 * 8 and 9 a single port driven by 3D rotation; other values, -1 included, reach the default
	 * branches of the touch handlers.
	 */
	int mFECCorrectType = -1;
	/**
	 * Starts at 3; startFec skips only when both mode and type match, and since the type starts at
	 * -1 the first startFec with a real type always proceeds.
	 */
	private int mFECMode = 3;
	/**
	 * Normalised centre of each face's PTZ view, seeded by initFecPoints and overwritten by type 0
	 * drags; getFacePoints hands out this very array.
	 */
	private PointF mFECPoints[] = new PointF[FACE_NUM];
	/**
	 * Last touch position: the rotation types refresh it on every move, while types 1 to 3 keep
	 * the touch-down value so their drag distance is measured from the gesture start.
	 */
	private float mLastX = 0f;
	private float mLastY = 0f;
	/**
	 * Main display surface of the player; detached while correction ports draw and reattached by
	 * stop.
	 */
	private Object mFECSurface = null;

	// render
	private Handler mMainHandler;

	/**
	 * Per-face surfaces, kept even while no port exists so createFecSubPorts can bind them later.
	 */
	private Object mFecSurfaces[] = new Object[FACE_NUM];
	/**
	 * Sub-port handle per face, -1 when none is open; each destroy loop resets its slot to -1.
	 */
	int mFecSubPort[] = new int[FACE_NUM];

	/**
	 * Counts display callbacks in type 9; the zoom animation starts on the callback that reads a
	 * count of 2.
	 */
	int frameCount = 0;
	// 用于记录移动方向
	boolean horizontalRotateOk = false;
	boolean verticalRotateOk = false;
	/**
	 * All four flags are written by onFECTouchScroll: the RotateOk pair holds whether the player
	 * accepted the X-axis and Y-axis rotation, the moved pair holds the sign of the last drag, and
	 * springBack reads them.
	 */
	boolean movedDown = false;
	boolean movedRight = false;

	/**
	 * Set by attachPlayer; most entry points return early while it is null.
	 */
	EZFECMediaPlayer mEZFECMediaPlayer = null;

	/**
	 * Per-face surface size from setViewport, used to normalise touches and to size the type 9
	 * zoom; a zero entry means the size was never set.
	 */
	int m_surfaceWidth[] = new int[FACE_NUM];
	int m_surfaceHeight[] = new int[FACE_NUM];
	/**
	 * View size from setSize, read only by the default touch branches to normalise coordinates.
	 */
	private int m_viewWidth;
	private int m_viewHeight;

	private int m_frameWidth;
	private int m_frameHeight;

	/**
	 * Once true it stays true; nothing resets it.
	 */
	boolean mReleased = false;
	private AppManager appManager=null;

	/**
	 * Output holders filled by setPTZToWindow during type 0 drags and reused across moves.
	 */
	private Player.MPFloat m_returnX = new Player.MPFloat();
	private Player.MPFloat m_returnY = new Player.MPFloat();
	/**
	 * Last horizontal offset sent in types 1 to 3, used to drop moves that would not change it.
	 */
	private float lastOffset=0;
	/**
	 * Last drag position applied in type 0; it is not cleared between gestures, so the 0.1
	 * threshold also compares against the previous gesture's last point.
	 */
	private Player.PTZ_PARAM movePtzParam=null;
	private Player.PTZ_PARAM downPtzParam=null;
	/**
	 * Correction parameters read by loadFecParam; setPTZToWindow and the offset drag use them as
	 * the gesture's starting state.
	 */
	private Player.FISHEYE_PARAM fisheyeParam=null;
	/**
	 * Port used by the default touch branches, replaced on touch-down by getCurrentPTZPortFEC.
	 */
	private int ptzPortId=2;
	/**
	 * Seeds the face points and marks all ports closed; a player must still be attached before
	 * anything acts.
	 */
	public FECMediaPlayer(Context context) {
		this.context = context;
		appManager=AppManager.getInstance();
		mMainHandler = new Handler(Looper.getMainLooper());
		initFecPoints();
	}

	/**
	 * 设置播放器
	 *
	 * @param ezfecMediaPlayer
	 * @param playMode
	 */
	@Override
	public final void attachPlayer(EZFECMediaPlayer ezfecMediaPlayer, int playMode) {
		// Only stores references; no port exists until startFec or start queues its task.
		this.mEZFECMediaPlayer = ezfecMediaPlayer;
		this.playMode = playMode;
	}

	/**
	 * 设置播放显示界面
	 *
	 * @param surface
	 */
	@Override
	public final void setDisplaySurface(Object surface) {
		// Stored only; stop rebinds it and setFecSurface compares face surfaces against it.
		mFECSurface = surface;
	}

	/**
	 * 设置显示窗口的大小
	 *
	 * @param width
	 * @param height
	 */
	@Override
	public final void setSize(int width, int height) {
		m_viewWidth = width;
		m_viewHeight = height;
	}

	/**
	 * 设置视频大小，当从解码线程回调时返回
	 *
	 * @param width
	 * @param height
	 */
	@Override
	public final void setFrameSize(int width, int height) {
		m_frameWidth = width;
		m_frameHeight = height;
	}

	private void initFecPoints() {
		// Marks every port closed and puts the four face centres at the quadrant middles, 0.3 or
		// 0.7 in each axis.
		for (int index = 0; index < mFecSubPort.length; index++) {
			mFecSubPort[index] = -1;
			mFECPoints[index] = new PointF();
			if (index == 0) {
				mFECPoints[index].x = 0.30f;
				mFECPoints[index].y = 0.30f;
			} else if (index == 1) {
				mFECPoints[index].x = 0.70f;
				mFECPoints[index].y = 0.30f;
			} else if (index == 2) {
				mFECPoints[index].x = 0.30f;
				mFECPoints[index].y = 0.70f;
			} else if (index == 3) {
				mFECPoints[index].x = 0.70f;
				mFECPoints[index].y = 0.70f;
			} else {
				mFECPoints[index].x = 0.4999f;
				mFECPoints[index].y = 0.4999f;
			}
		}
	}

	private boolean isSurfaceReady(){
		// Type 0 needs all four surfaces before start builds ports; every other type, -1 included,
		// needs only surface 0.
		switch (mFECCorrectType) {
			case 0:
				return mFecSurfaces[0]!=null && mFecSurfaces[1]!=null && mFecSurfaces[2]!=null && mFecSurfaces[3]!=null;
			default:
				return mFecSurfaces[0]!=null;
		}
	}


	private void setPortDisplay(final int port, final Object surface) {
		// Does nothing without a player or with port -1; a surface that is neither a
		// SurfaceTexture nor a SurfaceHolder is ignored, while null clears both display kinds on
		// the port.
		if (mEZFECMediaPlayer != null && port != -1) {
			if (surface != null) {
				if (surface instanceof SurfaceTexture) {
					mEZFECMediaPlayer
							.setDisplayEx(port, (SurfaceTexture) surface);
				} else if (surface instanceof SurfaceHolder) {
					mEZFECMediaPlayer.setDisplay(port, (SurfaceHolder) surface);
				}
			} else {
				mEZFECMediaPlayer.setDisplay(port, null);
				mEZFECMediaPlayer.setDisplayEx(port, null);
			}
		}
	}

	/**
	 * 设置播放回调界面
	 *
	 * @param index
	 * @param surface
	 */
	private void setFecSurface(final int index, final Object surface) {
		// Out-of-range indexes are dropped; otherwise the surface, even null, is always saved, and
		// it is rebound at once only if a port for that face is open.
		if (index < 0 || index >= FACE_NUM) {
			LogUtil.warnLog(TAG, "setFECPlayerView return index:" + index);
			return;
		}

		// 保存最新的surface
		LogUtil.debugLog(TAG, "setFECPlayerView index:" + index + ",holder:" + surface);
		mFecSurfaces[index] = surface;

		// 当前是否正在播放，当前没有在播放不需要调用(只保存当前最新的预览窗口，等开始播放的时候统一使用)
		if (mReleased || mEZFECMediaPlayer == null || mFecSubPort[index] == -1 || mFECCorrectType == -1) {
			return;
		}

		// 在子线程中处理
		ThreadManager.getTaskPool().execute(
				new Runnable() {
					@Override
					public void run() {
						// The checks run again under the lock because stop, release or a new
						// startFec may have run between queueing and running.
						synchronized (FECMediaPlayer.this) {
							// 销毁之后不再处理
							if (mReleased || mEZFECMediaPlayer == null || mFecSubPort[index] == -1 || mFECCorrectType == -1) {
								return;
							}

							if (mFecSurfaces[index] != null) {
								// When the face surface is the main player's surface, the main
								// display is detached first and then the sub-port is bound to it.
								if (mFecSurfaces[index] == mFECSurface) {
									if (mEZFECMediaPlayer != null) {
										// 与主画面是同一个界面时先释放主画面的显示
										LogUtil.verboseLog(TAG, "setDisplay null");
										mEZFECMediaPlayer.setDisplay(null);
										mEZFECMediaPlayer.setDisplayEx(null);
									}
								}
								setPortDisplay(mFecSubPort[index], mFecSurfaces[index]);
							} else if (mFecSurfaces[index] == null) {
								setPortDisplay(mFecSubPort[index], null);
							}
						}
					}
				});
	}

	/**
	 * 设置播放回调界面
	 *
	 * @param index
	 * @param holder
	 */
	@Override
	public final void setSurfaceHolder(int index, SurfaceHolder holder) {
		setFecSurface(index, holder);
	}

	/**
	 * 设置播放回调界面
	 *
	 * @param index
	 * @param surfaceTexture
	 */
	@Override
	public final void setSurfaceTexture(int index, SurfaceTexture surfaceTexture) {
		setFecSurface(index, surfaceTexture);
	}

	/**
	 * 恢复畸变校正数据播放
	 */
	@Override
	public final void start() {
		// Rebuilds the ports for the current type and mode without changing them: the queued task
		// destroys every open port, detaches the main display, then calls createFecSubPorts;
		// nothing happens until a type is set and isSurfaceReady passes.
		if (mEZFECMediaPlayer == null) {
			LogUtil.warnLog(TAG, "resumeFECPlay mEZFECMediaPlayer is null");
			return;
		}

		if (mReleased || !isSurfaceReady() || mFECCorrectType == -1) {
			return;
		}

		// 在子线程中处理
		ThreadManager.getTaskPool().execute(
				new Runnable() {
					@Override
					public void run() {
						synchronized (FECMediaPlayer.this) {
							// 当前已经不是畸变类型或者已经销毁了直接返回
							if (mEZFECMediaPlayer == null || !isSurfaceReady() || mFECCorrectType == -1 || mReleased) {
								return;
							}

							// 销毁旧的端口
							if (mEZFECMediaPlayer != null) {
								LogUtil.infoLog(TAG, "destoryFECSubPorts" + " mFECCorrectType:" + mFECCorrectType);
								// Resetting each slot to -1 matters: createFecSubPorts requires
								// slot 0 to be -1, so without this no new ports would be created.
								for (int index = 0; index < mFecSubPort.length; index++) {
									if (mFecSubPort[index] != -1) {
										mEZFECMediaPlayer
												.destroyFEC(mFecSubPort[index]);
										mFecSubPort[index] = -1;
									}
								}
							}

							// 恢复到原始播放窗口
							if (!mReleased) {
								if (mEZFECMediaPlayer != null) {
									LogUtil.verboseLog(TAG, "setDisplay null");
									mEZFECMediaPlayer.setDisplay(null);
									mEZFECMediaPlayer.setDisplayEx(null);
								}

								// 创建新的端口
								createFecSubPorts();
							}
						}
					}
				});
	}

	/**
	 * 按当前畸变校正类型创建端口并绑定显示界面
	 */
	private void createFecSubPorts() {
		// Called only from queued tasks holding the instance lock; with slot 0 already open or
		// surface 0 missing it only logs.
		if (mEZFECMediaPlayer != null
				&& mFecSubPort[0] == -1
				&& mFecSurfaces[0] != null) {
			LogUtil.infoLog(TAG,
					"createFECSubPorts" + " mFECCorrectType:"
							+ mFECCorrectType);
			switch (mFECCorrectType) {
				case 0:
					// 创建四个端口
					createFecPorts();
					break;
				case 1:
				case 2:
					// Types 1 and 2 share this path; type 3 below does the same steps.
					mFecSubPort[0] = mEZFECMediaPlayer.createFEC(mFECMode,mFECCorrectType);
					LogUtil.infoLog(TAG, "createFECSubPorts mPlayerSubPorts[0]:"+ mFecSubPort[0]);
					setPortDisplay(mFecSubPort[0],mFecSurfaces[0]);
					break;
				case 3:
					mFecSubPort[0] = mEZFECMediaPlayer.createFEC(mFECMode, mFECCorrectType);
					LogUtil.infoLog(TAG, "createFECSubPorts mPlayerSubPorts[0]:" + mFecSubPort[0]);
					setPortDisplay(mFecSubPort[0],mFecSurfaces[0]);
					break;
				case 8:
					mFecSubPort[0] = mEZFECMediaPlayer.createFEC(mFECMode, mFECCorrectType);
					LogUtil.infoLog(TAG, "createFECSubPorts mPlayerSubPorts[0]:"+ mFecSubPort[0]);
					// Type 8 applies its initial rotation before binding the surface, then sleeps
					// 100 ms while still holding the calling task's lock.
					applyFishRotation(0);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					setPortDisplay(mFecSubPort[0],mFecSurfaces[0]);
					break;
				case 9:
					mFecSubPort[0] = mEZFECMediaPlayer.createFEC(mFECMode, mFECCorrectType);
					LogUtil.infoLog(TAG, "createFECSubPorts mPlayerSubPorts[0]:" + mFecSubPort[0]);
					setPortDisplay(mFecSubPort[0],mFecSurfaces[0]);
					// Restarts the callback count so the zoom below runs once per port creation.
					frameCount=0;
					// The callback hops to the task pool; only the counter update takes the lock,
					// and the animation runs without it.
					mEZFECMediaPlayer.setFECDisplayCB(mFecSubPort[0], new PlayerCallBack.PlayerFECDisplayCB() {
						@Override
						public void onFECDisplay(final int port, final int picType) {
							ThreadManager.getTaskPool()
								.execute(
									new Runnable() {
										@Override
										public void run() {
											final int count;
											synchronized (FECMediaPlayer.this) {
												count=frameCount++;
											}
											// Only the callback reading 2, the third one,
											// unregisters the callback and animates; any later
											// ones still queued read larger counts and do nothing.
											if(count==2){
												mEZFECMediaPlayer.setFECDisplayCB(mFecSubPort[0], null);
												Player.SRTRANS_PARAM param=mEZFECMediaPlayer.getFish3DRotate(mFecSubPort[0]);
												Player.SRTRANS_PARAM param2=mEZFECMediaPlayer.getFish3DRotateSpecialView(mFecSubPort[0]);
												// ow remembers the width the current step size was
												// computed for.
												int ow=m_surfaceWidth[0];
												float max=0.38f;
												float initCircle=0;
												// initCircle is the margin kept below the best-view
												// value: width*0.38/height normally, 0.28 when a
												// size is unknown, 0.33 whenever width exceeds
												// height; 1080x1920 gives 0.21375, 1920x1080 gives
												// 0.33.
												if(m_surfaceHeight[0]!=0&&m_surfaceWidth[0]!=0){
													initCircle=m_surfaceWidth[0]*max/m_surfaceHeight[0];
												}else{
													initCircle=0.28f;
												}
												if(m_surfaceWidth[0]>m_surfaceHeight[0]){
													initCircle=0.33f;
												}
												// Distance from the current rotation to best view
												// minus the margin, split into 100 equal steps;
												// start 1.0, best 2.0 and margin 0.33 give 0.0067
												// per step.
												float ofCircle=param2.srtransElement.fValue-param.srtransElement.fValue-initCircle;
												ofCircle=ofCircle/100;
												Player.SRTRANS_PARAM actionParam=new Player.SRTRANS_PARAM();
												actionParam.nTransCount=1;
												actionParam.srtransElement=new Player.SRTRANS_ELEMENT();
												actionParam.srtransElement.fValue=ofCircle;
												LogUtil.verboseLog("xxxxxxxxx", "start"+param.srtransElement.fValue);
												LogUtil.verboseLog("xxxxxxxxx", "best"+param2.srtransElement.fValue);
												LogUtil.verboseLog("xxxxxxxxx", "anim"+actionParam.srtransElement.fValue);
												// Runs for i = 0 through 100, so 101 calls 10 ms
												// apart; it stops early once released or once port 0
												// is closed.
												for(float i=0;i<=100;i++){
													if(mReleased|| mFecSubPort[0] == -1){
														return;
													}
													// 画面尺寸变化后重新计算每步的变化量
													if(ow!=m_surfaceWidth[0]&&100!=i){
														try {
															Thread.sleep(50);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
														param=mEZFECMediaPlayer.getFish3DRotate(mFecSubPort[0]);
														param2=mEZFECMediaPlayer.getFish3DRotateSpecialView(mFecSubPort[0]);
														max=0.38f;
														ow=m_surfaceWidth[0];
														float ofC=0;
														if(m_surfaceHeight[0]!=0&&m_surfaceWidth[0]!=0){
															ofC=m_surfaceWidth[0]*max/m_surfaceHeight[0];
														}else{
															ofC=0.28f;
														}
														if(m_surfaceWidth[0]>m_surfaceHeight[0]){
															ofC=0.33f;
														}
														ofC=(param2.srtransElement.fValue-param.srtransElement.fValue-ofC)/(100-i);
														actionParam.srtransElement.fValue=ofC;
													}
													// The same step is passed each time; the per-step
													// division above relies on these calls accumulating.
													mEZFECMediaPlayer.setFish3DRotate(mFecSubPort[0], actionParam);
													try {
														Thread.sleep(10);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
											}
										}
									});
						}
					});
					break;
				default:
					break;
			}
		} else {
			LogUtil.warnLog(TAG,
                    "createFECSubPorts mPlayerSubPorts"
                            + mFecSubPort[0] + ",mFecSurfaces:"
                            + mFecSurfaces[0]);
		}
	}

	/**
	 * 设置畸变校正的模式
	 * @param type
	 * @param mode
	 */
	@Override
	public final void startFec(int type, int mode) {
		// Type -1 goes to stop. Type and mode are written before queueing, so a still-pending
		// earlier task builds ports for the latest values, and a pending stop task sees a non -1
		// type and skips.
		if (mEZFECMediaPlayer == null) {
			LogUtil.warnLog(TAG, "openFECPlay mEZFECMediaPlayer is null");
			return;
		}

		if (mReleased) {
			return;
		}

		if (type == -1) {
			stop();
			return;
		}

		// 类型和模式都未变化时不重复开启
		if (mFECMode == mode && mFECCorrectType == type) {
			return;
		}

		// 保存当前需要开启的畸变校正类型
		mFECCorrectType = type;
		mFECMode = mode;

		// 在子线程中处理
		ThreadManager.getTaskPool().execute(
				new Runnable() {
					@Override
					public void run() {
						synchronized (FECMediaPlayer.this) {
							// 不再进行畸变的直接返回
							if (mEZFECMediaPlayer == null || mFECCorrectType == -1 || mReleased) {
								return;
							}

							// 销毁旧的端口
							if (mEZFECMediaPlayer != null) {
								LogUtil.infoLog(TAG, "destoryFECSubPorts" + " mFECCorrectType:" + mFECCorrectType);
								for (int index = 0; index < mFecSubPort.length; index++) {
									if (mFecSubPort[index] != -1) {
										mEZFECMediaPlayer.destroyFEC(mFecSubPort[index]);
										mFecSubPort[index] = -1;
									}
								}
							}

							// 恢复到原始播放窗口
							if (!mReleased) {
								if (mEZFECMediaPlayer != null) {
									LogUtil.verboseLog(TAG, "setDisplay null");
									mEZFECMediaPlayer.setDisplay(null);
									mEZFECMediaPlayer.setDisplayEx(null);
								}

								// 创建新的端口
								createFecSubPorts();
							}
						}
					}
				});
	}

	/**
	 * 应用仿3D的旋转
	 * @param index
	 */
	private void applyFishRotation(final int index) {
		// Asks for the difference between getMaxRotation and the current value, taking 2 when none
		// can be read. The first call (state -1) lands 0.5 short and starts a task that calls
		// setScale(index, 0.998) 150 times, 10 ms apart. Each of those adds (1 - 0.998) * 2 =
		// 0.004, at most 0.6 in all, trimmed at the ceiling. Calls during that animation also stop
		// 0.5 short without starting another; once it finishes, the maximum is requested directly.
		if (mEZFECMediaPlayer != null && mFecSubPort[index] != -1) {
			Player.SRTRANS_PARAM mRotateParam =  mEZFECMediaPlayer.getFish3DRotate(mFecSubPort[index]);
			Player.SRTRANS_PARAM param = new Player.SRTRANS_PARAM();
			param.nTransCount = 1;
			param.srtransElement = new Player.SRTRANS_ELEMENT();
			if (mRotateParam != null) {
				LogUtil.infoLog(TAG, "setFish3DRotate srtransElement.fValue 1 = "+mRotateParam.srtransElement.fValue);
				param.srtransElement.fValue = getMaxRotation()-mRotateParam.srtransElement.fValue;
			} else {
				param.srtransElement.fValue = getMaxRotation()-2f;
			}
			if(rotateAnimState!=1){
				param.srtransElement.fValue -= 0.5f;
				if (rotateAnimState != 0) {
					ThreadManager.getTaskPool().execute(new Runnable() {
						@Override
						public void run() {
							rotateAnimState=0;
							for (int mob = 0; mob < 150 && !mReleased; mob++) {
								setScale(index, 0.998f);
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							rotateAnimState = 1;
						}
					});
				}

				
			}
			// A rejected rotation is only logged; the value read back afterwards feeds the log
			// only.
			if (!mEZFECMediaPlayer.setFish3DRotate(mFecSubPort[index], param)) {
				LogUtil.debugLog(TAG, "setFish3DRotate return fail");
			}
			mRotateParam = mEZFECMediaPlayer.getFish3DRotate(mFecSubPort[index]);
			if (mRotateParam != null && mRotateParam.srtransElement != null) {
				LogUtil.infoLog(TAG, "setFish3DRotate srtransElement.fValue 2 = "+mRotateParam.srtransElement.fValue);
			}
		} else {
			LogUtil.warnLog(TAG, "setFish3DRotate mPlayerSubPorts:"+ mFecSubPort[index]);
		}
	}

	/**
	 * 创建映射
	 */
	private void createFecPorts() {
		// Opens one port per face and points each at its saved face centre with parameter kind 8;
		// a face whose port comes back -1 gets no parameters or surface, and the outline mode is
		// set once after all four.
		for (int index = 0; index < mFecSubPort.length; index++) {
			mFecSubPort[index] = mEZFECMediaPlayer.createFEC(mFECMode,mFECCorrectType);
			LogUtil.infoLog(TAG, "createFECSubPorts mPlayerSubPorts[" + index+ "]:" + mFecSubPort[index]);

			if (mFecSubPort[index] != -1) {
				if (!mEZFECMediaPlayer.setParamFEC(mFecSubPort[index],
						8, 0f, 0f, mFECPoints[index].x,
						mFECPoints[index].y, 0f, 0f, 0f, 0f)) {
					LogUtil.debugLog(TAG, "setParamFEC return fail");
				}

				setPortDisplay(mFecSubPort[index], mFecSurfaces[index]);
			}
		}
		if (!mEZFECMediaPlayer.setPTZoutLineShowMode(0)) {
			LogUtil.debugLog(TAG, "setPTZoutLineShowMode return fail");
		}
	}

	/**
	 * 关闭鱼眼校正
	 */
	@Override
	public final void stop() {
		// Clears the type at once, so a pending startFec task bails out; the queued task itself
		// bails if a later startFec set a type again, otherwise destroys every port and rebinds
		// the saved main surface.
		if (mEZFECMediaPlayer == null) {
			LogUtil.warnLog(TAG, "closeFECPlay mEZFECMediaPlayer is null");
			return;
		}

		if (mReleased) {
			return;
		}

		// 保存当前需要关闭的畸变校正类型
		mFECCorrectType = -1;

		// 在子线程中处理
		ThreadManager.getTaskPool().execute(
				new Runnable() {
					@Override
					public void run() {
						synchronized (FECMediaPlayer.this) {
							// 不再进行畸变的直接返回
							if (mEZFECMediaPlayer == null
									|| mFECCorrectType != -1 || mReleased) {
								return;
							}

							// 销毁旧的端口
							if (mEZFECMediaPlayer != null) {
								LogUtil.infoLog(TAG, "destoryFECSubPorts"+ " mFECCorrectType:"+ mFECCorrectType);
								for (int index = 0; index < mFecSubPort.length; index++) {
									if (mFecSubPort[index] != -1) {
										mEZFECMediaPlayer.destroyFEC(mFecSubPort[index]);
										mFecSubPort[index] = -1;
									}
								}
							}

							// 恢复到原始播放窗口
							if (!mReleased) {
								// With no main surface saved nothing is rebound, though the ports
								// are still destroyed.
								final Object surface = mFECSurface;
								if (surface != null) {
									if (mEZFECMediaPlayer != null) {
										if (surface instanceof SurfaceTexture) {
											mEZFECMediaPlayer.setDisplayEx((SurfaceTexture) surface);
										} else if (surface instanceof SurfaceHolder) {
											mEZFECMediaPlayer.setDisplay((SurfaceHolder) surface);
										}
									}

									if (playMode == 2) {
										appManager.setSurfacePlaying(surface, true);
									}
								}
							}
						}
					}
				});
	}

	/**
	 * 设置视口尺寸数值
	 *
	 * @param index
	 * @param width
	 * @param height
	 */
	@Override
	public final void setViewport(final int index, int width, int height) {
		// Zero sizes and bad indexes are dropped before storing. Only type 8 reacts here,
		// reapplying the rotation on the task pool; getMaxRotation depends on face 0's size, and
		// the type 9 zoom watches the width itself.
		if (index < 0 || index >= FACE_NUM || width == 0 || height == 0) {
			LogUtil.warnLog(TAG, "setFECSurfaceSize return index:" + index);
			return;
		}

		// 记录最新的尺寸
		LogUtil.debugLog(TAG, "setFECSurfaceSize index:" + index + ",width:" + width
				+ ",height:" + height);
		m_surfaceWidth[index]=width;
		m_surfaceHeight[index]=height;
		if (mEZFECMediaPlayer != null&&mFECCorrectType==8&&!mReleased) {
			// 在子线程中处理
			ThreadManager.getTaskPool().execute(new Runnable() {
				@Override
				public void run() {
					synchronized (FECMediaPlayer.this) {
						// 非法的类型
						if (mEZFECMediaPlayer == null
								|| mFECCorrectType != 8 || mReleased) {
							return;
						}

						applyFishRotation(index);
					}
				}
			});
		}
	}

	/**
	 * -1 before the first applyFishRotation, 0 while its 150-step zoom task runs, 1 after; it is
	 * written on a task-pool thread and read by later applyFishRotation calls.
	 */
	private volatile int rotateAnimState=-1;
	/**
	 * 设置移动的位置
	 * @param index
	 * @param x
	 * @param y
	 */
	@Override
	public final void onTouchDown(int index, float x, float y) {
		// Records the start point and captures drag state by type: type 0 the normalised down
		// position plus current parameters, types 1 to 3 the parameters, 8 and 9 only the point,
		// and other values the port under the finger from view-normalised coordinates.
		if (mEZFECMediaPlayer == null) {
			LogUtil.warnLog(TAG, "onFECTouchDown mEZFECMediaPlayer is null");
			return;
		}

		if (mReleased) {
			return;
		}

		if (index < 0 || index >= FACE_NUM) {
			LogUtil.warnLog(TAG, "onFECTouchDown return index:" + index);
			return;
		}

		LogUtil.debugLog(TAG, "onFECTouchDown index:" + index + ",x:" + x + ",y:" + y);

		// 用于移动
		mLastX = x;
		mLastY = y;

		// 当前的模式
		switch (mFECCorrectType) {
			case 0:
				// 双Ptz的轨迹移动
				downPtzParam = getPtzPosition(index, x, y);
				// 鱼眼参数
				loadFecParam(index);
				break;
			case 1:
			case 2:
			case 3:
				loadFecParam(index);
				break;
			case 8:
			case 9:
				break;
			default:
				// Normalises by the view size, as the move handling does.
				if (mFECSurface != null && m_viewWidth > 0 && m_viewHeight > 0) {
					ptzPortId = mEZFECMediaPlayer.getCurrentPTZPortFEC(0, x / m_viewWidth, y / m_viewHeight);
				}
				break;
		}
	}

	/**
	 * 2.05 for type 9; otherwise 1.25 when face 0's width and height differ by 50 or more, else
	 * 1.55. So 1080x1920 gives 1.25, 800x820 gives 1.55, and an unsized 0x0 face also gives 1.55.
	 */
	private float getMaxRotation(){
		float max=1.55f;
		if(mFECCorrectType==9){
			max=2.05f;
		}else if(m_surfaceWidth!=null&&m_surfaceWidth.length>0&&m_surfaceHeight!=null&&m_surfaceHeight.length>0
				&&Math.abs(m_surfaceWidth[0]-m_surfaceHeight[0])>=50){
			max=1.25f;
		}
		return max;
	}

	/**
	 * 回弹
	 */
	@Override
	public final void springBack() {
		// Acts only if the last scroll's rotation was rejected on the axis this type rolls back: X
		// for type 9, Y for type 8. It then queues 50 rotations of 0.005, 10 ms apart and opposite
		// in sign to the last drag, 0.25 in total; the loop stops only on release.
		if (!horizontalRotateOk && mFECCorrectType == 9) {
			ThreadManager.getTaskPool().execute(new Runnable() {
				@Override
				public void run() {
					Player.SRTRANS_PARAM param = new Player.SRTRANS_PARAM();
					param.nTransCount = 1;
					param.srtransElement = new Player.SRTRANS_ELEMENT();
					param.srtransElement.fAxisX = movedDown ? -0.005f
							: 0.005f;
					for (int mob = 0; mob < 50; mob++) {
						if (mReleased) {
							return;
						}
						mEZFECMediaPlayer.setFish3DRotate(mFecSubPort[0], param);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});

		} else if (!verticalRotateOk
				&& mFECCorrectType == 8) {
			ThreadManager.getTaskPool().execute(new Runnable() {
				@Override
				public void run() {
					Player.SRTRANS_PARAM param = new Player.SRTRANS_PARAM();
					param.nTransCount = 1;
					param.srtransElement = new Player.SRTRANS_ELEMENT();
					param.srtransElement.fAxisY = movedRight ? -0.005f
							: 0.005f;
					for (int mob = 0; mob < 50; mob++) {
						if (mReleased) {
							return;
						}
						mEZFECMediaPlayer.setFish3DRotate(mFecSubPort[0],param);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});

		}
	}
	/**
	 * 设置缩放
	 *
	 * @param scale
	 */
	@Override
	public final void setScale(final int index, final float scale) {
		// For type 0, scale is capped at 4 and sent as (scale - 1) / 4 with kind 2, so 2 gives
		// 0.25 and 4 or more gives 0.75; values below 1 go negative. Other types turn the pinch
		// into a rotation step (1 - scale) * 2, so 0.9 gives 0.2 and 1.1 gives -0.2.
		if (mEZFECMediaPlayer == null) {
			LogUtil.warnLog(TAG, "onFECTouchScale mEZFECMediaPlayer is null");
			return;
		}

		if (mReleased) {
			return;
		}

		if (index < 0 || index >= FACE_NUM || mFecSubPort[index] == -1) {
			LogUtil.warnLog(TAG, "onFECTouchScale return index:" + index);
			return;
		}

		// 畸变校正
		if (mFECCorrectType == 0) {
			if (mFecSubPort[index] != -1) {
				float camera;
				if (scale > 4.f) {
					camera = 4.f;
				} else {
					camera = scale;
				}
				camera = (camera - 1f) / 4f;
				if (!mEZFECMediaPlayer.setParamFEC(mFecSubPort[index],
						2, camera, 0f, 0f, 0f, 0f, 0f, 0f,
						0f)) {
					LogUtil.debugLog(TAG, "setFecScale setParamFEC return fail");
				}
			}
		} else {
			LogUtil.debugLog(TAG, "onFECTouchScale index:" + index + ",scaleFactor:"
					+ scale);
			float mScaleRadius = (1 - scale) * 2f;
			Player.SRTRANS_PARAM mRotateParam = mEZFECMediaPlayer.getFish3DRotate(mFecSubPort[index]);
			if (mRotateParam != null) {
				LogUtil.infoLog(TAG, "onFECTouchScale srtransElement.fValue = "+mRotateParam.srtransElement.fValue);
				// Already at or past the ceiling, growing steps are ignored while shrinking ones
				// still apply; nothing happens if the rotation cannot be read.
				if (mRotateParam.srtransElement.fValue >= getMaxRotation() && mScaleRadius > 0) {
					// 大于最大放大值
					return;
				} else {
					Player.SRTRANS_PARAM param = new Player.SRTRANS_PARAM();
					param.nTransCount = 1;
					param.srtransElement = new Player.SRTRANS_ELEMENT();
					// With max 1.55, current 1.5 and step 0.2, 1.7 exceeds the ceiling, so only
					// 0.05 is sent; negative steps pass through untrimmed.
					float elementValue = mRotateParam.srtransElement.fValue+ mScaleRadius > getMaxRotation() ? getMaxRotation()-mRotateParam.srtransElement.fValue : mScaleRadius;
					param.srtransElement.fValue = elementValue;
					if (!mEZFECMediaPlayer.setFish3DRotate(mFecSubPort[index],param)) {
						LogUtil.debugLog(TAG, "onFECTouchScale setFish3DRotate return fail");
					}
				}
			}
		}
	}

	/**
	 * 将手势坐标换算为画面内的相对位置，index为画面索引值
	 *
	 * @param index
	 * @param x
	 * @param y
	 */
	private Player.PTZ_PARAM getPtzPosition(int index, float x, float y) {
		// Divides by the face's surface size and clamps to [0, 1]: x 540 on a 1080-wide face gives
		// 0.5, x 1200 gives 1. The type 0 move path checks the sizes for zero before calling this.
		Player.PTZ_PARAM ptzParam = new Player.PTZ_PARAM();
		ptzParam.ptzPositionX = x / m_surfaceWidth[index];
		ptzParam.ptzPositionY = y / m_surfaceHeight[index];
		LogUtil.debugLog(TAG, index + " getPtzPosition x:" + ptzParam.ptzPositionX
				+ ", y:" + ptzParam.ptzPositionY);
		ptzParam.ptzPositionX = Math.min(1.0f,Math.max(0.0f,ptzParam.ptzPositionX));
		ptzParam.ptzPositionY = Math.min(1.0f,Math.max(0.0f,ptzParam.ptzPositionY));
		return ptzParam;
	}

	private void loadFecParam(int index) {
		// A closed port leaves fisheyeParam as it was. In type 0, a centre at exactly 0.5, 0.5 is
		// rewritten to RADIUS_4PTZ_OFFSET in both axes, keeping the other values read, and then
		// read back.
		if (mFecSubPort[index] != -1) {
			// 开启的时候记录当前的鱼眼参数,以便做拖动操作
			fisheyeParam = mEZFECMediaPlayer.getParamFEC(mFecSubPort[index]);
			if (mFECCorrectType == 0
					&& fisheyeParam != null && fisheyeParam.ptzParam.ptzPositionX == 0.5f
					&& fisheyeParam.ptzParam.ptzPositionY == 0.5f) {
				LogUtil.warnLog(TAG, "getFECParam setParamFEC RADIUS_4PTZ_OFFSET");
				if (!mEZFECMediaPlayer.setParamFEC(mFecSubPort[index],
						8,
						fisheyeParam.zoom,
						fisheyeParam.wideScanOffset,
						RADIUS_4PTZ_OFFSET,
						RADIUS_4PTZ_OFFSET, fisheyeParam.cycleParam.radiusLeft,
						fisheyeParam.cycleParam.radiusTop,
						fisheyeParam.cycleParam.radiusRight,
						fisheyeParam.cycleParam.radiusBottom)) {
					LogUtil.debugLog(TAG, "getFECParam setParamFEC return fail");
				}
				fisheyeParam = mEZFECMediaPlayer.getParamFEC(mFecSubPort[index]);
			}
		}
	}
	/**
	 * 拖动手势
	 *
	 * @param x
	 * @param y
	 */
	@Override
	public final void onTouchMove(int index, float x, float y) {
		if (mEZFECMediaPlayer == null) {
			LogUtil.warnLog(TAG, "onFECTouchMove mEZFECMediaPlayer is null");
			return;
		}

		if (mReleased) {
			return;
		}

		if (index < 0 || index >= FACE_NUM) {
			LogUtil.warnLog(TAG, "onFECTouchMove return index:" + index);
			return;
		}

		LogUtil.debugLog(TAG, "onFECTouchMove index:" + index + ",x:" + x + ",y:" + y);
		boolean result;
		// 当前的模式
		switch (mFECCorrectType) {
			case 0:
				// 移动的计算
				if (m_surfaceWidth[index] == 0 || m_surfaceHeight[index] == 0 || downPtzParam == null || mFecSubPort[index] == -1) {
					// 不能移动
					LogUtil.warnLog(TAG, index + " setFECMovePosition m_surfaceWidth:" + m_surfaceWidth[index] + ",m_surfaceHeight:" + m_surfaceHeight[index]);
					return;
				}

				// 获取移动角度
				Player.PTZ_PARAM ptzParam = getPtzPosition(index, x, y);
				if (movePtzParam == null
						|| Math.abs(movePtzParam.ptzPositionX
						- ptzParam.ptzPositionX) >= 0.1f
						|| Math.abs(movePtzParam.ptzPositionY
						- ptzParam.ptzPositionY) >= 0.1f) {
					movePtzParam = ptzParam;

					// 设置当前鱼眼四点
					if (!mEZFECMediaPlayer.setCurrentPTZPortFEC(mFecSubPort[index])) {
						LogUtil.debugLog(TAG,"setFECMovePosition setCurrentPTZPortFEC return fail");
					}

					if (fisheyeParam == null) {
						loadFecParam(index);
					}
					if (fisheyeParam != null) {
						LogUtil.debugLog(
								TAG,
								index + " setFECMovePosition x:"
										+ movePtzParam.ptzPositionX + ", y:"
										+ movePtzParam.ptzPositionY);
						// setPTZToWindow derives a new centre in m_returnX/Y from the touch-down
						// PTZ centre and the down and move points; that centre is applied and
						// stored as this face's point.
						if (!mEZFECMediaPlayer.setPTZToWindow(
								mFecSubPort[index], fisheyeParam.ptzParam,
								downPtzParam, movePtzParam, m_returnX,
								m_returnY)) {
							LogUtil.debugLog(TAG, "setFECMovePosition setPTZToWindow return fail");
						}

						if (!mEZFECMediaPlayer.setParamFEC(mFecSubPort[index],
								8, 0f, 0f, m_returnX.fValue, m_returnY.fValue, 0f, 0f, 0f, 0f)) {
							LogUtil.debugLog(TAG, "setFECMovePosition setParamFEC return fail");
						}
						mFECPoints[index].x = m_returnX.fValue;
						mFECPoints[index].y = m_returnY.fValue;
					}
				} else {
					LogUtil.warnLog(TAG, index + " setFECMovePosition position return");
				}
				break;
            case 1:
            case 2:
            case 3:
                // 移动的计算
				if (fisheyeParam == null) {
					loadFecParam(index);
				}
                float offset = 0.f;
                // mLastX stays at the touch-down x here, so distance is the whole drag and
                // wideScanOffset is the offset at touch-down. A 270 px drag on a 1080 px face adds
                // 90, and from 300 that gives 390 % 360 = 30; Java's % keeps the sign, so leftward
                // drags can go negative.
                if(m_surfaceWidth[index] != 0 && x != mLastX && fisheyeParam != null) {
                    float distance = x - mLastX;
					offset = (fisheyeParam.wideScanOffset+ (distance * (360.f / m_surfaceWidth[index]))) % 360.f;
                }else{
                	LogUtil.warnLog(TAG, "getFECOffset return");
                	offset = lastOffset;
                }

                // An unchanged offset ends here, including a move with no x change or no
                // parameters, which reuses lastOffset.
                if(lastOffset == offset) {
                    LogUtil.warnLog(TAG, "setFECMoveOffset offset return");
                    return;
                }

                if(fisheyeParam == null || mFecSubPort[index] == -1) {
                    // 不能移动
                    return;
                }

                lastOffset = offset;
                LogUtil.debugLog(TAG, "setFECMoveOffset offset:" + offset);
                if (!mEZFECMediaPlayer.setParamFEC(mFecSubPort[index],
                        4, 0f, lastOffset, 0f, 0f, 0f, 0f, 0f, 0f)) {
                    LogUtil.debugLog(TAG, "setFECMoveOffset setParamFEC return fail");
                }
                break;
			case 8:
			case 9:
				// The rotation types use per-event deltas, so the last point is advanced on every
				// move.
				float dx = x - mLastX;
				float dy = y - mLastY;

				// 记录坐标
				mLastX = x;
				mLastY = y;

				// 处理鱼眼旋转
				onFECTouchScroll(index, dx, dy);
				break;
			default:
				// 处理SDK内部的渲染
				if (mFECSurface != null && m_viewWidth > 0 && m_viewHeight > 0) {
					// Types outside the handled cases, -1 included, move the port picked on
					// touch-down with the touch normalised by the view size.
					result = mEZFECMediaPlayer.setParamFEC(ptzPortId, 8, 0f, 0f, x / m_viewWidth, y / m_viewHeight,0f, 0f, 0f, 0f);
					if(!result) {
						LogUtil.debugLog(TAG,"onFECTouchMove setParamFEC return fail");
					}
				}
				break;
		}
	}

	/**
	 * 仿3D的旋转
	 * @param index
	 * @param dx
	 * @param dy
	 */
	private void onFECTouchScroll(final int index, float dx, float dy) {
		// Turns a drag into two relative rotations at 400 px per unit: vertical movement turns
		// about X, horizontal about Y, so a 40 px downward drag gives fAxisX 0.1. The call results
		// and drag signs are kept for springBack.
		if (mEZFECMediaPlayer == null) {
			LogUtil.warnLog(TAG, "onFECTouchScroll mEZFECMediaPlayer is null");
			return;
		}

		if (mReleased) {
			return;
		}

		if (index < 0 || index >= FACE_NUM || mFecSubPort[index] == -1) {
			LogUtil.warnLog(TAG, "onFECTouchScroll return index:" + index);
			return;
		}

		LogUtil.debugLog(TAG, "onFECTouchScroll index:" + index + ",dx:" + dx + ",dy:" + dy);

		Player.SRTRANS_PARAM param = new Player.SRTRANS_PARAM();
		param.nTransCount = 1;
		param.srtransElement = new Player.SRTRANS_ELEMENT();
		param.srtransElement.fAxisX = dy / 400f;
		horizontalRotateOk = mEZFECMediaPlayer.setFish3DRotate(
				mFecSubPort[index], param);
		// fAxisX is cleared so the reused object rotates about Y alone on the second call.
		param.srtransElement.fAxisX = 0f;
		param.srtransElement.fAxisY = dx / 400f;
		verticalRotateOk = mEZFECMediaPlayer.setFish3DRotate(mFecSubPort[index], param);

		// 用于判断移动方向
		movedDown = dy > 0f;
		movedRight = dx > 0f;
		if (!horizontalRotateOk || !verticalRotateOk) {
			LogUtil.debugLog(TAG, "onFECTouchScroll setFish3DRotate return fail");
		}
	}

	@Override
	public final void release() {
		// Only raises the flag; no port is destroyed and no surface unbound here. Tasks and loops
		// that check mReleased stop acting.
		mReleased = true;
	}

	/**
	 * 获取畸变校正的模式
	 */
	@Override
	public final int getCorrectType() {
		return mFECCorrectType;
	}

	@Override
	public final PointF[] getFacePoints() {
		// Returns the live array, so callers see later type 0 drags, and their edits reach the
		// next createFecPorts.
		return mFECPoints;
	}

	@Override
	public final void setFacePoints(PointF[] point) {
		// Copies element references, so later type 0 drags write into the caller's PointF objects.
		// The array must have at most FACE_NUM entries; a shorter one leaves the remaining faces
		// unchanged, and null entries are stored as given.
		if (point != null) {
			for (int i = 0; i < point.length; i++) {
				mFECPoints[i] = point[i];
			}
		}
	}

	@Override
	public void reset() {
		// Type 9 only, with port 0 open: an absolute set on the task pool puts the rotation 0.4
		// below its current value; if the player rejects it, the best view minus 0.28 is set
		// instead.
		boolean isFishRotate=mFECCorrectType==9;
		if(!isFishRotate||mEZFECMediaPlayer==null||mFecSubPort[0]==-1){
			return;
		}
		final Player.SRTRANS_PARAM rotate=mEZFECMediaPlayer.getFish3DRotate(mFecSubPort[0]);
		if(rotate==null){
			return;
		}
		rotate.srtransElement.fValue-=0.4f;
		ThreadManager.getTaskPool().execute(new Runnable() {
			@Override
			public void run() {
				boolean reDraw=mEZFECMediaPlayer.setFish3DRotateAbs(mFecSubPort[0],rotate);
				if(!reDraw){
                    Player.SRTRANS_PARAM bestView=mEZFECMediaPlayer.getFish3DRotateSpecialView(mFecSubPort[0]);
                    bestView.srtransElement.fValue-=0.28f;
					mEZFECMediaPlayer.setFish3DRotateAbs(mFecSubPort[0],bestView);
				}
			}
		});
	}
}
