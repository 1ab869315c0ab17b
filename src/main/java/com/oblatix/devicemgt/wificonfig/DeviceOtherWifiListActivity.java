/*
 * Lets the user type a Wi-Fi name and password, pushes them to a device, and waits for the device
 * to report that it has joined. A save click builds the config, then a pool thread logs in and
 * writes it; results come back as Handler messages on the UI thread. A successful write starts a
 * second pool thread that polls the connection status once a second. Three matching readings in a
 * row decide the result: success returns the SSID bytes to the caller, and failure shows a
 * message. The pool threads and the handler share mIsSearchCfg, mCount and mWifiStatus.
 */
package com.oblatix.devicemgt.wificonfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.oblatix.R;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_WIFI_CFG;
import com.hikvision.netsdk.NET_DVR_WIFI_CONNECT_STATUS;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.HCNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.widget.WaitDialog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 手动输入wifi的ssid和相应的psw
 */
public class DeviceOtherWifiListActivity extends RootActivity implements View.OnClickListener {
  private static final String TAG = "DeviceOtherWifiListActivity";

  private EditText mSsidEditText = null;
  private EditText mPsw = null;
  /**
   * Reused across saves: the SSID buffer is zero-filled each time, the password buffer only when a
   * password is given.
   */
  private NET_DVR_WIFI_CFG mNetDvrWifiCfg = new NET_DVR_WIFI_CFG();
  private HCNetSDK mNetSDK = null;
  private MessageHandler mMsgHandler = null;
  private DeviceInfoEx mDeviceInfoEx = null;
  private WaitDialog mWaitDialog;
  /**
   * Number of consecutive identical status readings in the current search; reset when each search
   * starts.
   */
  private int mCount = 0;
  private int mWifiStatus = 0;
  /**
   * True while a poll loop runs. A new search waits for it to clear, and clearing it from the UI
   * thread makes the next poll return false, which ends the loop.
   */
  private boolean mIsSearchCfg = false;

  /********** message ****************/
  private static final int MSG_SET_WIFI_SUCCESS = 1002;
  private static final int MSG_SET_WIFI_CFG_FAIL = 1001;
  private static final int MSG_SEARCH_WIFI_STATUS_SUCCESS = 1005;
  private static final int MSG_SEARCH_WIFI_STATUS_FAIL = 1006;

