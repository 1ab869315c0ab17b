/*
 * Lets the user look up a device by serial number, typed in or prefilled from a QR-scan config,
 * and then either add it to the account or go on to network setup. onCreate binds the views and
 * unwraps the DeviceConfigPrama extra into configParam, then may search at once. searchBySerialNo
 * validates the serial locally, checks the network and hands off to the presenter, which calls
 * back through showSearchStart, showSearchResult or showSearchError to switch among the input,
 * querying, error and device-card panels. Adding runs CameraMgtCtrl.addCamera on a background pool
 * and posts the outcome to MessageHandler on the main thread, which routes to goNextStep, a
 * re-register, or error handling. configParam is the shared state that every handler reads and
 * updates and that is passed on to later screens; searchInfo and deviceInfo hold the latest search
 * and add results.
 */
package com.videogo.add.device.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.device.ActivateActivity;
import com.videogo.add.device.WifiConfigUtil;
import com.videogo.add.device.doorbell.ChimeTypeSelectActivity;
import com.videogo.add.device.setting.DeviceTimeSetActivity;
import com.videogo.add.device.step.ResetIntroduceActivity;
import com.videogo.add.log.AddOblatixSceneLog;
import com.videogo.add.log.DeviceAddReport;
import com.videogo.add.logScene.AddOpt;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.device.DevicePicManager;
import com.videogo.device.SearchDeviceInfo;
import com.videogo.eventbus.DevicePicEvent;
import com.videogo.eventbus.add.AddLineConnectModeEvent;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.log.scene.SceneErrorLogInfo;
import com.videogo.log.scene.SceneOperationLogInfo;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.util.AddPramasManage;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.widget.TitleBar;
import com.videogo.widget.common.SingleEditText;
import com.videogo.widget.dialog.EZDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 * 根据输入的序列号(或扫描二维码)来添加相应的设备
 */

@Route(path = "/adddevice/SeriesNumSearchActivity", extras = 5)
public class SeriesNumSearchActivity extends BaseActivity<SeriesNumSearchContract.Presenter> implements SeriesNumSearchContract.View {

    private static final String TAG = "SeriesNumSearchActivity";

    /** 消息类型 */
    private static final int LOCAL_VALIDATE_SERIALNO_FAIL = 8;
    /**
     * These what-codes are all handled by MessageHandler's switch; for the failure codes, arg1
     * carries the error code.
     */
    private static final int LOCAL_VALIDATE_CAMERAPWS_FAIL = 9;
    private static final int ADD_CAMERA_SUCCESS = 10;
    private static final int ADD_CAMERA_FAIL = 12;

    /**
     * queryingView, errorPageView, cameraListView and inputLayout are the four panels;
     * showSearchStart, showErrorPage, showCameraList and showInputPage each make one visible and
     * hide the other three.
     */
    private View queryingView  ;

	private View errorPageView ;

	private View cameraListView;

	private View inputLayout ;

	private ImageView deviceIconView;

	private TextView deviceNameText;

	/**
	 * Shown only when a search result reports addStatus above zero; it leads to onAddBtnClicked.
	 */
	private Button addButton ;

	private TextView statusText ;

	/**
	 * Shown by showActivateState and leads to goWifiConfig; its label depends on whether the model
	 * is a doorbell.
	 */
	private Button nextButton  ;

	private TextView failedMsgText ;

	/**
	 * Shown only in the activate state, and only when the device config reports
	 * supportDeviceActivation equal to 1.
	 */
	private View activateHintView ;

    /**
     * Every path in this class that touches this layout hides it.
     */
    private View deviceAddedTipLayout;

	/**
	 * The only source of the serial: it is trimmed for validation and search, and upper-cased when
	 * stored into configParam.
	 */
	private EditText seriesNumberEdit = null;

	/** 消息处理器. */
	private MessageHandler messageHandler = null;

	/** 本地数据校验类. */
	private LocalValidate localValidator = null;

    /**
     * Offered for already-added devices that report offline and supportWifi equal to 3; its click
     * marks the config as coming from device settings.
     */
    private View wifiSetView;
    /**
     * 是否在 onResume 时自动搜索
     */
	public static boolean autoSearchOnResume = false;

	/**
	 * The TextView returned by TitleBar.setTitle; each panel switch rewrites it.
	 */
	private TextView resultTitle;

	/** 设备型号. */
	private DeviceModel deviceModel;

	/**
	 * Shared add-flow state; never null after initView, and handed whole to the Wi-Fi config and
	 * reset screens.
	 */
	private  DeviceConfigPrama configParam;

	/**
	 * Read once from LocalInfo; while it stays null, the default-password path of the Add button
	 * opens the password dialog instead of adding.
	 */
	private String defaultVerifyCode = null;

	/**
	 * Set by both presenter callbacks even on error, and reset to null before each manual search;
	 * addCamera and MessageHandler dereference it.
	 */
	private SearchDeviceInfo searchInfo = null;

	private LocalInfo localInfo = null;

	/**
	 * Filled by a successful addCamera, or looked up from DeviceManager for already-added devices;
	 * goNextStep needs it non-null.
	 */
	private DeviceInfoEx deviceInfo = null;

