/*
 * Lists the Wi-Fi networks a device can see and sends a chosen network's settings to the device
 * through HCNetSDK. onCreate loads the device from the intent extras, fills in its password and
 * logs in on a background pool. Background runnables report back with Message codes to
 * MessageHandler on the UI thread, which chains login success into getDeviceCfg, a wrong password
 * into a password dialog, and a list result into the adapter. Tapping an item either opens another
 * activity for the trailing extra item, or fills mNetDvrWifiCfg and sends it with setDvrWifiCfg;
 * searchDvrWifiCfg then polls the connection status until it reads the same result three times in
 * a row. Fields are shared between the UI thread and these runnables, and the config and status
 * runnables end by logging out and setting mLoginId back to -1, so the next task logs in again.
 */
package com.oblatix.devicemgt.wificonfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_AP_INFO;
import com.hikvision.netsdk.NET_DVR_AP_INFO_LIST;
import com.hikvision.netsdk.NET_DVR_WIFI_CFG;
import com.hikvision.netsdk.NET_DVR_WIFI_CONNECT_STATUS;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.widget.TitleBar;
import com.videogo.widget.common.SingleEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查询wifi列表页面
 *
 */
public class DeviceWifiListActivity extends RootActivity implements View.OnClickListener,WifiListAdapter.WifiItemListener{
    private static final String TAG = "DeviceWifiListActivity";

    /**
     * Codes that background runnables post through sendMessage and MessageHandler dispatches on;
     * arg1 carries an error code where the sender supplies one, otherwise 0.
     */
    private static final int MSG_SEARCH_WIFI_FAIL = 1001;
    private static final int MSG_SET_WIFI_CFG_FAIL = 1002;
    private static final int MSG_SEARCH_WIFI_SUCCESS = 1003;
    private static final int MSG_SET_WIFI_SUCCESS = 1004;
    private static final int MSG_SEARCH_WIFI_STATUS_SUCCESS = 1005;          // 查询wifi状态成功
    private static final int MSG_SEARCH_WIFI_STATUS_FAIL = 1006;          // 查询wifi状态失败
    private static final int MSG_LOGIN_DEVICE_FAIL_PASSWORD_ERROR = 1007;         // 设备登录失败(密码错误)
    private static final int MSG_LOGIN_DEVICE_SUCCESS = 1008;         // 登录设备成功
    private static final int MSG_LOGIN_DEVICE_FAIL = 1009;           // 设备登录失败

    /**
     * Values that poll stores in mWifiStatus for status readings 1 and 2, so it can tell whether a
     * reading repeats the previous one.
     */
    private static final int HAVE_LINKED = 1;
    private static final int NOT_LINKED = 2;
    private static final int IS_LINKING = 3;

    private TitleBar mTitleBar;               // title bar
    private DeviceInfoEx mDeviceInfoEx = null;              // 设备对象
    private HCNetSDK mNetSDK = null;                         // SDK实例化对象
    /**
     * Filled by getDeviceCfg with the device's networks plus one trailing placeholder item;
     * onActivityResult replaces it with a fixed-size list that has a new entry at the front.
     */
    private List<NET_DVR_AP_INFO> mNetDvrApInfoList = null;         // 网络列表

    private WifiListAdapter mWifiListAdapter = null;// wifi列表适配器
    private ListView mWifiListLv = null;                        // wifi列表展示控件
    private RelativeLayout mQueryWifiRlt = null;                // 查询中容器
    private RelativeLayout mQueryWifiFailRlt = null;            // 查询失败
    private LinearLayout mWifiListLlt = null;
    private Button mRetryBtn = null;
    private MessageHandler mMsgHandler = null;// 消息处理类

    /**
     * One struct reused across the flow: getDeviceCfg reads the device's current setting into it,
     * setWifiPswCfg overwrites mode, security, SSID and key, and setDvrWifiCfg sends it to the
     * device.
     */
    private NET_DVR_WIFI_CFG mNetDvrWifiCfg = new NET_DVR_WIFI_CFG();

    /**
     * True from an item tap until the set finishes or is cancelled; while true, onWifiItemClicked
     * ignores taps.
     */
    private boolean mIsSetCfg = false;
    /**
     * True while searchDvrWifiCfg is polling; poll returns false as soon as this is cleared, which
     * ends the polling loop after its current sleep.
     */
    private boolean mIsSearchCfg = false;

    /**
     * Index of the item being set or found connected, -1 for none; onWifiItemClicked ignores a tap
     * on this same index.
     */
    private int mPosition = -1;                        // 记录设置wifi位置
    /**
     * Counts the trailing placeholder too, so the placeholder sits at index mWifiListCount - 1;
     * set to 0 before each list query so a failed query reports failure.
     */
    private int mWifiListCount = -1;                    // 设备wifi列表数量
    private String mPhoneSsid = null;                   // 手机连接wifi的ssid

