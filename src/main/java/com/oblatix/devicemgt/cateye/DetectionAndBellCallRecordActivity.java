/*
 * Hosts the bell call record list under a title bar. initData reads the intent extras written by
 * createIntent. initView then passes the device serial to a CallRecordFragment as an argument and
 * places the fragment in the content view. It also adds a back button that goes through
 * onBackPressed.
 */
package com.oblatix.devicemgt.cateye;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * 门铃呼叫记录页面
 */
public class DetectionAndBellCallRecordActivity extends RootActivity {

    private CallRecordFragment mCallRecordFragment;
    private String mDeviceSerial;
    private int mChannelNo;
    private String mMemberId;
    private Bundle mBundle;
    private boolean mIsDetectionRecord;

    @BindView(R.id.title)
    TitleBar mTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_bellcall_record);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initView() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mTitleBar.setTitle(R.string.bell_call_record);

        //转到呼叫记录界面
        if (mCallRecordFragment == null) {
            mCallRecordFragment = new CallRecordFragment();
        }

        // The serial arrives under the detector-id key and is copied to the device-id key, which
        // is the one CallRecordFragment reads.
        mBundle.putString("com.homeldlc.EXTRA_DEVICE_ID", mDeviceSerial);
        mCallRecordFragment.setArguments(mBundle);
        // replace swaps out any fragment already in the content view instead of stacking a second
        // one on top.
        transaction.replace(R.id.content_view, mCallRecordFragment);
        transaction.commit();

        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        // The flag, channel number and member id are present only when createIntent was called
        // with isDetection true. Otherwise they default to false, -1 and null.
        mIsDetectionRecord = getIntent().getBooleanExtra("com.homeldlc.EXTRA_FLAG", false);
        mDeviceSerial = getIntent().getStringExtra("com.homeldlc.EXTRA_DETECTOR_ID");
        mChannelNo = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", -1);
        mMemberId = getIntent().getStringExtra("com.homeldlcEXTRA_CAT_EYE_USER_ID");
        mBundle = new Bundle();
    }


    /**
     * Builds the launch intent. The device id is always included, and the detection extras are
     * added only when isDetection is true.
     */
    public static Intent createIntent(Activity activity, boolean isDetection, String deviceId, int
            channelNo, String memberId) {
        Intent intent = new Intent(activity, DetectionAndBellCallRecordActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DETECTOR_ID", deviceId);
        if (isDetection) {
            intent.putExtra("com.homeldlc.EXTRA_FLAG", true)
                    .putExtra("com.homeldlc.EXTRA_CHANNEL_NO", channelNo)
                    .putExtra("com.homeldlcEXTRA_CAT_EYE_USER_ID", memberId);
        }
        return intent;
    }
}
