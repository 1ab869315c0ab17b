/*
 * Looks up the device named by the intent's device-id extra, keeps those of its cameras that can
 * be played back, and builds a screen in code: a title bar with a back button above a list of
 * camera names. Tapping a row starts PlaybackActivity with the device serial, the row's channel
 * number and the HISTORY index. The list adapter and the click handler both use mCameras, so a row
 * position is also an index into that list.
 */
package com.oblatix.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblatix.R;
import com.oblatix.playback.PlaybackActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the channels of a device (extra EXTRA_DEVICE_ID) whose recordings can be played back; a
 * tap opens the device-storage playback of that channel.
 */
public class PlaybackChannelActivity extends RootActivity {

    /**
     * Never null once onCreate gets past its check, and the click handler depends on that.
     */
    private DeviceInfoEx mDevice;
    /**
     * Kept in the same order as the adapter's names, so a row position picks the matching camera.
     */
    private final List<CameraInfoEx> mCameras = new ArrayList<CameraInfoEx>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = DeviceManager.getInstance().getDeviceInfoEx(getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"));
        // An unknown or missing id ends the screen before any view is built, so nothing later runs
        // with a null device.
        if (mDevice == null) {
            finish();
            return;
        }
        List<CameraInfoEx> cameras = CameraManager.getInstance().getCameraListByDevice(mDevice.getDeviceSerial());
        // A null camera list leaves mCameras empty, and the screen shows an empty list.
        if (cameras != null) {
            // The device tells how many channels keep recordings; channels past that are left out.
            int replayChannels = mDevice.getSupportValue("replay_chan_nums");
            for (CameraInfoEx camera : cameras) {
                // With replay_chan_nums 2 and channels 1, 2 and 3, only 1 and 2 are kept; a value
                // of zero or less keeps every channel.
                if (replayChannels <= 0 || camera.getChannelNo() <= replayChannels) {
                    mCameras.add(camera);
                }
            }
        }
        initViews();
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.playback);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        List<String> names = new ArrayList<String>();
        for (CameraInfoEx camera : mCameras) {
            names.add(camera.getCameraName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Safe to index by position because the names at 70–73 were built from mCameras in
                // the same order.
                CameraInfoEx camera = mCameras.get(position);
                Intent intent = new Intent(PlaybackChannelActivity.this, PlaybackActivity.class);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", camera.getChannelNo());
                // Sends the enum's position as an int, so reordering PlaybackIndex changes the
                // value that is sent.
                intent.putExtra("com.homeldlc.EXTRA_INDEX", PlaybackActivity.PlaybackIndex.HISTORY.ordinal());
                startActivity(intent);
            }
        });
        // A height of 0 with weight 1 makes the list fill all the height left below the title bar.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
