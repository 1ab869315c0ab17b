/*
 * Shows one device's voice messages in a list and lets the user record a new message by holding a
 * button, then send, play, stop, save, resend or delete messages through a shared helper. onCreate
 * looks up the device from the "deviceSerial" extra and builds the views and handler only when the
 * lookup succeeds. Each helper call is given mHandler, and results come back as Messages whose
 * what code picks the UI update: an item's playMode, sourceType or sourceFlags, the progress bar,
 * the volume panel, the wait dialog or a toast. The adapter gets the same handler, so row actions
 * and helper results share one dispatch. A storage broadcast receiver is registered in onStart and
 * unregistered in onStop.
 */
package com.oblatix.leavemessage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.leavemessage.LeaveMessageHelper;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.leavemessage.LeaveMessageManager;
import com.videogo.main.RootActivity;
import com.videogo.util.LogUtil;
import com.videogo.widget.VolumePanel;
import com.videogo.widget.WaitDialog;

import java.util.Calendar;

public class LeaveVoiceActivity extends RootActivity implements View.OnClickListener {

    private final static String TAG = "LeaveVoiceActivity";

    private ListView mListView = null;  // 语音留言列表
    private WaitDialog mWaitDlg = null;
    private LeaveMessageListViewAdapter mAdapter = null;
    /**
     * Display width in pixels, read in initOther and handed to the adapter's constructor; it stays
     * 0 until then.
     */
    private int mScreenWidth = 0;

    private ImageButton mBackBtn = null;  // 返回按钮
    private Button mControlBtn = null;  // 语音留言按钮
    private VolumePanel mVolumePanel = null;  // 音量
    private ImageView mVolumePanelFg = null;
    private ProgressBar mProgressBar = null;

    /**
     * The device whose messages are shown; it is passed to recording and to operation reports.
     * When it is null, onCreate finishes before any view or helper is set up.
     */
    private DeviceInfoEx mDeviceInfoEx = null;
    /**
     * Built in initOther before the adapter, because the adapter's constructor takes it; the
     * sendMessage helpers check it for null for that reason.
     */
    private Handler mHandler = null;

    private BroadcastReceiver mReceiver;
    /**
     * True when the external storage state is not MEDIA_MOUNTED. onStart seeds it from the current
     * state, and rebake updates it when storage broadcasts arrive.
     */
    private boolean mUnmounted;
    /**
     * Shared helper instance, obtained with the application context. It stays null when the device
     * lookup fails, which is why onDestroy checks it.
     */
    private LeaveMessageHelper mLeaveMessageHelper = null;
    private Context mContext = null;

    /**
     * The row chosen when the context menu was last built. onContextItemSelected and onStop read
     * it, and it keeps its value after the menu closes.
     */
    private LeaveMessageItem mSelectedLeaveMessageItem = null;

