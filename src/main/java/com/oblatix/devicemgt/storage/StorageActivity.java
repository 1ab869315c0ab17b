/*
 * Shows a device's hard disk or SD card storage units and lets the user format one. On start,
 * QueryStorageStatusTask loads the rows and format progress over the REST API. If a unit is
 * formatting, a Timer polls the device's storage status through the client on StorageCtrl every
 * second. Formatting runs on a pool thread after a confirmation dialog and retries with freshly
 * fetched operation codes on certain errors. Background results reach updateHandler, which
 * dismisses the wait dialog and then updates the list, footer tip, polling and error prompts;
 * mDevice, the adapter and mTipView are shared by all these paths.
 */
package com.oblatix.devicemgt.storage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STORAGE_STATUS;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.devicemgt.storage.Storage;
import com.videogo.devicemgt.storage.StorageCtrl;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.StorageStatusRequest;
import com.videogo.restful.bean.resp.StorageInfo;
import com.videogo.restful.bean.resp.StorageStatus;
import com.videogo.restful.model.devicemgr.QueryStorageStatusResp;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.common.SingleEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives format clicks from StorageAdapter through onFormatClick; the adapter is only created in
 * initViews, so callbacks arrive only after a device was found.
 */
public class StorageActivity extends RootActivity implements StorageAdapter.OnClickListener {
    /**
     * what values handled by updateHandler; the FAIL variants carry an error code in arg1, and
     * MSG_UPDATE_LIST_SUCCESS carries the polled List<Storage> in obj.
     */
    private static final int MSG_FORMAT_DISK_SUCCESS    = 3;
    private static final int MSG_FORMAT_DISK_FAIL       = 4;
    private static final int MSG_UPDATE_LIST_SUCCESS    = 5;
    private static final int MSG_UPDATE_LIST_FAIL       = 6;
    private static final int MSG_MODIFY_DEVICE_PASSWORD_SUCCESSS = 7;
    private static final int MSG_MODIFY_DEVICE_PASSWORD_FAIL     = 8;

    /**
     * Prefix for each polled Storage name: the storage string resource followed by the device's
     * storage index.
     */
    private String      mStorageName;
    /**
     * Chooses the title: true, which is also the default when the intent lacks the flag, shows the
     * hard disk title; false shows the SD card title.
     */
    private boolean     mHarddisk;

    // 设备信息
    private DeviceInfoEx mDevice;

    // 标题栏
    private TitleBar    mTitleBar;

    private ListView    mStorageListView;
    private StorageAdapter mAdapter;

    /**
     * Footer hint shown while the adapter reports that a unit needs formatting; it is built only
     * when null and never set back to null, so at most one instance exists per activity.
     */
    private TextView    mTipView;
    /**
     * Polling timer and its task; startUpdateTask replaces both and stopUpdateTask cancels and
     * clears both, so at most one poll schedule is active.
     */
    private Timer       mTimer;
    private TimerTask   mTimerTask;
	/**
	 * Shared wait dialog for formatting and password changes; it cannot be cancelled by the user,
	 * and every updateHandler message dismisses it if showing.
	 */
	private WaitDialog 	mWaitDlg;

    /**
     * Adapter position of the last confirmed format, kept so a successful password change can
     * reopen the confirmation for the same unit.
     */
    private int         mPosition;

