/*
 * Dialog listing device models that support QR-code Wi-Fi setup. It switches among three mutually
 * exclusive panels: loading, failure with a reason and retry, and the model list. When no
 * DeviceConfigInfo is given, it fetches one with GetDeviceConfigrationTask using the serial and
 * token, and keeps the result in configInfo. Cancel only dismisses. Confirm dismisses and then
 * calls the optional OnConfirmClickListener.
 */
package com.videogo.add.device.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.videogo.add.R;
import com.videogo.add.device.step.GetDeviceConfigrationTask;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.widget.loading.LoadingTextView;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class QrcodeWifiDialog extends Dialog implements
        View.OnClickListener {

    private TextView reasonText;
    private View failLayout;//网络请求失败
    private LoadingTextView loadingView;//正在获取最新支持的设备列表
    private ListView devicesList;//获取设备成功
    private View listLayout;

    // Null until supplied by the caller or set by a successful fetch; its value at construction
    // decides whether a request is made.
    private DeviceConfigInfo configInfo;
    private String token = null;
    private String deviceSerial;

    public QrcodeWifiDialog(Context context, DeviceConfigInfo configInfo, String deviceSerial, String token) {
        super(context, R.style.ShareDialog);
        this.configInfo = configInfo;
        this.deviceSerial = deviceSerial;
        this.token = token;

        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.qrcode_wifi_dialog, null);
        this.setContentView(dialogView);

        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_comfirm).setOnClickListener(this);
        findViewById(R.id.retry_btn).setOnClickListener(this);

        loadingView = (LoadingTextView) findViewById(R.id.loading_tv);
        devicesList = (ListView) findViewById(R.id.support_devices_list);
        failLayout = findViewById(R.id.loading_fail_layout);
        reasonText = (TextView) findViewById(R.id.loading_reason);

        listLayout = findViewById(R.id.list_layout);
        // Without config the dialog opens in the loading state and starts a fetch. With config it
        // shows the list at once and makes no request.
        if(configInfo == null) {
            listLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            fetchDeviceConfig(deviceSerial);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            devicesList.setAdapter(new QrcodeAdapter(getContext(),
                    configInfo.getQrCodeWifiModelsList()));
        }

    }

    private void fetchDeviceConfig(String deviceSerial) {
        // Each call builds and runs a new task. Both callbacks set all three panel visibilities,
        // so exactly one panel is visible after either outcome.
        GetDeviceConfigrationTask task = new GetDeviceConfigrationTask(
                deviceSerial, token, new GetDeviceConfigrationTask.OnConfigrationCallBack() {
            //获取失败，显示错误信息
            @Override
            public void onGetFailed(int errorCode, String des) {
                listLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                // The failure panel shows the description passed by the task as is. The error code
                // is not displayed.
                reasonText.setText(des);
            }

            //获取成功，显示设备列表
            @Override
            public void onSuccess(DeviceConfigInfo info) {
                // The fetched info replaces configInfo, and the list is rebuilt from its model
                // names.
                configInfo = info;
                listLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                devicesList.setAdapter(new QrcodeAdapter(getContext(),
                        info.getQrCodeWifiModelsList()));
            }
        });
        task.execute();
    }

    // Package-private and assigned from outside this class. If it is left null, confirm just
    // closes the dialog.
    OnConfirmClickListener confirmListener;

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            dismiss();

        } else if (id == R.id.dialog_comfirm) {
            // The dialog is dismissed before the listener runs, so the listener acts with the
            // dialog already closing.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }

        } else if (id == R.id.retry_btn) {
            //重新连接网络获取
            listLayout.setVisibility(View.GONE);
            // Retry returns to the loading panel before fetching again, so a stale failure reason
            // is never visible during the new request.
            failLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            fetchDeviceConfig(deviceSerial);

        }
    }
}
