/*
 * Shows a swipeable gallery of saved pictures and videos and plays the selected video in place,
 * with FEC playback that can spread one video over up to four surfaces. The list and the first
 * selected index come from a parcel file in app storage, and an intent extra can override the
 * index. To play, onPlayBtnClick reads the thumbnail's aspect ratio and calls startPlayback, which
 * builds a new PlaybackControl. A worker thread then waits for a surface and posts
 * MSG_OPEN_FILE_PLAY, so openFilePlayer runs from handleMessage. Player events come back through
 * onPlaybackMessage and are re-posted as handler codes. Paths of deleted files are collected and
 * returned as the activity result by onClose.
 */
package com.oblatix.filesmgt.preview;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblatix.R;
import com.oblatix.player.EZFECMediaPlayer;
import com.oblatix.widget.ImageShareDialog;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikHandler;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.fecplay.FECMediaPlayer;
import com.videogo.fileplay.OnDownloadVideoListener;
import com.videogo.fileplay.PlaybackControl;
import com.videogo.filesmgt.Image;
import com.videogo.main.AppManager;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.FileProvider7;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.TitleBar;
import com.videogo.widget.common.SingleEditText;
import com.videogo.widget.sdk.AdapterView;
import com.videogo.widget.zoomgallery.ZoomGallery;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

/**
 * Three callbacks meet here: handler messages arrive in handleMessage, the main playback surface
 * reports to surfaceCreated/surfaceDestroyed, and PlaybackControl events reach onPlaybackMessage.
 * Play state lives in mPlayback.opened, mPauseFlag and mIsFinished, and each play, pause, finish
 * and delete path must update all three together.
 */