    private static String TAG = StorageActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.storage_page);

		findViews();

		initData();

		// initTitleBar and initViews both dereference mDevice, so an unknown serial ends the
		// activity here instead.
		if (mDevice != null) {
			initTitleBar();
			initViews();
		} else {
			showToast(R.string.device_have_not_added);
			finish();
		}
	}

	private void findViews() {
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mStorageListView = (ListView) findViewById(R.id.storage_list);
	}

	/**
	 * Looks up the device by the serialno extra; a missing extra or an unknown serial leaves
	 * mDevice null, which onCreate handles.
	 */
	private void initData() {
        String serial = getIntent().getStringExtra("serialno");
		mDevice = DeviceManager.getInstance().getDeviceInfoEx(serial);

		mHarddisk = getIntent().getBooleanExtra("com.homeldlc.EXTRA_FLAG", true);
		mStorageName = getResources().getString(R.string.storage);
	}

	private void initTitleBar() {
		mTitleBar.setTitle(mHarddisk ? R.string.storage_hdd : R.string.sdcard);
		mTitleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back reports RESULT_CANCELED with no data before closing.
				StorageActivity.this.setResult(RESULT_CANCELED, null);
				StorageActivity.this.finish();
			}

		});
	}

	private void initViews() {
		mWaitDlg = new WaitDialog(this);
		mWaitDlg.setCancelable(false);

		// An empty header view sits above the rows; it is added before setAdapter, which older
		// ListView versions require for headers.
		mStorageListView.addHeaderView(new View(this));

		// The adapter starts empty; rows arrive in QueryStorageStatusTask.onPostExecute.
		mAdapter = new StorageAdapter(this, mDevice, mHarddisk, new ArrayList<>());
        mStorageListView.setAdapter(mAdapter);
		mAdapter.setOnClickListener(this);

		// true marks the initial load, so the task shows its own wait dialog and reports errors
		// through onError.
		QueryStorageStatusTask queryStorageStatusTask = new QueryStorageStatusTask(true);
		queryStorageStatusTask.execute(mDevice.getDeviceSerial());
	}

	/**
	 * Asks for confirmation, then formats the unit at position on a pool thread; the outcome
	 * returns to updateHandler as MSG_FORMAT_DISK_SUCCESS or MSG_FORMAT_DISK_FAIL with the error
	 * code in arg1. The handler calls this again with mPosition after a new password is stored.
	 */
	@Override
	public void onFormatClick(BaseAdapter adapter, final int position) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.storage_attention)
                .setMessage(R.string.storage_init_warn)
                .setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before the work starts so the password-retry path can reuse it.
                        mPosition = position;
                        mWaitDlg.show();
                        ThreadManager.getDefaultPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // When the device is not formatable, an empty message is sent so
                                // the handler closes the wait dialog shown above.
                                if (!mDevice.isFormatable()) {
                                    sendMessage(0, 0);
                                } else {
                                    try {
                                        StorageCtrl storageCtrl = StorageCtrl.getInstance();
                                        String serial = mDevice.getDeviceSerial();
                                        // Device storage indexes are one above adapter positions:
                                        // position 0 formats index 1.
                                        int storageIndex = position + 1;
                                        int errCode = 0;
                                        // Validation failures raise InnerException with codes
                                        // 400001 or 400002, which the catch below sends as
                                        // MSG_FORMAT_DISK_FAIL.
                                        if (serial == null) {
                                            throw new InnerException("input param null", 400001);
                                        } else {
                                            DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(serial);
                                            if (device == null) {
                                                throw new InnerException("input param error", 400002);
                                            } else {
                                                // The server address comes from the device's CAS ip
                                                // and port, built once and reused by all attempts.
                                                ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
                                                stServerInfo.szServerIP = device.getCasIp();
                                                stServerInfo.nServerPort = device.getCasPort();
                                                // Up to four attempts, i = 0 to 3. Each fetches the
                                                // operation code, key and encrypt type when none is
                                                // cached, then calls formatDisk. The final iteration
                                                // always either breaks on success or throws, so code
                                                // after the loop runs only after a successful
                                                // format.
                                                for (int i = 0; i <= 3; i++) {
                                                    // A null or empty cached operation code triggers a
                                                    // fresh fetch for this one serial.
                                                    if (device.operationCode == null || device.operationCode.isEmpty()) {
                                                        String[] stDevSerials = new String[1];
                                                        stDevSerials[0] = serial;
                                                        int devNumber = 1;
                                                        List<ST_DEV_INFO> deviceList = new ArrayList<ST_DEV_INFO>();
                                                        boolean result = storageCtrl.client.getDevOperationCodeEx(stServerInfo, VideoGoNetSDK.getSessionId(), storageCtrl.userCode,
                                                                stDevSerials, devNumber, deviceList);
                                                        // A false result or an empty list sets errCode to
                                                        // 380000 plus the client's last error; for example
                                                        // last error 42 gives 380042.
                                                        if (!result || deviceList.size() == 0) {
                                                            errCode = 380000 + storageCtrl.client.getLastError();
                                                        }
                                                        // Only a successful fetch overwrites the cached
                                                        // credentials on the shared DeviceInfoEx.
                                                        if (errCode == 0) {
                                                            device.operationCode = deviceList.get(0).szOperationCode;
                                                            device.key = deviceList.get(0).szKey;
                                                            device.encryptType = deviceList.get(0).enEncryptType;
                                                        }
                                                    }
                                                    if (errCode == 0) {
                                                        ST_DEV_INFO stDev = new ST_DEV_INFO();
                                                        stDev.szDevSerial = serial;
                                                        stDev.szOperationCode = device.operationCode;
                                                        stDev.szKey = device.key;
                                                        stDev.enEncryptType = device.encryptType;
                                                        boolean result = storageCtrl.client.formatDisk(stServerInfo, VideoGoNetSDK.getSessionId(), stDev, storageIndex, true);
                                                        if (!result) {
                                                            errCode = 380000 + storageCtrl.client.getLastError();
                                                            // These two codes clear the cached operation code
                                                            // and key so the next attempt fetches new ones, and
                                                            // errCode is reset so that attempt proceeds. On the
                                                            // fourth attempt, i = 3, they throw instead. Any
                                                            // other code throws at once.
                                                            if (errCode == 380042 || errCode == 380003) {
                                                                device.operationCode = null;
                                                                device.key = null;
                                                                if (i >= 3) {
                                                                    throw new CASClientSDKException("getDevOperationCode null", errCode);
                                                                }
                                                                errCode = 0;
                                                            } else {
                                                                throw new CASClientSDKException("formatDisk fail", errCode);
                                                            }
                                                        } else {
                                                            break;
                                                        }
                                                    } else {
                                                        // A failed fetch is retried while i < 3; on the
                                                        // fourth failure its error code is thrown.
                                                        if (i < 3) {
                                                            errCode = 0;
                                                        } else {
                                                            throw new CASClientSDKException("getDevOperationCode null", errCode);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        try {
                                            // Waits five seconds after the format call before
                                            // recording the new status; an interrupt only cuts the
                                            // wait short.
                                            Thread.sleep(5000L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Records status character 0x33 for this index on the
                                        // device, sets the adapter item's status to 3 with an
                                        // empty first record time, and resets progress to 0 before
                                        // the handler refreshes the list.
                                        mDevice.setFormatStatus(storageIndex, (char) 0x33);
                                        StorageInfo storageInfo = (StorageInfo)mAdapter.getItem(position);
                                        storageInfo.status = 3;
                                        storageInfo.firstRecordTime = "";
                                        mAdapter.setFormatProgress(0);
                                        // The success case in updateHandler does not read arg1; it
                                        // refreshes the list, may add the footer tip and starts
                                        // polling.
                                        sendMessage(MSG_FORMAT_DISK_SUCCESS, 380000);
                                        // The status update carries error 0 on success and the
                                        // failure code in both catch blocks.
                                        DeviceInfoCtrl.getInstance().updateStorageStatus(mDevice, 3, 0);
                                    } catch (CASClientSDKException e) {
                                        e.printStackTrace();
                                        int errCode = e.getErrorCode();
                                        sendMessage(MSG_FORMAT_DISK_FAIL, errCode);
                                        DeviceInfoCtrl.getInstance().updateStorageStatus(mDevice, 3, errCode);
                                    } catch (InnerException e) {
                                        e.printStackTrace();
                                        int errCode = e.getErrorCode();
                                        sendMessage(MSG_FORMAT_DISK_FAIL, errCode);
                                        DeviceInfoCtrl.getInstance().updateStorageStatus(mDevice, 3, errCode);
                                    }

                                }
                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
	}

    /**
     * Shows a dialog asking for a new device password of at most 16 characters. The button labeled
     * cancel only refreshes the list. The one labeled confirm stores a non-empty entry on mDevice
     * on a pool thread and sends MSG_MODIFY_DEVICE_PASSWORD_SUCCESSS, whose handler reopens the
     * format confirmation for mPosition; an empty entry is not stored and sends
     * MSG_MODIFY_DEVICE_PASSWORD_FAIL with arg1 0.
     */
    private void handlePasswordError() {
        View messageView = LayoutInflater.from(this).inflate(R.layout.password_error_layout, null);
        final SingleEditText newPasswordInput = (SingleEditText)messageView.findViewById(R.id.new_password);
        newPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        TextView message1 = (TextView) messageView.findViewById(R.id.message1);
        TextView message2 = (TextView) messageView.findViewById(R.id.message2);
        message1.setText(R.string.realplay_password_error_message1);
        message2.setText(R.string.realplay_password_error_message2);
        // The second message line is filled but hidden.
        message2.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.serial_add_password_error_title);
        builder.setView(messageView);
        // The positive slot carries the cancel label and the negative slot the confirm label, so
        // the button roles follow the labels, not the slot names.
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read on the UI thread before handing off to the pool thread.
                final String newPassword = newPasswordInput.editText.getText().toString();
                mWaitDlg.show();
                ThreadManager.getDefaultPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        if(mDevice != null && !TextUtils.isEmpty(newPassword)){
                            mDevice.setPassword(newPassword, false);
                        }

                        if(TextUtils.isEmpty(newPassword)){
                            sendMessage(MSG_MODIFY_DEVICE_PASSWORD_FAIL, 0);
                        }else{
                            sendMessage(MSG_MODIFY_DEVICE_PASSWORD_SUCCESSS, 0);
                        }
                    }

                });
            }

        });
        // The dialog is skipped once the activity is finishing.
        if(!isFinishing()){
            builder.show();
        }

    }


	/**
	 * Handles every background result on the thread that built the activity. Each message first
	 * dismisses the shared wait dialog, whatever its what value, and does nothing more once the
	 * activity is finishing.
	 */
	@SuppressLint("HandlerLeak")
	Handler updateHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// An exception from isShowing or dismiss is only printed, so handling of the message
			// goes on.
			if (mWaitDlg != null){
				try {
					if(mWaitDlg.isShowing()){
						mWaitDlg.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// After a new password is stored, the confirmation dialog for the saved position is
			// shown again.
			case MSG_MODIFY_DEVICE_PASSWORD_SUCCESSS:
                onFormatClick(mAdapter, mPosition);
				break;
			case MSG_MODIFY_DEVICE_PASSWORD_FAIL:
				// handlePasswordError sends arg1 0, which takes the default branch: a failure
				// alert and a list refresh.
				switch (msg.arg1) {
				case 99997:
					ActivityUtils.handleSessionException(StorageActivity.this);
					break;
				default:
					AlertDialog alertDialog = new AlertDialog.Builder(StorageActivity.this)
					.setMessage(R.string.update_device_password_fail)
					.setPositiveButton(R.string.confirm, null).create();
					if(!isFinishing()){
						alertDialog.show();
					}
					mAdapter.notifyDataSetChanged();
					break;
				}
				break;

			// After a successful format the list is refreshed, the footer tip is added if a unit
			// still needs formatting, and polling starts with its first run after 3 seconds.
			case MSG_FORMAT_DISK_SUCCESS:
				mAdapter.notifyDataSetChanged();
				if (mAdapter.needFormat() && mTipView == null) {
					mTipView = new TextView(StorageActivity.this);
					mTipView.setGravity(Gravity.LEFT);
					mTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					mTipView.setMinHeight(Utils.dip2px(StorageActivity.this, 30.0F));
					mTipView.setPadding(Utils.dip2px(StorageActivity.this, 10.0F), 0, Utils.dip2px(StorageActivity.this, 10.0F), 0);
					mTipView.setText(R.string.storage_intro);

					mStorageListView.addFooterView(mTipView);
				}
				startUpdateTask();
				break;

			case MSG_FORMAT_DISK_FAIL:
				// Codes that lead to their own screen or dialog return early; 380121 resets the
				// device's format state to 0 and then, like any other code, falls through to the
				// generic error toast showing the code.
				switch (msg.arg1) {
				case 99997:
                    ActivityUtils.handleSessionException(StorageActivity.this);
					return;
				// This code opens the new-password dialog, whose success path retries the format.
				case 101014:
					handlePasswordError();
					return;
				case 106002:
				case 380128:
                    ActivityUtils.handleHardwareError(StorageActivity.this, null);
					return;
                // This code shows the storage_fomatting toast instead of the error toast and
                // refreshes the list.
                case 380087:
                    showToast(R.string.storage_fomatting, 0);
                    mAdapter.notifyDataSetChanged();
                    return;
				case 380121:
                    mDevice.setFormatState(0);
					break;
				default:
					break;
				}
				showToast(R.string.storage_format_disk_error, msg.arg1);
				mAdapter.notifyDataSetChanged();
				break;

			// obj is the List<Storage> built by the poll.
			case MSG_UPDATE_LIST_SUCCESS:
				List<Storage> storageList = (List<Storage>) msg.obj;
				// An empty list ends polling with the no-card toast.
				if (storageList == null || storageList.size() <= 0) {
					showToast(R.string.storage_get_formatrate_no_sdcard_error, 0);
                    mAdapter.notifyDataSetChanged();
                    stopUpdateTask();
                } else {
					// Only the first polled entry goes to the adapter; the poll inserts each entry
					// at index 0, so this is the last kept entry read from the device.
					mAdapter.setStorage(storageList.get(0));
                    mAdapter.notifyDataSetChanged();
                    // Polling continues only while the adapter still reports a unit formatting.
                    if (!isStorageFormating()) {
                        stopUpdateTask();
                    }
				}
				// The footer tip follows needFormat: removed when no longer needed, created and
				// added when needed and none exists yet.
				if (!mAdapter.needFormat() && mTipView != null) {
					mStorageListView.removeFooterView(mTipView);
				} else if (mAdapter.needFormat() && mTipView == null) {
					mTipView = new TextView(StorageActivity.this);
					mTipView.setGravity(Gravity.LEFT);
					mTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					mTipView.setMinHeight(Utils.dip2px(StorageActivity.this, 30.0F));
					mTipView.setPadding(Utils.dip2px(StorageActivity.this, 10.0F), 0, Utils.dip2px(StorageActivity.this, 10.0F), 0);
					mTipView.setText(R.string.storage_intro);

					mStorageListView.addFooterView(mTipView);
				}
                break;

			case MSG_UPDATE_LIST_FAIL:
				// Error 0 with an empty adapter, as when a poll ran with mDevice null, counts as
				// no card present and ends polling.
				if (msg.arg1 == 0 && mAdapter.getCount() == 0) {
					showToast(R.string.storage_get_formatrate_no_sdcard_error, 0);
					mAdapter.notifyDataSetChanged();
                    stopUpdateTask();
                    return;
				}

				// 380086 ends polling with the no-card toast; 380121 resets the format state and
				// shows an error toast but keeps polling; any other code is ignored and the next
				// poll runs on schedule.
				switch (msg.arg1) {
				case 380086:
                    showToast(R.string.storage_get_formatrate_no_sdcard_error, 0);
					mAdapter.notifyDataSetChanged();
					stopUpdateTask();
					break;
                case 380121:
                    mDevice.setFormatState(0);
                    showToast(R.string.storage_get_formatrate_error, msg.arg1);
                    break;
                default:
                    break;
				}
				break;


			default:
				break;
			}
		};
	};

	/**
	 * Posts a message to updateHandler from any thread; this overload also carries a payload in
	 * obj.
	 */
	private void sendMessage(int cmd, int arg1, Object object) {
		if (updateHandler != null) {
			Message msg = updateHandler.obtainMessage();
			msg.what = cmd;
			msg.arg1 = arg1;
			msg.obj = object;
			updateHandler.sendMessage(msg);
		}
	}

	/**
	 * Same as the three-argument form but leaves obj null.
	 */
	private void sendMessage(int cmd, int arg1) {
		if (updateHandler != null) {
			Message msg = updateHandler.obtainMessage();
			msg.what = cmd;
			msg.arg1 = arg1;
			updateHandler.sendMessage(msg);
		}
	}

    /**
     * Wraps the adapter's formatting flag; this decides whether polling keeps running.
     */
    private boolean isStorageFormating() {
        boolean formating = mAdapter.isFormatting();

        return formating;
    }

    /**
     * Restarts polling: stopping first means repeated calls never leave two schedules. The task
     * runs on the Timer's own thread, first after 3000 ms and then every 1000 ms, and reports
     * through MSG_UPDATE_LIST_SUCCESS or MSG_UPDATE_LIST_FAIL.
     */
    private void startUpdateTask() {
        stopUpdateTask();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

			@Override
			public void run() {
                LogUtil.debugLog(TAG, "startUpdateTask");
                int errCode = 0;
                List<Storage> result = null;
                try {
                    if (mDevice != null) {
                        StorageCtrl storageCtrl = StorageCtrl.getInstance();
                        String serial = mDevice.getDeviceSerial();
                        // The name prefix is read once per run.
                        String storageName = mStorageName;
                        if (serial == null) {
                            throw new InnerException("input param null", 400001);
                        } else {
                            DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(serial);
                            if (device == null) {
                                throw new InnerException("input param error", 400002);
                            } else {
                                ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
                                stServerInfo.szServerIP = device.getCasIp();
                                stServerInfo.nServerPort = device.getCasPort();
                                List<ST_STORAGE_STATUS> storageList = null;
                                // Same four-attempt pattern as formatting: fetch the operation
                                // code when none is cached, read the storage status, and on the
                                // two credential codes clear the cache and retry; the fourth
                                // attempt breaks or throws.
                                for (int i = 0; i <= 3; i++) {
                                    if (device.operationCode == null || device.operationCode.isEmpty()) {
                                        String[] stDevSerials = new String[1];
                                        stDevSerials[0] = serial;
                                        int devNumber = 1;
                                        List<ST_DEV_INFO> deviceList = new ArrayList<ST_DEV_INFO>();
                                        storageCtrl.client.getDevOperationCodeEx(stServerInfo, VideoGoNetSDK.getSessionId(), storageCtrl.userCode,
                                                stDevSerials, devNumber, deviceList);
                                        // An empty result list sets errCode from the client's last
                                        // error, which sends this attempt to the retry branch
                                        // below.
                                        if (deviceList.size() == 0) {
                                            errCode = 380000 + storageCtrl.client.getLastError();
                                        }
                                        if (errCode == 0) {
                                            device.operationCode = deviceList.get(0).szOperationCode;
                                            device.key = deviceList.get(0).szKey;
                                            device.encryptType = deviceList.get(0).enEncryptType;
                                        }
                                    }
                                    if (errCode == 0) {
                                        ST_DEV_INFO st_dev_info = new ST_DEV_INFO();
                                        st_dev_info.szDevSerial = serial;
                                        st_dev_info.szOperationCode = device.operationCode;
                                        st_dev_info.szKey = device.key;
                                        st_dev_info.enEncryptType = device.encryptType;
                                        // A fresh list is filled on each attempt, so a failed
                                        // attempt's partial entries are dropped.
                                        storageList = new ArrayList<ST_STORAGE_STATUS>();
                                        boolean statusRead = storageCtrl.client.getDevStorageStatus(VideoGoNetSDK.getSessionId(), stServerInfo, st_dev_info, storageList, true);
                                        if (!statusRead) {
                                            errCode = 380000 + storageCtrl.client.getLastError();
                                            if (errCode == 380042 || errCode == 380003) {
                                                device.operationCode = null;
                                                device.key = null;
                                                if (i >= 3) {
                                                    throw new CASClientSDKException("getDevOperationCode null:" + errCode, errCode);
                                                }
                                                errCode = 0;
                                            } else {
                                                throw new CASClientSDKException("getDevStorageStatus fail:" + errCode, errCode);
                                            }
                                        } else {
                                            break;
                                        }
                                    } else {
                                        if (i < 3) {
                                            errCode = 0;
                                        } else {
                                            throw new CASClientSDKException("getDevOperationCode null:" + errCode, errCode);
                                        }
                                    }
                                }
                                int storageCount = 0;
                                if (storageList != null) {
                                    storageCount = storageList.size();
                                }
                                // No entries, even after a call that reported success, is an error
                                // built from the client's last error.
                                if (storageCount == 0) {
                                    errCode = 380000 + storageCtrl.client.getLastError();
                                    throw new CASClientSDKException("getDevStorageStatus null:" + errCode, errCode);
                                } else {
                                    result = new ArrayList<Storage>();
                                    StringBuffer storageStatus = new StringBuffer();
                                    // Entries with an empty status are skipped. Each kept entry
                                    // becomes a Storage whose status is the first character of
                                    // szStatus and whose name is the prefix plus the storage
                                    // index; the format rate is copied only when that character is
                                    // 0x33. Inserting at the front reverses device order: statuses
                                    // "3", "", "1" for indexes 1, 2, 3 give result [index 3, index
                                    // 1] and a combined status "31".
                                    for (int i = 0; i < storageCount; i++) {
                                        ST_STORAGE_STATUS st_device_storage_status = storageList.get(i);
                                        String status = st_device_storage_status.szStatus;
                                        if (status.length() > 0) {
                                            Storage storageInfo = new Storage();
                                            storageInfo.status = status.charAt(0);
                                            storageInfo.name = storageName + st_device_storage_status.szStorageIndex;
                                            if (storageInfo.status == 0x33) {
                                                storageInfo.formatRate = st_device_storage_status.nFormatingRate;
                                            }
                                            storageInfo.totalSpace = st_device_storage_status.nCapacity;
                                            storageInfo.index = st_device_storage_status.szStorageIndex;
                                            storageInfo.type = st_device_storage_status.szStorageType;
                                            result.add(0, storageInfo);
                                            storageStatus.append(status);
                                        }
                                    }
                                    // The combined status is stored on the device only when at
                                    // least one entry was kept.
                                    if (storageStatus.length() > 0) {
                                        device.setStorageStatus(storageStatus.toString());
                                    }
                                }
                            }
                        }
                    }
                } catch (BaseException e) {
                    // An error ends this run only; the timer fires the next run until the handler
                    // stops it.
                    e.printStackTrace();
                    errCode = e.getErrorCode();
                }
                // A null result with error 0 happens when mDevice is null; the handler's FAIL case
                // decides what that means.
                if (result == null || errCode != 0) {
                    sendMessage(MSG_UPDATE_LIST_FAIL, errCode);
                } else {
                    sendMessage(MSG_UPDATE_LIST_SUCCESS, errCode, result);
                }
            }

		};

        mTimer.schedule(mTimerTask, 3000L, 1000L);
	}

	/**
	 * Cancels and clears both timer and task; with nothing running it does nothing, so callers
	 * invoke it without checks.
	 */
	private void stopUpdateTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Polling stops here so the timer thread posts no further results.
		stopUpdateTask();
        if(updateHandler != null){
            // All pending messages and callbacks are removed.
            updateHandler.removeCallbacksAndMessages(null);
        }
	}

    /**
     * Loads the device's storage status once over the REST API: doInBackground posts the request
     * for the serial passed to execute, and onPostExecute fills the adapter and decides whether
     * polling starts.
     */
    class QueryStorageStatusTask extends HikAsyncTask<String, Void, StorageStatus> {
        private boolean mInitLoad = true;
        /**
         * 100000 means no error; doInBackground replaces it only when the request throws
         * VideoGoNetSDKException.
         */
        private int mErrorCode = 100000;
        private Dialog mWaitDialog;

        QueryStorageStatusTask(boolean initLoad) {
            this.mInitLoad = initLoad;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Only the initial load shows this task's own dialog, separate from mWaitDlg.
            if (mInitLoad) {
                mWaitDialog = new WaitDialog(StorageActivity.this);
                mWaitDialog.setCancelable(false);
                mWaitDialog.show();
            }
        }

        @Override
        protected StorageStatus doInBackground(String... params) {
            StorageStatus result = null;
            try {
                // params[0] is the device serial.
                StorageStatusRequest request = new StorageStatusRequest(VideoGoNetSDK.getInstance(), params[0]);
                result = (StorageStatus) RestfulUtils.post2(request, "/api/device/queryStorageStatus",
                        new QueryStorageStatusResp(), false);
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
            }
            return result;
        }

        @Override
        protected void onPostExecute(StorageStatus result) {
            super.onPostExecute(result);
            // Paired with onPreExecute: the dialog exists only when mInitLoad is true.
            if (mInitLoad){
                mWaitDialog.dismiss();
            }
            if (result != null) {
                int  formatingRate = 0;
                String strRate = result.formatingRate;
                if (!TextUtils.isEmpty(strRate)) {
                    try {
                        formatingRate = Integer.parseInt(strRate);
                    }catch (NumberFormatException e) {
                        // an unparsable rate is treated as 0
                    }
                }

                // Progress is set before the rows so the adapter already holds it when refreshed
                // below.
                mAdapter.setFormatProgress(formatingRate);
                // A null storageList keeps the current rows; otherwise they are replaced.
                if (result.storageList != null) {
                    mAdapter.clear();
                    mAdapter.addAll(result.storageList);
                    if (mAdapter.needFormat() && mTipView == null) {
                        mTipView = new TextView(StorageActivity.this);
                        mTipView.setGravity(Gravity.LEFT);
                        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        mTipView.setMinHeight(Utils.dip2px(StorageActivity.this, 30.0F));
                        mTipView.setPadding(Utils.dip2px(StorageActivity.this, 10.0F), 0, Utils.dip2px(StorageActivity.this, 10.0F), 0);
                        mTipView.setText(R.string.storage_intro);
                        mStorageListView.addFooterView(mTipView);
                    }
                }

                // With rows present, polling starts only when a unit is formatting; an empty
                // adapter shows the no-card toast and stops polling.
                if (mAdapter.getCount() <= 0) { //sdcard not exist
                    showToast(R.string.storage_get_formatrate_no_sdcard_error, 0);
                    stopUpdateTask();
                } else {
                    if (isStorageFormating()) {
                        startUpdateTask();
                    } else {
                        stopUpdateTask();
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            // A failed request leaves result null, so only this block runs for it, and only on the
            // initial load.
            if (mErrorCode != 100000){
                if (mInitLoad) {
                    onError(mErrorCode);
                }
            }
        }

        /**
         * Maps the error: 99997 to session handling, 106002 to the hardware-error flow, anything
         * else to the load_fail toast with the code.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(StorageActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(StorageActivity.this, null);
                    break;
                default:
                    showToast(R.string.load_fail, errorCode);
                    break;
            }
        }
    }
}
