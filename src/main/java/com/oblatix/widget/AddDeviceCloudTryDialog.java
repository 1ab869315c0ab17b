/*
 * Shows a full-screen, non-cancelable dialog hosting a React Native view for the cloud-trial
 * offer. The constructor sizes the window to match its parent. onCreate looks up the device for
 * AddStaticPrama.appId, packs session, client and device details into a Bundle, and starts the
 * "EZHybrid" React app inside the container. A back press dismisses the dialog, and detaching
 * clears the container.
 */
package com.oblatix.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.oblatix.R;
import com.facebook.react.ReactRootView;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.ezhybridnativesdk.EZReactContextManager;
import com.videogo.restful.RestfulBaseInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.AddStaticPrama;
import com.videogo.util.LocalInfo;

public class AddDeviceCloudTryDialog extends Dialog {
    FrameLayout mContainer;
    public AddDeviceCloudTryDialog(Context context) {
        super(context, R.style.CommonDialog);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        lay.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lay.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_cloud_try_dialog);
        mContainer=(FrameLayout)findViewById(R.id.container);
        // With cancel disabled, Dialog's own back handling does not close it, so the overridden
        // onBackPressed dismisses explicitly.
        this.setCancelable(false);
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(AddStaticPrama.appId);
        // If no device exists for the stored serial, close at once and skip building the React
        // view.
        if(device==null) {
            onBackPressed();
            return;
        }
        ReactRootView reactRootView = new ReactRootView(getContext());
        reactRootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Bundle bundle=new Bundle();
        RestfulBaseInfo baseInfo = RestfulBaseInfo.getInstance();
        bundle.putString("host", LocalInfo.getInstance().getServerHost(false));
        VideoGoNetSDK.getInstance();
        bundle.putString("sessionId", VideoGoNetSDK.getSessionId());
        bundle.putString("clientType", baseInfo.clientType);
        bundle.putString("clientVersion", baseInfo.clientVersion);
        bundle.putString("netType", baseInfo.netType);
        bundle.putString("biz","ServiceAdvert");
        bundle.putString("entry","ServiceCloudTry");

        bundle.putString("subSerial",AddStaticPrama.appId);
        bundle.putString("deviceName",device.getName());
        // A device with 4 channels sends 1 and a single-channel device sends 0; booleans likewise
        // travel as the ints 1 or 0.
        bundle.putInt("isMultichannel",device.getChannelCount()>1?1:0);
        bundle.putInt("isEnabled", AddStaticPrama.isEnabled?1:0);

        reactRootView.startReactApplication(EZReactContextManager.getReactNativeHost().getReactInstanceManager(), "EZHybrid",bundle);
        // Clearing first leaves the container holding just this React root view.
        mContainer.removeAllViews();
        mContainer.addView(reactRootView);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing the React view when the window goes away drops the container's reference to it.
        mContainer.removeAllViews();
        super.onDetachedFromWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is also the path taken when onCreate finds no device.
        dismiss();
    }
}