public class ImageDetailActivity extends RootActivity implements
		Handler.Callback, SurfaceHolder.Callback, View.OnClickListener,
		PlaybackControl.PlaybackMessageListener{

	private static final String TAG = "ImageDetailActivity";

	/**
	 * Screen size starts from the display metrics and is refreshed by the global layout listener
	 * and onConfigurationChanged, which then pass it to the gallery adapter.
	 */
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;

	/**
	 * Starts as an estimate of 25dp rounded up, e.g. 75 px at density 3.0, and is replaced by the
	 * real top of the visible frame once layout runs.
	 */
	private int mStatusBarHeight = 0;


	/**
	 * Height divided by width of the video. The default 9/16 = 0.5625 gives a 1080 px wide
	 * portrait surface a height of 607 px. It is replaced from the thumbnail, from size-change
	 * events, or by 1.0 for FEC files.
	 */
	private float mVideoRatio=9.0f/16.0f;

	/**
	 * 0 while only pictures are browsed; startPlayback sets it to 1, which makes hideView/showView
	 * also manage the time bar and onBackPressed stop playback.
	 */
	private int mImageMode = 0;
	private int mSelectIndex = 0;
	/**
	 * Toggled only by onViewClick; true means the title bar and control bar are hidden.
	 */
	private boolean mIsHide = false;
	private TitleBar mTitleBar =null;
	private View mView =null;
	private SurfaceView mPlaybackSurfaceView = null;
	private SurfaceHolder mSurfaceHolder = null;
	
	private LinearLayout mFecPlayLayout = null;
	private LinearLayout mFecSurfaceLayout1 = null;
	private LinearLayout mFecSurfaceLayout2 = null;
	/**
	 * Index i of both arrays is one FEC view. A holder is filled in by FecSurfaceCallback when its
	 * surface is created and cleared when it is destroyed, and worker threads poll these slots
	 * through isFecSurfaceViewCreated.
	 */
	private SurfaceView[] mFecSurfaceViews = new SurfaceView[4];
	private SurfaceHolder[] mFecSurfaceHolders = new SurfaceHolder[4];
	
	private View mPlaybackTimeCtrlBar = null;
	private TextView mPlaybackPlayTimeTv = null;
	private TextView mPlaybackTotleTimeTv = null;
	private SeekBar mPlaybackTimeBar = null;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Total length in seconds; -1 until openFilePlayer reads it. The timer uses it to clamp the
	 * shown time, and the seek bar uses it as its maximum.
	 */
	private long mFileTotleTime = -1;
	private FrameLayout mPictureLayout = null;
	private ZoomGallery mPictureGallery =null;

	private View mPublicCtrlBar = null;
	private ImageButton mDownloadBtn =null;
	private ImageButton mPlayBtn =null;
	private ImageButton mPauseBtn =null;
	private ImageButton mDeleteBtn =null;
	private ImageButton mShareMicroBtn =null;

	private HikHandler mMessageHandler =null;

	private PreviewGalleryAdapter mGalleryAdapter = null;
	private PlaybackControl mPlayback = null;
	private ArrayList<Image> mImagesPathArrayList = null;
	/**
	 * True after a pause; onPlayBtnClick then resumes the existing control instead of creating a
	 * new one. Every stop path resets it to false.
	 */
	private boolean mPauseFlag = false;

	/**
	 * The 100-series codes are posted by this activity's own threads and timer. The PLAYBACK_
	 * codes come from onPlaybackMessage and the download callback. All of them are handled in
	 * handleMessage.
	 */
	private static final int MSG_FILE_TOTLE_TIME = 100;
	private static final int MSG_UPDATE_PLAY_TIME = 101;
	private static final int MSG_CHECK_PLAY_TIME = 102;
	private static final int MSG_OPEN_FILE_PLAY = 103;
	private static final int PLAYBACK_FILE_SUCCESS = 0;
	private static final int PLAYBACK_FILE_FAILED = 1;
	private static final int PLAYBACK_PAUSE_FAILED = 2;
	private static final int PLAYBACK_FILE_FINISHED = 3;
	private static final int PLAYBACK_NO_ON_PLAY = 4;
	private static final int PLAYBACK_FILE_TOTAL_TIME = 5;
	private static final int PLAYBACK_CAPTURE_FAILED = 6;
	private static final int PLAYBACK_AUDIO_START_FAILED = 7;
	private static final int PLAYBACK_AUDIO_STOP_FAILED = 8;
	private static final int PLAYBACK_SDCARD_UNUSABLE = 9;
	private static final int PLAYBACK_HIDE_IMAGE = 10;
	private static final int PLAYBACK_SIZE_CHANGED = 11;
	private static final int PLAYBACK_FILE_DOWNLOAD = 12;

	/**
	 * Registered in initData and unregistered in onDestroy; it pauses a playing video when the
	 * screen turns off.
	 */
	private ScreenBroadcastReceiver screenBroadcastReceiver;

	private static final int DEBUG_FEC = 0;
	private static final String DEBUG_FILE_PATH = "/mnt/sdcard/fish.mp4";

	private static final int REQUEST_CODE_EDIT = 1001;
	
	/**
	 * Chosen from marks in the file path by startPlayback and setCtrlVisiable; 0 means a plain
	 * video with no FEC button.
	 */
	private static final int FEC_PLAY_MODE_FISHEYE = 1;
	private static final int FEC_PLAY_MODE_HORIZ = 2;

	private ImageShareDialog shareDialog;
	/**
	 * These values must match the shareType switch in shareTo's click listener.
	 */
	private static final int SHARE_TYPE_FACEBOOK = 1;
	private static final int SHARE_TYPE_YOUTUBE = 2;
	private static final int SHARE_TYPE_GOOGLE = 3;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		// initData must run before initViews: the gallery adapter is built from
		// mImagesPathArrayList, and the first selection uses mSelectIndex, both of which initData
		// loads.
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
		setContentView(R.layout.image_detail_page);
		initData();
		initViews();
		// Returning true consumes every touch on the time bar, so taps there never fall through to
		// the views underneath, whose click listeners would toggle the controls.
		mPlaybackTimeCtrlBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

	}

	private void initTitleBar(){
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		// Routes the title-bar back button through onBackPressed, so playback is stopped and the
		// deleted-file result is set as for the hardware back key.
		mTitleBar.addBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

	}

	private UserInfo mUserInfo = null;
   private List<String> deleteFiles=new ArrayList<>();
	private void initData(){
		// The handler is created first because every sendMessage overload does nothing while it is
		// null.
		mMessageHandler = new HikHandler(this);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mScreenWidth = displayMetrics.widthPixels;
		mScreenHeight = displayMetrics.heightPixels;
		LogUtil.debugLog(TAG, "initMemberParam mScreenWidth:" + mScreenWidth + ", mScreenHeight:" + mScreenHeight);
		// Rough status bar height in pixels until a real layout pass reports it.
		mStatusBarHeight = (int) Math.ceil(25.0F * getResources().getDisplayMetrics().density);
		LogUtil.debugLog(TAG, "initMemberParam mStatusBarHeight:" + mStatusBarHeight);

		AccountMgtCtrl.getInstance();
		mUserInfo = AccountMgtCtrl.getCachedUserInfo();

		// Reading the parcel can also set mSelectIndex. The intent extra read below overrides it
		// only when present, because the current value is passed as the default.
		mImagesPathArrayList = getImagesArrayList();
		// Only ACTION_SCREEN_OFF is subscribed, so onReceive sees no other action.
		screenBroadcastReceiver = new ScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenBroadcastReceiver, filter);
		mSelectIndex = getIntent().getIntExtra("mSelectIndex", mSelectIndex);

	}

	private void initViews(){
		initTitleBar();
		initPlaybackView();
		initControlBar();
		initPictureGallery();
	}
	private View extraView;
	private void initPlaybackView(){
		mView= findViewById(R.id.imagedetail_rl);
		extraView= findViewById(R.id.extra_view);
		mPlaybackSurfaceView = (SurfaceView) findViewById(R.id.imagedetail_playback_wnd_sv);
		// surfaceCreated stores the holder only while mPlayback exists, which is what
		// startPlayback's wait loop relies on.
		mPlaybackSurfaceView.getHolder().addCallback(this);
		mPlaybackSurfaceView.setOnClickListener(this);
		initFECViews();
		// Landscape is fullscreen and portrait is force-not-fullscreen, and exactly one of the
		// two flags is kept on at a time.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			extraView.setVisibility(View.INVISIBLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			extraView.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Sizes the plain and FEC surfaces for the current orientation before any video is opened,
		// using the default ratio.
		setPlaybackSurfaceLayout(getResources().getConfiguration().orientation);
		mPlaybackTimeCtrlBar = findViewById(R.id.imagedetail_playtime_control_bar);
		mPlaybackPlayTimeTv = (TextView) findViewById(R.id.imagedetail_start_time_tv);
		mPlaybackTotleTimeTv = (TextView) findViewById(R.id.imagedetail_end_time_tv);
		mPlaybackTimeBar = (SeekBar)findViewById(R.id.imagedetail_play_time_sb);
		// Seeking happens only when the finger lifts, not on every progress change, so each drag
		// causes a single seek.
		mPlaybackTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// opened is false while paused as well as when stopped, so dragging the bar while
				// paused changes only the bar.
				if (mPlayback == null || !mPlayback.opened) {
					return;
				}
				LogUtil.debugLog(TAG, "onStopTrackingTouch progress:" + seekBar.getProgress());
				PlaybackControl control = mPlayback;
				int progress = seekBar.getProgress();
				// playType 1 seeks the media player, 2 passes the raw progress to the FEC player,
				// and any other type maps seconds to a frame number.
				switch (control.playType) {
				case 1:
					control.seekTo(progress);
					break;
				case 2:
					if (control.ezFecPlayer != null) {
						control.ezFecPlayer.setPlayProgress(progress);
					}
					break;
				default:
					if (control.playSdkPlayer != null && -1 != control.playerPort) {
						int totalTime = (int) control.getTotalTime();
						// The totalTime > 0 check keeps the division below from using zero.
						if (totalTime > 0) {
							int totalFrames = control.playSdkPlayer.getFileTotalFrames(control.playerPort);
							// Converts seconds to a 1-based frame, e.g. progress 30 of 60 s with
							// 1500 frames gives 30 * 1500 / 60 + 1 = 751.
							int frameNum = progress * totalFrames / totalTime + 1;
							LogUtil.debugLog("PlaybackControl",
									"setPlayProgress totalFrames:" + totalFrames + ", frameNum:" + frameNum);
							if (!control.playSdkPlayer.setCurrentFrameNum(control.playerPort, frameNum)) {
								LogUtil.debugLog("PlaybackControl",
										"setCurrentFrameNum fail:320000" + control.playSdkPlayer.getLastError(control.playerPort));
							}
						}
					}
					break;
				}
			}
		});
	}
	private void initFECViews() {
		mFecPlayLayout= (LinearLayout)findViewById(R.id.imagedetail_fec_wnd_ly);    
		mFecSurfaceLayout1= (LinearLayout)findViewById(R.id.imagedetail_fec_surface_ly1);
		mFecSurfaceLayout2= (LinearLayout)findViewById(R.id.imagedetail_fec_surface_ly2);
		mFecSurfaceViews[0] = (SurfaceView) findViewById(R.id.fec_surfaceview0);
		mFecSurfaceViews[1] = (SurfaceView) findViewById(R.id.fec_surfaceview1);
		mFecSurfaceViews[2] = (SurfaceView) findViewById(R.id.fec_surfaceview2);
		mFecSurfaceViews[3] = (SurfaceView) findViewById(R.id.fec_surfaceview3);
		// Each surface gets its own callback and touch listener carrying its index, so holder
		// slots and touch events map to the matching FEC view.
		for (int i=0; i<mFecSurfaceViews.length; i++) {
			mFecSurfaceViews[i].getHolder().addCallback(new FecSurfaceCallback(i));
			mFecSurfaceViews[i].setOnTouchListener(new FecOnTouchListener(i));
		}
	}
	private ImageButton mFecPlayBtn =null;
	private void initControlBar(){
		mPublicCtrlBar = findViewById(R.id.imagedetail_public_control_bar);
		mPublicCtrlBar.setOnClickListener(this);
		mDownloadBtn = (ImageButton) findViewById(R.id.imagedetail_download_btn);
		mDownloadBtn.setOnClickListener(this);
		mPlayBtn = (ImageButton) findViewById(R.id.imagedetail_play_btn);
		mPauseBtn = (ImageButton) findViewById(R.id.imagedetail_pause_btn);
		mDeleteBtn = (ImageButton) findViewById(R.id.imagedetail_delete_btn);
		mFecPlayBtn = (ImageButton) findViewById(R.id.imagedetail_fec_play_btn);
		// Stays disabled until handleFilePlaySuccessMsg or a resume enables it; a pause or finish
		// disables it again.
		mFecPlayBtn.setEnabled(false);
		mFecPlayBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mPauseBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mShareMicroBtn = (ImageButton) findViewById(R.id.imagedetail_sharemicro_btn);
		mShareMicroBtn.setOnClickListener(this);
		// setCtrlVisiable also sets this button to GONE on each selection.
		mShareMicroBtn.setVisibility(View.GONE);
	}

	private void initPictureGallery(){
		this.mPictureLayout = ((FrameLayout)findViewById(R.id.imagedetail_picture_layout));
		// Runs after each layout pass. It reacts only when the visible frame's top or bottom
		// changed, e.g. after a bar appears or the window resizes, and then pushes the new size to
		// the adapter.
		this.mPictureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				Rect visibleFrame = new Rect();
				ImageDetailActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
				if ((visibleFrame.top != mStatusBarHeight) || (mScreenHeight != visibleFrame.bottom))
				{
					mStatusBarHeight = visibleFrame.top;
					mScreenHeight = visibleFrame.bottom;
					mScreenWidth = visibleFrame.right;
					if (mGalleryAdapter != null)
					{
						mGalleryAdapter.setStatusBarHeight(mStatusBarHeight);
						mGalleryAdapter.setScreenWidthHeight(mScreenWidth, mScreenHeight);
						mGalleryAdapter.notifyDataSetChanged();
						// The adapter refresh rebuilds item views, so the hidden state of the
						// playing item is reapplied through a PLAYBACK_HIDE_IMAGE message.
						ImageDetailActivity.this.sendMessage(PLAYBACK_HIDE_IMAGE);
					}
					LogUtil.debugLog(TAG, "initPictureGallery mStatusBarHeight:" + mStatusBarHeight);
				}
			}
		});
		this.mPictureGallery = ((ZoomGallery)findViewById(R.id.imagedetail_picture_gallery));
		mGalleryAdapter = new PreviewGalleryAdapter(this, mImagesPathArrayList);
		mGalleryAdapter.setScreenWidthHeight(mScreenWidth, mScreenHeight);
		mGalleryAdapter.setStatusBarHeight(mStatusBarHeight);
		mGalleryAdapter.setPlayClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View view) {
				onPlayBtnClick();
			}
		});

		mPictureGallery.setVerticalFadingEdgeEnabled(false);
		mPictureGallery.setHorizontalFadingEdgeEnabled(false);
		mPictureGallery.setAdapter(mGalleryAdapter);
		// On a swipe, the item at the old mSelectIndex is checked before the index moves. If it
		// was a video still playing, that playback is stopped, so playback never carries over to
		// another item.
		mPictureGallery.mOnItemSelectedListener=new com.videogo.widget.sdk.AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mGalleryAdapter == null || mPictureGallery == null) {
					return;
				}
				Image image = mGalleryAdapter.getItem(mSelectIndex);
				// A missing item is treated as a video, so an unfinished playback is still
				// stopped.
				int type = image != null ? image.type : 1;
				if ((type == 1) && (!mIsFinished)) {
					mIsFinished = true;
					mPauseFlag = false;
					handlePlayFileFinished();
				}
				mSelectIndex = position;
				// The control bar is updated only for an index inside the list.
				if ((mGalleryAdapter != null) && (mSelectIndex >= 0) && (mSelectIndex <= mGalleryAdapter.getCount() - 1)) {
					ImageDetailActivity.this.setCtrlEnable(position);
					ImageDetailActivity.this.setCtrlVisiable(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
		// Applies the initial selection and the matching controls once, as the listener may not
		// fire for it.
		mPictureGallery.setSelection(mSelectIndex);
		setCtrlEnable(mSelectIndex);
		setCtrlVisiable(mSelectIndex);
		mPictureGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onViewClick();
			}

		});
		mPictureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onViewClick();
			}

		});

		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onViewClick();
			}

		});
	}

	private void onViewClick(){
		// Called from gallery, layout, surface and FEC taps alike, so every tap flips the chrome
		// between shown and hidden.
		if(mIsHide){
			showView(mImageMode);
			mIsHide = false;
		}else{
			hideView(mImageMode);
			mIsHide = true;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.infoLog(TAG, "onStop");
		// A video still playing is paused when the activity leaves the screen. The mPauseFlag
		// check keeps an already paused video from being paused again.
		Image image = mGalleryAdapter.getItem(mSelectIndex);
		if ((image != null) && (image.type == 1) && (!mPauseFlag)) {
			onPauseBtnClick();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a paused FEC session is restarted here; for any other state the FEC player is not
		// touched on resume.
		if ((mPlayback != null) && (!mPlayback.opened) && (mPauseFlag) && (mPlayback.fecPlayer != null)) {
			ThreadManager.getWorkerPool().execute(new Runnable() {
				public void run() {
					// Polls every 50 ms until the surfaces needed by the current correction mode
					// exist, or playback is marked finished. Modes that isFecSurfaceViewCreated
					// does not list pass at once.
					while ((!isFecSurfaceViewCreated(mFecCorrectType)) && (!mIsFinished)) {
						try {
							Thread.sleep(50L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The state is checked again after the wait, since a stop or resume on another
					// path may have happened while this thread slept.
					if ((mPlayback != null) && (!ImageDetailActivity.this.mPlayback.opened) && (mPauseFlag) && (ImageDetailActivity.this.mPlayback.fecPlayer != null)) {
						mPlayback.fecPlayer.start();
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver was registered in initData, so it is released here to balance that call.
		if (screenBroadcastReceiver != null) {
			unregisterReceiver(screenBroadcastReceiver);
		}
		// The timer is stopped before the player so no tick reads a control that is being torn
		// down.
		stopUpdatePlayTime();
		if (mPlayback != null) {
			try {
				mPlayback.stopPlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mGalleryAdapter != null) {
			mGalleryAdapter.notifyDataSetChanged();
		}
		if (mImagesPathArrayList != null) {
			mImagesPathArrayList.clear();
			mImagesPathArrayList = null;
		}
	}

	private ArrayList<Image> getImagesArrayList() {
		// Without a readable bundle file this returns the empty list and leaves mSelectIndex
		// unchanged.
		ArrayList<Image> imagesList = new ArrayList<Image>();
		FileInputStream bundleInputStream = null;
		ByteArrayOutputStream bundleOut = null;
		byte[] stateBuffer = null;
		try
		{
			File stateFile = new File(getFilesDir(), "bundle");
			bundleOut = new ByteArrayOutputStream();
			if (stateFile.exists()) {
				bundleInputStream = new FileInputStream(stateFile);
				byte[] buffer = new byte[4096];
				int num;
				// Reads the whole file into memory in 4096-byte chunks.
				while ((num = bundleInputStream.read(buffer, 0, 4096)) != -1) {
					bundleOut.write(buffer, 0, num);
				}
				stateBuffer = bundleOut.toByteArray();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (bundleOut != null) {
				try {
					bundleOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bundleInputStream != null) {
				try {
					bundleInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Layout of the parcel: an int with the selected index, then an ArrayList of Image. The
		// reads must follow that order.
		if ((stateBuffer != null) && (stateBuffer.length > 0)) {
			LogUtil.debugLog(TAG, "getImagesPath bundle data.length:" + stateBuffer.length);
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(stateBuffer, 0, stateBuffer.length);
			// unmarshall leaves the position at the end of the data, so it is reset to 0 before
			// reading.
			parcel.setDataPosition(0);
			mSelectIndex = parcel.readInt();
			LogUtil.debugLog(TAG, "getImagesPath mSelectIndex:" + mSelectIndex);
			imagesList = parcel.readArrayList(Image.class.getClassLoader());
			// The parcel goes back to the pool only after both reads are done.
			parcel.recycle();
			LogUtil.debugLog(TAG, "getImagesPathArrayList imagesList.size:" + imagesList.size());
		}
		return imagesList;
	}
	/**
	 * These popup views are non-null only while the FEC popup is open; closeFecPlayPopupWindow
	 * clears them, and setFecPlaceSelected checks them before use.
	 */
	private PopupWindow mFecPlayPopupWindow = null;
	private ImageView mCeilingBtnIv = null;
	private ImageView mWellBtnIv = null;
	private LinearLayout mPanorama180Btn = null;
	private LinearLayout mPanorama360Btn = null;
	private int mFecPlayMode = 0;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Popup choices map to correction modes: 180 → 1, 360 → 2 (3 in horizontal mode), fisheye
		// → -1 (8 in horizontal mode), four-view → 0. The mode buttons close the popup.
		case R.id.panorama_180_btn:
			onFecPlayBtnClick(1, mFecPlaceType, true);
			break;
		case R.id.panorama_360_btn:
			onFecPlayBtnClick(mFecPlayMode != FEC_PLAY_MODE_HORIZ ? 2 : 3, mFecPlaceType, true);
			break;
		case R.id.fisheye_btn:
			onFecPlayBtnClick(mFecPlayMode == FEC_PLAY_MODE_HORIZ ? 8 : -1, mFecPlaceType, true);
			break;
		case R.id.ptz_4_btn:
			onFecPlayBtnClick(0, mFecPlaceType, true);
			break;
		// Ceiling (3) and well (1) change only the place type and keep the current correction.
		// They pass false, so the popup stays open and its selection updates in place.
		case R.id.ceiling_btn:
			onFecPlayBtnClick(mFecCorrectType, 3, false);
			break;
		case R.id.well_btn:
			onFecPlayBtnClick(mFecCorrectType, 1, false);
			break;
		case R.id.imagedetail_playback_wnd_sv:
			onSurfaceViewClick();
			break;
		case R.id.imagedetail_download_btn:
			onDownloadBtnClick();	
			break;
		case R.id.imagedetail_play_btn:
			onPlayBtnClick();
			break;
		case R.id.imagedetail_pause_btn:
			onPauseBtnClick();
			break;
		case R.id.imagedetail_fec_play_btn:
			openFecPlayPopupWindow(mFecPlayBtn);
			break;
		case R.id.imagedetail_sharemicro_btn:
			// Sharing is skipped once the activity is finishing, so no dialog is shown over a
			// closing window.
			if (isFinishing()) {
				return;
			}
			shareTo();
			break;
		case R.id.imagedetail_delete_btn:
			onDeleteBtnClick();
			break;
		default:
			break;
		}
	}
	private void onDownloadBtnClick(){
		// Uses the gallery's own selected position, not mSelectIndex.
		final int position = mPictureGallery.mSelectedPosition;
		final Image image = mImagesPathArrayList.get(position);
		// Only videos are saved; for a picture the click does nothing. setCtrlEnable also disables
		// this button for pictures.
		if(image.type==1){
			showWaitDialog(R.string.saving);
			ThreadManager.getDefaultPool().execute(new Runnable() {
				@Override
				public void run() {
					// The copy runs on a pool thread into a folder on external storage named after
					// the image. Success posts the destination path and failure posts null, and
					// handleMessage turns that into the dismissal and toast.
					final String destPath = Environment.getExternalStorageDirectory().getPath() + "/YS/" + image.name + ".mp4";
					PlaybackControl.downloadVideo(image.bigImagePath, destPath,new OnDownloadVideoListener() {
						@Override
						public void onDownloadVideoSuccess() {
							sendMessage(PLAYBACK_FILE_DOWNLOAD,destPath);
						}

						@Override
						public void onDownloadVideoFailure() {
							sendMessage(PLAYBACK_FILE_DOWNLOAD,null);
						}
					});

				}
			});


		}
	}
	/**
	 * -1 means no correction on the plain surface, 0 four views on four surfaces, 1 the 180 view,
	 * 2 and 3 the 360 view, and 8 the start mode for horizontal files.
	 */
	private int mFecCorrectType = -1;
	private void onFecPlayBtnClick(int mode, int place, boolean closeFive){
		// While nothing is open (stopped or paused), a choice only closes the popup and leaves the
		// mode unchanged.
		if ((mPlayback == null) || (!mPlayback.opened)) {
			if(closeFive) {
				closeFecPlayPopupWindow();
			}
			return;
		}
		mFecCorrectType = mode;
		mFecPlaceType = place;
		setFecPlaceSelected();
		// Resizes first, because the correction mode feeds getVideoRatio in landscape.
		setPlaybackSurfaceLayout(getResources().getConfiguration().orientation);
		if (mFecCorrectType == -1) {
			if ((mFecCorrectType != mode) || (mFecPlaceType == place)) {
				mPictureLayout.setVisibility(View.VISIBLE);
				mPlaybackSurfaceView.setVisibility(View.VISIBLE);
				mFecPlayLayout.setVisibility(View.GONE);
				mFecPlayBtn.setBackgroundResource(R.drawable.my_pic_fisheye_selector);
				// Turning correction off waits for the plain surface holder, then stops the FEC
				// player so the plain view is shown.
				ThreadManager.getWorkerPool().execute(new Runnable() {
					public void run() {
						while ((mSurfaceHolder == null) && (!mIsFinished)) {
							try {
								Thread.sleep(50L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if ((mPlayback != null) && (mPlayback.fecPlayer != null)) {
							mPlayback.fecPlayer.stop();
						}
					}
				});
			}
		}else {
			// The 180 view is not used with place type 1 (setFecPlaceSelected hides its button).
			// So a request for 1 with place 1, e.g. tapping well while on 180, becomes 360 (2) and
			// the popup selection moves with it.
			if (mFecCorrectType == 1 && mFecPlaceType == 1) {
				mFecCorrectType = 2;
				if (mPanorama180Btn != null) {
					mPanorama180Btn.setSelected(false);
				}
				if(mPanorama360Btn != null) {
					mPanorama360Btn.setSelected(true);
				}
			}
			mPictureLayout.setVisibility(View.INVISIBLE);
			mFecPlayLayout.setVisibility(View.VISIBLE);
			mPlaybackSurfaceView.setVisibility(View.INVISIBLE);
			// Only mode 0 shows both rows with all four surfaces; 1, 2, 3 and 8 show only surface
			// 0 and hide the second row.
			switch (mFecCorrectType) {
			case 0:
				mFecSurfaceViews[0].setVisibility(View.VISIBLE);
				mFecSurfaceViews[1].setVisibility(View.VISIBLE);
				mFecSurfaceLayout1.setVisibility(View.VISIBLE);
				mFecSurfaceViews[2].setVisibility(View.VISIBLE);
				mFecSurfaceViews[3].setVisibility(View.VISIBLE);
				mFecSurfaceLayout2.setVisibility(View.VISIBLE);
				mFecPlayBtn.setBackgroundResource(R.drawable.my_pic_4ptz_selector);
				break;
			case 1:
				mFecSurfaceViews[0].setVisibility(View.VISIBLE);
				mFecSurfaceViews[1].setVisibility(View.GONE);
				mFecSurfaceLayout1.setVisibility(View.VISIBLE);
				mFecSurfaceLayout2.setVisibility(View.GONE);
				mFecPlayBtn.setBackgroundResource(R.drawable.my_pic_180panorama_selector);
				break;
			case 2:
			case 3:
					mFecSurfaceViews[0].setVisibility(View.VISIBLE);
					mFecSurfaceViews[1].setVisibility(View.GONE);
					mFecSurfaceLayout1.setVisibility(View.VISIBLE);
					mFecSurfaceLayout2.setVisibility(View.GONE);
					mFecPlayBtn.setBackgroundResource(R.drawable.my_pic_360panorama_selector);
					break;
			case 8:
					mFecSurfaceViews[0].setVisibility(View.VISIBLE);
					mFecSurfaceViews[1].setVisibility(View.GONE);
					mFecSurfaceLayout1.setVisibility(View.VISIBLE);
					mFecSurfaceLayout2.setVisibility(View.GONE);
					mFecPlayBtn.setBackgroundResource(R.drawable.my_pic_fisheye_selector);
					break;
			default:
				break;
			}
			// Waits on a worker until the needed FEC holders exist, then hands all four holders,
			// including null slots, and their sizes to the player before startFec.
			ThreadManager.getWorkerPool().execute(new Runnable() {
				public void run() {
					while ((!isFecSurfaceViewCreated(mFecCorrectType)) && (!mIsFinished)) {
						try {
							Thread.sleep(50L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if ((mPlayback != null) && (mPlayback.fecPlayer != null)) {
						for (int i=0; i<mFecSurfaceHolders.length; i++) {
							mPlayback.fecPlayer.setSurfaceHolder(i, mFecSurfaceHolders[i]);
							mPlayback.fecPlayer.setViewport(i, mFecSurfaceViews[i].getWidth(), mFecSurfaceViews[i].getHeight());
						}
						mPlayback.fecPlayer.startFec(mFecCorrectType, mFecPlaceType);
					}
				}
			});
		}
		if (closeFive) {
			closeFecPlayPopupWindow();
		}
	}

	private boolean isFecSurfaceViewCreated(int type) {
		// Four-view mode needs all four holders, and modes 1, 2 and 8 need only the first. Any
		// other value, -1 and 3 included, counts as ready at once.
		boolean camera = true;
		switch (type) {
		case 0:
			if ((mFecSurfaceHolders[0] == null) || (mFecSurfaceHolders[1] == null) || (mFecSurfaceHolders[2] == null) || (mFecSurfaceHolders[3] == null)) {
				camera = false;
			}
			break;
		case 1:
		case 2:
		case 8:
			if (mFecSurfaceHolders[0] == null) {
				camera = false;
			}
			break;
		default:
			break;
		}
		return camera;
	}
	private void setFecPlaceSelected() {
		// Does nothing while the popup is closed, since the views it updates belong to the popup.
		if ((mCeilingBtnIv == null) || (mWellBtnIv == null) || (mPanorama180Btn == null)) {
			return ;
		}
		// Place 3 selects ceiling and offers the 180 view; place 1 selects well and hides it. Any
		// other value leaves the popup as it is.
		if (mFecPlaceType == 3) {
			mCeilingBtnIv.setSelected(true);
			mWellBtnIv.setSelected(false);
			mPanorama180Btn.setVisibility(View.VISIBLE);
		} else if (mFecPlaceType == 1) {
			mWellBtnIv.setSelected(true);
			mCeilingBtnIv.setSelected(false);
			mPanorama180Btn.setVisibility(View.GONE);
		}
	}
	private void onSurfaceViewClick(){
		// A tap on the playback surface toggles the chrome only once a playback has been created.
		if (mPlayback != null ) {
			onViewClick();
		}
	}

	private void onDeleteBtnClick(){
		final Image image;
		// Reads the item at mSelectIndex for the dialog, while deleteFile later removes the
		// gallery's selected position.
		if (mGalleryAdapter == null || (image=mGalleryAdapter.getItem(mSelectIndex))== null) {
			return;
		}
		final int type = image.type;
		AlertDialog.Builder builder  = new AlertDialog.Builder(this);
		builder.setTitle(R.string.images_view_delete_dialog_title);
		if(type==1){
			builder.setMessage(R.string.iamges_detail_delete_video_file);
		}else{
			builder.setMessage(R.string.iamges_detail_delete_pic_file);
		}
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A running video is stopped before its files are removed.
				if ((type == 1) && (!mIsFinished)) {
					mIsFinished = true;
					mPauseFlag = false;
					handlePlayFileFinished();
				}
				deleteFile();
			}
		});
		builder.show();
	}


	private void onPauseBtnClick(){
		// Nothing to pause unless a playback is open.
		if ((mPlayback == null) || (!mPlayback.opened)) {
			return;
		}
		try {
			PlaybackControl control = mPlayback;
			// Status 4 is playing and 3 is paused. Media and FEC players pause only from 4; the
			// default player uses pause(port, 1).
			switch (control.playType) {
			case 1:
				if (control.mediaPlayer != null && control.mPlayStatus == 4) {
					try {
						control.mediaPlayer.pause();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						throw new InnerException("pauseMediaPlay error");
					}
				}
				break;
			case 2:
				if (control.ezFecPlayer != null && control.mPlayStatus == 4) {
					control.ezFecPlayer.pausePlayback();
				}
				break;
			default:
				if (control.playSdkPlayer == null) {
					LogUtil.errorLog("PlaybackControl", "mPlayer == null");
					throw new InnerException("mPlayer == null");
				}
				if (-1 == control.playerPort) {
					LogUtil.errorLog("PlaybackControl", "mPlayerPort error");
					throw new InnerException("mPlayerPort error");
				}
				// If the pause fails, status goes back to 4 and the error is the player's last
				// error plus 320000, e.g. 5 becomes 320005.
				if (!control.playSdkPlayer.pause(control.playerPort, 1)) {
					control.mPlayStatus = 4;
					LogUtil.debugLog("PlaybackControl", "mPlayStatus = PLAYING_STATEUS;");
					LogUtil.errorLog("PlaybackControl", "play sdk pause fail");
					throw new PlaySDKException("play sdk pause fail",
							control.playSdkPlayer.getLastError(control.playerPort) + 320000);
				}
				break;
			}
			// After a pause the control reports closed, which is what lets onPlayBtnClick go down
			// its resume branch.
			control.mPlayStatus = 3;
			control.opened = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPauseFlag = true;
		mPauseBtn.setVisibility(View.GONE);
		mPlayBtn.setVisibility(View.VISIBLE);
		// Moves the selected item into the paused state with mPauseFlag already set; see
		// setSelectedViewVisibility.
		setSelectedViewVisibility();
		mFecPlayBtn.setEnabled(false);
	}

	/**
	 * 3 for ceiling and 1 for well; it is reset from the file's marks in startPlayback,
	 * setCtrlVisiable and handlePlayFileFinished.
	 */
	private int mFecPlaceType = 3;
	//true播放过程中finished false没有退出播放页面
	private boolean mIsFinished = true;
	private void onPlayBtnClick(){
		// A click while a video is open is ignored, so a second tap cannot start a second player.
		if (mPlayback != null && mPlayback.opened) {
			return;
		}
		// mPauseFlag decides between a fresh start at the gallery's selected position and a resume
		// of the existing control.
		if (!mPauseFlag) {
			final int position = mPictureGallery.mSelectedPosition;
			int type = mImagesPathArrayList.get(position).type;
			final String path = mImagesPathArrayList.get(position).bigImagePath;
			// For pictures (type 0) a fresh start does nothing.
			if (type == 1) {
				Observable.defer(new Callable<Observable<Bitmap>>() {
					@Override
					public Observable<Bitmap> call() {
						Bitmap bitmap = null;
						try {
							bitmap = Glide.with(ImageDetailActivity.this)
									.asBitmap().load("file://"+mImagesPathArrayList.get(position).thumbnailPath)
									.submit().get();
							return Observable.just(bitmap);
						} catch (Exception e) {
							e.printStackTrace();
							return Observable.error(e);
						}
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
					@Override
					public void onSubscribe(Disposable disposable) {
					}

					@Override
					public void onNext(Bitmap bitmap) {
						// The surface takes the thumbnail's shape, e.g. 1280 × 720 gives 720 /
						// 1280 = 0.5625.
						mVideoRatio = bitmap.getHeight() * 1.0F / bitmap.getWidth();
						setPlaybackSurfaceLayout(getResources().getConfiguration().orientation);
						startPlayback(path);
					}
					@Override
					public void onError(Throwable throwable) {
						// If the thumbnail can't be loaded, playback still starts with the
						// previous ratio.
						startPlayback(path);
					}

					@Override
					public void onComplete() {
					}
				});
			}

		} else {
			if (mPlayback == null) {
				return;
			}
			try {
				PlaybackControl control = mPlayback;
				LogUtil.debugLog("PlaybackControl", "resumePlay");
				// Resume mirrors pause: media and FEC players resume only from status 3, and the
				// default player uses pause(port, 0).
				switch (control.playType) {
				case 1:
					if (control.mediaPlayer != null && control.mPlayStatus == 3) {
						try {
							control.mediaPlayer.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
							throw new InnerException("resumeMediaPlay error");
						}
					}
					break;
				case 2:
					if (control.ezFecPlayer != null && control.mPlayStatus == 3) {
						control.ezFecPlayer.resumePlayback();
					}
					break;
				default:
					LogUtil.debugLog("PlaybackControl", "resumeHIKPlay");
					if (control.playSdkPlayer == null) {
						LogUtil.errorLog("PlaybackControl", "mPlayer == null");
						throw new InnerException("mPlayer == null");
					}
					if (-1 == control.playerPort) {
						LogUtil.errorLog("PlaybackControl", "mPlayerPort error");
						throw new InnerException("mPlayerPort error");
					}
					// Status is set to 1 while the resume call runs and returns to 3 if it fails.
					control.mPlayStatus = 1;
					LogUtil.debugLog("PlaybackControl", "mPlayStatus = START_STATEUS");
					boolean resumed = control.playSdkPlayer.pause(control.playerPort, 0);
					LogUtil.debugLog("PlaybackControl", "mPlayer.play(mPlayerPort, mSurface)  " + resumed);
					if (!resumed) {
						control.mPlayStatus = 3;
						LogUtil.debugLog("PlaybackControl", "mPlayStatus = PAUSE_STATEUS;");
						throw new PlaySDKException("play sdk play fail",
								control.playSdkPlayer.getLastError(control.playerPort) + 320000);
					}
					break;
				}
				// After a resume the control is playing and open again, and sound is reopened.
				control.mPlayStatus = 4;
				control.opened = true;
				mPlayback.openSound();
				mPauseFlag = false;
				mPlayBtn.setVisibility(View.GONE);
				mPauseBtn.setVisibility(View.VISIBLE);
				mFecPlayBtn.setEnabled(true);
				setSelectedViewVisibility();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	private void deleteFile(){
		// Removes the item at the gallery's selected position, so both the list and the gallery
		// must be available.
		if (mPictureGallery == null || mImagesPathArrayList == null) {
			return;
		}
		int position = mPictureGallery.mSelectedPosition;
		if ((position < 0) || (position >= mImagesPathArrayList.size())) {
			return;
		}
		Image image = mImagesPathArrayList.remove(position);
		// The adapter is told right after the removal, so the gallery reflects the shorter list
		// before its position is read back into mSelectIndex.
		mGalleryAdapter.notifyDataSetChanged();
		mSelectIndex = mPictureGallery.mSelectedPosition;

		// Drops the media row whose filePath matches, then deletes the thumbnail and the original
		// file. Missing files and failed deletes are only logged.
		int deletedCount = getContentResolver().delete(Image.ImageColumns.IMAGES_URI, "filePath=?",
				new String[] { image.bigImagePath });
		LogUtil.infoLog(TAG, "delete image:" + deletedCount);

		File localFile = new File(image.thumbnailPath);
		if (!localFile.exists())
		{
			LogUtil.errorLog(TAG, "thumbnail file is not exists");
		}else {
			if (!localFile.delete()) {
				LogUtil.errorLog(TAG, "delete thumbnail file fail");
			}
		}
		localFile = new File(image.bigImagePath);
		if (!localFile.exists())
		{
			LogUtil.errorLog(TAG, "original file is not exists");
		}else {
			if (!localFile.delete()) {
				LogUtil.errorLog(TAG, "original file delete fail");
			}else {
				LogUtil.errorLog(TAG, "original file delete success");
			}
		}
		showToast(R.string.iamges_detail_delete_file_seccess);
		//将删除的文件路径加入到集合中，返回结果
		deleteFiles.add(image.bigImagePath);
		// Deleting the last item closes the page, with the path already recorded for the result.
		if (mImagesPathArrayList.size() == 0) {
			onClose();
			return;
		}
		// Keeps the index in range after removing the last entry, e.g. deleting position 4 of 5
		// leaves size 4 and moves to 3.
		if (position == mImagesPathArrayList.size()) {
			position--;
		}
		this.setCtrlEnable(position);
		this.setCtrlVisiable(position);
	}


	@Override
	public void onBackPressed()
	{
		// In video mode the timer and player are stopped first. onClose is then used instead of
		// the default back action so the deleted-path result is always set.
		if (mImageMode == 1) {
			stopUpdatePlayTime();
			if (mPlayback != null) {
				try {
					mPlayback.stopPlay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		onClose();
	}

	private void startPlayback(final String path) {
		final int fileType;
		// From here the video counts as in progress (mIsFinished false), which stop paths and
		// setSelectedViewVisibility check.
		mIsFinished = false;
		mImageMode = 1;
		stopUpdatePlayTime();
		if (mPlayback != null) {
			try {
				mPlayback.stopPlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A new control is built for every start, with this activity as its context and listener.
		// It must exist before the surface is made visible below, because surfaceCreated ignores
		// holders while mPlayback is null.
		mPlayback = new PlaybackControl(this, this);
		// mPassword is null until the password dialog supplies one.
		mPlayback.encryptKey = mPassword;
		// The time bar follows the chrome: it is shown only if the title bar is currently visible.
		if (mTitleBar.getVisibility() == View.VISIBLE) {
			mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
		} else {
			mPlaybackTimeCtrlBar.setVisibility(View.GONE);
		}
		mPlaybackSurfaceView.setVisibility(View.VISIBLE);
		setSelectedViewVisibility();
		mPlaybackPlayTimeTv.setText("00:00:00");
		mPlaybackTotleTimeTv.setText("00:00:00");
		mPlaybackTimeBar.setProgress(0);
		// A fisheye mark starts with no correction and a horizontal mark starts in mode 8. Both
		// use a square surface and fileType 2. Any other file uses fileType 0, so this method
		// never picks the media-player type 1.
		if (path.contains(GenerateFilePath.FEC_FISHEYE_MARK)) {
			mFecPlayMode = FEC_PLAY_MODE_FISHEYE;
			mFecCorrectType = -1;
			mFecPlaceType = 3;
			mVideoRatio = 1.0F;
			fileType=2;
			setPlaybackSurfaceLayout(getResources().getConfiguration().orientation);
		} else if (path.contains(GenerateFilePath.FEC_HORIZ_MARK)) {
			mFecPlayMode = FEC_PLAY_MODE_HORIZ;
			mFecCorrectType = 8;
			mFecPlaceType = 1;
			mVideoRatio = 1.0F;
			fileType=2;
			setPlaybackSurfaceLayout(getResources().getConfiguration().orientation);
		} else {
			fileType=0;
		}
		// A worker waits in 50 ms steps for surfaceCreated to supply a holder, or for playback to
		// be marked finished. It then posts the path and type, so openFilePlayer runs from
		// handleMessage.
		ThreadManager.getWorkerPool().execute(new Runnable() {
			public void run() {
				while ((mSurfaceHolder == null) && (!mIsFinished)) {
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Bundle bundle = new Bundle();
				bundle.putInt("type", fileType);
				bundle.putString("path", path);
				sendMessage(MSG_OPEN_FILE_PLAY , bundle);
			}
		});

	}

	private void openFilePlayer(String path,int fileType) {
		// A start is skipped if the control was replaced or is already open.
		if ((this.mPlayback == null) || (this.mPlayback.opened)) {
			return;
		}
		mPlayback.setSurfaceObject(this.mSurfaceHolder);
		int errorCode;
		try {
			PlaybackControl control = this.mPlayback;
			// A control that is already playing or paused can't be started again.
			if (control.mPlayStatus == 4 || control.mPlayStatus == 3) {
				LogUtil.errorLog("PlaybackControl", "play status error");
				throw new InnerException("play status error");
			}
			LogUtil.debugLog("PlaybackControl", "startPlay fileType:" + fileType);
			control.playType = fileType;
			switch (control.playType) {
			// Type 1 prepares a MediaPlayer synchronously on the stored surface, either a
			// SurfaceTexture or a SurfaceHolder, with the control as every listener.
			case 1:
				if (control.surface == null) {
					LogUtil.errorLog("PlaybackControl", "surface == nul");
					throw new InnerException("surface == null");
				}
				try {
					control.mediaPlayer = new MediaPlayer();
					control.mediaPlayer.setDataSource(path);
					if (control.surface instanceof SurfaceTexture) {
						control.mediaPlayer.setSurface(new Surface((SurfaceTexture) control.surface));
					} else if (control.surface instanceof SurfaceHolder) {
						control.mediaPlayer.setDisplay((SurfaceHolder) control.surface);
					}
					control.mediaPlayer.prepare();
					control.mediaPlayer.setOnCompletionListener(control);
					control.mediaPlayer.setOnErrorListener(control);
					control.mediaPlayer.setOnSeekCompleteListener(control);
					control.mediaPlayer.setOnVideoSizeChangedListener(control);
					control.mediaPlayer.setOnPreparedListener(control);
					control.mediaPlayer.setOnBufferingUpdateListener(control);
					control.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					break;
				} catch (Exception e) {
					e.printStackTrace();
					throw new InnerException("startMediaPlay error");
				}
			// Type 2 wraps the stream player in the FEC player. Encryption is turned on only for a
			// non-empty key, and software decoding is chosen before start.
			case 2:
				if (control.surface == null) {
					LogUtil.errorLog("PlaybackControl", "surface == nul");
					throw new InnerException("surface == null");
				}
				control.fecPlayer = new FECMediaPlayer(control.context);
				control.ezFecPlayer = new EZFECMediaPlayer(AppManager.getInstance().getEZStreamClientManager());
				control.fecPlayer.attachPlayer(control.ezFecPlayer, 3);
				control.ezFecPlayer.setDataSource(path);
				control.ezFecPlayer.setOnErrorListener(control);
				control.ezFecPlayer.setOnInfoListener(control);
				control.ezFecPlayer.setCompletionListener(control);
				if (control.surface instanceof SurfaceTexture) {
					control.ezFecPlayer.setDisplayEx((SurfaceTexture) control.surface);
				} else if (control.surface instanceof SurfaceHolder) {
					control.ezFecPlayer.setDisplay((SurfaceHolder) control.surface);
				}
				if (!TextUtils.isEmpty(control.encryptKey)) {
					control.ezFecPlayer.setEncrypt(true);
					control.ezFecPlayer.setSecretKey(control.encryptKey);
				}
				control.fecPlayer.setDisplaySurface(control.surface);
				control.ezFecPlayer.setHard(false);
				control.ezFecPlayer.start();
				break;
			default:
				control.startPlay(path);
				break;
			}
			// opened and status 4 are set only when no exception was thrown.
			control.opened = true;
			control.mPlayStatus = 4;
			errorCode = 0;
		} catch (BaseException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
		}
		if (errorCode == 0) {
			try {
				mPlayback.openSound();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The total time is read before handleFilePlaySuccessMsg starts the timer, because the
			// timer clamps against it and a -1 total would clamp every value.
			mFileTotleTime = mPlayback.getTotalTime();
			sendMessage(MSG_FILE_TOTLE_TIME, Long.valueOf(mFileTotleTime));
			handleFilePlaySuccessMsg();
			// Applies the file's starting correction, e.g. mode 8 for horizontal files. Files with
			// no correction stay on the plain surface.
			if (mFecCorrectType !=-1 ) {
				onFecPlayBtnClick(mFecCorrectType, mFecPlaceType, false);
			}
		} else {
			// The error code of the caught exception decides between the password dialog and a
			// failure toast.
			handleFilePlayFail(errorCode);
		}
	}

	private void setSelectedViewVisibility()
	{
		int selectedPos = mPictureGallery.mSelectedPosition;
		// The first argument is the selected position while a video is in progress; the second
		// only while it is also not paused. Otherwise each is -1. Example at position 2: playing
		// gives (2, 2), paused (2, -1), finished (-1, -1).
		mGalleryAdapter.setInvisiblePosition(mIsFinished ? -1 : selectedPos, (mIsFinished) || (mPauseFlag) ? -1 : selectedPos);
		mGalleryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		int mode = getResources().getConfiguration().orientation;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mScreenWidth = displayMetrics.widthPixels;
		mScreenHeight = displayMetrics.heightPixels;
		// The check runs before the adapter refresh below: if the selected item's image is hidden
		// (GONE), that state is reapplied after the refresh.
		View selectedView = mPictureGallery.getSelectedView();
		boolean hideImage = false;
		PreviewGalleryAdapter.ViewHolder holder;
		if ((selectedView != null) && ((holder=(PreviewGalleryAdapter.ViewHolder) selectedView.getTag()) != null) && (holder.imageview.getVisibility() == View.GONE)) {
			hideImage = true;
		}
		// The same window flags as in initPlaybackView; the surfaces are resized only when a
		// playback exists.
		if (mode == Configuration.ORIENTATION_LANDSCAPE) {
			extraView.setVisibility(View.INVISIBLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			if (mPlayback != null) {
				setPlaybackSurfaceLayout(mode);
			}
		}else {
			extraView.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (mPlayback != null) {
				setPlaybackSurfaceLayout(mode);
			}
		}
		this.mGalleryAdapter.setScreenWidthHeight(this.mScreenWidth, this.mScreenHeight);
		this.mGalleryAdapter.notifyDataSetChanged();
		super.onConfigurationChanged(newConfig);
		if (hideImage) {
			LogUtil.infoLog(TAG, "sendMessage PLAYBACK_HIDE_IMAGE");
			ImageDetailActivity.this.sendMessage(PLAYBACK_HIDE_IMAGE);
		}
		if (shareDialog != null) {
			shareDialog.onOrientationChanged();
		}
		// The popup is positioned against the old layout, so it is closed on rotation.
		closeFecPlayPopupWindow();
	}

	private float getVideoRatio(int orientation, int screenWidth, int screenHeight) {
		// Without a FEC player the stored video ratio is used as is.
		if ((mPlayback == null) || (mPlayback.fecPlayer == null)) {
			return mVideoRatio;
		}
		// FEC playback is square (1.0) in portrait or when no correction is applied. In landscape
		// with correction it uses the screen's height/width, so setPlaybackSurfaceLayout
		// fills the whole screen.
		return (orientation == Configuration.ORIENTATION_PORTRAIT) || (mFecCorrectType == -1) ? 1.0F : (float) screenHeight / screenWidth;
	}

	private void setPlaybackSurfaceLayout(int orientation) {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float ratio = getVideoRatio(orientation, dm.widthPixels, dm.heightPixels);
		int newHeight, newWidth;

		// Portrait fills the width, landscape fills the height. With ratio 0.5625, 1080 px wide
		// gives 607 px high, and 1080 px high gives 1920 px wide.
		if (orientation==Configuration.ORIENTATION_PORTRAIT) {
			newWidth = dm.widthPixels;
			newHeight = (int)(newWidth * ratio);
		}else {
			newHeight = dm.heightPixels;
			newWidth = (int)(newHeight / ratio);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, newHeight);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(params.width, params.height);
		// The surface is centred in its RelativeLayout parent. The same params are shared by
		// the plain surface and the FEC layout so both occupy the same box.
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		mPlaybackSurfaceView.setLayoutParams(params1);
		mFecPlayLayout.setLayoutParams(params1);
	}

	@Override
	public void onPlaybackMessage(PlaybackControl.PlaybackMessage message,
								  Bundle bundle) {
		// Each player event becomes a handler code. FILE_TOTAL_TIME and VIDEO_SIZE_CHANGED carry
		// their bundle as message data.
		switch (message) {
		case START_PLAY_FAILED: {
			sendMessage(PLAYBACK_FILE_FAILED);
			break;
		}
		case PAUSE_PLAY_FAILED: {
			sendMessage(PLAYBACK_PAUSE_FAILED);
			break;
		}
		case PLAY_FINISHED: {
			sendMessage(PLAYBACK_FILE_FINISHED);
			break;
		}
		case WINDOW_NOT_ON_PLAY: {
			sendMessage(PLAYBACK_NO_ON_PLAY);
			break;
		}
		case AUDIO_START_FAILED: {
			sendMessage(PLAYBACK_AUDIO_START_FAILED);
			break;
		}
		case AUDIO_STOP_FAILED: {
			sendMessage(PLAYBACK_AUDIO_STOP_FAILED);
			break;
		}
		case FILE_TOTAL_TIME: {
			sendMessage(PLAYBACK_FILE_TOTAL_TIME, bundle);
			break;
		}
		case CAPTURE_FAILED: {
			sendMessage(PLAYBACK_CAPTURE_FAILED);
			break;
		}
		case SDCARD_UNUSABLED: {
			sendMessage(PLAYBACK_SDCARD_UNUSABLE);
			break;
		}
		case VIDEO_SIZE_CHANGED: {
			sendMessage(PLAYBACK_SIZE_CHANGED, bundle);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages are dropped once the handler reports finishing, and every case returns false.
		if (mMessageHandler.isFinishing()) {
			return false;
		}
		switch (msg.what) {
		case PLAYBACK_FILE_SUCCESS: {
			handleFilePlaySuccessMsg();
			break;
		}
		case PLAYBACK_FILE_FAILED: {
			handleFilePlayFail(msg.arg1);
			break;
		}
		case PLAYBACK_PAUSE_FAILED: {
			showToast(R.string.images_playback_pause_failed);
			break;
		}
		case PLAYBACK_FILE_FINISHED: {
			// Repeated finish events stop playback only once.
			if (mIsFinished) {
				break;
			}
			mIsFinished = true;
			mPauseFlag = false;
			handlePlayFileFinished();
			break;
		}
		case PLAYBACK_NO_ON_PLAY: {
			showToast(R.string.images_playback_not_on_play);
			break;
		}
		case PLAYBACK_CAPTURE_FAILED: {
			showToast(R.string.images_playback_capture_failed);
			break;
		}
		case PLAYBACK_AUDIO_START_FAILED: {
			showToast(R.string.images_playback_audio_start_failed);
			break;
		}
		case PLAYBACK_AUDIO_STOP_FAILED: {
			showToast(R.string.images_playback_audio_stop_failed);
			break;
		}
		case PLAYBACK_SDCARD_UNUSABLE: {
			showToast(R.string.images_playback_sdcard_unusable);
			break;
		}
		case PLAYBACK_HIDE_IMAGE: {
			setSelectedViewVisibility();
			break;
		}
		case PLAYBACK_SIZE_CHANGED: {
			Bundle sizeData = msg.getData();
			if (sizeData != null) {
				int width = sizeData.getInt("width", 0);
				int height = sizeData.getInt("height", 0);
				// A zero width or height is ignored. The tolerance keeps an equal ratio from
				// causing a relayout; e.g. 1920 × 1080 gives 0.5625.
				if ((width != 0) && (height != 0)) {
					float ratio = height * 1.0F / width;
					if (Math.abs(mVideoRatio - ratio) > 1.0E-007D) {
						mVideoRatio = ratio;
						setPlaybackSurfaceLayout(getResources().getConfiguration().orientation);
					}

				}
			}
			break;
		}
		case PLAYBACK_FILE_DOWNLOAD: {
			dismissWaitDialog();
			// The download callback puts the destination path in obj on success and null on
			// failure.
			if(msg.obj==null||!(msg.obj instanceof String)) {
				showToast(R.string.save_fail);
			}else{
				showToast(getString(R.string.save_to_album));
			}
			break;
		}
		case MSG_FILE_TOTLE_TIME: {
			handleFileTotltTimeMsg(msg.obj);
			break;
		}
		case MSG_UPDATE_PLAY_TIME: {
			// arg1 is the played time in seconds.
			int position = msg.arg1;
			handleUpdatePlayTime(position);
			break;
		}
		case MSG_OPEN_FILE_PLAY: {
			final Bundle bundle = msg.getData();
			if ((bundle) != null) {
				openFilePlayer(bundle.getString("path"),bundle.getInt("type"));
			}
			break;
		}
		// This code shows the password-error toast and then the password dialog.
		case 234: {
			showToast(R.string.realplay_input_password_error);
			handleEncryptPasswordError();
			break;
		}
		default:
			break;
		}
		return false;
	}

	private void shareTo(){
		// The dialog and its listener are created once and reused. The listener reads mSelectIndex
		// at click time, so it always shares the current item.
		if (shareDialog == null) {
			shareDialog = new ImageShareDialog(this);
			shareDialog.setOnShareClickListener(new ImageShareDialog.ShareClickListener() {

				@Override
				public void OnShareClick(ImageShareDialog.ShareInfo share, int position) {
					// Without a network connection no share is started.
					if (!ConnectionDetector.isNetworkAvailable(ImageDetailActivity.this)) {
						showToast(R.string.offline_warn_text);
						return;
					}
					switch (share.shareType) {
					case 1:
						shareToFaceBook(mImagesPathArrayList.get(mSelectIndex));
						break;
					case 2:
						shareToYouTuBe(mImagesPathArrayList.get(mSelectIndex));
						break;
					case 3:
						shareToGooglePlus(mImagesPathArrayList.get(mSelectIndex));
						break;
					default:
						break;
					}
				}
			});
		}

		// 弹出分享对话框
		List<ImageShareDialog.ShareInfo> mShareLogoIds = new ArrayList<ImageShareDialog.ShareInfo>();

		// Pictures (type 0) offer two targets and every other type three; the extra one is the
		// video-only YouTube entry.
		if (mImagesPathArrayList.get(mSelectIndex).type == 0) {
			// 图片
			mShareLogoIds.add(new ImageShareDialog.ShareInfo(R.string.facebook, R.drawable.facebook_share_ico, SHARE_TYPE_FACEBOOK));
			mShareLogoIds.add(new ImageShareDialog.ShareInfo(R.string.google_plus, R.drawable.google_share_ico, SHARE_TYPE_GOOGLE));
		} else {
			// 视频
			mShareLogoIds.add(new ImageShareDialog.ShareInfo(R.string.facebook, R.drawable.facebook_share_ico, SHARE_TYPE_FACEBOOK));
			mShareLogoIds.add(new ImageShareDialog.ShareInfo(R.string.youtube, R.drawable.youtube_share_ico, SHARE_TYPE_YOUTUBE));
			mShareLogoIds.add(new ImageShareDialog.ShareInfo(R.string.google_plus, R.drawable.google_share_ico, SHARE_TYPE_GOOGLE));
		}
		shareDialog.setShareLogos(mShareLogoIds);
		shareDialog.show();
	}

	private void shareToFaceBook(final Image image){
		// Sharing goes through the Facebook app only if it is installed; otherwise a toast asks
		// the user to install it.
		if (!checkPackage("com.facebook.katana")){
			showToast(getString(R.string.client_installed_try_again, this.getString(R.string.facebook)));
			return;
		}
		FacebookSdk.sdkInitialize(getApplicationContext());
		if (image.type == 1) {
			// A video is scanned into the media store first, and its content URI is shared. A null
			// URI from the scan means nothing is shown.
			MediaScannerConnection.scanFile(this, new String[] { image.bigImagePath }, null, new MediaScannerConnection.OnScanCompletedListener() {

				@Override
				public void onScanCompleted(String path, Uri uri) {
					if (uri != null) {
						ShareVideo video = new ShareVideo.Builder().setLocalUrl(uri).build();
						ShareVideoContent shareVideoContent = new ShareVideoContent.Builder().setVideo(video).build();
						ShareDialog.show(ImageDetailActivity.this, shareVideoContent);
					}
				}

			});
		} else {
			Bitmap bitmap = null;
			try {
				// A picture is shared as a decoded bitmap. Decode errors, out-of-memory included,
				// are only printed, so a null bitmap just skips sharing.
				bitmap = BitmapFactory.decodeFile(image.bigImagePath);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
				SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
				ShareDialog.show(this, sharePhotoContent);
			}

		}
	}

	private void shareToGooglePlus(final Image image){
		if (!checkPackage("com.google.android.apps.plus")) {
			showToast(getString(R.string.client_installed_try_again, this.getString(R.string.google_plus)));
			return;
		}
		// The scan produces a content URI, and the resolver supplies the MIME type for the Google+
		// share intent.
		MediaScannerConnection.scanFile(this, new String[] { image.bigImagePath }, null, new MediaScannerConnection.OnScanCompletedListener() {

			@Override
			public void onScanCompleted(String path, Uri uri) {
				if (uri != null) {
					String mimeType = getContentResolver().getType(uri);
					PlusShare.Builder builder = new PlusShare.Builder(ImageDetailActivity.this);
					builder.addStream(uri);
					builder.setType(mimeType);
					Intent intent = builder.getIntent();
					startActivity(intent);
				}
			}
		});
	}

	private void shareToYouTuBe(final Image image) {
		if (!checkPackage("com.google.android.youtube")){
			showToast(getString(R.string.client_installed_try_again, this.getString(R.string.youtube)));
			return;
		}

		FileProvider7.getUri((new File(image.bigImagePath)));

		// scanFile add media store
		MediaScannerConnection.scanFile(this, new String[] { image.bigImagePath }, null, new MediaScannerConnection.OnScanCompletedListener() {

			@Override
			public void onScanCompleted(String path, Uri uri) {
				if (uri != null) {
					String mimeType = getContentResolver().getType(uri);

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setPackage("com.google.android.youtube");
					intent.setType(mimeType);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					startActivity(intent);
				}
			}
		});
	}
	public boolean checkPackage(String packageName) {
		// Null or empty names are reported as not installed.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			// With GET_UNINSTALLED_PACKAGES, a package removed but with its data kept also counts
			// as found.
			getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * 错误提示
	 * 
	 */
	private void handleEncryptPasswordError()
	{
		// Any running playback is stopped before the dialog asks for a new password.
		if (!mIsFinished) {
			mIsFinished = true;
			mPauseFlag = false;
			handlePlayFileFinished();
		}
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View textEntryView = layoutInflater.inflate(R.layout.password_error_layout, null);
		final SingleEditText newPassword = (SingleEditText) textEntryView.findViewById(R.id.new_password);
		// Input is limited to 16 characters.
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		TextView txtTip1 = (TextView) textEntryView.findViewById(R.id.message1);
		TextView txtTip2 = (TextView) textEntryView.findViewById(R.id.message2);
		txtTip1.setText(R.string.realplay_encrypt_password_error_message);
		txtTip2.setVisibility(View.GONE);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.realplay_encrypt_password_error_title);
		dialogBuilder.setView(textEntryView);

		// The positive button is labelled cancel and only closes; the negative button is labelled
		// confirm and retries with the entered text.
		dialogBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		dialogBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String strPsw = newPassword.editText.getText().toString();
				handleInputPswPlay(strPsw);
			}
		});

		dialogBuilder.show();

	}

	/**
	 * Copied into each new PlaybackControl's encryptKey by startPlayback.
	 */
	private String mPassword;
	/**
	 * 获取到密码后，单独重新播放
	 * 
	 * @param psw
	 */
	private void handleInputPswPlay(String psw) {
		if (!mIsFinished) {
			mIsFinished = true;
			mPauseFlag = false;
			handlePlayFileFinished();
		}
		// mPauseFlag was cleared by the stop above, so onPlayBtnClick starts a fresh playback,
		// which picks up this password.
		mPassword = psw;
		onPlayBtnClick();
	}

	private void handlePlayFileFinished() {
		// The popup and timer go first, then the surface is detached before the player stops.
		closeFecPlayPopupWindow();
		stopUpdatePlayTime();
		if (mPlayback != null) {
			try {
				mPlayback.setSurfaceObject(null);
				mPlayback.stopPlay();
			} catch (PlaySDKException e) {
				e.printStackTrace();
			}
		}
		// Resets the correction to the file's starting mode, so the next play starts the same way.
		if ( mFecPlayMode == FEC_PLAY_MODE_FISHEYE) {
			mFecCorrectType = -1;
			mFecPlaceType = 3;
		} else if ( mFecPlayMode == FEC_PLAY_MODE_HORIZ ) {
			mFecCorrectType = 8;
			mFecPlaceType = 1;
		}
		// Returns to the picture view: chrome and gallery shown, surfaces and time bar hidden,
		// play button back, FEC button disabled.
		mFecPlayLayout.setVisibility(View.GONE);
		mFecPlayBtn.setBackgroundResource(R.drawable.my_pic_fisheye_selector);
		setPlaybackSurfaceLayout(getResources().getConfiguration().orientation);
		mTitleBar.setVisibility(View.VISIBLE);
		mPictureLayout.setVisibility(View.VISIBLE);
		mPictureGallery.setVisibility(View.VISIBLE);
		mPlaybackSurfaceView.setVisibility(View.GONE);
		setSelectedViewVisibility();
		mPlaybackTimeCtrlBar.setVisibility(View.GONE);
		mPublicCtrlBar.setVisibility(View.VISIBLE);
		mPlayBtn.setVisibility(View.VISIBLE);
		mPauseBtn.setVisibility(View.GONE);
		mFecPlayBtn.setEnabled(false);
	}

	private void handleUpdatePlayTime(int timePosition)
	{
		// Seconds to hh:mm:ss, e.g. 3725 gives 01:02:05. The bar takes the same seconds, matching
		// the maximum set from the total time.
		int hour = timePosition / 3600;
		int min = timePosition % 3600 / 60;
		int sec = timePosition % 3600 % 60;
		String strTime = String.format("%02d:%02d:%02d", new Object[] { Integer.valueOf(hour), Integer.valueOf(min), Integer.valueOf(sec) });
		LogUtil.errorLog(TAG, "strTime xxxxxx:" + strTime);
		mPlaybackPlayTimeTv.setText(strTime);
		mPlaybackTimeBar.setProgress(timePosition);
	}

	private void handleFilePlaySuccessMsg() {
		// Shows the playing controls and starts the timer. openFilePlayer calls this only after
		// the total time is known.
		mPlayBtn.setVisibility(View.GONE);
		mPauseBtn.setVisibility(View.VISIBLE);
		mFecPlayBtn.setEnabled(true);
		startUpdatePlayTime();
	}

	private void handleFilePlayFail(int errorCode) {
		// Code 400011 opens the password dialog. Any other failure stops playback and shows a
		// toast.
		if (errorCode == 400011) {
			handleEncryptPasswordError();
		} else {
			if (!mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
				handlePlayFileFinished();
			}
			showToast(R.string.images_playback_file_failed);
		}
	}

	private void startUpdatePlayTime(){
		mPlaybackPlayTimeTv.setText("00:00:00");
		mPlaybackTimeBar.setProgress(0);
		// Any earlier timer is cancelled so only one updates the bar.
		stopUpdatePlayTime();
		mTimer = new Timer();
		this.mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// Every 500 ms the played time is read for the current playType, with -1 when no
				// player is available.
				int playProgress = -1;
				LogUtil.infoLog(TAG, "startUpdatePlayTime");
				if(mPlayback!=null) {
					PlaybackControl control = mPlayback;
					int playTime;
					switch (control.playType) {
					case 1:
						playTime = control.getCurrentPosition();
						break;
					case 2:
						if (control.ezFecPlayer != null) {
							playTime = control.ezFecPlayer.getPlayTime();
							break;
						}
						playTime = -1;
						break;
					default:
						if (control.playSdkPlayer != null && -1 != control.playerPort) {
							playTime = control.playSdkPlayer.getPlayedTime(control.playerPort);
							break;
						}
						playTime = -1;
						break;
					}
					LogUtil.errorLog(TAG, "playTime xxxxx :"+ playTime);
					// A negative time, or one past a known total, falls back to a progress value.
					// For the default player that is a percentage, e.g. frame 300 of 1500 gives
					// 20.
					if ((playTime < 0) || ((mFileTotleTime > 0) && (playTime > mFileTotleTime))) {
						PlaybackControl progressControl = mPlayback;
						switch (progressControl.playType) {
						case 1:
							playProgress = progressControl.getCurrentPosition();
							break;
						case 2:
							if (progressControl.ezFecPlayer != null) {
								playProgress = progressControl.ezFecPlayer.getPlayProcess();
							}
							break;
						default:
							if (progressControl.playSdkPlayer != null && -1 != progressControl.playerPort
									&& progressControl.getTotalTime() > 0L) {
								int totalFrames = progressControl.playSdkPlayer.getFileTotalFrames(progressControl.playerPort);
								playProgress = progressControl.playSdkPlayer.getCurrentFrameNum(progressControl.playerPort) * 100 / totalFrames;
							}
							break;
						}
						LogUtil.errorLog(TAG, "getPlayProgress xxxxx :"+ playProgress);
						playTime = playProgress;
					}
					// Values past the total are clamped, e.g. 75 with a 60 s total shows 60.
					int shownTime =   playTime > mFileTotleTime ? (int) mFileTotleTime : playTime;
					sendMessage(MSG_UPDATE_PLAY_TIME, shownTime);
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 500);
	}
	private void stopUpdatePlayTime() {
		// Safe to call when nothing is scheduled; it also leaves both fields null so the next
		// start begins clean.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (this.mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	private void handleFileTotltTimeMsg(Object msg) {
		// obj must be a Long of seconds; e.g. 125 gives 00:02:05 and a bar maximum of 125.
		long timePosition = ((Long)msg).longValue();
		long hour = timePosition / 3600L;
		long min = timePosition % 3600L / 60L;
		long sec = timePosition % 3600L % 60L;
		String strTime = String.format("%02d:%02d:%02d", new Object[] { Long.valueOf(hour),Long.valueOf(min), Long.valueOf(sec) });
		mPlaybackTotleTimeTv.setText(strTime);
		mPlaybackTimeBar.setMax((int)timePosition);
	}

	/**
	 * Each overload does nothing before the handler exists. They differ only in where the payload
	 * goes: none, data bundle, arg1 or obj.
	 */
	private void sendMessage(int msgType) {
		if (mMessageHandler != null) {
			Message msg = mMessageHandler.obtainMessage();
			msg.what = msgType;
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int msgType, Bundle data) {
		if (mMessageHandler != null) {
			Message msg = mMessageHandler.obtainMessage();
			msg.what = msgType;
			msg.setData(data);
			mMessageHandler.sendMessage(msg);
		}

	}

	private void sendMessage(int msgType, int arg1) {
		if (mMessageHandler != null) {
			Message msg = mMessageHandler.obtainMessage();
			msg.what = msgType;
			msg.arg1 = arg1;
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int msgType, Object arg1) {
		if (mMessageHandler != null) {
			Message msg = mMessageHandler.obtainMessage();
			msg.what = msgType;
			msg.obj = arg1;
			mMessageHandler.sendMessage(msg);
		}
	}

	class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;

		private ScreenBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a playing video at mSelectIndex is paused; one already paused is left alone.
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				Image image = mGalleryAdapter.getItem(mSelectIndex);
				if ((image != null) && (image.type == 1) && (!mPauseFlag)) {
					onPauseBtnClick();
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Holders arriving while no control exists are ignored; startPlayback creates the control
		// before showing this surface.
		if ((holder == null) || (mPlayback == null)) {
			return;
		}
		mSurfaceHolder = holder;
		mPlayback.setSurfaceObject(mSurfaceHolder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder,int format,int w,int h) {
		if (this.mPlayback != null && mPlayback.fecPlayer != null) {
			// Only FEC playback is told about size changes of the main surface.
			mPlayback.fecPlayer.setSize(w, h);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		LogUtil.errorLog(TAG, "surfaceDestroyed");
		// Clearing the holder makes the next startPlayback wait for a new surface. The shown time
		// is reset to zero.
		mSurfaceHolder = null;
		sendMessage(MSG_UPDATE_PLAY_TIME, 0);
		if (mPlayback != null) {
			mPlayback.setSurfaceObject(null);
		}
	}

	public void setCtrlEnable(int position){
		// A missing item counts as a picture (type 0), so download and play are disabled for it.
		int type=0;
		Image image = mGalleryAdapter.getItem(position);
		if (image != null) {
			type = image.type;
		}

		if (type == 0) {
			this.mDownloadBtn.setEnabled(false);
			this.mPlayBtn.setEnabled(false);
		}else{
			this.mDownloadBtn.setEnabled(true);
			this.mPlayBtn.setEnabled(true);
		}

	}


	private void setCtrlVisiable(int position) {
		int type = 0;
		Image image = mGalleryAdapter.getItem(position);
		if (image != null) {
			type = image.type;
		}
		// The FEC state is reset from the selected file's path marks, so it follows the item on
		// every swipe. Only marked videos show the FEC button.
		mShareMicroBtn.setVisibility( View.GONE);
		if (type == 0) {
			this.mPlaybackSurfaceView.setVisibility(View.GONE);
			this.mPlaybackTimeCtrlBar.setVisibility(View.GONE);
			this.mFecPlayBtn.setVisibility(View.GONE);
		} else {
			this.mFecPlayMode = 0;
			this.mFecCorrectType = -1;
			this.mFecPlaceType = 3;
			if (image.bigImagePath.contains(GenerateFilePath.FEC_FISHEYE_MARK)) {
				mFecPlayMode = FEC_PLAY_MODE_FISHEYE;
				mFecCorrectType = -1;
				mFecPlaceType = 3;
			} else if (image.bigImagePath.contains(GenerateFilePath.FEC_HORIZ_MARK)) {
				mFecPlayMode = FEC_PLAY_MODE_HORIZ;
				mFecCorrectType = 8;
				mFecPlaceType = 1;
			}
			this.mFecPlayBtn.setVisibility(( (mFecPlayMode == FEC_PLAY_MODE_FISHEYE) || (mFecPlayMode == FEC_PLAY_MODE_HORIZ) ) ? View.VISIBLE : View.GONE);
			// Clears both time labels for the newly selected video.
			resetPlayTime();
		}
	}

	private void resetPlayTime() {
		if (this.mPlaybackPlayTimeTv != null) {
			this.mPlaybackPlayTimeTv.setText("00:00:00");
		}
		if (this.mPlaybackTotleTimeTv != null) {
			this.mPlaybackTotleTimeTv.setText("00:00:00");
		}
	}

	private void hideView(int mode){
		mTitleBar.setVisibility(View.GONE);
		mPublicCtrlBar.setVisibility(View.GONE);
		// The time bar is managed only in video mode (mode 1).
		if(mode==1){
			mPlaybackTimeCtrlBar.setVisibility(View.GONE);
		}

	}

	private void showView(int mode){
		mTitleBar.setVisibility(View.VISIBLE);
		mPublicCtrlBar.setVisibility(View.VISIBLE);
		if(mode==1){
			// The time bar returns only while a video is playing or paused (status 4 or 3); in
			// picture mode the picture layout is made visible instead.
			if ((mPlayback != null) && ((mPlayback.mPlayStatus == 3) || (mPlayback.mPlayStatus == 4))) {
				mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
		    } else {
				mPlaybackTimeCtrlBar.setVisibility(View.GONE);
			}
		}else{
			mPictureLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the edit request refreshes the gallery and controls of the current item.
		if (requestCode == REQUEST_CODE_EDIT) {
			mGalleryAdapter.notifyDataSetChanged();
			setCtrlVisiable(mSelectIndex);
		}
	}
	private void onClose(){
		Intent intent = new Intent();
		// The ArrayList of deleted paths is returned under "deletData" with RESULT_CANCELED, even
		// when it is empty.
		intent.putExtra("deletData", (Serializable) deleteFiles);
		this.setResult(RESULT_CANCELED,intent);
		finish();
	}

	class FecOnTouchListener implements View.OnTouchListener {
		/**
		 * down keeps the touch-down point so ACTION_UP can tell a tap from a drag.
		 */
		PointF down = new PointF();
		int mPtzIndex = 0;

		FecOnTouchListener(int index) {
			this.mPtzIndex = index;
		}

		
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.down.x = event.getX();
				this.down.y = event.getY();
				if ((mPlayback == null) || (mPlayback.fecPlayer == null)) {
					break;
				}
				mPlayback.fecPlayer.onTouchDown(this.mPtzIndex, event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				// Movement under 10 px counts as a tap and toggles the chrome. Down and move go to
				// the FEC player for this surface, and every event is consumed.
				if (CustomTouchListener.distance(event, this.down) < 10.0F) {
					ImageDetailActivity.this.onViewClick();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if ((mPlayback == null) || (mPlayback.fecPlayer == null)) {
					break;
				}
				mPlayback.fecPlayer.onTouchMove(this.mPtzIndex, event.getX(), event.getY());
				break;
			}
			return true;
		}
	}

	class FecSurfaceCallback implements SurfaceHolder.Callback {
		int mIndex = 0;

		FecSurfaceCallback(int index) {
			// An index outside the holder array leaves mIndex at 0.
			if (index < ImageDetailActivity.this.mFecSurfaceHolders.length) {
				this.mIndex = index;
			}
		}

				public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			if ((mPlayback == null) || (mPlayback.fecPlayer == null)) {
				return;
			}
			mPlayback.fecPlayer.setViewport(this.mIndex, width, height);
		}

				public void surfaceCreated(SurfaceHolder holder) {
			// The holder is stored even before a FEC player exists, so the polling in
			// onFecPlayBtnClick and onResume can see it.
			ImageDetailActivity.this.mFecSurfaceHolders[this.mIndex] = holder;
			if ((mPlayback == null) || (mPlayback.fecPlayer == null)) {
				return;
			}
			mPlayback.fecPlayer.setSurfaceHolder(this.mIndex, holder);
		}

				public void surfaceDestroyed(SurfaceHolder holder) {
			ImageDetailActivity.this.mFecSurfaceHolders[this.mIndex] = null;
			// A destroyed FEC surface clears its slot and resets the shown time to zero.
			sendMessage(MSG_UPDATE_PLAY_TIME, 0);
			if ((mPlayback == null) || (mPlayback.fecPlayer == null)) {
				return;
			}
			mPlayback.fecPlayer.setSurfaceHolder(this.mIndex, (SurfaceHolder) null);
		}
	}

	private void openFecPlayPopupWindow(View anchor) {
		// Any open popup is closed first so the fields point only at the new popup's views.
		closeFecPlayPopupWindow();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fec_play_popup_items, null, true);
		mPanorama180Btn = (LinearLayout) layout.findViewById(R.id.panorama_180_btn);
		mPanorama180Btn.setOnClickListener(this);
		mPanorama360Btn = (LinearLayout) layout.findViewById(R.id.panorama_360_btn);
		mPanorama360Btn.setOnClickListener(this);
		LinearLayout fish_btn = (LinearLayout) layout.findViewById(R.id.fisheye_btn);
		fish_btn.setOnClickListener(this);
		LinearLayout ptz_btn = (LinearLayout) layout.findViewById(R.id.ptz_4_btn);
		ptz_btn.setOnClickListener(this);
		((LinearLayout) layout.findViewById(R.id.ceiling_btn)).setOnClickListener(this);
		mCeilingBtnIv = (ImageView) layout.findViewById(R.id.ceiling_btn_iv);
		((LinearLayout) layout.findViewById(R.id.well_btn)).setOnClickListener(this);
		mWellBtnIv = (ImageView) layout.findViewById(R.id.well_btn_iv);
		// Preselects the button for the current correction; -1, 8 and any other value select
		// fisheye.
		switch (mFecCorrectType) {
		case 0:
			ptz_btn.setSelected(true);
			break;
		case 1:
			mPanorama180Btn.setSelected(true);
			break;
		case 2:
		case 3:
			mPanorama360Btn.setSelected(true);
			break;
		default:
			fish_btn.setSelected(true);
			break;
		}
		mPanorama180Btn.setVisibility((mFecPlaceType == 1) ? View.GONE : View.VISIBLE);
		setFecPlaceSelected();
		// Horizontal files offer only fisheye and 360: the place row, 180 and four-view are
		// hidden, and margins are adjusted for the two remaining buttons.
		if (mFecPlayMode == FEC_PLAY_MODE_HORIZ) {
			((LinearLayout)layout.findViewById(R.id.fec_play_popup_layout)).setBackgroundResource(R.drawable.pop_up_menu_bg_3_2x);
			((LinearLayout)layout.findViewById(R.id.fec_place_layout)).setVisibility(View.GONE);
			mPanorama180Btn.setVisibility(View.GONE);
			ptz_btn.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)fish_btn.getLayoutParams();
			params.setMargins(0, 0, Utils.dip2px(this, 54.0F), 0);
			fish_btn.setLayoutParams(params);
			params = (LinearLayout.LayoutParams)mPanorama360Btn.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			mPanorama360Btn.setLayoutParams(params);
		}
		mFecPlayPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mFecPlayPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mFecPlayPopupWindow.setOutsideTouchable(true);
		mFecPlayPopupWindow.setFocusable(true);
		int w = 0;
		int h = 0;
		// Measuring with 0 for both specs means unspecified size, so the layout reports its
		// natural width and height.
		layout.measure(w, h);
		h = layout.getMeasuredHeight();
		w = layout.getMeasuredWidth();
		int screenWidth = LocalInfo.getInstance().screenWidth;
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// Keeps the popup on screen and 10dp above the anchor, e.g. anchor x 1000, screen 1080,
		// width 300 gives x = 780.
		mFecPlayPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.min(location[0], screenWidth - w), location[1] - h - Utils.dip2px(this, 10.0F));
		mFecPlayPopupWindow.update();

		// However the popup is dismissed, it ends up in closeFecPlayPopupWindow, so its view
		// fields are always cleared.
		mFecPlayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			public void onDismiss() {
				closeFecPlayPopupWindow();
			}
		});
	}
	private void closeFecPlayPopupWindow() {
		if (mFecPlayPopupWindow != null) {
			try {
				// Exceptions from dismiss are ignored so the fields below are always cleared.
				mFecPlayPopupWindow.dismiss();
			} catch (Exception e) {
			}
			mFecPlayPopupWindow = null;
			mCeilingBtnIv = null;
			mWellBtnIv = null;
			mPanorama180Btn = null;
			mPanorama360Btn = null;
		}
	}
}
