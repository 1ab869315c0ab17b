/*
 * A centered, wrap-content dialog shown after a wifi connection error, offering reconnect (or
 * retype verify code), reset and close. The caller must assign config before the dialog is first
 * shown, because onCreate reads the device config and id from it to build the tip; listener is
 * optional. The tip shows the network name as the router name prefix plus the upper-cased device
 * id in a highlight color through HTML. For example, prefix "ABC_" and id "x123" give "ABC_X123".
 * Each button calls the listener, if one is set, and then dismisses the dialog.
 */
package com.videogo.add.device.apconfig;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.videogo.add.R;
import com.videogo.add.device.WifiConfigUtil;
import com.videogo.pre.model.device.DeviceConfigPrama;

public class ApChooseResetDialog extends Dialog implements View.OnClickListener {
    Button reconnectButton;
    Button resetButton;
    TextView tipText;
    OnItemClickListener listener;
    ImageView closeButton;
    DeviceConfigPrama config;

    public ApChooseResetDialog(Context context) {
        super(context, R.style.CommonDialog);

        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_choose_reset);
        reconnectButton = (Button) findViewById(R.id.reconnect_device);
        resetButton = (Button) findViewById(R.id.reset_device);
        tipText = (TextView) findViewById(R.id.wifi_error_tip);
        closeButton = (ImageView) findViewById(R.id.close);

        reconnectButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        String hideRouterName = WifiConfigUtil.getRouterNamePrefix(config.getDeviceConfigration()) + config.getDeviceId().toUpperCase();
        String wifiName = "<font color= \"#f37f4c\">" + hideRouterName + "</font>";
        String wifiContent = getContext().getString(R.string.add_wifi_error_tip, wifiName);
        // When the verify code was entered by hand, the tip gets a second line and the reconnect
        // button is relabeled. onClick then reports onRetypeVerifyCode instead of onReconnect.
        if (config.isManualVerifyCode()) {
            wifiContent += "<br/>" + getContext().getString(R.string.add_wifi_error_tip2, "OBLATIX");
            reconnectButton.setText(R.string.retype_verify_code);
        }
        tipText.setText(Html.fromHtml(wifiContent));
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reconnect_device) {
            if (listener != null)
                if (config.isManualVerifyCode()) {
                    listener.onRetypeVerifyCode();
                } else {
                    listener.onReconnect();
                }

            dismiss();
        } else if (v.getId() == R.id.reset_device) {
            if (listener != null)
                listener.onReset();
            dismiss();
        } else if (v.getId() == R.id.close) {
            if (listener != null)
                listener.onClose();
            dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // setCancelable(false) stops the default back handling from cancelling the dialog, so this
        // explicit dismiss is what closes it on back. No listener callback is made.
        dismiss();
    }

    /**
     * A single button press invokes at most one of these callbacks, and only when a listener is
     * set.
     */
    interface OnItemClickListener {
        void onReconnect();

        void onRetypeVerifyCode();

        void onReset();

        void onClose();
    }


}
