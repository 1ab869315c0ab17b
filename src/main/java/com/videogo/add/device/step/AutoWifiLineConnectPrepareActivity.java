/*
 * Shows the wired-connection instructions page in the device-add flow and moves on to the
 * connecting screen when the user confirms. onCreate registers the page by class name in
 * ActivityStack, binds the views and unwraps the DeviceConfigPrama passed under the
 * EXTRA_DEVICECONFIGPRAMA key. It then picks one of two layout sections to show based on the
 * device model. A tap on the OK button starts AutoWifiConnectingActivity with this page's own
 * extras unchanged.
 */
package com.videogo.add.device.step;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.videogo.add.R;
import com.videogo.add.device.center.AutoWifiConnectingActivity;
import com.videogo.common.ActivityStack;
import com.videogo.device.DeviceCategory;
import com.videogo.device.DeviceModel;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

/**
 * 热点有线连接说明页面
 */

public class AutoWifiLineConnectPrepareActivity extends RootActivity implements View.OnClickListener {

    @BindView(2131691554)
    ImageView mImageW2s1;
    @BindView(2131691555)
    ImageView mImageW2s2;
    private DeviceConfigPrama configParams;
    private Button lineConnectOkButton;
    private String deviceType;
    private ImageView bgImage;
    private View lineConnectContainer;
    private View lineConnectW2sView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityStack.getInstance().putNamedActivity(AutoWifiLineConnectPrepareActivity.class.getName(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_line_connect_prepare_activity);
        // Binding must come after setContentView. It fills mImageW2s1 and mImageW2s2, which the
        // W2D and W2S branches below depend on.
        ButterKnife.bind(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.wired_connection);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extra must be present, because getDeviceType is called on the unwrapped result
        // straight away.
        configParams = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        deviceType = configParams.getDeviceType();

        lineConnectOkButton = (Button) this.findViewById(R.id.btnLineConnetOk);
        bgImage = (ImageView) this.findViewById(R.id.image_bg);
        lineConnectContainer = findViewById(R.id.lineConnectContainer);
        lineConnectW2sView = findViewById(R.id.lineConnectW2s);
        lineConnectOkButton.setOnClickListener(this);

        // The null check in the category branch shows the model can be null. A null or
        // unrecognized model falls through to the final else and gets the generic tip image.
        DeviceModel model = DeviceModel.getDeviceModel(configParams.getDeviceType());

        // Both sections start hidden. Each branch below then makes exactly one of them visible, so
        // the page never shows both.
        lineConnectContainer.setVisibility(View.GONE);
        lineConnectW2sView.setVisibility(View.GONE);

        // W2D and W2S share the same two-image section and differ only in which drawables they
        // load.
        if (model == DeviceModel.W2D) {//W2D
            lineConnectW2sView.setVisibility(View.VISIBLE);
            mImageW2s1.setImageResource(R.drawable.w2d_line_1);
            mImageW2s2.setImageResource(R.drawable.w2d_line_2);
        } else if (model == DeviceModel.W2S) {//W2S
            lineConnectW2sView.setVisibility(View.VISIBLE);
            mImageW2s1.setImageResource(R.drawable.connect_img1);
            mImageW2s2.setImageResource(R.drawable.connect_img2);
        } else if (model != null && (model.getCategory() == DeviceCategory.NETWORK_VIDEO_RECORDER
                                     || model.getCategory() == DeviceCategory.DIGITAL_VIDEO_RECORDER
                                     || model.getCategory() == DeviceCategory.VIDEO_BOX)) {//硬盘录像机
            lineConnectContainer.setVisibility(View.VISIBLE);
            bgImage.setImageResource(R.drawable.wifi_connect_tip);
        } else {
            lineConnectContainer.setVisibility(View.VISIBLE);
            bgImage.setImageResource(R.drawable.wifi_connect_tip);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnLineConnetOk) {//用有线网络配置
            Intent intent = new Intent(this,AutoWifiConnectingActivity.class);
            // All extras are copied as they are, so the wrapped DeviceConfigPrama reaches the
            // connecting screen exactly as this page received it.
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }
    }

}
