/*
 * Lets the user pick a camera channel and hands it back to the calling activity. The caller passes
 * a screen index and, optionally, a list of cameras to leave out. refresh reloads the camera list
 * from CameraManager, drops cameras whose id matches an excluded one, and shows the list, an empty
 * view or an error view. Tapping a row finishes with RESULT_OK and an intent carrying the device
 * serial, channel number and the same screen index. The refresh button runs the same reload again.
 */
package com.oblatix.realplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblatix.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceInfoActivity extends RootActivity implements OnClickListener, OnItemClickListener {
    private TitleBar mTitleBar;
    private Button refreshBtn;
    private LinearLayout exceptionLayout;
    private LinearLayout noDataLayout;
    private ListView mDeviceList;
    /**
     * Reassigned from CameraManager on every refresh, then cleared and refilled with the filtered
     * cameras. The adapter reads this same list, so a tapped row position indexes into it.
     */
    private List<CameraInfoEx> mCameraInfoList = null;
    private int screenIndex;
    /**
     * Cameras to exclude, read from the "cameraInfoEx" extra; when it is null, every loaded camera
     * is listed.
     */
    private List<CameraInfoEx> mCameraInfoExs;
    
    private SelectDeviceAdapter mSelectDeviceAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_device_layout);
        
        initUi();
        initListener();
    }
    
    private void initListener() {
        mTitleBar.setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    
    @SuppressWarnings("unchecked")
    private void initUi() {
        // Defaults to 0 when the extra is absent and is only echoed back in the result.
        screenIndex = getIntent().getIntExtra("screen_index", 0); 
        mCameraInfoExs = (ArrayList<CameraInfoEx>) getIntent().getSerializableExtra("cameraInfoEx");
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.select_channel);
        
        refreshBtn = (Button) findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(this);
        
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        exceptionLayout = (LinearLayout) findViewById(R.id.exception_layout);
        mDeviceList = (ListView) findViewById(R.id.device_list);
        
        refresh();
    }
    
    private void refresh() {
        // isCameraException also loads mCameraInfoList, so it has to run before the null/empty
        // check below; as written it returns false, so the error layout is not reached.
        if (isCameraException()) {//显示界面
            mDeviceList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            exceptionLayout.setVisibility(View.VISIBLE);
        } else if (mCameraInfoList == null|| mCameraInfoList.size() == 0) {
            mDeviceList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            exceptionLayout.setVisibility(View.GONE);
        } else {
            mDeviceList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            exceptionLayout.setVisibility(View.GONE);
            
            // The list is shown first and hidden again below if filtering leaves nothing, e.g.
            // when every loaded camera is in the exclusion list.
            List<CameraInfoEx> lists = filterCameraInfoEx();
            if (lists == null || lists.size() == 0) {
                mDeviceList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                exceptionLayout.setVisibility(View.GONE);
            } else {
                // filterCameraInfoEx returns a new list, so clearing mCameraInfoList here does not
                // empty the data that is about to be added back.
                mCameraInfoList.clear();
                mCameraInfoList.addAll(lists);
                
                // A new adapter is built on each successful refresh, bound to the refilled list.
                mSelectDeviceAdapter = new SelectDeviceAdapter(this, mCameraInfoList);
                mDeviceList.setAdapter(mSelectDeviceAdapter);
                mDeviceList.setOnItemClickListener(this);
            }
        }
    }
    
    private List<CameraInfoEx> filterCameraInfoEx(){
        List<CameraInfoEx> lists = null;
        if (mCameraInfoList == null) {
            return null;
        } else if (mCameraInfoExs == null) {
            // 返回副本，调用方会先清空 mCameraInfoList 再添加
            return new ArrayList<CameraInfoEx>(mCameraInfoList);
        } else {
            lists = new ArrayList<CameraInfoEx>();
            final int len = mCameraInfoList.size();
            final int len1 = mCameraInfoExs.size();
            // Keeps each loaded camera whose id matches no excluded id, in the original order:
            // loaded A, B, C with B excluded gives A, C. The cost grows with the product of the
            // two list sizes.
            for (int i = 0; i < len; i++) {
                boolean isExist = false;
                CameraInfoEx cameraInfoEx = mCameraInfoList.get(i);
                for (int j = 0; j < len1; j++) {
                    if (cameraInfoEx.getCameraId().equals(mCameraInfoExs.get(j).getCameraId())) { 
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    lists.add(cameraInfoEx);
                }
            }
        }
        return lists;
    }
    
    /**
     * 加载摄像机列表，目前不判断异常，始终返回 false
     * 
     * */
    private boolean isCameraException() {
        mCameraInfoList = CameraManager.getInstance().getCameraList();
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        
        // The position maps straight into mCameraInfoList because the adapter was built on that
        // same list.
        CameraInfoEx cameraInfoEx = mCameraInfoList.get(position);
        intent.putExtra("deviceSerial", cameraInfoEx.getDeviceSerial());
        intent.putExtra("channelNo", cameraInfoEx.getChannelNo());
        intent.putExtra("screen_index", screenIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.refresh_btn:
            refresh();
            break;
        default:
            break;
        }
    }
}
