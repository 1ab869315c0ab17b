/*
 * Shows a list of leave messages in one of three modes, chosen in getData from the launching
 * intent: the full message board (mode 0), one device's alarm messages (mode 1), or notification
 * alarms (mode 2). onCreate must run initView, initOther and getData in that order, because
 * getData needs the views, the managers and mHandler. Requests go to LeaveMessageHelper with
 * mHandler as the callback. mHandler switches on msg.what and updates each item's playMode,
 * sourceType or status, then redraws the adapter. A broadcast receiver and a long-press context
 * menu change the same adapter and the shared mSelectedLeaveMessageItem.
 */
package com.oblatix.leavemessage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.leavemessage.LeaveMessageHelper;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.leavemessage.LeaveMessageManager;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.PullToRefreshFooter.Style;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.pulltorefresh.IPullToRefresh.Mode;
import com.videogo.widget.pulltorefresh.IPullToRefresh.OnRefreshListener;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshBase.LoadingLayoutCreator;
import com.videogo.widget.pulltorefresh.PullToRefreshBase.Orientation;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.util.Date;
import java.util.List;

/**
 * The activity is also the click listener for the back button, the empty-list layer and the
 * refresh button, which onClick tells apart by view id.
 */
public class LeaveMessageListActivity extends RootActivity implements OnClickListener {
    private static final String TAG = "LeaveMessageListActivity";
    
    private LinearLayout mTitleBarLayout = null;
    private TextView mTitleTv = null;
    private ImageButton mBackBtn = null;
    private PullToRefreshListView mListView = null;
    private LeaveMessageListViewAdapter mAdapter = null;
    
    private LeaveMessageHelper mLeaveMessageHelper = null;
    private Handler mHandler = null;
    private LeaveMessageManager mLeaveMessageManager = null;
    /**
     * Paging cursor for getLeaveMessageList. An empty string asks for the first page; the result
     * handlers then replace the list instead of appending to it. Otherwise it holds the create
     * time of the last item shown, so older messages are loaded after it.
     */
    private String mLastTime = "";         //用以保存上个列表中的最后一个数值
    /**
     * Guards against overlapping list requests. Pull events are ignored while it is true.
     * handleGetListFail, the list result message and the empty-result message reset it.
     */
    private boolean mMessageIsRefresh = false;   //标记留言板是否处在刷新状态
    private LinearLayout mWaittingLlt = null;    //正在努力加载的浮层
    private Context mContext = null;
    private WaitDialog mWaitDlg = null;
    
    /**
     * Target of the context menu actions and of the play path in onPlayClick. It is set by a long
     * press or by handler message 100, cleared when a delete broadcast names it, and used by
     * onPause to stop playback.
     */
    private LeaveMessageItem mSelectedLeaveMessageItem = null;    //用户选中的消息
    
    private RelativeLayout mNoMessageLayout = null;     //没有消息的浮层
    private RelativeLayout mRefreshMessageLayout = null;     //刷新消息的浮层
    private Button mRefreshBtn = null;      //刷新按钮
    
    /**
     * Read by handler message 205, so that a finished voice download does not start playing while
     * the activity is paused.
     */
    private boolean mIsOnPause = false;
    
    /**
     * Set in initOther before getData runs, so each adapter gets the real width rather than 0.
     */
    private int mScreenWidth = 0;
    
    private String mDeviceSerial = null;
    private int mChannelNo = 1;
    private String mNotificationExt = null;
    private String mNotificationMessage = null;
    
