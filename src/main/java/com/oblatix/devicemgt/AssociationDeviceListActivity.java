/*
 * Shows the devices linked to one device, picked by the device id extra, and keeps that list
 * updated from the presenter's repeating query. onCreate binds the views, resolves the device
 * through the device manager and starts the query. The presenter then calls preGetIps before each
 * request, and getIpcsSuccess or getIpcsFail with the outcome. These spin or stop the refresh icon
 * and refill the shared mDevices list. The complete button opens a settings screen or an info
 * screen, depending on an intent flag read at start.
 */
package com.oblatix.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.oblatix.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.PinnedSectionListView;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AssociationDeviceListActivity extends BaseActivity<AssociationDeviceListContract.Presenter> implements
        View.OnClickListener, AssociationDeviceListContract.View {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.associated_device_list)
    PinnedSectionListView mList;

    @BindView(R.id.no_associated_device_tip)
    View mNoAssociatedDeviceTip;

    @BindView(R.id.device_refresh)
    ImageView mRefreshBar;

    @BindView(R.id.complete_btn)
    Button mCompleteBtn;

    private AssociatedDeviceListAdapter mAdapter;
    private DeviceManager mDeviceManager;
    private DeviceInfoEx mDevice;
    /**
     * Backing list handed to the adapter when it is built; getIpcsSuccess clears and refills this
     * same object rather than replacing it, then notifies the adapter.
     */
    private List<DeviceInfoEx> mDevices = new ArrayList<>();

    /**
     * Read in initData from a boolean extra that defaults to false; it decides which screen the
     * complete button opens.
     */
    private boolean isFromSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.associate_device_list_layout);
        setPresenter(new AssociationDeviceListPresenter(this, this));
        ButterKnife.bind(this);
        mTitleBar.addBackButton();

        initData();
        // When the id is unknown, initData has already shown a toast and called finish; returning
        // here skips the adapter and the query, both of which would dereference the null device.
        if (mDevice == null) {
            return;
        }

        mAdapter = new AssociatedDeviceListAdapter(this, mDevice, null, mDevices, null);
        mAdapter.setShowTitle(false);
        mList.setAdapter(mAdapter);

        mAdapter.setOnClickListener(new AssociatedDeviceListAdapter.OnClickListener() {
            @Override
            public void onDeviceAddClick(BaseAdapter adapter, View view) {

            }
        });

        // Starts the presenter's polling for this device's serial; results arrive through the View
        // callbacks below.
        getPresenter().getIpcs(mDevice.getDeviceSerial());
    }

    private void initData() {
        String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        isFromSetting = getIntent().getBooleanExtra("com.homeldlcEXTRA_FROM_DEVICE_SETTING_WIFI", false);
        mDeviceManager = DeviceManager.getInstance();
        mDevice = mDeviceManager.getDeviceInfoEx(deviceId);
        if(null == mDevice) {
            showToast(R.string.device_have_not_added);
            finish();
        }
    }

    @Override
    public void getIpcsSuccess(List<DeviceInfoEx> ipcList) {
        mRefreshBar.clearAnimation();
        // Cleared first so that a null or empty result leaves no stale rows; the empty-state tip
        // is shown in that case and hidden otherwise.
        mDevices.clear();

        if (ipcList != null && ipcList.size() > 0) {
            mNoAssociatedDeviceTip.setVisibility(View.GONE);

            mDevices.addAll(ipcList);
            mAdapter.notifyDataSetChanged();

        }else {
            mAdapter.notifyDataSetChanged();
            mNoAssociatedDeviceTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getIpcsFail(final Throwable e) {
        mRefreshBar.clearAnimation();
        AssociationDeviceListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fallback used when the throwable is not the SDK exception type, so a plain
                // network error reaches the default branch and the toast shows this value.
                int errorCode = 100000;

                if (e instanceof VideoGoNetSDKException) {
                    errorCode = ((VideoGoNetSDKException) e).getErrorCode();
                }
                // Two specific codes go to the shared session and hardware handlers in
                // ActivityUtils; every other code is shown in a toast with the code as its
                // argument.
                switch (errorCode) {
                    case 99997:
                        ActivityUtils.handleSessionException(AssociationDeviceListActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(AssociationDeviceListActivity.this, null);
                        break;
                    default:
                        showToast(R.string.query_related_device_fail, errorCode);
                }
            }
        });
    }

    @Override
    public void preGetIps() {
        // The presenter calls this from inside its RxJava chain, which runs off the main thread,
        // so the animation start is posted to the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshBar.startAnimation(AnimationUtils.loadAnimation(
                        AssociationDeviceListActivity.this, R.anim.rotate_clockwise));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mRefreshBar) {
            mRefreshBar.startAnimation(AnimationUtils.loadAnimation(
                    AssociationDeviceListActivity.this, R.anim.rotate_clockwise));
            // Calling getIpcs again disposes the presenter's running poll and starts a new one, so
            // repeated taps do not stack up polls.
            getPresenter().getIpcs(mDevice.getDeviceSerial());
        }else if (v == mCompleteBtn ) {
            if(isFromSetting) {
                Intent intent = new Intent(AssociationDeviceListActivity.this, DeviceSettingActivity.class);
                // With CLEAR_TOP, if the target activity is already in the task, the activities
                // above it, this one included, are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", getIntent().getStringExtra("com.homeldlcEXTRA_FROM_DEVICE_SETTING_DEVICE_ID"));
                startActivity(intent);
            } else {

                Intent intent = new Intent(AssociationDeviceListActivity.this, NonVideoDeviceInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                startActivity(intent);
            }

        }

    }
}