	/**
	 * Makes the DevicePicEvent refresh a one-shot for this activity instance.
	 */
	boolean needLoadPic = true;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// findViewById must run before initView, because initView writes to seriesNumberEdit and
		// inputLayout and showInputPage retitles resultTitle; autoSearch runs last because it
		// needs configParam and the presenter.
		super.onCreate(savedInstanceState);
        setContentView(R.layout.add_camera_by_series_number_page);
        ButterKnife.bind(this);
		findViewById();
		initView();
		autoSearch();
	}

	private void autoSearch() {
        // A QR-sourced config searches at once. The flag is cleared before searching, so the
        // onResume that follows creation does not search a second time.
        if (configParam.isAddFromQRcode() || autoSearchOnResume) {
            autoSearchOnResume = false;
            searchBySerialNo();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
        // Set from outside when a fresh search is wanted on return; the scene log is cleared so
        // that the new search logs from scratch.
        if (autoSearchOnResume) {
            AddOblatixSceneLog.clearSceneLog();
            autoSearch();
        }
	}


	@Override
	public void onDestroy() {
        super.onDestroy();
        LogUtil.infoLog(TAG, "onDestroy");
        // Guarded because registration happens in initView and the object might not be registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
	}

	private void findViewById() {
		// setTitle returns the title TextView, which is kept so later panels can retitle it.
		resultTitle = ((TitleBar) findViewById(R.id.title_bar)).setTitle(R.string.result_txt);
		((TitleBar)findViewById(R.id.title_bar)).addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		seriesNumberEdit = (EditText) findViewById(R.id.seriesNumberEt);

		inputLayout = findViewById(R.id.inputLinearlayout);
		queryingView = findViewById(R.id.queryingCameraRyt);

		errorPageView = findViewById(R.id.errorPage);
		cameraListView = findViewById(R.id.cameraListLy);

		deviceIconView = (ImageView) findViewById(R.id.deviceIcon);
		deviceNameText = (TextView) findViewById(R.id.deviceName);

		statusText = (TextView) findViewById(R.id.tvStatus);
		addButton = (Button) findViewById(R.id.addBtn);
		nextButton = (Button) findViewById(R.id.btnNext);
		failedMsgText = (TextView) findViewById(R.id.failedMsg);
		activateHintView =  findViewById(R.id.activateHint);
        deviceAddedTipLayout =  findViewById(R.id.device_added_tip_layout);
        wifiSetView = findViewById(R.id.btnWifiSet);
	}

	private void initView() {
		localValidator = new LocalValidate();
		messageHandler = new MessageHandler();
        // When the extra is absent or unwraps to null, an empty config is used, so later code can
        // call configParam without null checks.
        configParam = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        if (configParam == null) {
            configParam = new DeviceConfigPrama();
        }
		localInfo = LocalInfo.getInstance();
		if (null != localInfo) {
			defaultVerifyCode = localInfo.getDefaultVerifyCode();
		}
        // A first guess from the passed type; showCameraList may replace it with the model from
        // DeviceManager or the search result.
        deviceModel = DeviceModel.getDeviceModel(configParam.getDeviceType());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Prefill has to happen before autoSearch, which reads the serial from the edit text
        // rather than from configParam.
        if (configParam.getDeviceId() != null) {
            seriesNumberEdit.setText(configParam.getDeviceId());
        }
		// In QR mode the input panel stays hidden, and nothing is visible until showSearchStart
		// brings up the querying panel.
		if (configParam.isAddFromQRcode()) {
			inputLayout.setVisibility(View.GONE);
		} else {
			showInputPage();
		}
		// Caps input at 9 characters; longer pasted text is cut to the first 9.
		seriesNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        // The presenter is set last, and searchBySerialNo calls getPresenter, so autoSearch has to
        // come after this.
        setPresenter(new SeriesNumSearchPresenter(this, this));
	}

	/**
	 * 设备图片就绪后刷新设备图标(仅刷新一次)
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DevicePicEvent device) {
        LogUtil.infoLog(TAG, "DevicePicEvent:" + device.picPath + ", mDeviceType:" +
                configParam.getDeviceType());
        // Here picPath is compared with the device type string; for example, an event for another
        // type is ignored, and only the first matching event redraws the icon.
        if (null != deviceIconView && TextUtils.equals(device.picPath, configParam.getDeviceType())) {
            if(needLoadPic) {
                needLoadPic = false;
                deviceIconView.setImageDrawable(getDevicePic());
            }
        }
	}

	/**
	 * 展示配置联网界面
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AddLineConnectModeEvent event) {
		// Forces line-connect mode in the config before opening the network configuration flow.
		configParam.setFoceLineConnect(true);
		goWifiConfig();
	}

	/**
	 * 搜索设备
	 */
	private void searchBySerialNo() {
		hideKeyboard();
		// Surrounding spaces are dropped; for example, " ABC123 " is validated and searched as
		// "ABC123".
		String seriesNumber = seriesNumberEdit.getText().toString().trim();

		localValidator = new LocalValidate();
		// 本地校验序列号
		try {
			// checkSerialNo reports a failure by throwing ExtraException; its code is routed
			// through the handler so that handleLocalValidateSerialNoFail shows the toast.
			LocalValidate.checkSerialNo(seriesNumber);
		} catch (ExtraException e) {
			postMessage(LOCAL_VALIDATE_SERIALNO_FAIL, e.getErrorCode());
			LogUtil.debugLog(TAG, "searchCameraBySN-> local validate serial no fail, errCode:" + e.getErrorCode());
			return;
		}

		// Shows the network error page without calling the presenter.
		if (!ConnectionDetector.isNetworkAvailable(this)) {// 检测网络是否可用
			showErrorPage(R.string.query_camera_fail_network_exception, 0);
			return;
		}

		// Results come back asynchronously through showSearchStart, showSearchResult or
		// showSearchError.
		getPresenter().searchDevice(seriesNumber, configParam.getDeviceType());
	}

	private void postMessage(int what, int arg1) {
		if (null != messageHandler) {
			// Message.obtain reuses a pooled message. When messageHandler is null, the event is
			// only logged and dropped.
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = arg1;
			messageHandler.sendMessage(msg);
		} else {
			LogUtil.debugLog(TAG, "sendMessage-> mMsgHandler object is null");
		}
	}

	@OnClick(R.id.activateHint)
	public void onViewClicked() {
        HikStat.onEvent(HikAction.ACTION_device_activate);
        HikStat.onEvent(HikAction.ACTION_qrcode_activate);
		// The device is activated on the LAN (SADP); the add goes on from the search once it is.
		Intent intent = new Intent(this, ActivateActivity.class);
		// The id here was stored upper-cased from the edit text by the search callbacks.
		intent.putExtra("serialNo", configParam.getDeviceId());
		intent.putExtra("verifyCode", configParam.getVerifycode());
		intent.putExtra("deviceType", configParam.getDeviceType());
		startActivity(intent);
		// Closes this screen after launching activation.
		finish();
	}

	// 手动输入验证码
	private void showPasswordErrorDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.password_error_layout, null);
        SingleEditText passwordEdit = (SingleEditText) view.findViewById(R.id.new_password);
        // Caps the entered password at 16 characters.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        TextView message1 = (TextView) view.findViewById(R.id.message1);
        message1.setText(getString(R.string.realplay_password_error_message1));
        // The code is cleared before the dialog shows, so cancelling leaves it null and the next
        // Add tap falls back to defaultVerifyCode again.
        configParam.setVerifycode(null);

        final EZDialog.Builder builder = new EZDialog.Builder(this);
        builder.setTitle(R.string.serial_add_password_error_title);
        builder.setView(view);
        // The positive slot carries the Cancel label and its listener does nothing, as does the
        // cancel listener below.
        builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.onCancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };
        // The negative slot carries the Confirm label and does the work here, the reverse of
        // showVerifyCodeDialog.
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String verifyCode = passwordEdit.editText.getText().toString();
                // An empty entry opens a fresh copy of this dialog; the text is not trimmed, so a
                // lone space counts as a code and goes to addCamera.
                if(verifyCode.equalsIgnoreCase("")) {
                    showPasswordErrorDialog();
                } else {
                    configParam.setVerifycode(passwordEdit.editText.getText().toString());
                    addCamera();
                }
            }
        });
        // Skips showing when the activity is finishing, so the dialog does not attach to a closing
        // window.
        if (!isFinishing()) {
            Dialog dlg = builder.create();
            // SOFT_INPUT_ADJUST_RESIZE lets the dialog shrink above the keyboard instead of being
            // covered by it.
            dlg.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dlg.show();
        }
    }

	/**
	 * 添加设备到设备列表
	 */
	private void addCamera() {
		// Without a network it only shows a toast, so no wait dialog is left open.
		if(!ConnectionDetector.isNetworkAvailable(this)) {
			showToast(R.string.add_camera_fail_network_exception);
			return;
		}

		// MessageHandler dismisses this dialog on both the success and the failure message.
		showWaitDialog(getString(R.string.device_add_wait));
        // The add call blocks, so it runs off the main thread, and all UI work goes back through
        // messageHandler.
        ThreadManager.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                int errorCode = 0;
                try {
                    // Uses the serial from searchInfo, so a prior search callback must have set
                    // it; the Add button and the error dialogs that lead here appear only after
                    // one.
                    deviceInfo = CameraMgtCtrl.addCamera(
                            searchInfo.serialNo, configParam.getVerifycode());
                    // Only when a code was used is it copied onto deviceInfo and saved, keyed by
                    // serial and the current user name.
                    if(!TextUtils.isEmpty(configParam.getVerifycode())) {
                        if(localInfo != null && deviceInfo != null) {
                            deviceInfo.verifyCode = configParam.getVerifycode();
                            DevPwdUtil.savePassword(SeriesNumSearchActivity.this,
                                    deviceInfo.getDeviceSerial(), configParam.getVerifycode(), localInfo.getUserName(), deviceInfo.getSupportValue("support_modify_pwd"));
                        }
                    }
                    if (null != localInfo) {
                        // Tells the device list to reload the next time it is shown.
                        localInfo.needRefreshCameraList = true;
                    }
                    // Success sends its message directly with no arg1, under the same null guard
                    // as postMessage.
                    if (null != messageHandler) {
                        Message msg = Message.obtain();
                        msg.what = ADD_CAMERA_SUCCESS;
                        messageHandler.sendMessage(msg);
                    } else {
                        LogUtil.debugLog(TAG, "sendMessage-> mMsgHandler object is null");
                    }
                } catch (VideoGoNetSDKException e) {
                    // Both exception types become ADD_CAMERA_FAIL with their code in arg1;
                    // errorCode stays 0 on success for the statistics event below.
                    errorCode = e.getErrorCode();
                    postMessage(ADD_CAMERA_FAIL, e.getErrorCode());
                    LogUtil.debugLog(TAG, "add camera:" + searchInfo.serialNo + " fail");
                } catch (ExtraException e) {
                    errorCode = e.getErrorCode();
                    postMessage(ADD_CAMERA_FAIL, e.getErrorCode());
                    LogUtil.debugLog(TAG, "add camera:" + searchInfo.serialNo + " fail");
                }
                // Records the outcome as a statistics event, with 0 meaning success and otherwise
                // the failure code.
                HikStat.onEvent(6003, 1, System.currentTimeMillis(), errorCode);
            }
        });
	}

	private void showInputPage() {
        // Focuses the field and opens the keyboard, so the user can type straight away after going
        // back from the results.
        showKeyboard();
        resultTitle.setText(R.string.device_add_device_setup);
        errorPageView.setVisibility(View.GONE);
        cameraListView.setVisibility(View.GONE);
        queryingView.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
	}

	private void showKeyboard() {
        seriesNumberEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even when the field has not been touched.
        imm.showSoftInput(seriesNumberEdit, InputMethodManager.SHOW_FORCED);
    }

	private void hideKeyboard() {
		// Sets the window state and also hides the current keyboard, so the keyboard stays down
		// while the results load.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(seriesNumberEdit.getWindowToken(), 0);
	}

	private void showCameraList() {
        resultTitle.setText(R.string.oblatix_add_a_device);
        activateHintView.setVisibility(View.GONE);
        errorPageView.setVisibility(View.GONE);
        cameraListView.setVisibility(View.VISIBLE);
        queryingView.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);

        // Looks for a device already known locally under this id; when found, its model and type
        // replace the initial guess.
        DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(configParam.getDeviceId());
        if(deviceInfoEx != null) {
            deviceModel = deviceInfoEx.getDeviceModel();
            configParam.setDeviceType(deviceInfoEx.getModel());
        }
        // Runs after the local lookup, so a non-empty search model wins; for example, a local type
        // A and a search model B leave the type as B.
        if(searchInfo != null && !TextUtils.isEmpty(searchInfo.model)) {
            configParam.setDeviceType(searchInfo.model);
            deviceModel = DeviceModel.getDeviceModel(searchInfo.model,searchInfo.getSupportValue("support_related_device"));
        }
        LogUtil.infoLog(TAG, "showCameraList other mDeviceType:" + configParam.getDeviceType());
        // The icon is set directly every time, independent of the needLoadPic one-shot.
        deviceIconView.setImageDrawable(getDevicePic());
        if(searchInfo != null && !TextUtils.isEmpty(searchInfo.displayName)) {
            deviceNameText.setText(searchInfo.displayName);
        } else {
            deviceNameText.setText(getResources().getString(R.string.scan_device_serial_no) + seriesNumberEdit.getText().toString().trim());
        }
	}

	@Override
	public final void showSearchError(SearchDeviceInfo searchInfo, int errorCode,String errorDesc, DeviceConfigInfo configInfo)
	{
		// Stores the search info and config even on failure, so later handlers and the Wi-Fi flow
		// still see what the server returned.
		this.searchInfo = searchInfo;
        configParam.setDeviceConfigration(configInfo);
        // Upper-cases but does not trim, unlike the search itself; for example, "abc12" is stored
        // as "ABC12".
        configParam.setDeviceId(seriesNumberEdit.getText().toString().toUpperCase());
		if (this.searchInfo != null) {
            configParam.setDeviceVersion(this.searchInfo.version);
		}
        AddOblatixSceneLog.setDeviceConfig(configParam);
        SceneErrorLogInfo.SceneErrorBuilder builder = SceneErrorLogInfo.builder();
        builder.sceneInfo = AddOpt.SEARCH_SEARCH;
        SceneErrorLogInfo.SceneErrorBuilder errorBuilder = builder.setErrorCode(errorCode);
        errorBuilder.errorDesc = errorDesc;
        AddOblatixSceneLog.reportError(errorBuilder.build());
		dismissWaitDialog();
		// Each code is mapped to a page or handler by the code itself; 101014 only closes the wait
		// dialog and leaves the panels as they are.
		switch (errorCode) {
			case 101014:
				break;
			case 99991:
				showErrorPage(R.string.query_camera_fail_network_exception, 0);
				break;
			case 99999:
			case 100002:
				showErrorPage(R.string.query_camera_fail_server_exception, 0);
				break;
			case 100001:
				showErrorPage(R.string.query_camera_fail_network_exception, 0);
				break;
			case 105003:
				showErrorPage(R.string.cross_regional_platform_error, 0);
				break;
			case 102020:
			case 102030:
				showErrorPage(R.string.seek_camera_fail_device_not_support_shipin7, 0);
				break;
			// Shows the card with the added-camera text. The Wi-Fi button appears when the search
			// reports not online and supportWifi 3, or else when the locally known device is
			// offline with supportWifi 3.
			case 105000:
				showCameraList();
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(R.string.added_camera_txt);
				statusText.setTextColor(getResources().getColor(R.color.common_text));
				this.nextButton.setVisibility(View.GONE);
				addButton.setVisibility(View.GONE);
				deviceAddedTipLayout.setVisibility(View.GONE);
				if ((this.deviceInfo == null)) {
					this.deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(this.configParam.getDeviceId());
				}
				if (this.searchInfo != null && this.searchInfo.onlineStatus != 1 && this.searchInfo.supportWifi == 3) {
					wifiSetView.setVisibility(View.VISIBLE);
				} else if (this.deviceInfo != null && !this.deviceInfo.isOnline() && this.deviceInfo.getSupportWifi() == 3) {
					wifiSetView.setVisibility(View.VISIBLE);
				} else {
					wifiSetView.setVisibility(View.GONE);
				}
				break;
			// Shows the card with the added-by-others text in colour c1, without Next or Add.
			case 105001:
				showCameraList();
				statusText.setVisibility(View.VISIBLE);
				statusText.setTextColor(getResources().getColor(R.color.c1));
				statusText.setText(getString(R.string.scan_device_add_by_others));
				this.nextButton.setVisibility(View.GONE);
				this.addButton.setVisibility(View.GONE);
				break;
			case 99997:
				com.oblatix.util.ActivityUtils.handleSessionException(SeriesNumSearchActivity.this);
				break;
			case 106002:
				com.oblatix.util.ActivityUtils.handleHardwareError(SeriesNumSearchActivity.this, null);
				break;
			// Both 102000 and 102003 lead to the activate state with a Next button.
			case 102000:
				showActivateState();
				break;
			case 102003:
				showActivateState();
				break;
			// Unknown codes append to the message; for example, code 123456 shows the failure text
			// followed by ",123456".
			default:
				showErrorPage(R.string.query_camera_fail, errorCode);
				LogUtil.debugLog(TAG, "handleQueryCameraFail-> unkown error, errCode:" + errorCode);
				break;
		}
	}

	private void showErrorPage(int msgId, int errCode) {
		inputLayout.setVisibility(View.GONE);
		errorPageView.setVisibility(View.VISIBLE);
		// A msgId of 0 keeps the previous message text, and an errCode of 0 or less appends
		// nothing.
		if (msgId > 0) {
			failedMsgText.setText(msgId);
		}

		if (errCode > 0) {
			failedMsgText.append("," + errCode);
		}

		cameraListView.setVisibility(View.GONE);
		queryingView.setVisibility(View.GONE);
	}

	private void showActivateState() {
		// Builds on the card panel, then shows Next, hides Add, the added tip and Wi-Fi, and
		// blanks the status text.
		showCameraList();
		this.nextButton.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.GONE);
        deviceAddedTipLayout.setVisibility(View.GONE);
		statusText.setText("");
		wifiSetView.setVisibility(View.GONE);
		if ((this.configParam.getDeviceConfigration() != null) && (this.configParam.getDeviceConfigration().getSupportDeviceActivation() == 1)) {
			this.activateHintView.setVisibility(View.VISIBLE);
		} else {
			this.activateHintView.setVisibility(View.GONE);
		}

		// Doorbell models get the plain next label; every other model gets the connect-network
		// label.
		if ((this.deviceModel == DeviceModel.DOORBELL) || (this.deviceModel == DeviceModel.DOORBELL_HIK)) {
			this.nextButton.setText(R.string.next_button_txt);
		} else
			this.nextButton.setText(R.string.scan_connet_network);
	}

	// 输入验证码
	private void showVerifyCodeDialog() {

        // Cleared so that no earlier code can be sent if this dialog is cancelled.
        configParam.setVerifycode(null);
        LayoutInflater inflaterDl = LayoutInflater.from(SeriesNumSearchActivity.this);
        View layout = inflaterDl.inflate(R.layout.verifycode_layout, null);
        final SingleEditText passwordEdit = (SingleEditText) layout.findViewById(R.id.new_password);
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        TextView message1 = (TextView) layout.findViewById(R.id.message1);
        message1.setText(R.string.realplay_verifycode_error_message0);
        final EZDialog.Builder builder = new EZDialog.Builder(this);
        builder.setTitle(R.string.new_safe_password_hint_txt);
        builder.setView(layout);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };
        // Here the positive slot is the Confirm action, unlike in showPasswordErrorDialog.
        builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                configParam.setVerifycode(passwordEdit.editText.getText().toString());
                String verifyCode = configParam.getVerifycode();
                // An empty entry reopens the dialog and resets the code to null, so a later Add
                // tap finds no code and asks again.
                if(verifyCode.equalsIgnoreCase("")) {
                    showVerifyCodeDialog();
                    configParam.setVerifycode(null);
                } else {
                    addCamera();
                }
            }
        });
        if (!isFinishing()) {
            Dialog dlg = builder.create();
            dlg.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dlg.show();
        }
    }

	@Override
	public final void showSearchStart() {
		// Hides the other three panels and shows the querying panel while the presenter searches.
		inputLayout.setVisibility(View.GONE);
		errorPageView.setVisibility(View.GONE);
		cameraListView.setVisibility(View.GONE);
        resultTitle.setText(R.string.scan_device_search);
        queryingView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void showSearchResult(SearchDeviceInfo searchInfo, DeviceConfigInfo configInfo)
	{
		this.searchInfo = searchInfo;
        configParam.setDeviceConfigration(configInfo);
        configParam.setDeviceId(seriesNumberEdit.getText().toString().toUpperCase());
        if (this.searchInfo != null) {
            configParam.setDeviceVersion(this.searchInfo.version);
        }
        AddOblatixSceneLog.setDeviceConfig(configParam);
		if (this.searchInfo != null) {
			// A positive addStatus means the device can be added, so only the Add button is
			// offered.
			if (this.searchInfo.addStatus > 0) {
				this.nextButton.setVisibility(View.GONE);
				this.activateHintView.setVisibility(View.GONE);
                this.addButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                deviceAddedTipLayout.setVisibility(View.GONE);
			} else if ((!TextUtils.isEmpty(this.searchInfo.model) && this.searchInfo.addStatus == -1)
					|| this.searchInfo.addStatus == 0) {
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(R.string.added_camera_txt);
				statusText.setTextColor(super.getResources().getColor(R.color.common_text));
				nextButton.setVisibility(View.GONE);
				activateHintView.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                deviceAddedTipLayout.setVisibility(View.GONE);
				if (this.deviceInfo == null) {
					this.deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(this.configParam.getDeviceId());
				}
				// Wi-Fi is offered when the search says not online, or when the search says online
				// but the locally known device is offline; for example, onlineStatus 1 with no
				// local device keeps it hidden.
				if ((this.searchInfo == null) || (this.searchInfo.onlineStatus == 1)) {
					if ((this.deviceInfo == null) || (this.deviceInfo.isOnline())) {
						wifiSetView.setVisibility(View.GONE);
					} else {
						wifiSetView.setVisibility(View.VISIBLE);
						statusText.setText(R.string.added_camera_txt);
					}
				} else {
					wifiSetView.setVisibility(View.VISIBLE);
					statusText.setText(R.string.added_camera_txt);
				}
			}
			// showCameraList fills the name with a fallback, but the line after it overwrites the
			// name with displayName even when that is empty.
			showCameraList();
			deviceNameText.setText(this.searchInfo.displayName);
		}
	}

	@Override
	public final void showReRegisterResult(boolean isSuccess)
	{
		// The presenter's registerDevice reports back here; on failure the flow goes to the main
		// tab instead of the next setup step.
		if (isSuccess) {
			goNextStep();
		} else {
			ActivityUtil.openMainTab();
			finish();
		}
	}

	/**
	 * Built in initView on the main thread, so its messages are handled on the main looper, where
	 * UI changes are allowed.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_CAMERA_SUCCESS:
				// The verification flag is reported as -1 for a manually entered code and 1
				// otherwise.
				DeviceAddReport.getInstance().setReportParams(configParam.getDeviceId(), configParam.getDeviceType(),
						configParam.getDeviceVersion(),
						configParam.isManualVerifyCode() ? -1 : 1, 0);
				DeviceAddReport.getInstance().wifiStep = 0;
				DeviceAddReport.getInstance().lastStep = 1;
				DeviceAddReport.getInstance().lastSubStep = 1;
				DeviceAddReport.getInstance().report();
				dismissWaitDialog();
				// needReRegister equal to 1 sends deviceInfo to the presenter first, and
				// showReRegisterResult continues from there.
				if (SeriesNumSearchActivity.this.searchInfo.needReRegister == 1) {
					getPresenter().registerDevice(deviceInfo);
				} else {
					goNextStep();
				}
				break;
			case ADD_CAMERA_FAIL:
				dismissWaitDialog();
				handleAddCameraFail(msg.arg1);
				break;
			case LOCAL_VALIDATE_SERIALNO_FAIL:
				handleLocalValidateSerialNoFail(msg.arg1);
				break;
			case LOCAL_VALIDATE_CAMERAPWS_FAIL:
				handleLocalValidateCameraPswFail(msg.arg1);
				break;
			default:
				break;
			}
		}
	}


	private void goNextStep() {
		// The timezone check comes first; for example, a doorbell that supports timezone goes to
		// time setup, not chime selection. The screen closes on every branch.
		if (deviceInfo.getSupportValue("support_timezone") == 1) {
			Intent timeIntent = new Intent(SeriesNumSearchActivity.this, DeviceTimeSetActivity.class);
			timeIntent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", seriesNumberEdit.getText().toString().trim().toUpperCase());
			startActivity(timeIntent);
		} else if ((deviceInfo.getDeviceModel() == DeviceModel.DOORBELL) || (deviceInfo.getDeviceModel() == DeviceModel.DOORBELL_HIK)) {
			ChimeTypeSelectActivity.start(this, deviceInfo
					.getDeviceSerial());
		} else {
			ActivityUtil.openMainTab();
		}
		finish();
	}


	/**
	 * 点击系统返回按钮时对应的处理
	 */
	@Override
	public void onBackPressed() {
		// In QR mode, or on the input panel, back closes the screen; from any other panel it
		// returns to the input panel.
		if(configParam.isAddFromQRcode() || inputLayout.getVisibility() == View.VISIBLE) {
			hideKeyboard();
			finish();
		} else {
			showInputPage();
		}
	}

	/**
	 * 处理本地序列号校验失败消息
	 * 
	 * @param errCode
	 *            错误码
	 */
	private void handleLocalValidateSerialNoFail(int errCode) {
		// 本地校验序列号
		switch (errCode) {
		// The two listed codes get dedicated toasts; any other code shows a generic toast carrying
		// the code.
		case 410026:
			showToast(R.string.serial_number_is_null);
			break;
		case 410030:
			showToast(R.string.serial_number_put_the_right_no);
			break;
		default:
			showToast(R.string.serial_number_error, errCode);
			LogUtil.debugLog(TAG, "handleLocalValidateSerialNoFail-> unkown error, errCode:" + errCode);
			break;
		}
	}

	/**
	 * 处理本地验证码校验失败消息
	 * 
	 * @param errCode
	 *            错误码
	 */
	private void handleLocalValidateCameraPswFail(int errCode) {
		// 本地校验验证码
		switch (errCode) {
		// One code gets a dedicated toast; the rest show the generic password error with the code.
		case 410029:
			showToast(R.string.camera_password_is_null);
			break;
		default:
			showToast(R.string.camera_password_error, errCode);
			LogUtil.debugLog(TAG, "handleLocalValidateCameraPswFail-> unkown error, errCode:" + errCode);
			break;
		}
	}

	/**
	 * 处理添加设备错误信息
	 * 
	 * @param errCode
	 *            错误码
	 */
	private void handleAddCameraFail(int errCode) {
		switch (errCode) {
		case 102000:
			showToast(R.string.query_camera_fail_not_exit);
			break;
		case 102003:
			showToast(R.string.realplay_fail_device_not_exist);
			break;
		case 99991:
			showToast(R.string.add_camera_fail_network_exception);
			break;
		case 99999:
			showToast(R.string.operational_fail);
			break;
		case 99997:
			com.oblatix.util.ActivityUtils.handleSessionException(SeriesNumSearchActivity.this);
			break;
		case 106002:
			com.oblatix.util.ActivityUtils.handleHardwareError(SeriesNumSearchActivity.this, null);
			break;
		case 102009:
			showToast(R.string.device_so_timeout);
			break;
        // Matches the same code in showSearchError, including the rule for showing the Wi-Fi
        // button.
        case 105000:
            showCameraList();
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.added_camera_txt));
            statusText.setTextColor(SeriesNumSearchActivity.this.getResources().getColor(R.color.common_text));

            nextButton.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
			deviceAddedTipLayout.setVisibility(View.GONE);
            if ((deviceInfo == null)) {
                deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(configParam.getDeviceId());
            }
            if ((searchInfo != null)
                    && (searchInfo.onlineStatus != 1) && (searchInfo.supportWifi == 3)) {
				wifiSetView.setVisibility(View.VISIBLE);
            } else if ((deviceInfo != null) && (!deviceInfo.isOnline()) && (deviceInfo.getSupportWifi() == 3)) {
				wifiSetView.setVisibility(View.VISIBLE);
            } else {
				wifiSetView.setVisibility(View.GONE);
			}
            break;
		case 105001:
            showCameraList();
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(SeriesNumSearchActivity.this.getResources().getColor(R.color.common_text));
            statusText.setText(getString(R.string.scan_device_add_by_others));
			nextButton.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
			break;
		case 105043:
			showToast(R.string.device_no_out_limit);
			break;
		case 105003:
			showToast(R.string.cross_regional_platform_error);
			break;
		// The dialog is chosen by the same passwordMode rule as onAddBtnClicked: null or
		// containing DEFAULT opens the password dialog, anything else opens the verification-code
		// dialog.
		case 105002:
			configParam.setVerifycode(null);
			if (searchInfo.passwordMode == null || searchInfo.passwordMode.contains("DEFAULT")) {
				showPasswordErrorDialog();
			} else {
				showVerifyCodeDialog();
			}
			break;
        default:
			// 102004 gets its own toast; every other unknown code shows the generic failure with
			// the code.
			if (errCode == 102004) {
				showToast(R.string.device_error);
			} else {
				showToast(R.string.operational_fail,errCode);
			}
			LogUtil.debugLog(TAG, "handleAddCameraFail->unkown error, errCode:" + errCode);
			break;
		}
	}

	private Drawable getDevicePic() {
        // Falls back to a null picture URL when there is no device config, and to
        // DeviceModel.OTHER when the model is still unknown.
        return DevicePicManager.getInstance()
                .getDrawable2(configParam.getDeviceType()
                        , configParam.getDeviceConfigration() == null ? null : configParam.getDeviceConfigration().getDevicePreUrl()
                        , deviceModel == null ? DeviceModel.OTHER : deviceModel);
	}

    @OnClick(R.id.manual_next_btn)
    public void onManualNextBtnClicked() {

        // Logs the search tap before validation, so the log is written even when validation fails.
        SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
        builder.sceneInfo = AddOpt.SEARCH_CLICK_SEARCH;
        builder.operateDesc = "desc11";
        builder.operateExtra = "extra22";
        AddOblatixSceneLog.reportOperation(builder.build());

        String seriesNumber = seriesNumberEdit.getText().toString().trim();
        localValidator = new LocalValidate();
        // 本地校验序列号
        try {
            LocalValidate.checkSerialNo(seriesNumber);
        } catch (ExtraException e) {
            postMessage(LOCAL_VALIDATE_SERIALNO_FAIL, e.getErrorCode());
            LogUtil.debugLog(TAG, "searchCameraBySN-> local validate serial no fail, errCode:" + e.getErrorCode());
            return;
        }

        // For the custom login type, no search happens; the serial is stored and the reset guide
        // opens instead.
        if (AddPramasManage.getInstance().loginType == AddPramasManage.TYPE_CUSTOM) {
            configParam.setDeviceId(seriesNumber);
            ActivityUtil.startActivityWithConfig(SeriesNumSearchActivity.this, ResetIntroduceActivity.class, configParam);
            SeriesNumSearchActivity.this.finish();
            return;
        }
        // 序列号发生变化时清空之前的配置信息
        if (TextUtils.isEmpty(configParam.getDeviceId())
                || !configParam.getDeviceId().equals(seriesNumber)) {
            configParam.setVerifycode(null);
            configParam.setDeviceType("");
            configParam.setDeviceConfigration(null);
            deviceModel = null;
            deviceIconView.setImageResource(DeviceModel.OTHER.getDrawable2ResId());
        }
        // Always cleared, so results from the previous search cannot be used by the Add button
        // while the new search runs.
        searchInfo = null;
        searchBySerialNo();
    }

    @OnClick(R.id.btnNext)
    public void onBtnNextClicked() {
        SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
        builder.sceneInfo = AddOpt.SEARCH_CLICK_CONNECT;
        builder.operateDesc = "desc11";
        builder.operateExtra = "extra22";
        AddOblatixSceneLog.reportOperation(builder.build());
        goWifiConfig();
    }

    private void goWifiConfig() {
        // Refreshes the id from the input (upper-cased, untrimmed) and the version from the last
        // search before handing the config to the Wi-Fi flow.
        configParam.setDeviceId(seriesNumberEdit.getText().toString().toUpperCase());
        if (searchInfo != null) {
            configParam.setDeviceVersion(searchInfo.version);
        }
        WifiConfigUtil.startConfigActivity(SeriesNumSearchActivity.this, configParam.getDeviceConfigration(), configParam);
    }

    @OnClick(R.id.addBtn)
    public void onAddBtnClicked() {
        SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
        builder.sceneInfo = AddOpt.SEARCH_CLICK_ADD;
        builder.operateDesc = "desc11";
        builder.operateExtra = "extra22";
        AddOblatixSceneLog.reportOperation(builder.build());
        if (this.searchInfo != null) {
            // A passwordMode without DEFAULT needs a device-specific code: an existing code is
            // used directly, otherwise the verification dialog asks for one.
            if ((this.searchInfo.passwordMode != null)
                    && (!this.searchInfo.passwordMode.contains("DEFAULT"))) {
                if (!TextUtils.isEmpty(configParam.getVerifycode())) {
                    addCamera();
                } else {
                    showVerifyCodeDialog();
                }
            } else {
                // In default-password mode, an existing code is kept and only a null code is
                // replaced by defaultVerifyCode; with no default available, the password dialog
                // asks instead.
                if (defaultVerifyCode != null) {
                    if (configParam.getVerifycode() == null) {
                        configParam.setVerifycode(defaultVerifyCode);
                    }
                    addCamera();
                } else {
                    showPasswordErrorDialog();
                }
            }
        }
    }

    @OnClick(R.id.share_device)
    public void onShareDeviceClicked() {
    }

    @OnClick(R.id.unbind_device)
    public void onUnbindDeviceClicked() {
    }

    @OnClick(R.id.back_btn)
    public void onBackBtnClicked() {
        onBackPressed();
    }

    @OnClick(R.id.myRetry)
    public void onMyRetryClicked() {
        // Retries with whatever the input field currently holds.
        searchBySerialNo();
    }

    @OnClick(R.id.btnWifiSet)
    public void onBtnWifiSetClicked() {
        // Marks the config as coming from device settings before opening the Wi-Fi flow.
        configParam.setFromDeviceSetting(true);
        goWifiConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-runs the search using the serial currently in the input field.
        searchBySerialNo();
    }


}