	private static final int MENU_DEL_ID = 2;
	private static final int MENU_PLAY_ID = 3;
	private static final int MENU_STOP_ID = 4;
	/**
	 * Mode picked in getData: 1 when a deviceSerial extra is present, 2 when both notification
	 * extras are present and no serial is given, else 0. Modes 1 and 2 finish the activity once
	 * deletes empty the list, and mode 2 returns to the main tab on destroy.
	 */
	private int mFromFlag = 0;
	private AlarmLogInfoManager mAlarmLogInfoManager = null;
	/**
	 * One receiver handles both the display and the delete actions. It is registered in initOther
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver = null;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.setPageKey(3300);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_message_list_page);

		// Order matters: initOther creates mHandler, the managers and mContext, and getData passes
		// or uses all of them.
		initView();
		initOther();
		getData();
	}
    
    private void initView() {
    	mTitleBarLayout = (LinearLayout) findViewById(R.id.titleBar);
    	
    	mTitleTv = (TextView) findViewById(R.id.title_tv);
    	mBackBtn = (ImageButton) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		
		mListView = (PullToRefreshListView) findViewById(R.id.leavemessage_listview);
		// Headers get a PullToRefreshHeader and footers a "more" style footer. The result handlers
		// cast loading layouts to PullToRefreshHeader when they stamp the last refresh time.
		mListView.setLoadingLayoutCreator(new LoadingLayoutCreator(){

			@Override
			public LoadingLayout create(Context context,
					boolean headerOrFotter,
					Orientation orientation) {

				return headerOrFotter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context, Style.MORE);
			}
			
		});
		// getData sets the mode again per launch mode, and the list-result handlers restore BOTH
		// after a first-page load.
		mListView.setMode(Mode.BOTH);
		mListView.onRefreshListener = new OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView,
					boolean fromTop) {
				// A top pull reloads the first page and a bottom pull loads the page older than
				// the last item. Both branches check the network first, so an offline pull goes
				// through handleGetListFail with code 400012, which shows the offline toast. A
				// pull that arrives while a request is pending returns before any state changes.
				if(fromTop){
					if (!ConnectionDetector.isNetworkAvailable(LeaveMessageListActivity.this)) {
						handleGetListFail(400012);
						return;
					}
					if (mMessageIsRefresh) {
						return;
					}
					// Set before the request so a second pull is ignored until a result or failure
					// handler clears it.
					mMessageIsRefresh = true;
					if (mListView != null) {
						// Limiting the list to top pulls during a reload keeps a footer load from
						// starting with a stale cursor. Whichever handler finishes the request
						// sets BOTH again.
						mListView.setMode(Mode.PULL_FROM_START);
					}
					// An empty cursor makes handler 207 clear the adapter and stop playback before
					// adding the fresh page.
					mLastTime = "";
				}
				else{
					if (!ConnectionDetector.isNetworkAvailable(LeaveMessageListActivity.this)) {
						handleGetListFail(400012);
						return;
					}
					if (mMessageIsRefresh) {
						return;
					}
					mMessageIsRefresh = true;
					// Reset first so that an empty adapter still requests the first page.
					// Otherwise the last item's create time becomes the cursor. For example, items
					// created at t1, t2, t3 give "t3", and 10 messages older than that are
					// requested.
					mLastTime = "";
					if (mAdapter != null && mAdapter.getCount() > 0) {
					    LeaveMessageItem item = mAdapter.getItem(mAdapter.getCount() - 1);
					    if (item != null) {
						    mLastTime = item.getCreateTime();
					    }
				    }
				}
				// 开始获取留言列表
			    mLeaveMessageHelper.getLeaveMessageList(mLastTime, 10, mHandler);
				
			}
			
		};
		
		mNoMessageLayout = (RelativeLayout) findViewById(R.id.no_message_rlt);
		mNoMessageLayout.setOnClickListener(this);
		
		mRefreshMessageLayout = (RelativeLayout) findViewById(R.id.message_refresh_rl);
		
		mRefreshBtn = (Button) findViewById(R.id.message_refresh_btn);
		mRefreshBtn.setOnClickListener(this);
		
		mWaittingLlt = (LinearLayout) findViewById(R.id.message_waitting_llt);
		
		// Inside an activity group the wait dialog must attach to the parent window, so the parent
		// is used when there is one.
		Activity parentActivity = getParent();
		if(parentActivity == null) {
			parentActivity = this;
		}
		
		// Not cancelable: the delete flow shows it and only the delete-result messages 213 and
		// 212, or the offline message 220, dismiss it.
		mWaitDlg = new WaitDialog(parentActivity);
		mWaitDlg.setCancelable(false);
		
		initWebLink();
		
    }
    
    private void initWebLink(){
    	
    }

    /**
     * Builds the adapter and first content for the launch mode. Modes 1 and 2 fill the list from
     * alarm logs once and disable pulling. Mode 0 hides the title bar, shows the locally cached
     * list and fetches from the server only when that cache is empty.
     */
    private void getData() {
    	Intent intent = getIntent();
    	if (intent != null) {
    		mDeviceSerial = intent.getStringExtra("deviceSerial");
    		mChannelNo = intent.getIntExtra("channelNo", 1);
    		mNotificationExt = intent.getStringExtra("NOTIFICATION_EXT");
    		mNotificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
    		// The device serial takes precedence: with a serial, mode 1 is chosen even if
    		// notification extras are also present.
    		if (mDeviceSerial != null) {
    			mFromFlag = 1;
    		} else if (mNotificationExt != null && mNotificationMessage != null){
    			mFromFlag = 2;
    		}
    		
    		// In modes 1 and 2 the list comes only from the alarm log manager; no server request
    		// is made.
    		if (mFromFlag != 0) {
    			mAdapter = new LeaveMessageListViewAdapter(this, mHandler, mScreenWidth);
    			mAdapter.setOnCreateContextMenuListener(mOnCreateContextMenuListener);
    			mListView.setAdapter(mAdapter);
				
				// Device mode loads the alarm logs for this serial and channel. The channel
				// defaults to 1 when the extra is absent.
				if (mFromFlag == 1) {
	    			List<LeaveMessageItem> leaveMessageItemList = LeaveMessageManager.fromAlarmLogs(mContext.getString(R.string.push_event_message),
	    					mAlarmLogInfoManager.getAlarmLogInfoList(LeaveMessageListActivity.this,
	    					mDeviceSerial, mChannelNo, 2));
	    			
	    			addLeaveMessageList(leaveMessageItemList);
				} else if (mFromFlag == 2) {
					List<LeaveMessageItem> leaveMessageItemList = LeaveMessageManager.fromAlarmLogs(mContext.getString(R.string.push_event_message),
	    					mAlarmLogInfoManager.getAlarmLogInfoListByType(2));
					// Notification mode clears the notified alarm logs after reading them, so the
					// same notifications are not listed again.
					mAlarmLogInfoManager.clearNotifiedAlarmLogs();
	    			
	    			addLeaveMessageList(leaveMessageItemList);
				}
				
				// With nothing to show, the empty layer replaces the list.
				if (mAdapter.getCount() == 0) {
	            	mNoMessageLayout.setVisibility(View.VISIBLE);
	            	mListView.setVisibility(View.INVISIBLE);
	            	mRefreshMessageLayout.setVisibility(View.INVISIBLE);
	            } else {
	            	mNoMessageLayout.setVisibility(View.INVISIBLE);
	            	mListView.setVisibility(View.VISIBLE);
	            	mRefreshMessageLayout.setVisibility(View.INVISIBLE);
	            }
    		}
    	}
    	
    	
    	
    	// Mode 0 is also reached when there is no intent or none of the expected extras.
    	if (mFromFlag == 0) {
    		mTitleBarLayout.setVisibility(View.GONE);
    		mListView.setMode(Mode.BOTH);
    		mAdapter = new LeaveMessageListViewAdapter(this, mHandler, mScreenWidth);
			mAdapter.setOnCreateContextMenuListener(mOnCreateContextMenuListener);
			mListView.setAdapter(mAdapter);
			// 取本地留言
			addLeaveMessageList(mLeaveMessageManager.getMessageList());
			
			// With an empty cache and no network only a toast is shown; with a network, the
			// loading layer covers the list while the first page is fetched with an empty cursor.
			if (mAdapter.getCount() == 0) {
				if (!ConnectionDetector.isNetworkAvailable(this)) {
					showToast(R.string.offline_warn_text);
				} else {
					if (mWaittingLlt != null){
						mWaittingLlt.setVisibility(View.VISIBLE);
			        	mNoMessageLayout.setVisibility(View.INVISIBLE);
			        	mListView.setVisibility(View.INVISIBLE);
			        	mRefreshMessageLayout.setVisibility(View.INVISIBLE);
			        }
					
					// 开始获取留言列表
					mLastTime = "";
				    mLeaveMessageHelper.getLeaveMessageList(mLastTime, 10, mHandler);
				}
				
            } else {
            	mNoMessageLayout.setVisibility(View.INVISIBLE);
            	mListView.setVisibility(View.VISIBLE);
            	mRefreshMessageLayout.setVisibility(View.INVISIBLE);
            }
		} else {
			// Titles the page from the first item's camera. The camera lookup runs only when that
			// item is non-null, and the device-specific title is used only in mode 1 with a known
			// camera name.
			LeaveMessageItem item = mAdapter.getItem(0);
			CameraInfoEx camera = null;
			if (item != null) {
				camera = CameraManager.getInstance().getCamera(item.getDeviceSerial(), item.channelNo);
			}
			if (mFromFlag == 1 && camera != null && camera.getCameraName() != null) {
	            mTitleTv.setText(camera.getCameraName() + getString(R.string.device_new_leave_message));
			} else {
	    		mTitleTv.setText(getString(R.string.push_out_event_alarm_title));
			}
        	// Alarm-log lists are fixed, so both pull directions are turned off.
        	mListView.setMode(Mode.DISABLED);
		}
    	
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        	// 返回
	        case R.id.back_btn:
	        	finish();
	            break;
	        case R.id.no_message_rlt:
	        // The empty layer and the refresh button both start a fresh first-page request, with
	        // the loading layer shown until a result or failure message hides it.
	        case R.id.message_refresh_btn:
	        	if (!ConnectionDetector.isNetworkAvailable(LeaveMessageListActivity.this)) {
					showToast(R.string.offline_warn_text);
				} else {
					if (mWaittingLlt != null){
						mWaittingLlt.setVisibility(View.VISIBLE);
			        	mNoMessageLayout.setVisibility(View.INVISIBLE);
			        	mListView.setVisibility(View.INVISIBLE);
			        	mRefreshMessageLayout.setVisibility(View.INVISIBLE);
			        }
					// 开始获取留言列表
					mLastTime = "";
				    mLeaveMessageHelper.getLeaveMessageList(mLastTime, 10, mHandler);
				}
	        	break;
	        default:
	            break;
        }
    }
    
    private final OnCreateContextMenuListener mOnCreateContextMenuListener = new OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			if (mAdapter == null) {
				return;
			}
			
			// Precondition: each row view carries its adapter position as an Integer tag, or this
			// cast fails.
			int position = (Integer)v.getTag();
			mSelectedLeaveMessageItem = mAdapter.getItem(position);
			if (mSelectedLeaveMessageItem == null) {
				return;
			}
			
			menu.add(0, MENU_DEL_ID, 0, mContext.getString(R.string.delete));
			
			// Delete is always offered. A sourceType of 1 or 2 offers Stop, and any other value
			// offers Play. The handler sets sourceType to 2 on messages 218 and 223, and to 0 on
			// failures and stops, which flips this choice.
			if (mSelectedLeaveMessageItem.sourceType == 1 || mSelectedLeaveMessageItem.sourceType == 2) {
				menu.add(0, MENU_STOP_ID, 0, mContext.getString(R.string.realplay_stop));
			} else {
				menu.add(0, MENU_PLAY_ID, 0, mContext.getString(R.string.play_tv));
			}
		}
    };
    
    /**
     * Acts on the item saved when the menu was built. If a delete broadcast cleared it in the
     * meantime, the selection is only passed to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	if (mSelectedLeaveMessageItem == null) {
    		return super.onContextItemSelected(item);
    	}
        switch (item.getItemId()) {
            // 删除
			case MENU_DEL_ID:
				HikStat.onEvent(HikAction.LM_delete);
				// The dialog stays up until handler message 213 or 212 reports the delete result.
				mWaitDlg.show();
				mLeaveMessageHelper.deleteLeaveMessage(mSelectedLeaveMessageItem, mHandler);
				break;
			// 播放, 与点击数据相同
			case MENU_PLAY_ID:
				onPlayClick();
				break;
			// 停止播放
			case MENU_STOP_ID:
				mLeaveMessageHelper.stopPlayLeave(mSelectedLeaveMessageItem.getMessageId());
				break;
		}
        
        return super.onContextItemSelected(item);
    }
    
    /**
     * Chooses the action from the selected item's playMode and content type. Content type 1 is
     * handled in place as voice; any other content type opens LeaveVideoActivity with the message
     * id and marks the item read. Playmodes not listed do nothing.
     */
    private void onPlayClick() {
    	// Modes 2, 3, 7 and 10 play the voice directly. Handler 205 sets 7 after a download, so a
    	// later tap takes this branch.
    	switch (mSelectedLeaveMessageItem.playMode) {
            case 2:
            case 3:
            case 7:
            case 10:
            	// 语音直接播放，视频跳转到播放页面
	            if (mSelectedLeaveMessageItem.getContentType() == 1) {
	            	mLeaveMessageHelper.startPlayLeaveVoice(mSelectedLeaveMessageItem, mHandler);
	            } else {
	            	Intent itent = new Intent(LeaveMessageListActivity.this, LeaveVideoActivity.class);

                    itent.putExtra("messageId", mSelectedLeaveMessageItem.getMessageId());

                    startActivity(itent);
                    mLeaveMessageHelper.setLeaveMessageAlreadyRead(mSelectedLeaveMessageItem, mHandler);
        
	            }
                break;
                
            // Modes 4 and 6 download the voice again. Handler 224 sets 4 when playback stops, and
            // the download-failure messages 203, 219 and 220 set 6.
            case 4:
            case 6:
            	// 语音重新下载，视频跳转到播放页面
	            if (mSelectedLeaveMessageItem.getContentType() == 1) {
	            	// Marked as mode 5 before the download starts, the same value handler 204
	            	// sets, so the row redraws at once.
	            	mSelectedLeaveMessageItem.playMode = 5;
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					
					// When hasEnoughFreeSpaceOnSd returns true only downloadLeaveMessage is
					// called; otherwise downloadAndPlayLeaveVoice is called.
					if (mLeaveMessageHelper.hasEnoughFreeSpaceOnSd(LeaveMessageManager.getCacheFolder())) {
						mLeaveMessageHelper.downloadLeaveMessage(mSelectedLeaveMessageItem, mHandler);
	                	
					} else {
		                mLeaveMessageHelper.downloadAndPlayLeaveVoice(mSelectedLeaveMessageItem, mHandler);
					}
	            } else {
	            	Intent itent = new Intent(LeaveMessageListActivity.this, LeaveVideoActivity.class);

                    itent.putExtra("messageId", mSelectedLeaveMessageItem.getMessageId());

                    startActivity(itent);

                    mLeaveMessageHelper.setLeaveMessageAlreadyRead(mSelectedLeaveMessageItem, mHandler);
	            }
                break;
	            
            default:
                break;
        }
    }
    
    /**
     * Chooses between the empty layer and the list after a server result. On an empty list it also
     * switches the empty-message image and the no-device tip according to DeviceManager.hasDevice.
     */
    private void updateDisplay() {
    	 if (mAdapter != null) {
    		 if (mAdapter.getCount() == 0) {
              	mNoMessageLayout.setVisibility(View.VISIBLE);
              	
              	if(!DeviceManager.getInstance().hasDevice()) {
              		LeaveMessageListActivity.this.findViewById(R.id.no_message_iv).setVisibility(View.GONE);
                	LeaveMessageListActivity.this.findViewById(R.id.no_device_tip_rlt).setVisibility(View.VISIBLE);
	            } else {
	            	LeaveMessageListActivity.this.findViewById(R.id.no_message_iv).setVisibility(View.VISIBLE);
	            	LeaveMessageListActivity.this.findViewById(R.id.no_device_tip_rlt).setVisibility(View.GONE);
	            }
              	LeaveMessageListActivity.this.findViewById(R.id.no_message_iv).setVisibility(View.VISIBLE);
            	LeaveMessageListActivity.this.findViewById(R.id.no_device_tip_rlt).setVisibility(View.GONE);
              	mListView.setVisibility(View.INVISIBLE);
              	mRefreshMessageLayout.setVisibility(View.INVISIBLE);
              } else {
              	mNoMessageLayout.setVisibility(View.INVISIBLE);
              	mListView.setVisibility(View.VISIBLE);
              	mRefreshMessageLayout.setVisibility(View.INVISIBLE);
              }
         }
    }
    
    /**
     * Sets up the shared context, helper and manager singletons, the result handler and the
     * broadcast receiver. getData relies on all of these.
     */
    private void initOther() {
    	mContext = this;
    	mLeaveMessageHelper = LeaveMessageHelper.getInstance(this.getApplication());
    	//获取留言缓存管理单例
    	mLeaveMessageManager = LeaveMessageManager.getInstance();

    	mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();
    	
    	// 处理消息队列
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every reply from LeaveMessageHelper arrives here with an item or list in msg.obj
				// and an error code in msg.arg1. Each case checks the type of msg.obj before
				// casting, so a message with a missing or different object only runs its toast
				// part, if any.
				switch (msg.what) {
	        	// 打开文件失败
		        case 215:
		        	// Open and read failures reset sourceType to 0, so the context menu offers
		        	// Play again.
		        	showToast(R.string.voice_mail_file_open_fail);
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
						((LeaveMessageItem)msg.obj).sourceType = 0;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
		            break;
	        	// 读文件失败
		        case 216:
		        	showToast(R.string.voice_mail_file_read_fail);
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
						((LeaveMessageItem)msg.obj).sourceType = 0;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
		            break;
	        	
	            // 点击播放
		        case 100:
		        	// The adapter posts 100 on a row tap, so the tap takes the same path as the
		        	// Play menu item.
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
		        		mSelectedLeaveMessageItem = (LeaveMessageItem) msg.obj;
		        		onPlayClick();
		        	}
		            break;
		        // 设为已读
		        case 102:
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
		        		mLeaveMessageHelper.setLeaveMessageAlreadyRead((LeaveMessageItem) msg.obj, mHandler);
		        	}
		            break;
	                
	            // 播放语音
		        case 205:
		        	// Download finished: playMode 7 puts the item in the direct-play group of
		        	// onPlayClick. Playback then starts only while the activity is in the
		        	// foreground and only for voice content, after a 500 ms pause on the main
		        	// thread.
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem item = (LeaveMessageItem) msg.obj;
						item.playMode = 7;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						
						

						if (!mIsOnPause && item.getContentType() == 1) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mLeaveMessageHelper.startPlayLeaveVoice((LeaveMessageItem) msg.obj, mHandler);
						}
					}
		        	
		            break;
	        	// 停止播放
		        case 104:
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
		        		mLeaveMessageHelper.stopPlayLeave(((LeaveMessageItem) msg.obj).getMessageId());
					}
		            break;
		            
		        // 开始下载语音
	        	case 204:
	        		// Mode 5 is the same in-progress value onPlayClick sets before downloading.
	        		if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
	        			((LeaveMessageItem)msg.obj).playMode = 5;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
		            break;
	        	// 下载语音失败 -- 刷新不可播放语音
	        	case 203:
	        		// The toast includes the error code from arg1, and mode 6 routes the next tap
	        		// to the re-download branch.
	        		showToast(R.string.leave_audio_download_fail, msg.arg1);
	        		if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
	        			((LeaveMessageItem)msg.obj).playMode = 6;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
        		
		            break;
	        	// 获取列表失败
		        case 206:
		        	// The helper reports list errors here with the code in arg1; the offline path
		        	// in the pull listener calls the same method directly.
		        	handleGetListFail(msg.arg1);
		        	break;
		        	// 获取列表成功
		        case 207:
		        	// The loading layer is hidden even when msg.obj is not a list. The refresh
		        	// flag and refresh animation are reset only inside the list check.
		        	if (mWaittingLlt != null){
						mWaittingLlt.setVisibility(View.GONE);
			        }
		        	
		        	// Resets the refresh guard, ends the pull animation and merges the page into
		        	// the adapter.
		        	if (msg.obj != null && msg.obj instanceof List) {
	                    mMessageIsRefresh = false;
	                    mListView.onRefreshComplete();
	                    // 更新显示界面
	                    List<LeaveMessageItem> leaveMessageList = (List<LeaveMessageItem>) msg.obj;
	                    if (leaveMessageList.size() > 0) {
	                        if (mAdapter != null) {
	                            // The adapter is cleared and all playback stopped only for a
	                            // first-page result that has items. An empty first page keeps
	                            // whatever was shown, and a non-empty later page is appended.
	                            if (mLastTime.isEmpty()) {
	    	                    	mAdapter.clear();
	    	                        // 关闭所有正在播放留言
	    	                        mLeaveMessageHelper.disableAllLeaveMessage();
	                            }
	                    	}
	                    	addLeaveMessageList(leaveMessageList);
	                    }
	                    
	                    // 如果是第一次获取列表，开启下拉刷新
	                    if (mLastTime.isEmpty()) {
		                    // After a first-page load each loading layout is stamped with the
		                    // current time and pulling is re-enabled in both directions; the
		                    // top-pull path had set it to start only.
		                    CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
		            		LoadingLayout[] headerCreator = mListView.getLoadingLayoutGroup().layouts;
		            		for (LoadingLayout header : headerCreator) {
		            			((PullToRefreshHeader) header).setLastRefreshTime(":" + dateText);
		            		}
		            		
		            		mListView.setMode(Mode.BOTH);
	                    }
	                    
	                    updateDisplay();
		        	}
		            break;
	        	// 获取列表为空
		        case 232:
		        	// An empty result ends the refresh the same way. For a first page it restores
		        	// both directions; for a later page it turns off footer loading, since there
		        	// is nothing older to fetch.
		        	if (mWaittingLlt != null){
						mWaittingLlt.setVisibility(View.GONE);
			        }
		        	mMessageIsRefresh = false;
		        	mListView.onRefreshComplete();
		        	if (mLastTime.isEmpty()) {
		        		CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
		        		LoadingLayout[] headerCreator = mListView.getLoadingLayoutGroup().layouts;
		        		for (LoadingLayout header : headerCreator) {
		        			((PullToRefreshHeader) header).setLastRefreshTime(":" + dateText);
		        		}
		        		mListView.setMode(Mode.BOTH);
		        	} else {
		        		mListView.setFooterRefreshEnabled(false);
		        	}
		        	updateDisplay();
		            break;
	
		         // 留言状态设为已读成功
		        case 209:
		        	// Read confirmed: status 1 is stored on the item and the row redraws.
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
		        		((LeaveMessageItem)msg.obj).setStatus(1);
		        		if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
		            break;
	            // 留言状态设为已读失败
		        case 208:
		        	// Mark-read failures use the same error split as handleGetListFail: session
		        	// errors and code 106002 go to ActivityUtils, and other codes show a toast
		        	// with the code.
		        	switch (msg.arg1) {
		        		case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR:
			    			ActivityUtils.handleSessionException(LeaveMessageListActivity.this);
			            	break;
			    		case 106002:
			    			ActivityUtils.handleHardwareError(LeaveMessageListActivity.this, null);
			    			break;

			    		default:
							showToast(R.string.leave_video_set_read_fail, msg.arg1);
			        			break;
			        	}
		            break;
		        case 218:
		        case 223:
		        	// Both messages set sourceType 2, which makes the context menu offer Stop for
		        	// this item.
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
	        			((LeaveMessageItem)msg.obj).sourceType = 2;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
		            break;
	            /**删除留言成功   */
		        case 213:
		        	try {
						// Any exception from dismissing is caught and printed so the list still
						// updates.
						if (mWaitDlg != null && mWaitDlg.isShowing()) {
							mWaitDlg.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
		        		LeaveMessageItem item = (LeaveMessageItem)msg.obj;
		        		if (mAdapter != null) {
		        			mAdapter.removeItem(item);
		        			// The board (mode 0) keeps an empty list on screen, but device and
		        			// notification views close once their last item is deleted.
		        			if (mFromFlag == 0 || mAdapter.getCount() != 0) {
		        				mAdapter.notifyDataSetChanged();
		        			} else {
		        				finish();
		        			}
						}
					}
		            break;
	            /**删除留言失败   */
		        case 212:
		        	try {
						if (mWaitDlg != null && mWaitDlg.isShowing()) {
							mWaitDlg.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
		        	showToast(R.string.leave_message_delete_fail, msg.arg1);
		            break;
	            /**没有SD卡*/
		        case 219:
		        	showToast(R.string.images_manager_no_SDCard);
		        	// No storage: playMode 6 makes the next tap retry the download.
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
	        			((LeaveMessageItem)msg.obj).playMode = 6;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
		            break;
	        		
	    		// 下载文件不存在 -- 刷新不可播放语音
		        case 214:
		        	showToast(R.string.voice_mail_file_not_exist);
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
						((LeaveMessageItem)msg.obj).sourceType = 0;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
		        	break;
		        	
	        	// 停止全部播放
		        case 224:
		        	// Stopping playback sets sourceType 0 and playMode 4, so the menu offers Play
		        	// and a tap downloads the voice again.
		        	if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
		        		LeaveMessageItem item = (LeaveMessageItem)msg.obj;
		        		
	        			item.sourceType = 0;
	        			item.playMode = 4;
	        			
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
					break;
					
				case 217:
					if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
		        		((LeaveMessageItem)msg.obj).sourceType = 0;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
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
					if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
	        			((LeaveMessageItem)msg.obj).playMode = 6;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
					break;
					
				// 提示留言文件正在下载中
		        case 226:
		        	showToast(R.string.leave_video_executing);
		        	break;
		        	
				case 231:
					if (msg.obj != null  && msg.obj instanceof LeaveMessageItem) {
	        			LeaveMessageItem item = (LeaveMessageItem)msg.obj;
	        			if (mAdapter != null) {
	        				// Copies the flags from arg1 onto the item; this runs only when the
	        				// adapter exists.
	        				item.sourceFlags = msg.arg1;
	        				mAdapter.notifyDataSetChanged();
	        			}
					}
					break;
		        default:
		            
		            break;
			}
		}

			
		};
		
		
		// Keeps the list in step with changes made elsewhere: the display action appends fresh
		// alarm logs in device mode, and the delete action removes the item with that message id.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.debugLog(TAG, "onReceive:" + intent.getAction());
				// The display action is acted on only in mode 1; in the other modes it is received
				// and ignored.
				if (intent.getAction().equals("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION")) {
					if (mFromFlag == 1) {
		    			List<LeaveMessageItem> leaveMessageItemList = LeaveMessageManager.fromAlarmLogs(mContext.getString(R.string.push_event_message),
		    					mAlarmLogInfoManager.getAlarmLogInfoList(LeaveMessageListActivity.this,
		    					mDeviceSerial, mChannelNo, 2));
		    			
		    			addLeaveMessageList(leaveMessageItemList);
					}
					
				} else if (intent.getAction().equals("com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION")) {
					// Removal goes by message id, and an intent without that extra changes
					// nothing.
					String id = intent.getStringExtra("messageId");
					if (id != null) {
						if (mAdapter != null) {
    	        			mAdapter.removeItem(id);
    	        			// Same rule as a local delete: device and notification views finish
    	        			// once they are empty.
    	        			if (mFromFlag == 0 || mAdapter.getCount() != 0) {
        	        			mAdapter.notifyDataSetChanged();
        	        		} else {
        	        			finish();
        	        		}
            			}
					}
					
					// Drops the context-menu selection when it names the deleted message,
					// comparing ids without regard to case, so later menu actions and onPause do
					// not use it.
					if (id != null && mSelectedLeaveMessageItem != null) {
						if (mSelectedLeaveMessageItem.getMessageId().equalsIgnoreCase(id)) {
							mSelectedLeaveMessageItem = null;
						}
					}
					
				}
				
			}
			
		};
		// The two filters are registered with the same receiver, which then tells the actions
		// apart in onReceive.
		registerReceiver(mReceiver, new IntentFilter("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION"));
		registerReceiver(mReceiver, new IntentFilter("com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION"));
    	
		// Read after the handler is built but before getData creates the adapter that takes it.
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
    }

	/**
	 * Shared failure path for list requests. It hides the loading layer and reports the error by
	 * code. It then shows the refresh layer when nothing is listed, or the list otherwise. Finally
	 * it resets the refresh guard and animation, so the next pull or tap can try again.
	 */
	private void handleGetListFail(int errorCode) {
		if (mWaittingLlt != null){
			mWaittingLlt.setVisibility(View.GONE);
        }
		
    	switch (errorCode) {
    		case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR:
    			ActivityUtils.handleSessionException(LeaveMessageListActivity.this);
            	break;
    		case 106002:
    			ActivityUtils.handleHardwareError(LeaveMessageListActivity.this, null);
    			break;
    		case 400012:
    			showToast(R.string.offline_warn_text);
    			break;

    		default:
				showToast(R.string.leave_message_get_list_fail, errorCode);
    			break;
    	}
    	
		// An empty adapter gets the refresh layer, whose button restarts the first-page request.
		if (mAdapter != null) {
			if (mAdapter.getCount() == 0) {
            	mRefreshMessageLayout.setVisibility(View.VISIBLE);
            	mNoMessageLayout.setVisibility(View.INVISIBLE);
            	mListView.setVisibility(View.INVISIBLE);
            } else {
            	mNoMessageLayout.setVisibility(View.INVISIBLE);
            	mListView.setVisibility(View.VISIBLE);
            	mRefreshMessageLayout.setVisibility(View.INVISIBLE);
            }
        }
		
		mMessageIsRefresh = false;
		mListView.onRefreshComplete();
        // Only a failed first-page request stamps the refresh time and reopens both pull
        // directions; a failed later page leaves the mode as it was.
        if (mLastTime.isEmpty()) {
        	CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
    		LoadingLayout[] headerCreator = mListView.getLoadingLayoutGroup().layouts;
    		for (LoadingLayout header : headerCreator) {
    			((PullToRefreshHeader) header).setLastRefreshTime(":" + dateText);
    		}
    		mListView.setMode(Mode.BOTH);
        }
	}
	
	/**
	 * Stops and discards all playback and cached files, clears the alarm-log lists, and
	 * unregisters the receiver before the activity goes away.
	 */
	@Override
	public void onDestroy() {
		// 销毁播放, 下载, 删除
		super.onDestroy();
		if (mLeaveMessageHelper != null) {
			mLeaveMessageHelper.disableAllLeaveMessage();
			mLeaveMessageHelper.clearFolder(LeaveMessageManager.getCacheFolder());
        }
		
		if (mAlarmLogInfoManager != null) {
        	mAlarmLogInfoManager.clearDeviceAlarmLogs();
        	mAlarmLogInfoManager.clearTypeAlarmLogs();
        	mAlarmLogInfoManager.clearAlarms();
        }
		
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
		}
		
		// An activity opened from a notification opens the main tab when it is destroyed.
		if (mFromFlag == 2) {
			ActivityUtils.goToMainTab(this);
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops only the selected item's playback; handler 205 also reads this flag so a finished
		// download does not start playing in the background.
		mIsOnPause = true;
		if (mLeaveMessageHelper != null && mSelectedLeaveMessageItem != null) {
			mLeaveMessageHelper.stopPlayLeave(mSelectedLeaveMessageItem.getMessageId());
        }
	}

	/**
	 * Redraws the rows on return, since item state may have changed while the activity was paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mIsOnPause = false;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Adds items to the adapter and redraws once at the end; it does nothing when the list or the
	 * adapter is null.
	 */
	private void addLeaveMessageList(List<LeaveMessageItem> leaveMessageItemList) {
		// 更新显示界面
        if (mAdapter != null && leaveMessageItemList != null) {
        	// Walks the list from its last element to its first, so addItem receives the items in
        	// reverse order.
        	for (int i = leaveMessageItemList.size() - 1; i >= 0; i--) {
                LeaveMessageItem item = leaveMessageItemList.get(i);
                
                // Each item's local status is resolved before it reaches the adapter, so the first
                // draw shows it.
                LeaveMessageManager.resolveLocalStatus(item);
                mAdapter.addItem(item);
                
            }
            
            mAdapter.notifyDataSetChanged();
        }
	}

}
