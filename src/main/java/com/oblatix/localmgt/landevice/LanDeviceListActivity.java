/*
 * Lists devices found on the local network and takes the user from a tapped entry through
 * activation, login and ability loading to a live-view screen. onCreate shows a no-Wi-Fi view or
 * starts a search. searchDevice clears the shared LanDeviceManage list, starts SADP discovery with
 * this activity as listener, and runs a 60 s countdown that re-sends inquiries and then ends
 * discovery. Found devices arrive in onDeviceFound and are added to the list the adapter shows.
 * Login and ability loading go through the presenter, whose callbacks route the device the same
 * way a tap on an already logged-in entry does.
 */
package com.oblatix.localmgt.landevice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.realplay.MultiRealPlayActivity;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.videogo.device.LanDeviceInfo;
import com.videogo.ui.BaseActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.TitleBar;
import com.videogo.widget.common.ExceptionView;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

public class LanDeviceListActivity extends BaseActivity<LanDeviceListContract.Presenter>
        implements ActivateManager.OnFullDeviceFoundListener, LanDeviceListContract.View {
    /**
     * Total length of one search in milliseconds; the countdown in startProcess stops discovery
     * after 60 000 ms.
     */
    private static final long overTime = 60 * 1000;

    /**
     * Gap between countdown ticks; each tick sends one more SADP inquiry, so one 60 s search sends
     * about 30 of them.
     */
    private static final long sadpDelayTimeInterval = 2 * 1000;

    private static final String TAG = LanDeviceListActivity.class.getName();

    private LandeviceAdapter mAdapter;

    private CountDownTimer mOverDownTimer = null;

    /**
     * Request codes matched in onActivityResult: 1 for the activation screen, 2 for the manual-add
     * screen.
     */
    private int REQUEST_ACTIVATE = 1;
    private int REQUEST_ADD_DEVICE = 2;

    private Button mAddBtn;

    @BindView(R.id.device_view)
    PullToRefreshListView mDeviceView;

    @BindView(R.id.no_device_view)
    ExceptionView mNoDeviceView;

    @BindView(R.id.no_wifi_view)
    View mNoWifiView;

    @BindView(R.id.loading_view)
    View mLoadingView;

    /**
     * Kept so that showLoginDialog can tell whether a login dialog is already on screen.
     */
    private AlertDialog mLoginDialog;
    /**
     * Entry last tapped in the list; the activation result, login failure handling and its retry
     * button all act on it, so a tap must set it before any of those run.
     */
    private LanDeviceInfo mSelectedLandevice = null;


    /**
     * Sets the title, a back button that goes through onBackPressed, and a right-side text button
     * that opens the manual-add screen for a result under REQUEST_ADD_DEVICE.
     */
    private void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.personal_lan_net_device);
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LanDeviceListActivity.this.onBackPressed();
            }
        });
        // 添加按钮
        mAddBtn = mTitleBar.addRightTextButton(R.string.lan_device_matual_add, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LanDeviceListActivity.this, LanManualAddDeviceActivity.class);
                startActivityForResult(intent, REQUEST_ADD_DEVICE);
            }
        });
    }

    /**
     * Wires the pull-to-refresh list, the adapter over the shared device list, routing of taps,
     * and the retry button of the no-device view.
     */
    private void initUi() {
        mDeviceView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean fromStart, PullToRefreshBase.Orientation orientation) {
                // Pulls from the start get the header layout, any other pull gets the footer.
                return fromStart ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context);
            }
        });
        mDeviceView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        mDeviceView.showViewWhileRefreshing = false;
        // A pull restarts the whole search, and that search clears the list first.
        mDeviceView.onRefreshListener = new IPullToRefresh.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean fromStart) {
                searchDevice();
            }
        };

        // The adapter is given the list held by LanDeviceManage, so changes made there appear only
        // after notifyDataSetChanged.
        mAdapter = new LandeviceAdapter(this, LanDeviceManage.getInstance().getLandeviceList());
        mDeviceView.refreshableView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new LandeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LanDeviceInfo landevice) {
                mSelectedLandevice = landevice;

                // A non-negative loginHandle skips login, and the device is routed on the sum of
                // alarmOutputCount and rebootFlag: above 1 opens the multi-device screen, exactly
                // 1 plays a single channel, and 0 shows the not-supported dialog.
                if (landevice.loginHandle >= 0) {
                    if (landevice.alarmOutputCount + landevice.rebootFlag > 1) {
                        Intent intent = new Intent(LanDeviceListActivity.this, LanMultiDeviceActivity.class);
                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", landevice.serialNumber);
                        startActivity(intent);
                    } else if (landevice.alarmOutputCount + landevice.rebootFlag == 1) {
                        // With a sum of 1, the channel passed is audioChannelCount when
                        // alarmOutputCount is the nonzero term (e.g. alarmOutputCount 1,
                        // rebootFlag 0); otherwise it is portMappingState.
                        if (landevice.alarmOutputCount > 0) {
                            toPlayActivity(landevice.serialNumber, landevice.audioChannelCount);
                        } else {
                            toPlayActivity(landevice.serialNumber, landevice.portMappingState);
                        }
                    } else {
                        showNotSupportViewDailog();
                    }
                } else {
                    // Only devices with oblatixCode 0, a serial not starting with "CS-" and
                    // activated equal to 1 go to activation; all others go to login.
                    if (landevice.oblatixCode == 0 && landevice.serialNumber.startsWith("CS-") == false && landevice.activated == 1) {
                        toActivateActivity(landevice.serialNumber);
                    } else {
                        showLoginDialog(landevice);
                    }
                }
            }
        });

        // Retry hides the no-Wi-Fi view and shows loading before searching again; searchDevice
        // itself hides the no-device view.
        mNoDeviceView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoWifiView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                searchDevice();
            }
        });
    }

    @Override
    public void onResume() {
        // Only hides the no-Wi-Fi view once Wi-Fi is back; no search starts here, so the list
        // stays empty until the user pulls or taps retry.
        super.onResume();
        // 回到activity时再检测wifi是否连接
        if (ConnectionDetector.isWifiConnected(this)) {
            mNoWifiView.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到激活界面
     */
    private void toActivateActivity(String serialNumber) {
        // Opens activation for a result; when it returns RESULT_OK, onActivityResult shows the
        // login dialog for mSelectedLandevice.
        Intent intent = new Intent(this, LandeviceActivateActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", serialNumber);
        startActivityForResult(intent, REQUEST_ACTIVATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other request or result code, such as a cancelled activation, is ignored.
        super.onActivityResult(requestCode, resultCode, intent);
        // 设备已激活，弹出输入用户名密码对话框
        if (requestCode == REQUEST_ACTIVATE && resultCode == RESULT_OK) {
            showLoginDialog(mSelectedLandevice);
        } else if (requestCode == REQUEST_ADD_DEVICE && resultCode == RESULT_OK) {
            // The manual-add screen changed the shared list, so the adapter is refreshed and the
            // list scrolled back to its top.
            mAdapter.notifyDataSetChanged();
            mDeviceView.refreshableView.setSelection(0);
        }
    }

    @Override
    public void onLoginSuccess(NET_DVR_DEVICEINFO_V30 deviceInfo, int loginHandle, String password) {
        // trim() drops padding characters, NULs included, around the serial decoded from the byte
        // buffer.
        LogUtil.debugLog(TAG, new String(deviceInfo.sSerialNumber).trim());
        // 登陆成功，初始化摄像头数据
        LanDeviceInfo deviceInfoEx = LanDeviceManage.getInstance().updateDevice(deviceInfo, loginHandle);
        DevPwdUtil.savePassword(deviceInfoEx.serialNumber, password);
        // getAvility takes a DeviceInfoEx, so the managed entry for this serial is fetched from
        // LanDeviceManage instead of passing the LanDeviceInfo returned above.
        getPresenter().getAvility(LanDeviceManage.getInstance().getLanDevice(deviceInfoEx.serialNumber));
    }

    /**
     * 跳转到播放界面
     */
    private void toPlayActivity(String deviceSerial, int channelNo) {
        // Starts live view for one channel, passing the serial, the channel number and a LAN flag
        // of true.
        Intent intent = new Intent(LanDeviceListActivity.this, MultiRealPlayActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceSerial);
        intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", channelNo);
        intent.putExtra("com.homeldlc.EXTRA_LAN_FLAG", true);
        startActivity(intent);
    }

    @Override
    public void onLoaginFailed(int errorCode, String errorMsg) {
        // errorCode is the SDK error plus 330000, as built in the presenter, so these two codes
        // are SDK errors 1 and 1100. For them the saved password is cleared on the entry and in
        // DevPwdUtil, so the retry button's showLoginDialog cannot log in silently with it and
        // opens the dialog instead. Any other code shows only a plain error tip.
        if (330001 == errorCode || 331100 == errorCode) {
            mSelectedLandevice.password = "";
            DevPwdUtil.removePassword(mSelectedLandevice.serialNumber);
            new AlertDialog.Builder(this).setMessage(R.string.hc_net_account_pwd_error)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.refresh, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoginDialog(mSelectedLandevice);
                        }
                    }).show();
        } else {
            new AlertDialog.Builder(this).setMessage(Utils.getErrorTip(this, R.string.hc_net_error, errorCode))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onGetDeviceAbilityFailed(int errorCode, String errorMsg) {
        // Shows only an error tip built from errorCode, which is 0 when the presenter's failure
        // was not a BaseException.
        new AlertDialog.Builder(this).setMessage(Utils.getErrorTip(this, R.string.hc_net_error, errorCode))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onGetDeviceAbilitySuccess(LanDeviceInfo deivceInfo) {
        // Same routing as a tap on an entry that already has a login handle, applied to the entry
        // that getAvility passes back.
        if (deivceInfo.alarmOutputCount + deivceInfo.rebootFlag > 1) {
            Intent intent = new Intent(LanDeviceListActivity.this, LanMultiDeviceActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deivceInfo.serialNumber);
            startActivity(intent);
        } else if (deivceInfo.alarmOutputCount + deivceInfo.rebootFlag == 1) {
            if (deivceInfo.alarmOutputCount > 0) {
                toPlayActivity(deivceInfo.serialNumber, deivceInfo.audioChannelCount);
            } else {
                toPlayActivity(deivceInfo.serialNumber, deivceInfo.portMappingState);
            }
        } else {
            showNotSupportViewDailog();
        }
    }

    private void showNotSupportViewDailog() {
        // Information only; the button has no action of its own beyond the dialog closing.
        new AlertDialog.Builder(LanDeviceListActivity.this).setMessage(R.string.device_not_support_view).setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * 搜到主机时回调该方法
     */
    @Override
    public void onDeviceFound(final SADP_DEVICE_INFO device_info) {
        // The adapter and views may be touched only on the UI thread, so the whole update is
        // posted through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String serialNumber = new String(device_info.szSerialNO).trim();
                LanDeviceInfo landevice = new LanDeviceInfo(device_info);

                //设备序列号为空，抛弃数据
                if (TextUtils.isEmpty(landevice.serialNumber)) {
                    LogUtil.debugLog(TAG, "搜索到设备，设备序列号为空，抛弃数据...");
                    return;
                }

                LanDeviceManage.getInstance().addDevice(landevice);
                mAdapter.notifyDataSetChanged();
                // The first device found replaces the loading view with the list; later ones only
                // refresh it.
                mLoadingView.setVisibility(View.GONE);

                LogUtil.debugLog(TAG, serialNumber);
            }
        });
    }

    private void startProcess() {
        // A previous countdown is cancelled first, so a second pull does not leave two timers
        // sending inquiries and stopping discovery.
        if (null != mOverDownTimer) {
            mOverDownTimer.cancel();
        }

        mOverDownTimer = new CountDownTimer(overTime, sadpDelayTimeInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The refresh spinner ends as soon as at least one device is known, while
                // inquiries keep going for the rest of the 60 s.
                if (LanDeviceManage.getInstance().getDeviceList().size() > 0) {
                    mDeviceView.onRefreshComplete();
                }
                ActivateManager.getInstance().inquiry();
            }

            @Override
            public void onFinish() {
                // When time runs out, discovery stops; the no-device view replaces loading only
                // when nothing was found.
                stopSadp();
                mDeviceView.onRefreshComplete();
                if (LanDeviceManage.getInstance().getDeviceList().size() <= 0) {
                    mLoadingView.setVisibility(View.GONE);
                    mNoDeviceView.setVisibility(View.VISIBLE);
                }
            }
        };

        mOverDownTimer.start();
    }

    /**
     * With both a stored user name and a stored password, logs in at once without showing
     * anything. Otherwise it shows a non-cancelable dialog prefilled with whatever is stored, and
     * confirming passes the typed values to the presenter.
     */
    public void showLoginDialog(LanDeviceInfo deviceInfoEx) {
        // Guards against stacking a second dialog.
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            return;
        }

        if (!TextUtils.isEmpty(deviceInfoEx.getUserName()) && !TextUtils.isEmpty(deviceInfoEx.getPassword())) {
            getPresenter().login(deviceInfoEx, deviceInfoEx.getUserName(), deviceInfoEx.getPassword());
            return;
        }

        final LanDeviceInfo lanDeviceInfo = deviceInfoEx;
        View loginView = LayoutInflater.from(this).inflate(R.layout.lan_device_login_dialog, null);

        final EditText loginName = (EditText) loginView.findViewById(R.id.login_name);
        final EditText loginPwd = (EditText) loginView.findViewById(R.id.login_pwd);
        loginName.setText(deviceInfoEx.getUserName());
        loginPwd.setText(deviceInfoEx.getPassword());

        // 设置对话框属性
        mLoginDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.lan_device_login_title)
                .setView(loginView)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String user = loginName.getText().toString();
                        final String pwd = loginPwd.getText().toString();

                        // 输入有空
                        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
                            // AlertDialog closes itself only after onClick returns, so the dialog
                            // is dismissed first; while still showing it would make the isShowing
                            // guard return early. The new dialog is prefilled from the stored
                            // values, not from what was typed.
                            dialog.dismiss();
                            showLoginDialog(lanDeviceInfo);
                            return;
                        }

                        // The outcome comes back through onLoginSuccess or onLoaginFailed.
                        getPresenter().login(lanDeviceInfo, user, pwd);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setCancelable(false)
                .create();

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = loginName.getText().toString().trim();
                String pwd = loginPwd.getText().toString().trim();
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                    mLoginDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    mLoginDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        };
        loginName.addTextChangedListener(watcher);
        loginPwd.addTextChangedListener(watcher);
        mLoginDialog.show();
    }


    private void startSadp() {
        // Pairs with stopSadp; this activity receives onDeviceFound only between the two calls.
        ActivateManager.getInstance().startSadp();
        ActivateManager.getInstance().setOnFullDeviceFoundListener(this);
    }

    private void stopSadp() {
        ActivateManager.getInstance().setOnFullDeviceFoundListener(null);
        ActivateManager.getInstance().stopSadp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be bound and the presenter set before initUi and searchDevice, which use
        // both.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lan_devicelist_activity);

        ButterKnife.bind(this);

        setPresenter(new LanDeviceListPresenter(this, this));

        initTitleBar();

        initUi();


        // 屏蔽掉无设备或无wifi界面的点击事件
        mNoDeviceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mNoWifiView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 如果没有连接wifi，显示wifi界面
        if (!ConnectionDetector.isWifiConnected(this)) {
            mNoWifiView.setVisibility(View.VISIBLE);
        } else {
            mNoWifiView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            searchDevice();
        }
    }

    private void searchDevice() {
        // Each search starts from an empty list: the shared list is cleared and the adapter
        // notified before discovery and the countdown restart.
        LanDeviceManage.getInstance().clear();
        mAdapter.notifyDataSetChanged();
        mNoDeviceView.setVisibility(View.GONE);

        startSadp();

        startProcess();
    }

    @Override
    public void onDestroy() {
        // Clears the shared device list, cancels the countdown so its onFinish cannot reach views
        // after teardown, and stops discovery along with its listener.
        super.onDestroy();

        LanDeviceManage.getInstance().clear();

        if (null != mOverDownTimer) {
            mOverDownTimer.cancel();
        }

        stopSadp();
    }
}
