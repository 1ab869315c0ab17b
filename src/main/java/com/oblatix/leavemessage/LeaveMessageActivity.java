/*
 * Shows one device's voice and video messages in a pull-to-refresh list, plays them, and records
 * new voice replies with a press-and-hold button. Every asynchronous result from
 * LeaveMessageHelper, and the once-a-second play-time tick, comes back as a Message to the single
 * handleMessage switch. That switch updates the item's playMode or sourceType and then redraws the
 * adapter. mSelectedLeaveMessageItem is the one item in play: onStartPlayClick sets it, and
 * onStopPlayClick clears it, stops its timer and resets its sourceType to 0. Two Timers run off
 * the main thread, a 20-second list poll and a 1-second play-time poll, and both only post to
 * mHandler.
 */
package com.oblatix.leavemessage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.leavemessage.LeaveMessageHelper;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.leavemessage.LeaveMessageManager;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.common.SingleEditText;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 留言列表界面
 */
public class LeaveMessageActivity extends RootActivity implements Handler.Callback,
		View.OnClickListener, View.OnCreateContextMenuListener, View.OnTouchListener{
	private static final String TAG = "LeaveMessageActivity";
	/**
	 * Item ids for the context menu built in onCreateContextMenu and dispatched in
	 * onContextItemSelected.
	 */
	private static final int MENU_DEL_ID = 2;
	private static final int MENU_PLAY_ID = 3;
	private static final int MENU_STOP_ID = 4;
	/**
	 * Handler code for the play-time tick; it shares handleMessage with the helper's result codes
	 * (100 to 244), so it must stay distinct from them.
	 */
	private static final int MSG_UPDATE_PLAY_TIME = 1000;
	/**
	 * Minimum upward finger travel, in pixels, on the record button that turns a release into a
	 * cancel instead of a send.
	 */
	private static final int FLING_MIN_DISTANCE = 50;

	/** 标题栏 */
	private TitleBar mTitleBar = null;
	/** 留言列表 */
	private PullToRefreshListView mListView = null;
	
	private DeviceInfoEx mDeviceInfoEx = null;
	private LeaveMessageAdapter mAdapter = null;
	private LeaveMessageHelper mLeaveMessageHelper = null;
	private Handler mHandler = null;
	/**
	 * True while a pull-to-refresh request is outstanding, so a second pull sends nothing; cleared
	 * by handleGetListFail and by list results whose arg2 is 0.
	 */
	private boolean mMessageIsRefresh = false;
	private Context mContext = null;
	private WaitDialog mWaitDlg = null;
	
	/**
	 * Y of the ACTION_DOWN that started recording, or 0 when not recording; the screen-off
	 * receiver and the countdown message test it for being above 0 to know a recording is running.
	 */
	private float mLeaveMessageSpeakY = 0;
	private LinearLayout mLeaveMessageSpeakLy = null;
	private TextView mLeaveMessageSpeakTv = null;
	private ImageView mLeaveMessageSpeakIv = null;
	private LinearLayout mLeaveMessageRemainLy = null;
	private TextView mLeaveMessageRemainTv = null;
	private TextView mLeaveMessageWaitTv = null;
	private LinearLayout mLeaveMessageBtnLy = null;
	private TextView mLeaveMessageBtnTv = null;
	
	/**
	 * The item currently playing or last chosen from the context menu; the code keeps only one
	 * item playing at a time.
	 */
	private LeaveMessageItem mSelectedLeaveMessageItem = null;
	/** 留言刷新 */
	private RelativeLayout mRefreshMessageLayout = null;
	/** "刷新"按钮 */
	private Button mRefreshBtn = null;
	
	/**
	 * Set in onStop and cleared in onResume; message 205 reads it so voice playback does not
	 * auto-start while the page is stopped.
	 */
	private boolean mIsOnStop = false;
	private String mDeviceSerial = null;
	private int mChannelNo = 1;
	private AlarmLogInfoManager mAlarmLogInfoManager = null;
	/**
	 * Registered in initOther and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver = null;
	
	private Timer mRefreshTimer = null;
	private TimerTask mRefreshTimerTask = null;
	
	protected long mFileTime = -1;			//total duration of the played media file
    protected int mDuration = 0;			//duration of the video file
	/**
	 * Chooses which total ends playback: mFileTime when a local file is played, mDuration when the
	 * message is downloaded and played.
	 */
	private boolean mPlayFile = false;
	
	/**
	 * Encryption password accepted in the password dialog; startPlayVideo passes it to
	 * downloadAndPlayLeaveVideo. It stays null until a correct entry is made.
	 */
	private String mPassword = null;
	
	/**
	 * Drives the 1-second play-time poll; it runs only between startUpdatePlayTime and
	 * stopUpdatePlayTime.
	 */
	private Timer mUpdatePlayTimer = null;
	private TimerTask mUpdatePlayTimerTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setPageKey(3300);//统计用行为
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_page);
		
		// Order matters: initView creates the list that initOther attaches the adapter to, and
		// getData needs the adapter, mContext and mAlarmLogInfoManager that initOther creates.
		initView();
		initOther();
		getData();
	}
	
	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//留言listview
		mListView = (PullToRefreshListView) findViewById(R.id.leavemessage_listview);
		mListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
			@Override
			public LoadingLayout create(Context context, boolean headerOrFooter,
					PullToRefreshBase.Orientation scrollDirection) {
				// Only the header gets a loading layout and the footer gets null, which fits the
				// PULL_FROM_START mode set below.
				return headerOrFooter ? new PullToRefreshHeader(
						context, PullToRefreshHeader.Style.MORE)
						: null;
			}
		});
		mListView.onRefreshListener = new IPullToRefresh.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView, boolean mode) {
				// An offline pull ends at once through handleGetListFail with 400012, which shows
				// the offline toast and completes the refresh UI.
				if (!ConnectionDetector.isNetworkAvailable(LeaveMessageActivity.this)) {
					handleGetListFail(400012);
				} else {
					// A pull uses the first row's create time as the cursor and asks for 10
					// entries; an empty list uses an empty cursor. If the first row has no create
					// time, nothing is sent and the flag stays false.
					if (!mMessageIsRefresh) {
						if (mAdapter.getCount() > 0) {
							String messageId = mAdapter.getItem(0).getCreateTime();
							if (messageId != null) {
								mLeaveMessageHelper.getLeaveMessageListBySerial(
										mDeviceSerial, messageId, 10, 0, mHandler);
								mMessageIsRefresh = true;
							}
						} else {
							mLeaveMessageHelper.getLeaveMessageListBySerial(mDeviceSerial, "",
									10, 0, mHandler);
							mMessageIsRefresh = true;
						}
					}
				}
			}
		};
		mListView.refreshableView.setSelected(true);
		mListView.refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int listViewScrollState;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listViewScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// stop playback once the playing item scrolls out of view
				if (mSelectedLeaveMessageItem != null
						&& mSelectedLeaveMessageItem.sourceType != 0) {
					// The position is made 1-based before it is compared with the visible range.
					// Example: a selected item at position 4 gives 5; with firstVisibleItem 6, or
					// with firstVisibleItem 0 and 4 visible rows (0 + 4 < 5), playback is stopped.
					int selectedSpanSize = mAdapter
							.getItemPosition(mSelectedLeaveMessageItem
									.getMessageId()) + 1;
					if (firstVisibleItem > selectedSpanSize
							|| firstVisibleItem + visibleItemCount < selectedSpanSize) {
						onStopPlayClick(mSelectedLeaveMessageItem);
					}
				}
			}
		});
		mListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
		
		mRefreshMessageLayout = (RelativeLayout) findViewById(R.id.message_refresh_rl);
		mRefreshBtn = (Button) findViewById(R.id.message_refresh_btn);
		mRefreshBtn.setOnClickListener(this);
		
		// Non-cancelable dialog shown during a delete; messages 212, 213, 220 and 226 dismiss it.
		mWaitDlg = new WaitDialog(this);
		mWaitDlg.setCancelable(false);
		
		mLeaveMessageSpeakLy = (LinearLayout) findViewById(R.id.leavemessage_speak_ly);
		mLeaveMessageSpeakTv = (TextView) findViewById(R.id.leavemessage_speak_tv);
		mLeaveMessageSpeakIv = (ImageView) findViewById(R.id.leavemessage_speak_iv);
		mLeaveMessageRemainLy = (LinearLayout) findViewById(R.id.leavemessage_remain_ly);
		mLeaveMessageRemainTv = (TextView) findViewById(R.id.leavemessage_remain_tv);
		mLeaveMessageWaitTv = (TextView) findViewById(R.id.leavemessage_wait_tv);
		mLeaveMessageBtnLy = (LinearLayout) findViewById(R.id.leavemessage_button_ly);
		// The whole button area receives the touch stream that onTouch turns into recording.
		mLeaveMessageBtnLy.setOnTouchListener(this);
		mLeaveMessageBtnTv = (TextView) findViewById(R.id.leavemessage_button_tv);
	}
	
	/**
	 * Reads the device serial and channel (default 1) from the launching intent, then takes one of
	 * two paths. With a messageId it fills the list locally and plays that message; without one it
	 * clears notifications and starts a network refresh.
	 */
	private void getData() {
		Intent intent = getIntent();
		mDeviceSerial = intent.getStringExtra("deviceSerial");
		mChannelNo = intent.getIntExtra("channelNo", 1);
		//从消息中心跳转过来的直接播放
		ArrayList<LeaveMessageItem> messageList = intent.getParcelableArrayListExtra("messageList");
		String messageId = intent.getStringExtra("messageId");
		if(!TextUtils.isEmpty(messageId)) {
			if(intent.getBooleanExtra("fromPush", false)) {
				// From a push, the list comes from the alarm logs returned by clearNotification
				// and is appended in order. Otherwise the passed list, or the manager's cached
				// list, is inserted at the top one item at a time, which reverses its order.
				addLeaveMessageList(LeaveMessageManager.fromAlarmLogs(mContext.getString(R.string.push_event_message),
						mAlarmLogInfoManager.clearNotification(this, mDeviceSerial, mChannelNo, 2)), false, false);
			} else if(messageList != null) {
				addLeaveMessageList(messageList, true, false);
			} else {
				addLeaveMessageList(LeaveMessageManager.getInstance().getLeaveMessageList(mDeviceSerial, mChannelNo), true, false);
			}
			// On this path the device info comes from the first row's serial, not from the
			// intent's serial.
			LeaveMessageItem firstMessage = mAdapter.getItem(0);
			if (firstMessage != null) {
				mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(firstMessage.getDeviceSerial());
			}
			setCompleteUIDisplay(0);
			// The result of getItemPosition is used directly as the list selection and to pick the
			// item to play.
			int messagePosition = mAdapter.getItemPosition(messageId);
			mListView.refreshableView.setSelection(messagePosition);
			
			LeaveMessageItem newMessage = mAdapter.getItem(messagePosition);
			onStartPlayClick(newMessage);
		}
		else {
			mAlarmLogInfoManager.clearNotification(this, mDeviceSerial, mChannelNo, 2);
			// Online shows the refreshing spinner; offline goes straight to the completed state
			// with the offline code, so an empty list shows the retry layout.
			if (!ConnectionDetector.isNetworkAvailable(this)) {
				showToast(R.string.offline_warn_text);
				setCompleteUIDisplay(400012);
			} else {
				setWaitUIDisplay();
			}
			mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(mDeviceSerial);
		}
		
		// Without device info the title falls back to a fixed string and the record button is
		// hidden, because recording passes mDeviceInfoEx to the helper.
		if (mDeviceInfoEx != null) {
			mTitleBar.setTitle(mDeviceInfoEx.getName());
		} else {
			mTitleBar.setTitle(R.string.leave_message);
			mLeaveMessageBtnLy.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onStop() {
		// Stopping ends both the 20-second poll and any playback; onResume restarts the poll.
		super.onStop();
		mIsOnStop = true;
		stopRefreshTimer();
		onStopPlayClick(mSelectedLeaveMessageItem);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back does the same cleanup as onStop before finishing, and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopRefreshTimer();
			onStopPlayClick(mSelectedLeaveMessageItem);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.message_refresh_btn:
			// Retry button on the empty-list layout: offline keeps the error state, online shows
			// the refreshing spinner.
			if (!ConnectionDetector.isNetworkAvailable(this)) {
				showToast(R.string.offline_warn_text);
				setCompleteUIDisplay(400012);
			} else {
				setWaitUIDisplay();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// The row view carries its adapter position as an Integer tag. Choosing a different item
		// stops the one playing first; the menu then offers stop for sourceType 1 or 2 and play
		// otherwise.
		int position = (Integer) view.getTag();
		LeaveMessageItem message = mAdapter.getItem(position);
		if (message != mSelectedLeaveMessageItem) {
			onStopPlayClick(mSelectedLeaveMessageItem);
		}
		mSelectedLeaveMessageItem = message;
		menu.add(0, MENU_DEL_ID, 0, mContext.getString(R.string.delete));
		if (mSelectedLeaveMessageItem.sourceType == 1 
				|| mSelectedLeaveMessageItem.sourceType == 2) {
			menu.add(0, MENU_STOP_ID, 0, mContext.getString(R.string.realplay_stop));
		} else {
			menu.add(0, MENU_PLAY_ID, 0, mContext.getString(R.string.play_tv));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = true;
		// With no selected item the menu item goes to the superclass unchanged.
		if (mSelectedLeaveMessageItem == null) {
			ret = super.onContextItemSelected(item);
		} else {
			switch (item.getItemId()) {
			case MENU_PLAY_ID:
				HikStat.onEvent(HikAction.LM_voicemail_play);
                onStartPlayClick(mSelectedLeaveMessageItem);
				break;
			case MENU_STOP_ID:
				onStopPlayClick(mSelectedLeaveMessageItem);
				break;
			case MENU_DEL_ID:
				HikStat.onEvent(HikAction.LMD_voicemail_delete);
				// The wait dialog blocks until a delete result (212 or 213) dismisses it; playback
				// of the item is stopped right after the request is sent.
				mWaitDlg.show();
				mLeaveMessageHelper.deleteLeaveMessage(mSelectedLeaveMessageItem, mHandler);
				onStopPlayClick(mSelectedLeaveMessageItem);
				break;
			default:
				break;
			}
			ret = super.onContextItemSelected(item);
		}
		
		return ret;
	}
	
	private void onStartPlayClick(LeaveMessageItem position) {
		// Records the item as selected, then routes by content type: 1 goes to voice playback, any
		// other value to video. A null item is ignored.
		if (position != null) 
		{
			mSelectedLeaveMessageItem = position;
            if(position.getContentType() == 1) 
            {
            	onPlayVoiceClick(position);
			} 
            else 
            {
            	onPlayVideoClick(position);
			}
		}
	}
	
	private void onPlayVoiceClick(LeaveMessageItem position) {
		if (position != null) {
			// playMode 4 or 6 switches to 5 and starts either download-and-play or a plain
			// download, chosen by the helper's free-space check on the external folder. Modes 2,
			// 3, 7 and 10 play directly, and any other mode ignores the tap. Messages 203, 219 and
			// 220 set 6 before stopping, so a later tap starts the download again.
			switch (position.playMode) {
			case 4:
			case 6:
				position.playMode = 5;
				mAdapter.notifyDataSetChanged();
				if (!mLeaveMessageHelper.hasEnoughFreeSpaceOnSd(LeaveMessageManager.getExternalFolder())) {
					mLeaveMessageHelper.downloadAndPlayLeaveVoice(position, mHandler);
				} else {
					mLeaveMessageHelper.downloadLeaveMessage(position, mHandler);
				}
				break;
			case 2:
            case 3:
			case 7:
			case 10:
                mLeaveMessageHelper.startPlayLeaveVoice(position, mHandler);
                break;
			default:
				break;
			}
		}
	}
	
	private void onStopPlayClick(LeaveMessageItem position) {
		// A null item is ignored, which lets callers pass mSelectedLeaveMessageItem without a
		// check. The selection is cleared, and for video the tick is stopped, only when this item
		// is the selected one; any item returns to sourceType 0.
		if (position != null) {
			if(position.getContentType() == 1)
            {//audio
                if(mSelectedLeaveMessageItem == position)
                {
                    mSelectedLeaveMessageItem = null;
                }
                mLeaveMessageHelper.stopPlayLeave(position.getMessageId());
            }
            else
            {
                if(mSelectedLeaveMessageItem == position)
                {
                	stopUpdatePlayTime();
                    mSelectedLeaveMessageItem = null;
                }
            	mLeaveMessageHelper.stopPlayLeave(position.getMessageId());
            }
			position.sourceType = 0;
            mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the list in refreshing state, hides the retry layout and disables the record button
	 * until setCompleteUIDisplay enables it again.
	 */
	private void setWaitUIDisplay() {
		if (mListView.getVisibility() != View.VISIBLE) {
			mListView.setVisibility(View.VISIBLE);
		}
		mListView.setRefreshing();
		mRefreshMessageLayout.setVisibility(View.GONE);
		mLeaveMessageBtnLy.setEnabled(false);
	}
	
	private void setCompleteUIDisplay(int errorCode) {
		// Ends the refresh and enables recording again. An empty list hides the list view and
		// shows the retry layout only when errorCode is above 0: 400012 with no rows shows it, 0
		// with no rows shows neither.
		mListView.onRefreshComplete();
		mLeaveMessageBtnLy.setEnabled(true);
		if (mAdapter.getCount() == 0) {
			mListView.setVisibility(View.GONE);
			//errorCode > 0
			if(errorCode > 0) {
				mRefreshMessageLayout.setVisibility(View.VISIBLE);
			} else {
				mRefreshMessageLayout.setVisibility(View.GONE);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			mRefreshMessageLayout.setVisibility(View.GONE);
		}
	}

	private void initOther() {
		mContext = LeaveMessageActivity.this;
		mLeaveMessageHelper = LeaveMessageHelper.getInstance(this.getApplication());
		mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();
		// A Handler built without a Looper uses the creating thread's looper, here the main thread
		// in onCreate, so helper and timer results reach the UI thread.
		mHandler = new Handler(this);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.debugLog(TAG, "onReceive:" + intent.getAction());
				// The custom action only clears this device's notifications. Screen off stops
				// playback and, if a recording is running, hides its UI and cancels it.
				if (intent.getAction().equals("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION")) {
					mAlarmLogInfoManager.clearNotification(LeaveMessageActivity.this, mDeviceSerial, mChannelNo, 2);
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					onStopPlayClick(mSelectedLeaveMessageItem);
					if (mLeaveMessageSpeakY > 0) {
						setStopRecordLeaveVoiceUI();
						mLeaveMessageHelper.cancelRecordLeaveVoice();
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION");
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mReceiver, filter);
		mAdapter = new LeaveMessageAdapter(LeaveMessageActivity.this, mHandler, LocalInfo.getInstance().screenWidth);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Central dispatcher for helper results and the play-time tick. msg.obj carries the affected
	 * LeaveMessageItem for item events and a List for list results; arg1 carries an error code or
	 * a play time. Returning false lets Handler fall through to its own handleMessage, which a
	 * plain Handler leaves empty. Most branches change playMode or sourceType and then redraw the
	 * adapter.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		//列表项点击播放
		case 100:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				// A tap on another item stops the current one first, so only one plays.
				if (mSelectedLeaveMessageItem != null && mSelectedLeaveMessageItem != leaveMessage) {
					onStopPlayClick(mSelectedLeaveMessageItem);
				}
				onStartPlayClick(leaveMessage);
			}
			break;
		case 101:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				onResendClick((LeaveMessageItem) msg.obj);
			}
			break;
		case 102:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				mLeaveMessageHelper.setLeaveMessageAlreadyRead(leaveMessage, mHandler);
			}
			break;
		case 103:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				// playMode 9 is set and shown before the save request is sent.
				leaveMessage.playMode = 9;
				mAdapter.notifyDataSetChanged();
				mLeaveMessageHelper.saveLeaveMessage(leaveMessage, mHandler);
			}
			break;
		case 104:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				// Pause from a row: voice can only be stopped, video goes to onPauseBtnClick.
				if (leaveMessage.getContentType() == 1) {
					onStopPlayClick(leaveMessage);
				} else {
					onPauseBtnClick(leaveMessage);
				}
			}
			break;
		case 200:
			// Upload failure returns the item to playMode 2 and reports the operation with the
			// error code; 202 below reports the same operation with 0.
			showToast(R.string.voice_mail_send_fail, msg.arg1);
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				leaveMessage.playMode = 2;
				mAdapter.notifyDataSetChanged();
			}
			LeaveMessageHelper.reportDeviceOperationInfo(mDeviceInfoEx, 14, msg.arg1);
			break;
		case 201:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				leaveMessage.playMode = 1;
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 202:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				leaveMessage.playMode = 3;
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				// The update time is stamped with the current local time in the pattern shown.
				leaveMessage.setUpdateTime((String) DateFormat.format("yyyy-MM-dd kk:mm:ss", calendar));
				mAdapter.notifyDataSetChanged();
			}
			LeaveMessageHelper.reportDeviceOperationInfo(mDeviceInfoEx, 14, 0);
			break;
		case 203:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				if (leaveMessage.getContentType() == 1) {
					showToast(R.string.leave_audio_download_fail, msg.arg1);
				} else {
					showToast(R.string.leave_video_download_fail, msg.arg1);
				}
				// Download failure sets playMode 6, which onPlayVoiceClick treats as a case to
				// download again.
				leaveMessage.playMode = 6;
				onStopPlayClick(leaveMessage);
			}
			break;
		case 204:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				leaveMessage.playMode = 5;
				if (leaveMessage.getContentType() == 1) {
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 205:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				leaveMessage.playMode = 7;
				if (leaveMessage.getContentType() == 1) {
					// Voice ready: after a 500 ms pause on this thread playback starts, unless the
					// page is stopped, in which case only the row is redrawn.
					if (!mIsOnStop) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						onStartPlayClick(leaveMessage);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else if ((mPlayFile ? (int) mFileTime : mDuration) <= 0) {
					showToast(R.string.leave_video_open_file_fail);
					onStopPlayClick(leaveMessage);
				}
			}
			break;
		case 206:
			// Failures with any other arg2 are ignored.
			if (msg.arg2 == 0) {
				handleGetListFail(msg.arg1);
			}
			break;
		case 207:
		case 232:
			// The count before merging decides the first-load scroll. Results with arg2 1 are
			// merged at the end through the sorting path, which drops older and duplicate items;
			// others are inserted at the top.
			int oldCount = mAdapter.getCount();
			if (msg.obj != null && msg.obj instanceof List) {
				List<LeaveMessageItem> list = (List<LeaveMessageItem>) msg.obj;
				if (list.size() > 0) {
					if (msg.arg2 == 1) {
						addLeaveMessageList(list, false, true);
					} else {
						addLeaveMessageList(list, true, false);
					}
				}
			}
			// Only arg2 0 ends the pull refresh. On a first load (oldCount 0) the list scrolls to
			// its last row: for example, 10 new items select index 9.
			if (msg.arg2 == 0) {
				mMessageIsRefresh = false;
				if (oldCount == 0) {
					mListView.refreshableView.setSelection(mAdapter.getCount() - 1);
				}
				setCompleteUIDisplay(0);
				// 232 also turns off pull-to-refresh: the flag is cleared, the view must already
				// be in RESET state or a RuntimeException is thrown, and the loading layout is
				// reset if present.
				if (msg.what == 232) {
					// disable pull to refresh
					PullToRefreshBase refreshBase = mListView;
					if (refreshBase.refreshEnabled) {
						refreshBase.refreshEnabled = false;
						if (refreshBase.refreshEnabled) {
							refreshBase.setState(IPullToRefresh.State.RESET, new Object[0]);
						} else {
							if (refreshBase.state != IPullToRefresh.State.RESET) {
								throw new RuntimeException("set refresh disable on reset state only");
							}
							if (refreshBase.loadingLayout != null) {
								refreshBase.loadingLayout.reset();
							}
						}
					}
				}
			}
			break;
		case 208:
			// Set-read failure: session errors and 106002 go to ActivityUtils, and other codes
			// show a toast with the code. The same three-way split recurs in 210, 212 and 225.
			switch (msg.arg1) {
			case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR:
				ActivityUtils.handleSessionException(this);
				break;
			case 106002:
				ActivityUtils.handleHardwareError(this, null);
				break;
			default:
				showToast(R.string.leave_video_set_read_fail, msg.arg1);
				break;
			}
			break;
		case 209:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				// Status 1 is written on set-read success; onPlayVideoClick asks to mark the item
				// read only while its status is 0.
				leaveMessage.setStatus(1);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 210:
			switch (msg.arg1) {
			case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR:
				ActivityUtils.handleSessionException(this);
				break;
			case 106002:
				ActivityUtils.handleHardwareError(this, null);
				break;
			default:
				showToast(R.string.voice_mail_save_fail, msg.arg1);
				break;
			}
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				// A save failure leaves playMode 10, which onPlayVoiceClick still treats as
				// playable.
				leaveMessage.playMode = 10;
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 211:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				leaveMessage.playMode = 3;
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 212:
			// Any exception from dismissing is printed and ignored, so the error handling below
			// still runs.
			try {
				if (mWaitDlg != null && mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.arg1) {
			case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR:
				ActivityUtils.handleSessionException(this);
				break;
			case 106002:
				ActivityUtils.handleHardwareError(this, null);
				break;
			default:
				showToast(R.string.leave_message_delete_fail, msg.arg1);
				break;
			}
			break;
		case 213:
			try {
				if (mWaitDlg != null && mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem deleteMessage = (LeaveMessageItem) msg.obj;
				if (mAdapter != null) {
					// A delete success removes the item from the adapter.
					mAdapter.removeItem(deleteMessage);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 214:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				if (leaveMessage.getContentType() == 1) {
					showToast(R.string.voice_mail_file_not_exist);
				} else {
					showToast(R.string.leave_video_open_file_fail);
				}
				onStopPlayClick(leaveMessage);
			}
			break;
		case 215:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				if (leaveMessage.getContentType() == 1) {
					showToast(R.string.voice_mail_file_open_fail);
				} else {
					showToast(R.string.leave_video_open_file_fail, msg.arg1);
				}
				onStopPlayClick(leaveMessage);
			}
			break;
		case 216:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				if (leaveMessage.getContentType() == 1) {
					showToast(R.string.voice_mail_file_read_fail);
				}
				onStopPlayClick(leaveMessage);
			}
			break;
		case 217:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				// Voice only returns to sourceType 0 without going through onStopPlayClick, so the
				// selection is left as it is.
				if (leaveMessage.getContentType() != 1) {
					onStopPlayClick(leaveMessage);
				} else {
					leaveMessage.sourceType = 0;
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 218:
		case 223:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				// Playback started, sourceType 2: voice clears sourceFlags, and video starts the
				// 1-second tick, which needs mSelectedLeaveMessageItem already set by
				// onStartPlayClick.
				if (leaveMessage.getContentType() == 1) {
					leaveMessage.sourceFlags = 0;
				} else {
					startUpdatePlayTime();
				}
				leaveMessage.sourceType = 2;
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 219:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				if (leaveMessage.getContentType() == 1) {
					showToast(R.string.images_manager_no_SDCard);
				} else {
					showToast(R.string.images_playback_sdcard_unusable);
				}
				leaveMessage.playMode = 6;
				onStopPlayClick(leaveMessage);
			}
			break;
		case 220:
			try {
				if (mWaitDlg != null && mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showToast(R.string.offline_warn_text);
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				if (leaveMessage.getContentType() == 1) {
					// Offline: a voice item with arg1 1 goes back to playMode 2, and any other
					// case gets 6.
					if (msg.arg1 == 1) {
						leaveMessage.playMode = 2;
					} else {
						leaveMessage.playMode = 6;
					}
				} else {
					leaveMessage.playMode = 6;
				}
				onStopPlayClick(leaveMessage);
			}
			break;
		case 221:
			showToast(R.string.leave_video_open_player_fail, msg.arg1);
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				onStopPlayClick((LeaveMessageItem) msg.obj);
			}
			break;
		case 222:
			showToast(R.string.leave_video_open_file_fail, msg.arg1);
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				onStopPlayClick((LeaveMessageItem) msg.obj);
			}
			break;
		case 224:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				if (leaveMessage.getContentType() == 1) {
					leaveMessage.playMode = 4;
					mAdapter.notifyDataSetChanged();
				} else {
					// Video in playMode 5 drops back to 4 before stopping; voice just shows 4.
					if(leaveMessage.playMode == 5)
                    {
                        leaveMessage.playMode = 4;
                    }
                    onStopPlayClick(leaveMessage);
				}
			}
			break;
		case 225:
			switch (msg.arg1) {
			case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR:
				ActivityUtils.handleSessionException(this);
				break;
			case 106002:
				ActivityUtils.handleHardwareError(this, null);
				break;
			default:
				showToast(R.string.leave_video_get_info_fail, msg.arg1);
				break;
			}
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				onStopPlayClick((LeaveMessageItem) msg.obj);
			}
			break;
		case 226:
			try {
				if (mWaitDlg != null && mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showToast(R.string.leave_video_executing);
			break;
		case 227:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				// Paused, sourceType 3, which onPlayVideoClick turns into a resume.
				leaveMessage.sourceType = 3;
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 228:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				showToast(R.string.leave_video_pause_fail);
				onStopPlayClick(leaveMessage);
			}
			break;
		case 229:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				// Resumed: restarts the tick that onPauseBtnClick stopped.
				startUpdatePlayTime();
				leaveMessage.sourceType = 2;
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 230:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				showToast(R.string.leave_video_resume_fail, 0);
				onStopPlayClick(leaveMessage);
			}
			break;
		case 234:
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				// Password error: the item is stopped first, then the password dialog opens; a
				// correct entry restarts playback.
				onStopPlayClick(leaveMessage);
				handleEncryptPasswordError(leaveMessage);
			}
			break;
		case 235:
			showToast(R.string.voice_mail_record_too_short);
			setStopRecordLeaveVoiceUI();
			break;
		case 236:
			showToast(R.string.voice_mail_create_file_fail);
			setStopRecordLeaveVoiceUI();
			break;
		case 237:
			showToast(R.string.voice_mail_write_file_fail);
			setStopRecordLeaveVoiceUI();
			break;
		case 238:
			setStopRecordLeaveVoiceUI();
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem leaveMessage = (LeaveMessageItem) msg.obj;
				// Recording finished: the new item is appended, scrolled into view and uploaded.
				mAdapter.addItem(leaveMessage);
				mAdapter.notifyDataSetChanged();
				mListView.refreshableView.setSelection(mAdapter.getCount() - 1);
				mListView.invalidate();
				mLeaveMessageHelper.uploadLeaveMessage(leaveMessage, mHandler);
			}
			setCompleteUIDisplay(0);
			break;
		case 239:
			showToast(R.string.voice_mail_record_start_fail);
			setStopRecordLeaveVoiceUI();
			break;
		case 241:
			// Countdown, shown only while recording: the speak hint is replaced by the remaining
			// count from arg1.
			if (mLeaveMessageSpeakY > 0) {
				mLeaveMessageSpeakLy.setVisibility(View.GONE);
				mLeaveMessageRemainLy.setVisibility(View.VISIBLE);
				mLeaveMessageRemainTv.setText(String.valueOf(msg.arg1));
				mLeaveMessageWaitTv.setText(getString(R.string.countdown, msg.arg1));
			}
			break;
		case 244:
			setStartRecordLeaveVoiceUI();
			break;
		//刷新留言播放时间
		case MSG_UPDATE_PLAY_TIME:
			// arg1 is the play time posted by the 1-second timer.
			handleUpdatePlayTime(msg.arg1);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Shows the recording hint and starts the background frame animation; the start is posted to
	 * the view's queue so it runs after the current UI pass.
	 */
	private void setStartRecordLeaveVoiceUI() {
		mLeaveMessageSpeakTv.setText(R.string.slide_to_cancel);
		mLeaveMessageSpeakLy.setVisibility(View.VISIBLE);
		
		final AnimationDrawable animDrawable = (AnimationDrawable) mLeaveMessageSpeakIv
				.getBackground();
		if (animDrawable != null) {
			mLeaveMessageSpeakIv.post(new Runnable() {
				@Override
				public void run() {
					animDrawable.start();
				}
			});
		}
		mLeaveMessageRemainLy.setVisibility(View.GONE);
		mLeaveMessageBtnTv.setText(R.string.unpress_to_send);
	}

	/**
	 * Resetting mLeaveMessageSpeakY to 0 marks recording as over for the receiver and the
	 * countdown message.
	 */
	private void setStopRecordLeaveVoiceUI() {
		mLeaveMessageSpeakLy.setVisibility(View.GONE);
		mLeaveMessageRemainLy.setVisibility(View.GONE);
		mLeaveMessageSpeakY = 0;
	}
	
	//发送失败重试
	private void onResendClick(final LeaveMessageItem leaveMessage) {
		// Cancel does nothing; Send uploads the same item again, with results going to mHandler.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.voice_mail_send_retry);
		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton(R.string.send, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (leaveMessage != null) {
					mLeaveMessageHelper.uploadLeaveMessage(leaveMessage, mHandler);
				}
			}
		});
		builder.show();
	}

	/**
	 * Session errors and 106002 go to ActivityUtils, 400012 shows the offline toast, and other
	 * codes show a toast with the code. In every case it clears the pull guard and completes the
	 * UI with the code, so an empty list shows the retry layout.
	 */
	private void handleGetListFail(int errorCode) {
		switch (errorCode) {
		case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR:
			ActivityUtils.handleSessionException(this);
			break;
		case 400012:
			showToast(R.string.offline_warn_text);
			break;
		case 106002:
			ActivityUtils.handleHardwareError(this, null);
			break;
		default:
			showToast(R.string.leave_message_get_list_fail, errorCode);
			break;
		}
		mMessageIsRefresh = false;
		setCompleteUIDisplay(errorCode);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown clears the adapter's play state, stops all playback, disables messages and
		// empties the external, cache and internal message folders. It then clears the alarm
		// manager's lists and unregisters the receiver from initOther.
		if(mAdapter != null) {
			mAdapter.clearPlayStatus();
		}
		if (mLeaveMessageHelper != null) {
			mLeaveMessageHelper.stopAllPlayLeave(0);
			mLeaveMessageHelper.disableAllLeaveMessage();
			mLeaveMessageHelper.clearFolder(LeaveMessageManager.getExternalFolder());
			mLeaveMessageHelper.clearFolder(LeaveMessageManager.getCacheFolder());
			mLeaveMessageHelper.clearFolder(LeaveMessageManager.getInternalFolder(mContext));
		}
		if (mAlarmLogInfoManager != null) {
			mAlarmLogInfoManager.clearAlarmLogList();
			mAlarmLogInfoManager.clearLeaveMessageList();
			mAlarmLogInfoManager.clearNotifiedAlarmLogs();
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows and restarts the 20-second poll; startRefreshTimer cancels any earlier
		// timer first, so repeated resumes never stack polls.
		mIsOnStop = false;
		mAdapter.notifyDataSetChanged();
		startRefreshTimer();
	}
	
	/**
	 * With first set, each item is inserted at index 0, so [a, b, c] ends as c, b, a ahead of the
	 * older rows; otherwise items are appended in order. With isSort, items older than the current
	 * last row's create time, or whose messageId already exists, are skipped. Each kept item has
	 * its local status resolved before insertion, and a null list does nothing.
	 */
	private void addLeaveMessageList(List<LeaveMessageItem> list, boolean first, boolean isSort) {
		if (list != null) {
			long lastSpanSize = 0;
			if (isSort && mAdapter.getCount() > 0) {
				LeaveMessageItem lastItem = mAdapter.getItem((mAdapter.getCount() - 1));
				LogUtil.infoLog(TAG, "addLeaveMessageList lastCreateTime:" + lastItem.getCreateTime());
				lastSpanSize = DateTimeUtil.toTimeMillis(lastItem.getCreateTime());
			}
			
			int messageSize = list.size();
			for (int i = 0; i < messageSize; i++) {
				LeaveMessageItem leaveMessage = list.get(i);
				if (isSort) {
					LogUtil.infoLog(TAG, "addLeaveMessageList createTime:" + leaveMessage.getCreateTime());
					// Example: with the last row at 10:00, an item at 09:59 is skipped; one at
					// 10:00 passes the time check and is then skipped only if its id is already
					// present.
					if (lastSpanSize > DateTimeUtil.toTimeMillis(leaveMessage.getCreateTime())) {
						continue;
					}
					if (isLeaveMessageExist(leaveMessage)) {
						continue;
					}
				}
				LeaveMessageManager.resolveLocalStatus(leaveMessage);
				if (first) {
					mAdapter.insertItem(0, leaveMessage);
				} else {
					mAdapter.addItem(leaveMessage);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Linear scan that compares messageIds without regard to case, so its cost grows with the list
	 * on every sorted insert.
	 */
	private boolean isLeaveMessageExist(LeaveMessageItem leaveMessage) {
		boolean ret = false;
		int spanSize = mAdapter.getCount();
		for (int i = 0; i < spanSize; i++) {
			LeaveMessageItem tmp = mAdapter.getItem(i);
			if (leaveMessage.getMessageId().equalsIgnoreCase(tmp.getMessageId())) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Polls every 20 000 ms on the Timer thread, starting at once, and only when the list is not
	 * empty. It asks for 10 entries with an empty cursor and a last argument of 1, and the results
	 * come back through mHandler.
	 */
	private void startRefreshTimer() {
		stopRefreshTimer();
		mRefreshTimer = new Timer();
		mRefreshTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (mAdapter.getCount() > 0) {
					mLeaveMessageHelper.getLeaveMessageListBySerial(mDeviceSerial, "",
							10, 1, mHandler);
				}
			}
		};
		mRefreshTimer.schedule(mRefreshTimerTask, 0, 20 * 1000);
	}
	
	/**
	 * Cancels both the timer and its task; it does nothing when no timer is running.
	 */
	private void stopRefreshTimer() {
		if (mRefreshTimer != null) {
			mRefreshTimer.cancel();
			mRefreshTimer = null;
		}
		if (mRefreshTimerTask != null) {
			mRefreshTimerTask.cancel();
			mRefreshTimerTask = null;
		}
	}
	
	private void onPlayVideoClick(LeaveMessageItem leaveMessage) {
		if (leaveMessage != null) {
			// An unread video (status 0) is marked read first. sourceType 3 resumes, 1 or 2 is
			// ignored as already playing, and anything else starts playback.
			if(leaveMessage.getStatus() == 0) {
				mLeaveMessageHelper.setLeaveMessageAlreadyRead(leaveMessage, mHandler);
			}
			int playState = leaveMessage.sourceType;
			LogUtil.infoLog(TAG, "onPlayBtnClick: playState " + playState);
			// 1 and 2: already playing; 3: paused
			if (playState == 3) {
				mLeaveMessageHelper.resumeLeaveVideo(leaveMessage.getMessageId());
			} else if (playState != 1 && playState != 2) {
				startPlayVideo(leaveMessage);
			}
		}
	}
	
	private void onPauseBtnClick(LeaveMessageItem leaveMessage) {
		if (leaveMessage != null) {
			// sourceType 1 stops; 2 pauses, stopping the tick first when it is the selected item;
			// other states are ignored.
			int playState = leaveMessage.sourceType;
			if (playState == 1) {
				onStopPlayClick(leaveMessage);
			} else if (playState == 2) {
				if (mSelectedLeaveMessageItem == leaveMessage) {
					stopUpdatePlayTime();
				}
				mLeaveMessageHelper.pauseLeaveVideo(leaveMessage.getMessageId());
			}
		}
	}
	
	private void startPlayVideo(LeaveMessageItem leaveMessage) {
		if (leaveMessage != null) 
		{
			// A local file is played only when external storage is mounted, playMode is 7 and the
			// file at cloudUrl exists; otherwise the message is downloaded and played with the
			// dialog's password. mPlayFile records which path ran. Both duration fields are reset
			// so values from an earlier item are not reused.
			String cloudUrl = leaveMessage.cloudUrl;
			File file = null;
			if(cloudUrl != null)
			{
				file = new File(cloudUrl);
			}
			mDuration = 0;
			mFileTime = -1;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) 
    				&& leaveMessage.playMode == 7 
    				&& file != null 
					&& file.exists()) 
    		{
				mLeaveMessageHelper.startPlayLeaveVideo(leaveMessage, mHandler);
				mPlayFile = true;
			} 
			else 
			{
				mLeaveMessageHelper.downloadAndPlayLeaveVideo(leaveMessage, mPassword, mHandler);
				mPlayFile = false;
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs on each 1-second tick, and only for a selected item in playMode 7. A local file stops
	 * once time reaches the total: with a total of 30, time 30 stops it. Downloaded playback stops
	 * when the helper reports no buffered data left.
	 */
	private void handleUpdatePlayTime(int time) {
		if (mSelectedLeaveMessageItem != null) {
			int totalDuration = mPlayFile ? ((int)mFileTime) : mDuration;
			if (mSelectedLeaveMessageItem.playMode == 7) {
				if(mPlayFile)
                {
                    if (time >= totalDuration)
                    {
                        onStopPlayClick(mSelectedLeaveMessageItem);
                    }
                }
                else
                {
                    int remainSize = mLeaveMessageHelper.getSourceBufferRemain(
                    		mSelectedLeaveMessageItem.getMessageId());
                    LogUtil.infoLog(TAG, "handleUpdatePlayTime: time = " + time + 
                    		", sourceBufferRemain = " + remainSize);
                    if(remainSize <= 0)
                    {
                    	onStopPlayClick(mSelectedLeaveMessageItem);
                    }
                }
				
			}
		}
	}
	
	/**
	 * Asks for the encryption password, capped at 16 characters. The double MD5 of the entry is
	 * compared with the item's getStrRev value. On a match, the device password is also updated if
	 * its stored MD5 matches, the entry is kept in mPassword and playback restarts. A wrong entry
	 * shows a toast and opens this dialog again.
	 */
	private void handleEncryptPasswordError(final LeaveMessageItem leaveMessageItem) {
		LayoutInflater factory = LayoutInflater.from(this);
        View textEntryView = factory.inflate(R.layout.password_error_layout, null);
        final SingleEditText newPassword = (SingleEditText)textEntryView.findViewById(R.id.new_password);
        newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        TextView messageView1 = (TextView)textEntryView.findViewById(R.id.message1);
        TextView messageView2 = (TextView)textEntryView.findViewById(R.id.message2);
        
        messageView1.setText(R.string.realplay_encrypt_password_error_message);
        messageView2.setVisibility(View.GONE);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.realplay_encrypt_password_error_title);
        builder.setView(textEntryView);
        // The cancel label sits on the positive button and the confirm label on the negative one;
        // the check below runs on the confirm label.
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
        	 
         }
        });
   
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
        	 
        	 if (leaveMessageItem != null) {
        			
        			final String enterPassword = newPassword.editText.getText().toString();
        			String realPassword = leaveMessageItem.getStrRev();
        			String password = MD5Util.getMD5String(MD5Util.getMD5String(enterPassword));
        			if (password != null && realPassword.equals(password)) {
        				
        				if (mDeviceInfoEx != null) {
        					if (mDeviceInfoEx.getPasswordMd5() != null) {
            					if (mDeviceInfoEx.getPasswordMd5().equals(MD5Util.getMD5String(MD5Util.getMD5String(enterPassword)))) {
            						mDeviceInfoEx.setPassword(enterPassword, false);
            						DevPwdUtil.savePassword(LeaveMessageActivity.this, mDeviceInfoEx.getDeviceSerial(), enterPassword, LocalInfo.getInstance().getUserName(), mDeviceInfoEx.getSupportValue("support_modify_pwd"));
            					}
            				}
            				mDeviceInfoEx.encryptPassword = enterPassword;
        				}
        				mPassword = enterPassword;
        				onStartPlayClick(leaveMessageItem);
        			} else {
        				showToast(R.string.common_passwd_error);
        				handleEncryptPasswordError(leaveMessageItem);
        			}
        		}
         }
        });
        builder.show();
	}

	/**
	 * Stops any earlier tick, then starts the 1-second play-time tick for the selected item. It
	 * loads mDuration from the item and, for local files, mFileTime from the helper, falling back
	 * to mDuration when the helper returns -1 (-1 with a duration of 30 gives 30). Nothing starts
	 * when no item is selected.
	 */
	private void startUpdatePlayTime() {
		LogUtil.infoLog(TAG, "startUpdatePlayTime");
		stopUpdatePlayTime();
		if(mSelectedLeaveMessageItem != null)
		{
			mDuration = mSelectedLeaveMessageItem.getDuration();
            if(mPlayFile)
            {
            	mFileTime = mLeaveMessageHelper.getFileTime(mSelectedLeaveMessageItem.getMessageId());
            	if(mFileTime == -1)
            	{
            		mFileTime = mDuration;
            	}
            }
            mUpdatePlayTimer = new Timer();
            mUpdatePlayTimerTask = new TimerTask(){

				@Override
				public void run() {
					if(mSelectedLeaveMessageItem != null)
					{
						int playTime = mLeaveMessageHelper.getPlayTime(mSelectedLeaveMessageItem.getMessageId());
						LogUtil.infoLog(TAG, "startUpdatePlayTime:" + playTime);
						if(playTime > 0)
						{
							// The timer thread touches no views: it posts only positive play times
							// through sendMessage, so handleUpdatePlayTime runs on the handler's
							// thread.
							sendMessage(MSG_UPDATE_PLAY_TIME, playTime);
						}
					}
				}
            };
            mUpdatePlayTimer.schedule(mUpdatePlayTimerTask, 0, 1000);
		}
	}
	
	private void stopUpdatePlayTime()
	{
		LogUtil.infoLog(TAG, "stopUpdatePlayTime");
		if (mUpdatePlayTimer != null) {
			mUpdatePlayTimer.cancel();
			mUpdatePlayTimer = null;
		}
		if (mUpdatePlayTimerTask != null) {
			mUpdatePlayTimerTask.cancel();
			mUpdatePlayTimerTask = null;
		}
	}
	
	/**
	 * Press and hold to record. Down stops playback, starts recording and stores the start Y.
	 * Release or cancel sends unless the finger moved up more than FLING_MIN_DISTANCE: down at 200
	 * and up at 120 is 80 pixels and cancels. Move switches the hint and icon between the cancel
	 * state and the animated speaking state.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			HikStat.onEvent(HikAction.LMD_voicemail_reply);//Statistic 'Reply' behavior of each voice mail
			onStopPlayClick(mSelectedLeaveMessageItem);
			mLeaveMessageHelper.startRecordLeaveVoice(this, mDeviceInfoEx, false, mHandler);
			// mLeaveMessageSpeakY also serves as the recording flag; a press at Y 0 leaves it at
			// 0, so the checks for a value above 0 treat that recording as not running.
			mLeaveMessageSpeakY = event.getY();
			ret = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mLeaveMessageSpeakY > 0
					&& mLeaveMessageSpeakY - event.getY() > (float) FLING_MIN_DISTANCE) {
				mLeaveMessageHelper.cancelRecordLeaveVoice();
			} else {
				mLeaveMessageHelper.stopRecordLeaveVoice();
			}
			setStopRecordLeaveVoiceUI();
			mLeaveMessageBtnTv.setText(R.string.press_to_talk);
			mLeaveMessageSpeakY = 0;
			ret = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLeaveMessageSpeakY > 0) {
				if (mLeaveMessageSpeakY - event.getY() > (float) FLING_MIN_DISTANCE) {
					mLeaveMessageSpeakTv.setText(R.string.release_to_cancel);
					mLeaveMessageSpeakIv.setImageResource(R.drawable.message_delete);
					mLeaveMessageSpeakIv.setBackgroundDrawable(null);
				} else {
					mLeaveMessageSpeakTv.setText(R.string.slide_to_cancel);
					
					mLeaveMessageSpeakIv.setBackgroundResource(R.anim.leavemessage_speak_anim);
					mLeaveMessageSpeakIv.setImageDrawable(null);
					final AnimationDrawable animDrawable = (AnimationDrawable) mLeaveMessageSpeakIv
							.getBackground();
					if (animDrawable != null) {
						mLeaveMessageSpeakIv.post(new Runnable() {
							@Override
							public void run() {
								animDrawable.start();
							}
						});
					}
				}
			}
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Posts a what/arg1 message to mHandler from any thread; before initOther creates the handler
	 * it does nothing.
	 */
	private void sendMessage(int what, int arg1) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			message.what = what;
			message.arg1 = arg1;
			mHandler.sendMessage(message);
		}
	}
}
