/*
 * Screen that hosts the device activation steps as fragments swapped into R.id.container. It
 * starts with a device scan, then moves to a password form or a smart config page. Once a device
 * is activated or the countdown ends, it leaves for the serial number search. The fragments report
 * back through the three listener interfaces it implements. Discovery on the shared
 * ActivateManager runs only while the screen is started, and the system back button and the title
 * bar back share one handler.
 */
package com.videogo.add.device;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.main.RootActivity;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.videogo.widget.dialog.EZDialog;

public class ActivateActivity extends RootActivity implements ActivateFragment
        .ActivateFragmentListener, SadpFragment.SadpFragmentListener, SmartConfigSadpFragment.SmartConfigSadpFragmentListener {
    private static final String TAG = ActivateActivity.class.toString();

    private TitleBar titleBar;

    /** 序列号 */
    private String serialNo;
    /** 验证码 */
    private String verifyCode;
    /** 设备类型 */
    private String deviceType;
    /** 是否进入智能配置界面 */
    private boolean inSmartConfig = false;

    @Override
    public void onStart() {
        super.onStart();
        // Scanning follows visibility: it starts here and stops in onStop, so nothing is searched
        // while the screen is hidden.
        ActivateManager.getInstance().startDiscovery();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivateManager.getInstance().stopDiscovery();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(R.string.title_activate_device);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackAction();
            }
        });

        // Missing extras leave these null. serialNo goes to the scan and smart config fragments,
        // and all three values go to the search screen.
        serialNo = getIntent().getStringExtra("serialNo");
        verifyCode = getIntent().getStringExtra("verifyCode");
        deviceType = getIntent().getStringExtra("deviceType");

        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // After recreation the fragment manager restores the current fragment itself, so adding
        // the scan fragment again would put a second one in the container.
        if(savedInstanceState == null) {
            // 初始显示渲染设备列表界面
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, SadpFragment.createWithSerialNo(serialNo)).commit();
        }
    }

    private void handleBackAction() {
        // Back from smart config returns to the scan fragment's error page without asking.
        // Anywhere else, a dialog asks before closing, and Cancel only dismisses it.
        if (inSmartConfig) { // 在智能配置界面返回扫描界面
            titleBar.setTitle(R.string.title_activate_device);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, SadpFragment.createErrorPageWithSerialNo(serialNo)).commit();
            inSmartConfig = false;
        } else { // 在扫描设备时退出
            final EZDialog.Builder builder =
                    new EZDialog.Builder(ActivateActivity.this);
            builder.setMessage(R.string.sadp_quit_activate).setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }
    }

    /**激活完成*/
    private void finishActivation(){
        // deviceType fills the sceneCode argument and the AP SSID is empty. finish() then removes
        // this screen, so back from the search screen does not return here.
        ActivityUtil.startSeriesNumSearch(this, serialNo, verifyCode, deviceType, "");
        finish();
    }

    /**
     * Fragment回调
     */
    @Override
    public final void onActivateResult(String deviceSerialNo, boolean isActivated) {
        LogUtil.infoLog(TAG, "进入回调4 最终回调..isActivated " + isActivated + ",deviceSerialNo = " + deviceSerialNo);
        // When the device is not activated, the password form opens for the serial number from the
        // callback, not the one from the intent.
        if (!isActivated) { // 未激活跳转到设置密码界面
            getFragmentManager().beginTransaction().replace(R.id.container, ActivateFragment.newInstance(deviceSerialNo)).commit();
        } else { // 已激活可直接跳转到添加设备界面
            finishActivation();
        }
    }

    @Override
    public final void onSmartConfigRequested() {
        // 进入智能配置界面
        titleBar.setTitle(R.string.config_device_wifi);
        inSmartConfig = true;
        getFragmentManager().beginTransaction()
                .replace(R.id.container, SmartConfigSadpFragment.createWithSerialNo(serialNo)).commit();
    }
    
    @Override
    public final void onSadpResult(String deviceSerialNo, boolean isActivated) {
        // Same routing as onActivateResult, except the title is first reset to the activation
        // title through runOnUiThread.
        if (!isActivated) {
            // 未激活跳转到设置密码界面
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBar.setTitle(R.string.title_activate_device);
                }
            });
            getFragmentManager().beginTransaction().replace(R.id.container, ActivateFragment.newInstance(deviceSerialNo)).commit();
        } else { // 已激活可直接跳转到添加设备界面
            finishActivation();
        }
    }

    @Override
    public final void onCountdownFinished() {
        // 注册设备结束，跳转界面
        finishActivation();
    }

    @Override
    public void onDestroy() {
        // Drops the listener from the singleton, which outlives this screen, so device-found
        // callbacks stop reaching it.
        ActivateManager.getInstance().deviceFoundListener = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBackAction();
    }
}