    /**
     * Item ids for the context menu built in mOnCreateContextMenuListener and dispatched in
     * onContextItemSelected.
     */
    private static final int MENU_DEL_ID = 2;
    private static final int MENU_PLAY_ID = 3;
    private static final int MENU_STOP_ID = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_mail_page);

        // A missing extra or a lookup that yields null leaves mDeviceInfoEx null. The activity
        // then shows a toast and finishes, and initView and initOther never run, so every other
        // field keeps its null default.
        Intent i = getIntent();
        if (i != null) {
            String deviceID = i.getStringExtra("deviceSerial");
            mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceID);
        }
        if (mDeviceInfoEx == null) {
            showToast(R.string.leave_video_device_not_found);
            finish();
        } else {
            initView();
            initOther();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The helper exists only when initOther ran. Both the external and the internal folder the
        // manager reports are cleared when the activity is destroyed.
        if (mLeaveMessageHelper != null) {
            mLeaveMessageHelper.clearFolder(LeaveMessageManager.getExternalFolder());
            mLeaveMessageHelper.clearFolder(LeaveMessageManager.getInternalFolder(mContext));
        }
    }

    /**
     * Must run before initOther, which attaches the adapter to mListView and so needs the list
     * view already found.
     */
    private void initView() {
        mBackBtn = (ImageButton) findViewById(R.id.voicemail_back_btn);
        mBackBtn.setOnClickListener(this);
        mControlBtn = (Button) findViewById(R.id.voicemail_control_btn);
        // Recording lasts as long as the button is held: pressing down starts it and lifting the
        // finger stops it. Returning false lets the button keep its normal touch handling.
        // A cancelled gesture (ACTION_CANCEL) stops the recording in the same way as lifting the
        // finger.
        mControlBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecordVoiceMail();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecordVoiceMail();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mVolumePanel = (VolumePanel) findViewById(R.id.voicemail_volume_panel);
        mVolumePanelFg = (ImageView) findViewById(R.id.voicemail_volume_panel_fg);
        mProgressBar = (ProgressBar) findViewById(R.id.voicemail_progressbar);
        mListView = (ListView) findViewById(R.id.voicemail_listview);
        // The dialog cannot be cancelled by the user. Only handler codes 212, 213, 220 and 226
        // dismiss it.
        mWaitDlg = new WaitDialog(this);
        mWaitDlg.setCancelable(false);
    }

    private void initOther() {
        // mContext is assigned here, so the menu strings and the internal folder path depend on
        // initOther having run.
        mContext = this;
        mLeaveMessageHelper = LeaveMessageHelper.getInstance(this.getApplication());

        // Forwards every broadcast matched by the filter built in onStart to
        // onReceiveMediaBroadcast.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMediaBroadcast(intent);
            }
        };

        // Created without an explicit Looper, so it is bound to the thread that runs initOther
        // (the main thread, from onCreate). That is why handleMessage can touch views directly.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 239:
                        showToast(R.string.voice_mail_record_start_fail);
                        break;
                    // arg1 is scaled to a percentage by integer division. For example, 160000
                    // gives 160000*100/640000 = 25, 640000 gives 100, and anything below 6400
                    // gives 0. arg2 goes unchanged to the volume panel.
                    case 240:
                        // progress against the maximum recording size
                        int percent = (msg.arg1 * 100) / 640000;
                        mProgressBar.setProgress(percent);
                        int db = msg.arg2;
                        if (mVolumePanel != null) {
                            mVolumePanel.updateVolumeValue(db);
                        }
                        break;
                    case 211:
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.playMode = 3;
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Shows the error code, sets the item's playMode to 2 and reports operation 14
                    // with the error code. Code 202 reports the same operation with 0.
                    case 200:
                        int errorCode = msg.arg1;
                        showToast(R.string.voice_mail_send_fail, errorCode);
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.playMode = 2;
                            mAdapter.notifyDataSetChanged();
                        }

                        //report send fail
                        LeaveMessageHelper.reportDeviceOperationInfo(mDeviceInfoEx, 14, errorCode);
                        break;
                    case 201:
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.playMode = 1;
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Besides setting playMode 3, this stamps the item with the current local time
                    // in the pattern "yyyy-MM-dd kk:mm:ss" so the row shows when it was sent.
                    case 202:
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.playMode = 3;
                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(System.currentTimeMillis());
                            item.setUpdateTime(DateFormat.format("yyyy-MM-dd kk:mm:ss", c).toString());
                            mAdapter.notifyDataSetChanged();
                        }

                        //report upload sucess
                        LeaveMessageHelper.reportDeviceOperationInfo(mDeviceInfoEx, 14, 0);
                        break;
                    // The session error and code 106002 go to the shared activity handlers, and
                    // any other code is shown in a toast. In every case the item then gets
                    // playMode 10.
                    case 210:
                        switch (msg.arg1) {
                            case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR:
                                ActivityUtils.handleSessionException(LeaveVoiceActivity.this);
                                break;
                            case 106002:
                                ActivityUtils.handleHardwareError(LeaveVoiceActivity.this, null);
                                break;
                            default:
                                showToast(R.string.voice_mail_save_fail, msg.arg1);
                                break;
                        }

                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.playMode = 10;
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 236:
                        showToast(R.string.voice_mail_create_file_fail);
                        break;

                    case 237:
                        showToast(R.string.voice_mail_write_file_fail);
                        break;
                    // Clears the progress bar so a rejected recording leaves no partial progress
                    // on screen.
                    case 235:
                        mProgressBar.setProgress(0);
                        showToast(R.string.voice_mail_record_too_short);
                        break;
                    // A finished recording: the volume panel is hidden, the item is appended, and
                    // the list scrolls to the last row (getCount() - 1). Upload then starts at
                    // once with this same handler, so its results are dispatched here too.
                    case 238:
                        mProgressBar.setProgress(0);
                        mVolumePanel.setVisibility(View.INVISIBLE);
                        mVolumePanelFg.setVisibility(View.INVISIBLE);
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            mAdapter.addItem(item);
                            mAdapter.notifyDataSetChanged();
                            mListView.setSelection(mAdapter.getCount() - 1);
                            mLeaveMessageHelper.uploadLeaveMessage(item, mHandler);
                        }
                        break;
                    case 213:
                        // Dismissal is wrapped in try so a failure closing the dialog is only
                        // printed and the item is still removed below.
                        try {
                            if (mWaitDlg != null && mWaitDlg.isShowing()) {
                                mWaitDlg.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;

                            if (mAdapter != null) {
                                mAdapter.removeItem(item);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    // Handles errors the same way as code 210, but the item stays in the list and
                    // only the wait dialog is closed.
                    case 212:
                        try {
                            if (mWaitDlg != null && mWaitDlg.isShowing()) {
                                mWaitDlg.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        switch (msg.arg1) {
                            case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR:
                                ActivityUtils.handleSessionException(LeaveVoiceActivity.this);
                                break;
                            case 106002:
                                ActivityUtils.handleHardwareError(LeaveVoiceActivity.this, null);
                                break;
                            default:
                                showToast(R.string.leave_message_delete_fail, msg.arg1);
                                break;
                        }
                        break;
                    // Sets sourceType to 2 and resets sourceFlags to 0. Code 100 and the context
                    // menu treat sourceType 2 as playing, so the row now offers Stop.
                    case 218:
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.sourceType = 2;
                            item.sourceFlags = 0;
                            mAdapter.notifyDataSetChanged();
                        }

                        break;
                    // Copies arg1 into the item's sourceFlags, but only once the adapter exists.
                    case 231:
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            if (mAdapter != null) {
                                item.sourceFlags = msg.arg1;
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    // Closes the wait dialog and tells the user the operation is already in
                    // progress; no item changes.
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
                    // Codes 214, 215 and 216 each show their own toast and reset sourceType to 0,
                    // which makes the row offer Play again. Code 217 does the same reset without a
                    // toast.
                    case 214:
                        showToast(R.string.voice_mail_file_not_exist);
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.sourceType = 0;
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 215:
                        showToast(R.string.voice_mail_file_open_fail);
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.sourceType = 0;
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Shows the no-storage toast and sets playMode 2, the same value the
                    // send-failure and offline cases use.
                    case 219:
                        showToast(R.string.images_manager_no_SDCard);
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.playMode = 2;
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 216:
                        showToast(R.string.voice_mail_file_read_fail);
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.sourceType = 0;
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 217:
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.sourceType = 0;
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Closes the wait dialog, shows the offline warning and sets the item's
                    // playMode to 2.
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
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                            item.playMode = 2;
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Only asks for confirmation; the upload itself starts from the dialog's
                    // positive button in onResendClick.
                    case 101:
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            onResendClick((LeaveMessageItem) msg.obj);
                        }

                        break;
                    // Play and stop toggle on sourceType: 1 or 2 stops the item by its message id,
                    // and any other value starts playback. The context menu uses the same rule to
                    // choose Stop or Play.
                    case 100:
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;

                            int ImgSrcType = item.sourceType;
                            if (ImgSrcType == 1 || ImgSrcType == 2) {
                                mLeaveMessageHelper.stopPlayLeave(item.getMessageId());
                            } else {
                                mLeaveMessageHelper.startPlayLeaveVoice(item, mHandler);
                            }
                        }
                        break;
                    // playMode is set to 9 and the list is refreshed before saving starts, so the
                    // row changes state at once. Code 210 later sets it to 10 on failure.
                    case 103:
                        if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
                            LeaveMessageItem item = (LeaveMessageItem) msg.obj;

                            item.playMode = 9;
                            mAdapter.notifyDataSetChanged();
                            mLeaveMessageHelper.saveLeaveMessage(item, mHandler);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // The adapter receives mHandler, and the context-menu listener is attached before the
        // adapter is set on the list.
        mAdapter = new LeaveMessageListViewAdapter(this, mHandler, mScreenWidth);
        mAdapter.setOnCreateContextMenuListener(mOnCreateContextMenuListener);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Reads the row position from the long-pressed view's tag, so the adapter must tag each row
     * view with an Integer position. Delete is always offered; Play or Stop is chosen by the
     * sourceType rule used for code 100.
     */
    private View.OnCreateContextMenuListener mOnCreateContextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (mAdapter != null) {
                Integer position = (Integer) v.getTag();
                mSelectedLeaveMessageItem = mAdapter.getItem(position);

                if (mSelectedLeaveMessageItem != null) {
                    menu.add(0, MENU_DEL_ID, 0, mContext.getString(R.string.delete));

                    if (mSelectedLeaveMessageItem.sourceType != 1
                            && mSelectedLeaveMessageItem.sourceType != 2) {
                        menu.add(0, MENU_PLAY_ID, 0, mContext.getString(R.string.play_tv));
                    } else {
                        menu.add(0, MENU_STOP_ID, 0, mContext.getString(R.string.realplay_stop));
                    }
                }
            }

        }
    };

    /**
     * With no selected item nothing runs. Every path returns the superclass result, so selecting
     * an item never reports the event as consumed here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (mSelectedLeaveMessageItem == null) {
            return super.onContextItemSelected(item);
        }

        int id = item.getItemId();
        switch (id) {
            case MENU_DEL_ID:
                // The dialog is shown before deleting so codes 212 and 213 have one to close when
                // the result arrives.
                mWaitDlg.show();
                mLeaveMessageHelper.deleteLeaveMessage(mSelectedLeaveMessageItem, mHandler);
                break;

            case MENU_PLAY_ID:
                mLeaveMessageHelper.startPlayLeaveVoice(mSelectedLeaveMessageItem, mHandler);
                break;

            case MENU_STOP_ID:
                mLeaveMessageHelper.stopPlayLeave(mSelectedLeaveMessageItem.getMessageId());
                break;

            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The "file" data scheme is required: an IntentFilter with no scheme does not match the
        // storage broadcasts, which carry a file URI. Registration here is paired with
        // unregistration in onStop.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        iFilter.addDataScheme("file");

        registerReceiver(mReceiver, iFilter);

        // Broadcasts only report later changes, so the current state is read once to start
        // mUnmounted correctly.
        String extStorage = Environment.getExternalStorageState();
        mUnmounted = !(extStorage.equals(Environment.MEDIA_MOUNTED));

        LogUtil.debugLog(TAG, "onStart mUnmounted:" + mUnmounted);
    }

    /**
     * A mount sets the flag to false, and the four removal actions set it to true. Any other
     * action is ignored.
     */
    private void onReceiveMediaBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            rebake(false);
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) || action.equals(Intent.ACTION_MEDIA_REMOVED)
                || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL) || action.equals(Intent.ACTION_MEDIA_EJECT)) {
            LogUtil.debugLog(TAG, "onReceiveMediaBroadcast action:" + action);
            rebake(true);
        }
    }

    /**
     * Writes and logs only when the value changes, so repeated broadcasts for the same state have
     * no effect.
     */
    private void rebake(boolean unmounted) {
        if (unmounted != mUnmounted) {
            mUnmounted = unmounted;
            LogUtil.debugLog(TAG, "rebake mUnmounted:" + mUnmounted);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops playback for the item last chosen from the context menu, then removes the receiver
        // registered in onStart.
        if (mLeaveMessageHelper != null && mSelectedLeaveMessageItem != null) {
            mLeaveMessageHelper.stopPlayLeave(mSelectedLeaveMessageItem.getMessageId());
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * The volume panel is shown and progress reset before recording starts, so updates from code
     * 240 begin at zero. Results arrive as handler messages.
     */
    private void startRecordVoiceMail() {
        LogUtil.debugLog(TAG, "startRecordVoiceMail");

        mVolumePanel.setVisibility(View.VISIBLE);
        mVolumePanelFg.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);

        mLeaveMessageHelper.startRecordLeaveVoice(this, mDeviceInfoEx, true, mHandler);
    }

    /**
     * Called on ACTION_UP or ACTION_CANCEL. The button is disabled around the stop call and
     * enabled again right after it, and the volume panel is hidden first.
     */
    public void stopRecordVoiceMail() {
        LogUtil.debugLog(TAG, "stopRecordVoiceMail");
        mControlBtn.setEnabled(false);

        mVolumePanel.setVisibility(View.INVISIBLE);
        mVolumePanelFg.setVisibility(View.INVISIBLE);
        mLeaveMessageHelper.stopRecordLeaveVoice();

        mControlBtn.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voicemail_back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    // 重发
    private void onResendClick(final LeaveMessageItem item) {
        // Cancel only closes the dialog. Send sets playMode 1, refreshes the row and uploads the
        // same item again with mHandler, so results come back through the handler like a first
        // send.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.voice_mail_send_retry);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (item != null) {
                    item.playMode = 1;
                    mAdapter.notifyDataSetChanged();
                    mLeaveMessageHelper.uploadLeaveMessage(item, mHandler);
                }
            }
        });
        builder.show();
    }

    /**
     * Takes a Message from the handler's pool and posts it with arg1 and obj. Nothing is sent
     * before initOther creates the handler.
     */
    private void sendMessage(int what, int arg1, Object obj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Variant that carries two ints and leaves obj null, the shape code 240 reads (arg1 for
     * progress, arg2 for volume).
     */
    private void sendMessage(int what, int arg1, int arg2) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mHandler.sendMessage(msg);
        }
    }
}
