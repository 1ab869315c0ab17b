/*
 * Shows a scan-preparation animation and, on its complete button, opens GenQRCode with all of its
 * own extras. When GenQRCode returns RESULT_OK, it goes on to AutoWifiConnectingActivity with the
 * device config's fromPage set to 4, or, with no config, passes RESULT_OK back and closes. Any
 * other result leaves this screen open.
 */
package com.videogo.add.device.confwifi;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.R;
import com.videogo.add.device.center.AutoWifiConnectingActivity;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

public class GenQRCodePrepareActivity extends RootActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    private AnimationDrawable animationDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gen_qr_code_prepare);
        ButterKnife.bind(this);
        // Re-reads the title bar that ButterKnife.bind already assigned; both refer to the same
        // view.
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitle(R.string.device_add_device_setup);
        mTitleBar.setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView ivScan = (ImageView) findViewById(R.id.animation_iv);
        // The image's drawable in the layout must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) ivScan.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            DeviceConfigPrama pramaInfo = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
            if (pramaInfo != null) {
                pramaInfo.setFromPage(4);
                AutoWifiConnectingActivity.start2(this, pramaInfo);
            } else {
                // With no config, RESULT_OK flows back to GatherWifiInfoActivity, whose
                // onActivityResult forwards it and closes as well.
                setResult(resultCode);
                finish();
            }
        }
    }

    @OnClick(R.id.complete_btn)
    public void onViewClicked() {
        Intent intent = new Intent(this, GenQRCode.class);
        // Passes on every extra, including the Wi-Fi fields and device config that GenQRCode
        // reads.
        intent.putExtras(getIntent().getExtras());
        this.startActivityForResult(intent, 0);
    }
}
