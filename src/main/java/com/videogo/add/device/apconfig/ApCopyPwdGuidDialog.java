/*
 * Dialog that shows a tip with one phrase highlighted, plus the device's hotspot name built from a
 * router name prefix and the upper-cased device id, and offers next and close buttons. config must
 * be set before the dialog is first shown, because onCreate reads it. listener is optional and is
 * told only about next.
 */
package com.videogo.add.device.apconfig;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.videogo.add.R;
import com.videogo.add.device.WifiConfigUtil;
import com.videogo.pre.model.device.DeviceConfigPrama;

public class ApCopyPwdGuidDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Notified by onClick just before the dialog closes when next is pressed; may be null.
     */
    OnItemClickListener listener;

    DeviceConfigPrama config;

    private TextView wifiNameText;

    private TextView tipText;

    public ApCopyPwdGuidDialog(Context context) {
        super(context, R.style.CommonDialog);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ap_copy_pwd_guid);
        tipText = (TextView) findViewById(R.id.add_dilog_tip);
        String content = getContext().getString(R.string.add_dilog_tip);

        String tag = getContext().getString(R.string.add_dilog_tip2);
        // Every occurrence of the second string inside the tip is wrapped in a font tag so
        // Html.fromHtml colours it. If the string does not occur, the tip is shown unchanged.
        if(content.contains(tag)) {
            String tagNew = "<font color= \"#f37f4c" + "\">" + tag + "</font>";
            content = content.replace(tag, tagNew);
        }
        tipText.setText(Html.fromHtml(content));

        wifiNameText = (TextView) findViewById(R.id.wifi_name);
        String text = WifiConfigUtil.getRouterNamePrefix(config.getDeviceConfigration()) + config.getDeviceId().toUpperCase();
        wifiNameText.setText(text);

        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        // As the dialog is not cancelable, touching outside does nothing and Dialog's own back
        // handling does not cancel it. onBackPressed below dismisses it instead, without firing a
        // cancel listener.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ( id == R.id.next) {
            if (listener != null) {
                listener.onNextClick();
            }
            dismiss();
        } else if (id == R.id.close) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    interface OnItemClickListener {
        void onNextClick();
    }
}
