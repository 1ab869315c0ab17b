/*
 * Shows a three-step explanation of linking devices to a hub. Its OK button opens
 * AssociationDeviceListActivity for the same device. onCreate binds the views, resolves the device
 * from the intent extra and stops early when the device is missing. A missing device and the back
 * action both finish with RESULT_OK.
 */
package com.oblatix.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.widget.DashedLineViewRelativeLayout;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

public class AssociationDescribeActivity extends RootActivity {


    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.ok_btn)
    Button mOKBtn;
    @BindView(R.id.layout1)
    DashedLineViewRelativeLayout mLayout1;
    @BindView(R.id.layout2)
    DashedLineViewRelativeLayout mLayout2;
    @BindView(R.id.layout3)
    DashedLineViewRelativeLayout mLayout3;
    private DeviceInfoEx mDevice;
    private DeviceManager mDeviceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.associate_describe_layout);
        // Binding needs the content view set first; it fills the five annotated fields.
        ButterKnife.bind(this);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initData();
        if (mDevice == null) {
            // initData has already finished the activity
            return;
        }

        mOKBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssociationDescribeActivity.this, AssociationDeviceListActivity.class);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                // The incoming extras are added after the device id, so an incoming extra with the
                // same key replaces it.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });

        // Only W2D and WLB swap in model-specific pictures; other models keep whatever the layout
        // sets.
        if(mDevice.getDeviceModel() == DeviceModel.W2D){
            mLayout1.setmDescriptionImgRes(R.drawable.relate_img1);
            mLayout2.setmDescriptionImgRes(R.drawable.relate_img2);
            mLayout3.setmDescriptionImgRes(R.drawable.relate_img3);
        }else if(mDevice.getDeviceModel() == DeviceModel.WLB){
            mLayout1.setmDescriptionImgRes(R.drawable.relate_wlb_img1);
            mLayout2.setmDescriptionImgRes(R.drawable.relate_wlb_img2);
            mLayout3.setmDescriptionImgRes(R.drawable.relate_wlb_img3);
        }

    }

    private void initData() {

        String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mDeviceManager = DeviceManager.getInstance();
        mDevice = mDeviceManager.getDeviceInfoEx(deviceId);
        // The result is set before finish so the caller receives RESULT_OK even when nothing was
        // shown.
        if (mDevice == null) {
            showToast(R.string.device_have_not_added);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, the same result as a missing device.
        setResult(RESULT_OK);
        finish();
    }
}