    /**
     * -1 means not logged in; the runnables log in only when they see -1.
     */
    private long mLoginId = -1;
    private String mPassword = null;
    /**
     * Run-length state for poll: mCount is how many consecutive readings matched mWifiStatus.
     */
    private int mCount = 0;
    private int mWifiStatus = 0;
    /**
     * mConnectWifiName holds the SSID read from the device's current config; mConnectFlag is set
     * when the status query reads 1, and together they pick the item highlighted as connected.
     */
    private String mConnectWifiName = null;
    private boolean mConnectFlag = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.device_wifi_list_page);
        // initDate may call finish(); onCreate then stops when no device was loaded.
        initDate();
        if (mDeviceInfoEx == null) {
            return;
        }
        // findViews attaches mWifiListAdapter before initUi creates it, so the list starts with no
        // adapter; handleSearchWifiSuccess sets the adapter again once data exists.
        findViews();
        initTitleBar();
        initUi();
        setListener();
    }

    /**
     * 描述：初始化标题栏
     */
    private void initTitleBar() {
        mTitleBar.setTitle(R.string.wifi_set_page_title);
        // Back and confirm share one listener; clearing mIsSearchCfg first makes a running poll
        // loop stop before the activity finishes.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsSearchCfg = false;
                onCloseActivity();
            }
        };
        mTitleBar.addBackButton(onClickListener);
        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, onClickListener);
    }

    /**
     * Resolves deviceId from the extras into mDeviceInfoEx; a missing bundle, id or device
     * finishes the activity and leaves mDeviceInfoEx null, which onCreate checks to skip view
     * setup.
     */
    private void initDate() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String deviceId = bundle.getString("deviceId");
            if (null == deviceId) {
                LogUtil.debugLog(TAG, "deviceId is null");
                onCloseActivity();
            } else {
                mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
                if (null == mDeviceInfoEx) {
                    onCloseActivity();
                } else {
                    mNetSDK = AppManager.getInstance().getNetSDKInstance();
                    // The handler is created here on the UI thread, so its messages run on the
                    // main looper; if this line is never reached, sendMessage only logs.
                    mMsgHandler = new MessageHandler();
                    WifiManager mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                    // The phone's current SSID is only handed to the adapter along with the list.
                    mPhoneSsid = mWifiManager.getConnectionInfo().getSSID();
                }
            }
        } else {
            LogUtil.debugLog(TAG, "bundle is null");
            onCloseActivity();
        }
    }

    private void setListener() {
        mRetryBtn.setOnClickListener(this);
    }

    /**
     * Shows only the querying layout, then sets the device password before loginDevice starts, so
     * the login runs with that password already on mDeviceInfoEx.
     */
    private void initUi() {
        mQueryWifiFailRlt.setVisibility(View.GONE);
        mQueryWifiRlt.setVisibility(View.VISIBLE);
        mWifiListLlt.setVisibility(View.GONE);
        mWifiListAdapter = new WifiListAdapter(this);
        setLocalDevicePsw();
        loginDevice();
    }

    private void findViews() {
        this.mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        this.mRetryBtn = (Button) findViewById(R.id.refresh_btn);
        this.mQueryWifiFailRlt = (RelativeLayout) findViewById(R.id.querying_wifi_fail_ryt);
        this.mQueryWifiRlt = (RelativeLayout) findViewById(R.id.querying_wifi_ryt);
        this.mWifiListLv = (ListView) findViewById(R.id.wifi_list_lv);
        this.mWifiListLv.setAdapter(mWifiListAdapter);
        this.mWifiListLlt = (LinearLayout) findViewById(R.id.wifi_list_llt);
    }

    /**
     * Fallback order for a device with no stored password: a fixed default when the device reports
     * it uses the default password, otherwise the password held by LocalInfo; if neither applies,
     * null is set.
     */
    private void setLocalDevicePsw() {
        LocalInfo localInfo = LocalInfo.getInstance();
        String pwd = mDeviceInfoEx.getPassword();
        if (pwd == null) {
            if (mDeviceInfoEx.usesDefaultPassword()) {
                pwd = "ABCDEF";
            } else if (localInfo != null) {
                pwd = localInfo.getPassword();
            }
        }
        mDeviceInfoEx.setPassword(pwd, false);
    }

    /**
     * Reuses an existing login id from the device and logs in only when it is -1; unlike the other
     * runnables this one does not log out, because success leads straight into getDeviceCfg.
     */
    private void loginDevice() {
        ThreadManager.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                mLoginId = mDeviceInfoEx.getLoginId();
                try {
                    if (mLoginId == -1) {
                        mLoginId = mDeviceInfoEx.login();
                    }
                    sendMessage(MSG_LOGIN_DEVICE_SUCCESS, 0, 0);
                } catch (HCNetSDKException e) {
                    e.printStackTrace();
                    // 330001: 设备密码错误
                    if (e.getErrorCode() == 330001) {
                        sendMessage(MSG_LOGIN_DEVICE_FAIL_PASSWORD_ERROR, 0, 0);
                    } else {
                        refreshDeviceInfo();
                        sendMessage(MSG_LOGIN_DEVICE_FAIL, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * Reads the configured network, the connection status and the network list in one background
     * task, then posts success or failure for the list and logs out.
     */
    private void getDeviceCfg() {
        ThreadManager.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                // mLoginId is -1 here after a retry or after an earlier task logged out, so the
                // device record is refreshed before logging in again.
                if (mLoginId == -1) {
                    refreshDeviceInfo();
                    try {
                        mLoginId = mDeviceInfoEx.login();
                    } catch (HCNetSDKException e) {
                        e.printStackTrace();
                        sendMessage(MSG_SEARCH_WIFI_FAIL, 0, 0);
                        return;
                    }
                }

                if (mLoginId != -1 && mNetSDK != null) {
                    // When this read fails, mConnectWifiName keeps its previous value.
                    if (mNetSDK.NET_DVR_GetDVRConfig((int) mLoginId, 307, 0, mNetDvrWifiCfg)) {// 获取设置的wifi
                        try {
                            mConnectWifiName = new String(mNetDvrWifiCfg.sEssid, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // 获取wifi连接状态
                    NET_DVR_WIFI_CONNECT_STATUS connectStatus = new NET_DVR_WIFI_CONNECT_STATUS();
                    if (mNetSDK.NET_DVR_GetDVRConfig((int) mLoginId, 310, 0, connectStatus)) {
                        // Only status 1 changes mConnectFlag; other values leave it as it was.
                        switch (connectStatus.byCurStatus)
                        {
                            case 1:
                                mConnectFlag = true;
                                break;
                            default:
                                break;
                        }
                    }

                    // 获取wifi列表
                    NET_DVR_AP_INFO_LIST wifiList = new NET_DVR_AP_INFO_LIST();
                    mWifiListCount = 0;
                    if (mNetSDK.NET_DVR_GetDVRConfig((int) mLoginId, 305, 0, wifiList)) {
                        // Copies exactly dwCount entries from struApInfo into a new list.
                        mWifiListCount = wifiList.dwCount;
                        mNetDvrApInfoList = new ArrayList<>();

                        // 将获得的wifi列表添加到集合中
                        for (int i = 0; i < mWifiListCount; i++) {
                            mNetDvrApInfoList.add(wifiList.struApInfo[i]);
                        }
                        // 增加完成，wifi列表里面包含了一个"关联网络中的其他wifi"的Item
                        String otherNet = getString(R.string.wifi_link_other_net);
                        // The placeholder gets signal strength -1 and is always appended last; for
                        // example 3 networks give a list of 4 with the placeholder at index 3,
                        // which onWifiItemClicked finds as mWifiListCount - 1.
                        NET_DVR_AP_INFO otherWifi = new NET_DVR_AP_INFO();
                        try {
                            otherWifi.sSsid = otherNet.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        otherWifi.dwSignalStrength = -1;
                        mNetDvrApInfoList.add(otherWifi);
                        mWifiListCount += 1;
                    }

                    // A successful list query with zero networks still gives a count of 1 because
                    // of the placeholder, so failure here comes from the list query itself
                    // failing.
                    if (mWifiListCount > 0) {
                        sendMessage(MSG_SEARCH_WIFI_SUCCESS, 0, 0);
                    } else {
                        sendMessage(MSG_SEARCH_WIFI_FAIL, 0, 0);
                        // The SDK error is read after the failure message is posted and is only
                        // logged.
                        int iLastError = mNetSDK.NET_DVR_GetLastError();
                        LogUtil.debugLog(TAG, "NET_DVR_GET_AP_INFO_LIST error:" + iLastError);
                    }
                } else {
                    sendMessage(MSG_SEARCH_WIFI_FAIL, 0, 0);
                }
                mDeviceInfoEx.logout();
                mLoginId = -1;
            }
        });
    }

    /**
     * Packs the code and two ints into a pooled Message; errorCode travels as arg1, which the fail
     * handlers read.
     */
    private void sendMessage(int msgType, int errorCode, int data) {
        if (mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgType;
            msg.arg1 = errorCode;
            msg.arg2 = data;
            mMsgHandler.sendMessage(msg);
        } else {
            LogUtil.debugLog(TAG, "sendMessage-> mMsgHandler object is null");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_btn:
                HikStat.onEvent(HikAction.WIFI_refresh);
                mQueryWifiFailRlt.setVisibility(View.GONE);
                mQueryWifiRlt.setVisibility(View.VISIBLE);
                mWifiListLlt.setVisibility(View.GONE);
                getDeviceCfg();
                break;
        }
    }

    @Override
    public void onWifiItemClicked(int position) {
        if (!mIsSetCfg && mPosition != position) {
            if (position == mWifiListCount - 1) {//关联网络中的其他网络
                Intent intent = new Intent(DeviceWifiListActivity.this,DeviceOtherWifiListActivity.class);
                intent.putExtra("device_serial",mDeviceInfoEx.getDeviceSerial());
                startActivityForResult(intent, 0);
            } else {
                HikStat.onEvent(HikAction.WIFI_connect);
                mIsSetCfg = true;
                // Clearing mIsSearchCfg makes any poll loop from an earlier set stop, and lets a
                // new searchDvrWifiCfg get past its wait loop.
                mIsSearchCfg = false;
                mPosition = position;
                if (mNetDvrApInfoList.get(position).dwSecurity != 0) {
                    showInputWifiPswDlg(position);
                } else {
                    setWifiPswCfg(null,position);
                }
            }
        }
    }
    /**
     * Runs each background result on the UI thread; MSG_SEARCH_WIFI_STATUS_FAIL is routed to
     * handleSetWifiFail, which turns the status code into a toast.
     */
    class MessageHandler extends Handler {
        /**
         * 描述：处理消息
         */
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case MSG_LOGIN_DEVICE_FAIL:
                    handleLoginDeviceFail();
                    break;
                case MSG_LOGIN_DEVICE_SUCCESS:
                    handleLoginDeviceSuccess();
                    break;
                case MSG_LOGIN_DEVICE_FAIL_PASSWORD_ERROR:
                    handleLoginDeviceFailPswError();
                    break;
                case MSG_SET_WIFI_CFG_FAIL:
                    handleSetWifiCfgFail(msg.arg1);
                    break;
                case MSG_SEARCH_WIFI_FAIL:
                    handleSearchWifiFail(msg.arg1);
                    break;
                case MSG_SEARCH_WIFI_SUCCESS:
                    handleSearchWifiSuccess();
                    break;
                case MSG_SET_WIFI_SUCCESS:
                    handleSetWifiSuccess();
                    break;
                case MSG_SEARCH_WIFI_STATUS_SUCCESS:
                    handleSearchWifiStatusSuccess();
                    break;
                case MSG_SEARCH_WIFI_STATUS_FAIL:
                    handleSetWifiFail(msg.arg1);
                    break;
            }
        }

        /**
         * 描述：设备登录失败
         */
        private void handleLoginDeviceFail() {
            // Shown for any login error other than a wrong password; the page closes instead of
            // offering retry.
            showToast(R.string.device_wifi_set_no_in_subnet);
            onCloseActivity();
        }

        /**
         * 描述：登录设备成功
         */
        private void handleLoginDeviceSuccess() {
            getDeviceCfg();                                              // 获取设备配置wifi的列表
        }

        /**
         * 描述：登录设备失败(密码错误)
         */
        private void handleLoginDeviceFailPswError() {
            showInputDevicePswDlg();                                                     // 显示设备密码输入框
        }

        /**
         * 描述：查询wifi列表失败
         *
         * @param errorCode (错误码)
         */
        private void handleSearchWifiFail(int errorCode) {
            // Shows the failure layout with its retry button; errorCode is not read.
            mQueryWifiFailRlt.setVisibility(View.VISIBLE);
            mQueryWifiRlt.setVisibility(View.GONE);
            mWifiListLlt.setVisibility(View.GONE);
        }

        /**
         * 描述：查询wifi列表成功
         */
        private void handleSearchWifiSuccess() {
            mQueryWifiFailRlt.setVisibility(View.GONE);
            mQueryWifiRlt.setVisibility(View.GONE);
            mWifiListLlt.setVisibility(View.VISIBLE);

            mWifiListLv.setAdapter(mWifiListAdapter);

            // Finds the connected network by comparing trimmed strings; trim also removes trailing
            // NUL padding from fixed-size SSID arrays, so a padded SSID still matches. The loop
            // stops at the first match, and with no match mPosition keeps its previous value.
            if(mConnectFlag && mConnectWifiName != null && !mConnectWifiName.equals("")) {
                boolean find = false;
                for(int i = 0; i < mNetDvrApInfoList.size() && find == false; i ++)
                {
                    String connectWifi = new String(mNetDvrApInfoList.get(i).sSsid);
                    if(connectWifi.trim().equals(mConnectWifiName.trim()))
                    {
                        mPosition = i;
                        find = true;
                    }
                }
            }

            // The connected index is set before the list so the adapter can draw the highlight
            // when notified.
            mWifiListAdapter.setWifiSuccess(mPosition);
            mWifiListAdapter.setWifiList(mNetDvrApInfoList, mWifiListCount, mPhoneSsid);
            mWifiListAdapter.notifyDataSetChanged();
        }

        /**
         * 描述：设备设置wifi配置参数失败
         *
         * @param errorCode(错误码)
         */
        private void handleSetWifiCfgFail(int errorCode) {
            // Clears the pending set and its in-progress mark so items can be tapped again. Codes
            // are 330000 plus the SDK error, the login exception code, or 330011 posted locally
            // for an empty Wi-Fi password; 330010 is the timeout case, and unlisted codes are
            // shown as numbers.
            mIsSetCfg = false;
            mPosition = -1;
            mWifiListAdapter.setSetWifi(mPosition);
            mWifiListAdapter.notifyDataSetChanged();
            switch (errorCode) {
                case 330011:
                    showToast(R.string.wifi_link_error_one);
                    break;
                case 330007:
                    showToast(R.string.wifi_link_login_fail);
                    break;
                case 330010:       // 设备连接超时
                    showToast(R.string.wifi_link_error_time_out);
                    break;
                default:
                    showToast(R.string.wifi_link_error_three, errorCode);
                    break;
            }
        }

        /**
         * 描述：查询wifi状态成功
         */
        private void handleSearchWifiStatusSuccess() {
            // Moves the highlight from in progress to connected for mPosition once poll has read
            // connected three times in a row.
            mIsSearchCfg = false;
            mWifiListAdapter.setWifiSuccess(mPosition);
            mWifiListAdapter.setSetWifi(-1);
            mWifiListAdapter.notifyDataSetChanged();
        }

        /**
         * 描述：设置wifi配置参数成功
         */
        private void handleSetWifiSuccess() {
            searchDvrWifiCfg();                       // 查询设备wifi连接状态
        }

        /**
         * 描述：查询wifi状态失败
         * @param errorCode(错误码)
         */
        private void handleSetWifiFail(int errorCode) {
            // arg1 is either the device's dwErrorCode from poll or 4 from the timeout in
            // searchDvrWifiCfg; adding 332000 maps it into this switch, so the timeout 4 becomes
            // 332004 and shows the timeout toast.
            mIsSearchCfg = false;
            mPosition = -1;
            mWifiListAdapter.setSetWifi(mPosition);
            mWifiListAdapter.notifyDataSetChanged();
            int code = 332000 + errorCode;
            switch (code) {
                case 332001:
                    showToast(R.string.wifi_link_error_one);
                    break;
                case 332002:
                    showToast(R.string.wifi_link_error_two);
                    break;
                case 332004:   // 设备连接超时
                    showToast(R.string.wifi_link_error_time_out);
                    break;
                default:
                    showToast(R.string.wifi_link_error_three, code);
                    break;
            }
        }
    }

    /*************************************** wifi设置 ********************************************/

    /**
     * 描述：输入wifi密码对话框
     * @param position
     */
    private void showInputWifiPswDlg(final int position) {
        // 初始化View对象，获取控件
        View pswLayout = LayoutInflater.from(this)
                .inflate(R.layout.password_error_layout, null);
        // Password input is capped at 16 characters by the filter.
        final SingleEditText mInputDigetPassword = (SingleEditText) pswLayout
                .findViewById(R.id.new_password);
        mInputDigetPassword
                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        TextView forgetPwd = (TextView) pswLayout.findViewById(R.id.forget_pwd);
        forgetPwd.setVisibility(View.GONE);

        // 初始化wifi名称
        byte[] name_bytes = mNetDvrApInfoList.get(position).sSsid;
        String wifiName = "";
        try {
            wifiName = new String(name_bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 对话框的事件
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        TextView message1 = (TextView) pswLayout.findViewById(R.id.message1);
        TextView message2 = (TextView) pswLayout.findViewById(R.id.message2);

        // wifi连接对话框 设置说明
        normalDialog.setTitle(getString(R.string.wifi_password_tip, wifiName.trim()));
        message1.setVisibility(View.GONE);
        message2.setVisibility(View.GONE);

        normalDialog.setView(pswLayout);

        /**
         * 点击取消事件
         */
        normalDialog.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int i) {
                        mPosition = -1;
                        mIsSetCfg = false;
                    }
                });

        normalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mPosition = -1;
                mIsSetCfg = false;
            }
        });

        /**
         * 点击确认事件
         */
        normalDialog.setNegativeButton(R.string.confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int i) {
                        String inputPassword = mInputDigetPassword.editText
                                .getText().toString();
                        // An empty password goes through the same handler as a device failure,
                        // using code 330011, which resets the pending state and shows its toast.
                        if (inputPassword.equals("")) {
                            sendMessage(MSG_SET_WIFI_CFG_FAIL, 330011, 0);
                            return;
                        } else {
                            setWifiPswCfg(inputPassword, position);
                        }
                    }
                });

        // The dialog is skipped when the activity is already finishing, for example after a
        // background result arrives late.
        if (!isFinishing()) {
            Dialog dialog = normalDialog.create();
            // Resize mode keeps the password field visible above the soft keyboard.
            dialog .getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
        }
    }

    /**
     * 显示设备密码输入对话框
     */
    private void showInputDevicePswDlg() {
        // Opened after a password error at login; cancelling shows the failure layout so the user
        // can retry, and confirming with a password saves it and logs in again.
        View pswLayout = LayoutInflater.from(this).inflate(R.layout.password_error_layout,null);
        final SingleEditText mInputDigetPassword = (SingleEditText) pswLayout.findViewById(R.id.new_password);
        mInputDigetPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        TextView tips = (TextView) pswLayout.findViewById(R.id.message1);
        tips.setText(getString(R.string.realplay_password_error_message1));
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle(R.string.serial_add_password_error_title);
        normalDialog.setView(pswLayout);

        normalDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mQueryWifiFailRlt.setVisibility(View.VISIBLE);
                mQueryWifiRlt.setVisibility(View.GONE);
                mWifiListLlt.setVisibility(View.GONE);
            }
        });
        normalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mQueryWifiFailRlt.setVisibility(View.VISIBLE);
                mQueryWifiRlt.setVisibility(View.GONE);
                mWifiListLlt.setVisibility(View.GONE);
            }
        });

        normalDialog.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mQueryWifiFailRlt.setVisibility(View.GONE);
                mQueryWifiRlt.setVisibility(View.VISIBLE);
                mWifiListLlt.setVisibility(View.GONE);
                mPassword = mInputDigetPassword.editText.getText().toString();
                // An empty entry just opens the dialog again, with no login attempt.
                if (mPassword.equals("")) {
                    showInputDevicePswDlg();
                } else {
                    savePswToLocal();
                    loginDevice();
                }
            }
        });
        if (!isFinishing()) {
            Dialog dialog = normalDialog.create();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
        }
    }

    /**
     * 描述：设置wifi密码
     * @param position
     * @param strPsw
     */
    private void setWifiPswCfg(String strPsw, int position) {

        // 设置成功的wifi名字的变色
        mWifiListAdapter.setSetWifi(position);
        mWifiListAdapter.setWifiSuccess(-1);
        mWifiListAdapter.notifyDataSetChanged();
        // Mode, security and the SSID array reference are taken from the chosen network; the key
        // fields are set below only when a password is given.
        NET_DVR_AP_INFO netDvrApInfo = mNetDvrApInfoList.get(position);
        mNetDvrWifiCfg.dwMode = netDvrApInfo.dwMode;                // 工作模式
        mNetDvrWifiCfg.dwSecurity = netDvrApInfo.dwSecurity;        // 安全模式
        mNetDvrWifiCfg.sEssid = netDvrApInfo.sSsid;                 // SSID

        if (strPsw == null || strPsw.equals("")) {//不需要密码的wifi
            setDvrWifiCfg();
        } else {//需要密码的wifi
            // Security 1 fills WEP key slot dwActive, and 2 to 4 fill the WPA key; each key buffer
            // is zeroed first so a shorter key leaves no bytes of an older one, e.g. "abc" after
            // an 11-character key leaves bytes 3 to 10 as zero.
            switch (mNetDvrWifiCfg.dwSecurity) {
                case 0x0:           // has no keys
                    break;
                case 0x1:           // wep
                    mNetDvrWifiCfg.wep.dwAuthentication = 0;    // WEP授权方式
                    mNetDvrWifiCfg.wep.dwKeyLength = 0;         // wep密码长度
                    mNetDvrWifiCfg.wep.dwKeyType = 0;           // wep密码类型
                    mNetDvrWifiCfg.wep.dwActive = 0;            // wep密码序号
                    // ISO-8859-1 gives one byte per character, so the copied byte count equals
                    // strPsw.length(); an 8-character password gives dwKeyLength 8.
                    int keyLen = strPsw.length();
                    mNetDvrWifiCfg.wep.dwKeyLength = keyLen;// wep密码长度
                    Arrays.fill(mNetDvrWifiCfg.wep.sKeyInfo[mNetDvrWifiCfg.wep.dwActive], (byte) 0);
                    try {
                        System.arraycopy(strPsw.getBytes("ISO-8859-1"), 0, mNetDvrWifiCfg.wep.sKeyInfo[mNetDvrWifiCfg.wep.dwActive], 0, keyLen);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        System.arraycopy(strPsw.getBytes(), 0, mNetDvrWifiCfg.wep.sKeyInfo[mNetDvrWifiCfg.wep.dwActive], 0, keyLen);
                    }
                    break;
                case 0x2:
                case 0x3:
                case 0x4:
                    int len = strPsw.length();
                    mNetDvrWifiCfg.wpa_psk.dwKeyLength = len;   //WPA key的长度
                    Arrays.fill(mNetDvrWifiCfg.wpa_psk.sKeyInfo, (byte) 0);
                    try {
                        System.arraycopy(strPsw.getBytes("ISO-8859-1"), 0, mNetDvrWifiCfg.wpa_psk.sKeyInfo, 0, len);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        System.arraycopy(strPsw.getBytes(), 0, mNetDvrWifiCfg.wpa_psk.sKeyInfo, 0, len);
                    }
                    break;
            }
            setDvrWifiCfg();
        }
    }

    /**
     * 描述：设置设备的wifi配置
     */
    private void setDvrWifiCfg() {
        // Always logs in fresh before sending, then logs out. On success it clears mIsSetCfg and
        // posts MSG_SET_WIFI_SUCCESS, whose handler starts searchDvrWifiCfg; on an SDK failure it
        // posts 330000 plus the SDK error.
        ThreadManager.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mLoginId = mDeviceInfoEx.login();
                }catch (HCNetSDKException e)
                {
                    e.printStackTrace();
                    // A login failure refreshes the device record and returns before logout,
                    // sending the exception's own error code.
                    refreshDeviceInfo();
                    sendMessage(MSG_SET_WIFI_CFG_FAIL, e.getErrorCode(), 0);
                    return;
                }
                if (mLoginId != -1 && mNetSDK != null) {
                    if (mNetSDK.NET_DVR_SetDVRConfig((int) mLoginId, 306, 0, mNetDvrWifiCfg)) {
                        mIsSetCfg = false;
                        sendMessage(MSG_SET_WIFI_SUCCESS, 0, 0);
                    } else {
                        int errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
                        LogUtil.debugLog(TAG, "set wifi fail" + String.valueOf(errorCode));
                        sendMessage(MSG_SET_WIFI_CFG_FAIL, errorCode, 0);
                    }
                }
                mDeviceInfoEx.logout();
                mLoginId = -1;
            }
        });
    }

    /**
     * 描述：查询设备wifi的连接状态
     */
    private void searchDvrWifiCfg() {
        // Counters are reset on the UI thread before the task starts, so poll's run-length count
        // begins at zero.
        mCount = 0;
        mWifiStatus = 0;
        ThreadManager.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                // Spins until any earlier search has cleared mIsSearchCfg, so only one loop polls
                // at a time.
                while (mIsSearchCfg) {
                    LogUtil.infoLog(TAG, "wait searching stop");
                }

                mIsSearchCfg = true;
                if (mNetSDK != null) {
                    // Traced: one poll at once, then up to six rounds of sleep and poll, so at
                    // most 7 polls over about 24 seconds. On the sixth round the timeout failure
                    // with code 4 is posted before the last sleep, and the last poll can still
                    // post its own result.
                    int timeCount = 6;
                    boolean flag = poll();
                    while (flag && (timeCount > 0)) {
                        timeCount--;
                        if (timeCount == 0) {
                            sendMessage(MSG_SEARCH_WIFI_STATUS_FAIL, 4, 0);
                        }
                        //每4秒检测一次，满足连续三次条件定位连接
                        try {
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        flag = poll();
                    }
                    // Cleared so a later search can pass the wait loop above.
                    mIsSearchCfg = false;
                }
                mDeviceInfoEx.logout();
                mLoginId = -1;
            }
        });
    }

    /**
     * 描述：网络查询
     *
     * @return
     */
    private boolean poll() {
        // Returns true to keep polling. It returns false at once when mIsSearchCfg is cleared,
        // when three matching readings post a result, or when the status is a value other than 1,
        // 2 or 3, which ends the loop with no message.
        boolean flag = false;

        if (mIsSearchCfg) {
            if (mLoginId == -1) {
                try {
                    mLoginId = mDeviceInfoEx.login();
                }catch (HCNetSDKException e)
                {
                    e.printStackTrace();
                    refreshDeviceInfo();
                    // A login failure counts as not settled yet, so the loop tries again next
                    // round.
                    return true;
                }
            }
            NET_DVR_WIFI_CONNECT_STATUS connectStatus = new NET_DVR_WIFI_CONNECT_STATUS();
            if (mNetSDK.NET_DVR_GetDVRConfig((int) mLoginId, 310, 0, connectStatus)) {
                switch (connectStatus.byCurStatus) {
                    case 1:
                        // 连接成功
                        if (mCount == 0) {
                            mWifiStatus = HAVE_LINKED;
                        }
                        if (mWifiStatus == HAVE_LINKED) {
                            mCount += 1;
                        } else {
                            mWifiStatus = HAVE_LINKED;
                            mCount = 1;
                        }
                        if (mCount == 3) {
                            sendMessage(MSG_SEARCH_WIFI_STATUS_SUCCESS, 0, 0);
                        }else
                            flag = true;
                        break;
                    case 2:
                        //连接关联失败
                        if (mCount == 0) {
                            mWifiStatus = NOT_LINKED;
                        }
                        if (mWifiStatus == NOT_LINKED) {
                            mCount += 1;
                        } else {
                            mWifiStatus = NOT_LINKED;
                            mCount = 1;
                        }
                        if (mCount == 3) {
                            LogUtil.debugLog(TAG,"poll: dwErrorCode " + connectStatus.dwErrorCode);
                            sendMessage(MSG_SEARCH_WIFI_STATUS_FAIL, connectStatus.dwErrorCode, 0);
                        }else
                            flag = true;
                        break;
                    case 3:
                        //查询是否连接时连接状态为 正在连接
                       flag = true;
                        break;
                }
            } else {
                int errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
                LogUtil.debugLog(TAG, "poll: NET_DVR_GetDVRConfig fail " + String.valueOf(errorCode));
                // A failed status query also keeps polling; its error is only logged.
                flag = true;
            }
        }

        return flag;
    }

    // 更新设备信息
    private void refreshDeviceInfo() {
        // Asks for a refresh by serial, then takes the record from DeviceManager again; the old
        // object stays when none is found, and errors are only printed.
        try {
            CameraMgtCtrl.refreshCameraBySerial(mDeviceInfoEx.getDeviceSerial());
            DeviceInfoEx temp = DeviceManager.getInstance().getDeviceInfoEx(mDeviceInfoEx.getDeviceSerial());
            if (null != temp) {
                mDeviceInfoEx = temp;
            }
        } catch (BaseException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 描述：保存设备密码到本地
     */
    private void savePswToLocal() {
        // Sets the entered password on the device object; when LocalInfo exists it also saves it
        // with DevPwdUtil under the device serial and the current user name, passing the device's
        // support_modify_pwd value.
        mDeviceInfoEx.setPassword(mPassword,false);
        LocalInfo localInfo = LocalInfo.getInstance();
        if (localInfo != null) {
            mDeviceInfoEx.setPassword(mPassword,false);
            DevPwdUtil.savePassword(this,
                    mDeviceInfoEx.getDeviceSerial(),
                    mPassword,
                    localInfo.getUserName(),
                    mDeviceInfoEx.getSupportValue("support_modify_pwd"));
        }
    }

    /**
     * 关闭当前activity
     */
    private void onCloseActivity() {
        // Every exit path, including failed setup in initDate, goes through this one call to
        // finish.
        this.finish();
    }

    /**
     * 描述：返回按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and finishes the page; unlike the title bar listener, it does not clear
        // mIsSearchCfg first.
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onCloseActivity();
            result = true;
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    //处理关联新的wifi网络
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from tapping the placeholder item; the returned SSID becomes a new
        // entry with mode 0 and security 0x4, which setWifiPswCfg treats as a WPA key.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                NET_DVR_AP_INFO dvrApInfo = new NET_DVR_AP_INFO();
                if (bundle != null) {
                    byte[] bytes = bundle.getByteArray("other_wifi_ssid");
                    dvrApInfo.sSsid = bytes;
                }
                dvrApInfo.dwMode = 0;
                dvrApInfo.dwSecurity = 0x4;
                // The new entry goes to index 0 and every existing entry shifts up by one, so the
                // placeholder stays last; e.g. a count of 4 becomes an array of 5 with the
                // placeholder at index 4 and a count of 5.
                NET_DVR_AP_INFO[] netDvrApInfo = new NET_DVR_AP_INFO[mWifiListCount+1];
                netDvrApInfo[0] = dvrApInfo;
                for (int i = 0; i < mWifiListCount; i++) {
                    netDvrApInfo[i+1] = mNetDvrApInfoList.get(i);
                }
                if (netDvrApInfo.length > 0) {
                    // Arrays.asList returns a fixed-size list backed by the array.
                    mNetDvrApInfoList = Arrays.asList(netDvrApInfo);
                }
                mWifiListCount += 1;
                mPosition = 0;
                // Index 0 is marked connected in the adapter before the new list is set and the
                // view is refreshed.
                mWifiListAdapter.setWifiSuccess(mPosition);
                mWifiListAdapter.setWifiList(mNetDvrApInfoList, mWifiListCount, mPhoneSsid);
                mWifiListAdapter.notifyDataSetChanged();
            }
        }
    }
}
