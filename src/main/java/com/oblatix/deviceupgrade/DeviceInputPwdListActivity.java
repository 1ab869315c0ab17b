/*
 * Asks the user for passwords for the devices named in a comma-separated serial list from the
 * launching intent, then saves the entered ones. init looks up each serial through DeviceManager,
 * clears each device's inputPwd and shows the found devices through DeviceInputPwdAdapter. On
 * confirm, a pool thread applies and stores each non-empty inputPwd and replaces
 * mInputPwdDeviceList with the devices still lacking one. It then posts a result code to mHandler.
 * On the main thread, the handler either finishes the activity or shows a failure dialog and
 * redraws the narrowed list.
 */
package com.oblatix.deviceupgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.widget.ResizeLinearLayout;
import com.videogo.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceInputPwdListActivity extends RootActivity implements View.OnClickListener
{
    private static final String TAG = "DeviceInputPwdListActivity";

    /**
     * Result codes posted by sendMessage from the worker thread and handled in mHandler.
     */
    private static final int INPUT_DEVICE_PASSWORD_SUCCESS = 100;

    private static final int INPUT_DEVICE_PASSWORD_FAIL = 101;

    private Button mCancelBtn = null;

    private Button mConfirmBtn = null;

    private TextView mTitleTv = null;

    private TextView mInputTitleTv = null;

    private ListView mListView = null;

    private WaitDialog mWaitDlg = null;

    private DeviceInputPwdAdapter mListAdapter = null;

    /**
     * Devices still needing a password. It is filled in init, replaced by the worker with only the
     * devices left without one, and read by the handler to refresh the adapter.
     */
    private List<DeviceInfoEx> mInputPwdDeviceList = null;

    private VideoGoNetSDK mVideoGoNetSDK = null;

    private LocalInfo mLocalInfo = null;

    /**
     * Failure dialog currently shown, or null. closeCertainPopupWindow always resets it to null.
     */
    private AlertDialog mCertainPopupWindow;

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread, where dialogs and views may be touched.
     */
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            LogUtil.debugLog(TAG, "handleMessage:" + msg.what);
            switch (msg.what)
            {
                case INPUT_DEVICE_PASSWORD_SUCCESS:
                    // Dismissal errors are swallowed and the reference dropped, so finish below
                    // still runs.
                    try
                    {
                        if (mWaitDlg != null)
                        {
                            if (mWaitDlg != null && mWaitDlg.isShowing())
                            {
                                mWaitDlg.dismiss();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        mWaitDlg = null;
                    }
                    // Every listed device had a password, so nothing is left to ask for.
                    finish();
                    break;

                case INPUT_DEVICE_PASSWORD_FAIL:
                    try
                    {
                        if (mWaitDlg != null)
                        {
                            if (mWaitDlg != null && mWaitDlg.isShowing())
                            {
                                mWaitDlg.dismiss();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        mWaitDlg = null;
                    }
                    // The dialog offers ignore-and-continue, which finishes the page, or retry,
                    // which only closes the dialog so the user can type again.
                    openCertainPopupWindow(R.string.device_input_pwd_fail);
                    if (mListAdapter != null)
                    {
                        // The list now holds only the devices left blank. For example, with three
                        // devices and one blank, one row remains.
                        mListAdapter.setList(mInputPwdDeviceList);
                        mListAdapter.notifyDataSetChanged();
                    }
                    // The header switches to the failure wording in red, so the remaining rows
                    // read as the ones that failed.
                    mInputTitleTv.setText(R.string.device_input_pwd_fail_list_title);
                    mInputTitleTv.setTextColor(getResources().getColor(R.color.red));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_input_pwd_list_page);

        findViews();
        setListeners();
        init();
    }

    private void findViews()
    {
        ResizeLinearLayout rootLayout = (ResizeLinearLayout)findViewById(R.id.root_layout);
        // findViews runs before init creates the adapter, so a keyboard event in between finds
        // mListAdapter null and is ignored.
        rootLayout.keyboardPopupListener = new ResizeLinearLayout.KeyboardPopupListener()
        {

            @Override
            public void onKeyboardPopUp()
            {
                if (mListAdapter != null)
                {
                    mListAdapter.setKeyboardStatus(true);
                }
            }

            @Override
            public void onKeyboardeHide()
            {
                if (mListAdapter != null)
                {
                    mListAdapter.setKeyboardStatus(false);
                }
            }
        };

        mCancelBtn = (Button)findViewById(R.id.cancel_btn);
        mConfirmBtn = (Button)findViewById(R.id.confirm_btn);
        mTitleTv = (TextView)findViewById(R.id.title_tv);
        mInputTitleTv = (TextView)findViewById(R.id.input_pwd_title);
        mListView = (ListView)findViewById(R.id.listView);

        // Created here, before init, because confirmDeviceInputPwd shows it without a null check.
        // It is not cancelable, so the user cannot dismiss it while the save runs.
        mWaitDlg = new WaitDialog(this);
        mWaitDlg.setCancelable(false);
    }

    private void setListeners()
    {
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    private void init()
    {
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mLocalInfo = LocalInfo.getInstance();

        mInputPwdDeviceList = new ArrayList<DeviceInfoEx>();
        mListAdapter = new DeviceInputPwdAdapter(this);

        // "inputPwdSerials" carries the serials and the boolean "deviceInfo" only picks the page
        // title. A missing intent leaves both at these defaults.
        String serialsStr = null;
        boolean isOnekeyUpgrade = false;
        Intent intent = getIntent();
        if (intent != null)
        {
            serialsStr = intent.getStringExtra("inputPwdSerials");
            isOnekeyUpgrade = intent.getBooleanExtra("deviceInfo", false);
        }

        if (serialsStr == null)
        {
            // finish does not stop the rest of onCreate; the else branch is what skips the setup.
            finish();
        }
        else
        {
            // For example, "A,B" gives two lookups. Serials DeviceManager does not know are
            // skipped silently.
            String[] serials = serialsStr.split(",");
            for (int i = 0; i < serials.length; i++)
            {
                DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(serials[i]);
                if (deviceInfoEx != null)
                {
                    mInputPwdDeviceList.add(deviceInfoEx);
                    // Cleared so that a password typed on an earlier visit is not reused.
                    deviceInfoEx.inputPwd = "";
                }
            }

            // Every serial was unknown, so there is nothing to ask for and the page closes.
            if (mInputPwdDeviceList.size() == 0)
            {
                finish();
            }
            else
            {
                // A true flag shows device_upgrade as the title and false shows one_key_upgrade.
                if (isOnekeyUpgrade)
                {
                    mTitleTv.setText(R.string.device_upgrade);
                }
                else
                {
                    mTitleTv.setText(R.string.one_key_upgrade);
                }

                mListAdapter.setList(mInputPwdDeviceList);
                mListView.setAdapter(mListAdapter);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                confirmDeviceInputPwd();
                break;
            default:
                break;
        }
    }

    /**
     * 保存已输入的设备密码，未输入密码的设备留在列表中
     */
    private void confirmDeviceInputPwd()
    {
        // Shown on the UI thread before the work starts; the handler dismisses it for either
        // result.
        mWaitDlg.show();
        ThreadManager.getThreadPool().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Collects the devices that still have no password.
                List<DeviceInfoEx> upgradeDeviceList = new ArrayList<DeviceInfoEx>();

                for (int i = 0; i < mInputPwdDeviceList.size(); i++)
                {
                    DeviceInfoEx device = mInputPwdDeviceList.get(i);
                    // Null and empty are both treated as not entered.
                    if (device.inputPwd != null && device.inputPwd.length() > 0)
                    {
                        // The password is applied to the device object and stored under its serial
                        // and the current user name, along with the device's support_modify_pwd
                        // value.
                        device.setPassword(device.inputPwd, false);
                        DevPwdUtil.savePassword(DeviceInputPwdListActivity.this, device.getDeviceSerial(), device.inputPwd,
                                mLocalInfo.getUserName(), device.getSupportValue("support_modify_pwd"));
                    }
                    else
                    {
                        // Blank devices are marked with error code 400021 and kept for another
                        // attempt.
                        device.setErrorCode(400021);
                        upgradeDeviceList.add(device);
                    }
                }

                if (upgradeDeviceList.size() > 0)
                {
                    // The list is replaced before posting, so the handler sees only the remaining
                    // devices when it refreshes the adapter.
                    mInputPwdDeviceList = upgradeDeviceList;
                    sendMessage(INPUT_DEVICE_PASSWORD_FAIL);
                }
                else
                {
                    sendMessage(INPUT_DEVICE_PASSWORD_SUCCESS);
                }

            }
        });
    }

    /**
     * With title 0 no text is set and no buttons are added, and since the dialog is not
     * cancelable, only the back-key listener below can close it.
     */
    private void openCertainPopupWindow(int title)
    {
        // Closes any earlier dialog first, so at most one is tracked in mCertainPopupWindow.
        closeCertainPopupWindow();
        LayoutInflater inflater = (LayoutInflater)this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.upgrade_one_fail_dialog,
                null, true);
        LinearLayout content = (LinearLayout)layout.findViewById(R.id.upgrade_certain_dailog_ly);
        // Back pressed on the dialog's content closes it and leaves the page. Returning false lets
        // the event propagate further.
        content.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    LogUtil.infoLog(TAG, "KEYCODE_BACK DOWN");
                    closeCertainPopupWindow();
                    finish();
                }
                return false;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(false);
        TextView titleTv = (TextView)layout.findViewById(R.id.status_tv);
        if (title != 0)
        {
            titleTv.setText(title);
            builder.setPositiveButton(R.string.ignore_and_continue,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            closeCertainPopupWindow();
                            finish();
                        }
                    });
            builder.setNegativeButton(R.string.input_retry, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    closeCertainPopupWindow();
                }
            });
        }

        // No dialog is shown once the activity is finishing. If its window is already gone, the
        // BadTokenException is caught and mCertainPopupWindow stays null from the close above.
        if (!isFinishing())
        {
            try
            {
                mCertainPopupWindow = builder.show();
            }
            catch (WindowManager.BadTokenException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void closeCertainPopupWindow()
    {

        try
        {
            if (mCertainPopupWindow != null)
            {
                // Dismiss is skipped while finishing, since the window is going away anyway.
                if (mCertainPopupWindow.isShowing() && !isFinishing())
                {
                    mCertainPopupWindow.dismiss();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reset even if dismiss threw, so a later open starts clean.
        mCertainPopupWindow = null;
    }

    /**
     * Called from the worker thread. It only posts the code, so all UI changes happen in mHandler
     * on the main thread.
     */
    private void sendMessage(int msg)
    {
        if (mHandler != null)
        {
            Message message = mHandler.obtainMessage();
            message.what = msg;
            mHandler.sendMessage(message);
        }
    }
}