  /**
   * Values tracked in mWifiStatus; poll sets them from the raw status codes 1 and 2.
   */
  private static final int HAVE_LINKED = 1;
  private static final int NOT_LINKED = 2;
  private static final int IS_LINKING = 3;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.device_other_wifi_page);

    findViews();
    initUi();
  }

  private void findViews() {
    mSsidEditText = (EditText) findViewById(R.id.name_et);
    mPsw = (EditText) findViewById(R.id.password_et);
  }

  private void initUi() {
    Bundle data = getIntent().getExtras();
    // A missing extra, an empty serial or an unknown device finishes the activity. finish only
    // schedules closing, so the handler, SDK reference and dialog below are still set up.
    if (data != null) {
      String deviceSerial = data.getString("device_serial");
      if (!TextUtils.isEmpty(deviceSerial)) {
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
        if (mDeviceInfoEx == null) {
          finish();
        }
      } else {
        finish();
      }
    } else {
      finish();
    }
    mNetSDK = AppManager.getInstance().getNetSDKInstance();
    // Created on the thread running onCreate, so every handle method it dispatches to runs on the
    // UI thread.
    mMsgHandler = new MessageHandler();
    mWaitDialog = new WaitDialog(this);
    mWaitDialog.setCancelable(true);
  }

  private void setWifiPswCfg() {
    String ssid = mSsidEditText.getText().toString();
    String psw = mPsw.getText().toString();
    if (TextUtils.isEmpty(ssid)) {
      showToast(R.string.wifi_other_name_hint);
    } else {
      mNetDvrWifiCfg.dwMode = 0;
      mNetDvrWifiCfg.dwSecurity = 4;
      // Clearing first leaves zero bytes after a shorter name. The copy is capped at the buffer
      // size, so a name whose UTF-8 form is longer is cut at the buffer end.
      Arrays.fill(mNetDvrWifiCfg.sEssid, (byte) 0);
      try {
        // 按编码后的字节数拷贝,不超出缓冲区
        byte[] ssidBytes = ssid.getBytes("utf-8");
        System.arraycopy(ssidBytes, 0, mNetDvrWifiCfg.sEssid, 0,
            Math.min(ssidBytes.length, mNetDvrWifiCfg.sEssid.length));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      // An empty password leaves the key fields as they were.
      if (!psw.equals("")) {
        // The key length is the character count; ISO-8859-1 encodes each character as one byte, so
        // 8 characters give 8 bytes.
        int length = psw.length();
        mNetDvrWifiCfg.wpa_psk.dwKeyLength = length;
        Arrays.fill(mNetDvrWifiCfg.wpa_psk.sKeyInfo, (byte) 0);
        try {
          System.arraycopy(psw.getBytes("ISO-8859-1"), 0,
              mNetDvrWifiCfg.wpa_psk.sKeyInfo, 0, length);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          System.arraycopy(psw.getBytes(), 0, mNetDvrWifiCfg.wpa_psk.sKeyInfo, 0, length);
        }
      }
      setDvrWifiCfg();
    }
  }

  private void setDvrWifiCfg() {
    if (!ConnectionDetector.isNetworkAvailable(DeviceOtherWifiListActivity.this)) {
      // Without a network the fail message carries 0, which handleSetWifiConfigFail shows through
      // its default message.
      sendMessage(MSG_SET_WIFI_CFG_FAIL, 0, 0);
    } else {
      mWaitDialog.show();
      ThreadManager.getDefaultPool().execute(new Runnable() {
        @Override
        public void run() {
          long userId = -1;
          try {
            userId = mDeviceInfoEx.login();
          } catch (HCNetSDKException e) {
            e.printStackTrace();
          }

          // Messages are sent only after a successful login; a failed login or a missing SDK sends
          // nothing from here.
          if (userId != -1 && mNetSDK != null) {
            boolean retRes =
                mNetSDK.NET_DVR_SetDVRConfig((int) userId, 306, 0,
                    mNetDvrWifiCfg);
            if (retRes) {
              sendMessage(MSG_SET_WIFI_SUCCESS, 0, 0);
            } else {
              // SDK errors are offset by 330000 to match the codes handleSetWifiConfigFail checks;
              // for example, a last error of 7 becomes 330007 and shows the login-failure message.
              int error = 330000 + mNetSDK.NET_DVR_GetLastError();
              LogUtil.debugLog(TAG, "set wifi fail" + error);
              sendMessage(MSG_SET_WIFI_CFG_FAIL, error, 0);
            }
          }
        }
      });
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.save_btn:
        setWifiPswCfg();
        break;
      case R.id.cancle_btn:
        finish();
        break;
    }
  }

  /**
   * Handles failures from the polling phase. Its codes are 3 for a failed status query, 4 for a
   * timeout, or the device's own error code after three not-linked readings.
   */
  private void handleSetWifiFail(int error) {
    mWaitDialog.cancel();
    // Clearing the flag stops a poll loop that may still be running.
    mIsSearchCfg = false;
    switch (error) {
      case 1:
        showToast(R.string.wifi_link_error_one);
        break;
      case 2:
        showToast(R.string.wifi_link_error_two);
        break;
      case 4:
        showToast(R.string.wifi_link_error_time_out);
        break;
      default:
        showToast(R.string.wifi_link_error_three, error);
        break;
    }
  }

  private void handleSetWifiConfigFail(int error) {
    mWaitDialog.cancel();

    switch (error) {
      case 330007:
        showToast(R.string.wifi_link_login_fail);
        break;
      case 330010:
        showToast(R.string.wifi_link_error_time_out);
        break;
      case 330011:
        showToast(R.string.wifi_link_error_one);
        break;
      default:
        showToast(R.string.wifi_link_error_three, error);
        break;
    }
  }

  private void handleSearchWifiStatusSuccess() {
    mWaitDialog.cancel();
    mIsSearchCfg = false;

    // 向上一页传递ssid
    byte[] ssid = mNetDvrWifiCfg.sEssid.clone();
    Intent setupWifiPwdIntent = new Intent();
    setupWifiPwdIntent.putExtra("other_wifi_ssid", ssid);
    setResult(RESULT_OK, setupWifiPwdIntent);
    finish();
  }

  private void handleSetWifiSuccess() {
    searchDvrWifiCfg();
  }

  private void searchDvrWifiCfg() {
    mCount = 0;
    mWifiStatus = 0;
    ThreadManager.getDefaultPool().execute(new Runnable() {
      @Override
      public void run() {
        // Spins until any earlier search thread has cleared the flag, so only one loop polls at a
        // time.
        while (mIsSearchCfg) {
          LogUtil.infoLog(TAG, "wait searching stop");
        }
        mIsSearchCfg = true;
        long userId = -1;
        try {
          userId = mDeviceInfoEx.login();
        } catch (HCNetSDKException e) {
          e.printStackTrace();
        }

        if (userId != -1 && mNetSDK != null) {
          // Allows up to 20 polls one second apart; when the counter reaches zero, the timeout
          // failure with code 4 is sent.
          int i = 20;
          while (poll(userId) && i > 0) {
            i--;
            if (i == 0) {
              // 查询超时
              sendMessage(MSG_SEARCH_WIFI_STATUS_FAIL, 4, 0);
            }
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          mIsSearchCfg = false;
        } else {
          // Login failure here is reported as 330007, so the user sees the login message.
          mIsSearchCfg = false;
          sendMessage(MSG_SET_WIFI_CFG_FAIL, 330007, 0);
        }
      }
    });
  }

  /**
   * Returns true to keep polling. Readings 1, 1, 2, 2, 2 reset the count to 1 when the status
   * switches, so the third 2 sends failure; three 1s in a row send success. Status 3 keeps polling
   * without changing the count. Any other value, or a failed query, ends the loop.
   */
  private boolean poll(long userId) {
    boolean searchCfg = false;
    if (mIsSearchCfg) {
      NET_DVR_WIFI_CONNECT_STATUS wifiConnectStatus = new NET_DVR_WIFI_CONNECT_STATUS();
      if (mNetSDK
          .NET_DVR_GetDVRConfig((int) userId, 310, 0,
              wifiConnectStatus)) {
        switch (wifiConnectStatus.byCurStatus) {
          case 1:
            if (mCount == 0) {
              mWifiStatus = HAVE_LINKED;
            }
            if (mWifiStatus == HAVE_LINKED) {
              mCount++;
            } else {
              mWifiStatus = HAVE_LINKED;
              mCount = 1;
            }

            if (mCount == 3) {
              sendMessage(MSG_SEARCH_WIFI_STATUS_SUCCESS, 0, 0);
            } else {
              searchCfg = true;
            }
            break;
          case 2:
            if (mCount == 0) {
              mWifiStatus = NOT_LINKED;
            }
            if (mWifiStatus == NOT_LINKED) {
              mCount++;
            } else {
              mCount = 1;
              mWifiStatus = NOT_LINKED;
            }
            if (mCount == 3) {
              sendMessage(MSG_SEARCH_WIFI_STATUS_FAIL, wifiConnectStatus.dwErrorCode, 0);
            } else {
              searchCfg = true;
            }
            break;
          case 3:
            searchCfg = true;
            break;
        }

      } else {
        // 超时或出错
        sendMessage(MSG_SEARCH_WIFI_STATUS_FAIL, 3, 0);
      }
    }
    return searchCfg;
  }

  /************* message handler **********************/
  private void sendMessage(final int what, final int arg1, final int arg2) {
    // The handler is null only before initUi runs; in that case the message is only logged.
    if (mMsgHandler != null) {
      Message msg = Message.obtain();
      msg.what = what;
      msg.arg1 = arg1;
      msg.arg2 = arg2;
      mMsgHandler.sendMessage(msg);
    } else {
      LogUtil.debugLog(TAG, "sendMessage-> mMsgHandler object is null");
    }
  }

  class MessageHandler extends Handler {
    private MessageHandler() {}

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_SET_WIFI_CFG_FAIL:
          handleSetWifiConfigFail(msg.arg1);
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
  }
}
