/*
 * Lets the user link one camera from the account's device list to the device whose serial arrives
 * in the launching intent, then reports success back to the caller. initData builds the candidate
 * list, marks the cameras already linked by matching serials against the intent's list, and sorts
 * unlinked ones first. initView picks one of three layouts: no candidates, a single candidate that
 * is selected at once, or a tappable row of candidates. Tapping a row item swaps it into the
 * selected slot with translate animations and rebuilds the row; mSelectedDevice is always held
 * outside mDevices. Connect runs ConnetIpc in the background to make the link, and Finish returns
 * RESULT_OK.
 */
package com.oblatix.devicemgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.AddIpc;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddW2DActivity extends RootActivity implements View.OnClickListener {

    /**
     * Used only as the tag for debug log lines; its text differs from the class name.
     */
    public static final String TAG = "AddIpcActivity";

    /**
     * Duration in milliseconds, passed to setDuration for every swap animation.
     */
    private static final int ANIMATION_DURING_TIME = 500;

    private TitleBar mTitleBar;

    private ImageView imgProbeDevice;
    private ImageView imgLink;
    private ImageView imgADeviceBg;
    private ImageView imgADevice;
    private TextView  tvProbeName;
    private TextView  tvDeviceName;
    private TextView  tvInfo;
    private Button    btnConnect;
    private Button    btnFinish;
    /**
     * Shown over the selected slot when the selected device is offline, together with a disabled
     * connect button.
     */
    private TextView  imgA1NotOnlineBg;

    private LinearLayout llyA1Devices;
    /**
     * The slot that shows the current selection; its window position is one end of every swap
     * animation.
     */
    private View         selectedDeviceLly;
    private View         btnRetrySearch;

    /**
     * Floating overlay views that are made visible only while a swap animates, then set back to
     * GONE.
     */
    private ImageView selectedDeviceAnimImg;
    private ImageView unSelectedDeviceAnimImg;
    private View selectedDeviceAnim;
    private TextView     tvDeviceNameAnim;
    private View         unSelectedDeviceAnim;
    private TextView     tvUnSelectedNameAnim;


    /**
     * Null until a device is chosen, either automatically when there is one candidate or by a tap.
     * Once set, it is removed from mDevices, so the two never overlap.
     */
    private DeviceInfoEx mSelectedDevice = null;
    /**
     * The device that cameras get linked to; its serial is the first argument of AddIpc.
     */
    private DeviceInfoEx mX3Device;
    private String       mX3deviceSeries;
    private List<DeviceInfoEx> mAddedDevices;// 已经添加了的摄像机
    /**
     * Never contains mSelectedDevice; the row shown on screen is rebuilt from this list.
     */
    private List<DeviceInfoEx> mDevices;// 所有可用的摄像机,此次可以重新加入探测器
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_w2d_activity);

        findViews();
        initTitleBar();
        initData();
        initView();

    }

    private void findViews(){
        imgProbeDevice = (ImageView) findViewById(R.id.imgProbeDevice);
        imgLink = (ImageView) findViewById(R.id.imgLink);
        imgADeviceBg = (ImageView) findViewById(R.id.imgADeviceBg);
        imgADevice = (ImageView) findViewById(R.id.imgADevice);
        tvProbeName = (TextView) findViewById(R.id.tvProbeName);
        tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        llyA1Devices = (LinearLayout) findViewById(R.id.llyA1Devices);
        btnConnect = (Button) findViewById(R.id.btnConnect);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        imgA1NotOnlineBg = (TextView) findViewById(R.id.imgA1NotOnlineBg);
        selectedDeviceLly = findViewById(R.id.selectedDeviceLly);
        btnRetrySearch =  findViewById(R.id.btnRetrySearch);
        selectedDeviceAnim = findViewById(R.id.selectedDeviceAnim);
        tvDeviceNameAnim = (TextView) findViewById(R.id.tvDeviceNameAnim);
        unSelectedDeviceAnimImg = (ImageView) findViewById(R.id.unSelectedDeviceImg);
        selectedDeviceAnimImg = (ImageView) findViewById(R.id.selectedDeviceImg);
        unSelectedDeviceAnim = findViewById(R.id.unSelectedDeviceAnim);
        tvUnSelectedNameAnim = (TextView) findViewById(R.id.tvUnSelectedNameAnim);
    }

    private void initData(){
        // The extra key spelling must match whatever the launching screen puts in the intent.
        mX3deviceSeries = getIntent().getStringExtra("x3_device_serise");
        // Cameras already linked to mX3Device; only their serials are compared below.
        mAddedDevices = (List<DeviceInfoEx>)getIntent().getSerializableExtra("mAddedDevices");
        mX3Device = DeviceManager.getInstance().getDeviceInfoEx(mX3deviceSeries);

        List<DeviceInfoEx> infos = DeviceManager.getInstance().getDeviceList();
        mDevices = new ArrayList<DeviceInfoEx>();
        // With an empty serial no candidates are gathered, so mDevices stays empty and initView
        // shows the no-available state.
        if (!TextUtils.isEmpty(mX3deviceSeries)) {

            for (final DeviceInfoEx device : infos) {
                final CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfoEx(device.getDeviceSerial());

                // A candidate must be a camera model with camera info, an accessLevel below 2, and
                // none of the three doorbell models.
                if(device.getDeviceModel().isCamera() && cameraInfo != null && cameraInfo.accessLevel < 2 && device.getDeviceModel() != DeviceModel.DOORBELL && device.getDeviceModel() != DeviceModel.DOORBELL_BATTERY && device.getDeviceModel() != DeviceModel.DOORBELL_HIK){
                    // The linked flag is cleared first, so only a serial match in mAddedDevices
                    // sets it to true.
                    device.setLinked(false);
                    mDevices.add(device);
                    for(DeviceInfoEx addedDevice : mAddedDevices){
                        if(addedDevice.getDeviceSerial().equals(device.getDeviceSerial())){
                            device.setLinked(true);                               
                            break;
                        }
                    }

                } 
            }            
        }

        // Collections.sort is stable, so unlinked devices move ahead and keep their relative
        // order. For example, [L1, U1, L2, U2] becomes [U1, U2, L1, L2], because the comparator
        // returns -1 when o1 is unlinked and o2 is linked, and 0 when both flags match.
        if(mDevices != null && mDevices.size() > 0){
            // 未关联的设备排在前面
            Collections.sort(mDevices, 
                    new Comparator<DeviceInfoEx>() {
                        @Override
                        public int compare(DeviceInfoEx o1, DeviceInfoEx o2) {
                            int firstLinked = o1.isLinked()?1:0;
                            int secondLinked = o2.isLinked()?1:0;
                            if(firstLinked == secondLinked){
                                return 0;
                            }else{
                                return firstLinked>secondLinked?1:-1;
                            }
                        }
            });           
        }
    }                   

    private void initView(){
        // Concatenating with the empty string turns a null name into the text "null" instead of
        // passing null to setText.
        String deviceName =  ""+mX3Device.getName();
        tvProbeName.setText(deviceName);
        imgProbeDevice.setImageResource(mX3Device.getDeviceModel().getDrawable1ResId());
        // The probe_load background is loaded and cast to AnimationDrawable, which requires that
        // drawable to be an animation list. It is then stopped and replaced by the static
        // link_account_bg.
        imgADeviceBg.setBackgroundResource(R.drawable.probe_load);
        AnimationDrawable animation = (AnimationDrawable) imgADeviceBg.getBackground();
        animation.stop();
        imgADeviceBg.setBackgroundResource(R.drawable.link_account_bg);
        imgADeviceBg.postInvalidate();
        tvDeviceName.setVisibility(View.VISIBLE);
        btnRetrySearch.setVisibility(View.GONE);
        // With no candidates, only the message and a placeholder image are shown, and the
        // selection ring is hidden.
        if(mDevices == null || mDevices.size() ==0){
            tvInfo.setText(R.string.add_ipc_no_available);		        	
            imgADevice.setImageResource(R.drawable.no_a1);            
            imgADeviceBg.setVisibility(View.INVISIBLE);
        }else{
            // A single candidate is selected and removed from mDevices. The list is then empty, so
            // llyA1Devices is never made visible.
            if(mDevices.size() == 1){
                tvInfo.setText("");
                mSelectedDevice = mDevices.get(0);
                mDevices.remove(0);

                refreshSelectedA1();

                // An already linked device goes straight to Finish. Otherwise Connect is shown,
                // enabled only when the device is online.
                if(mSelectedDevice.isLinked()){
                    imgLink.setImageResource(R.drawable.link);
                    tvInfo.setText(R.string.probe_connected_already);
                    btnFinish.setVisibility(View.VISIBLE);
                }else{
                    btnConnect.setVisibility(View.VISIBLE);
                    if(mSelectedDevice.isOnline()){
                        imgA1NotOnlineBg.setVisibility(View.GONE);
                        btnConnect.setEnabled(true);
                    }else{
                        imgA1NotOnlineBg.setVisibility(View.VISIBLE);
                        btnConnect.setEnabled(false);
                    }
                }

            }else{
                // Several candidates: nothing is selected yet, so a placeholder image is shown and
                // the ring hidden until a tap picks one.
                llyA1Devices.setVisibility(View.VISIBLE);

                imgADevice.setImageResource(R.drawable.no_a1);
                imgADeviceBg.setVisibility(View.INVISIBLE);
                // Because unlinked devices are sorted first, this is true only when every
                // candidate is already linked; then only Finish is offered.
                if(isAllDeviceConnected()){
                    btnConnect.setVisibility(View.GONE);
                    btnFinish.setVisibility(View.VISIBLE);
                    tvInfo.setText(R.string.probe_all_device_connected);
                }else{
                    tvInfo.setText(R.string.choose_camera_link);
                    btnConnect.setVisibility(View.VISIBLE);
                    // initView runs once, from onCreate, and in this branch no device has been
                    // selected yet, so Connect starts disabled.
                    if(mSelectedDevice == null){
                        btnConnect.setEnabled(false);
                    }else{
                        btnConnect.setEnabled(true);
                    }
                }
                addDevicesToContainer();
            }
        }

    }


    /**
     * Requires mSelectedDevice to be non-null; it updates only the image and name in the selected
     * slot.
     */
    private void refreshSelectedA1(){
        imgADevice.setImageResource(mSelectedDevice.getDeviceModel().getDrawable1ResId());

        tvDeviceName.setText(mSelectedDevice.getName());

    }
    
    


    @SuppressLint("NewApi")
    private void addDevicesToContainer(){
        llyA1Devices.removeAllViews();
        for(int i = 0 ;i < mDevices.size() ; i++){
            final DeviceInfoEx temp = mDevices.get(i);

            final View view = LayoutInflater.from(this).inflate(R.layout.add_probe_a1_item, null);
            llyA1Devices.addView(view);
            // A spacer 5dp wide and 1px high goes between items but not after the last one; three
            // devices give five child views.
            if(i < mDevices.size()-1){
                View line = new View(this);
                line.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(this, 5), 1));
                llyA1Devices.addView(line);
            }
            ((ImageView)view.findViewById(R.id.imgDevice)).setImageResource(mDevices.get(i).getDeviceModel().getDrawable1ResId());
            ((TextView)view.findViewById(R.id.tvDeviceName)).setText(mDevices.get(i).getName());
            if(mDevices.get(i).isOnline()){
                view.findViewById(R.id.imgA1NotOnlineBg).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.imgA1NotOnlineBg).setVisibility(View.VISIBLE);
            }
            // Linked items show a mask and get no click listener, and offline unlinked items get
            // none either, so only online unlinked devices can be tapped.
            if(mDevices.get(i).isLinked()){
                view.findViewById(R.id.linkMarsk).setVisibility(View.VISIBLE);
            }else{
                if(mDevices.get(i).isOnline()){
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The link icon is reset to the unlinked look because a tappable
                            // device is always unlinked.
                            imgLink.setImageResource(R.drawable.link_account);
                            
                            // Swap path: the tapped item leaves the list and the previous
                            // selection takes its index. For example, with mDevices [A, B, C] and
                            // S selected, tapping B gives index 1, the list [A, S, C], and B as
                            // the new selection.
                            if(mSelectedDevice != null){
                                int selectedPos = mDevices.indexOf(temp);                                
                                mDevices.remove(temp);
                                mDevices.add(selectedPos,mSelectedDevice);

                                tvDeviceNameAnim.setText(mSelectedDevice.getName());
                                selectedDeviceAnimImg.setImageResource(mSelectedDevice.getDeviceModel().getDrawable1ResId());
                                mSelectedDevice = temp;


                                // The top of the visible display frame is subtracted from both Y
                                // positions below, so the offsets are measured below that inset.
                                Rect rect= new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                int statubarHeight = rect.top;

                                int[] toLocation = new int[2];
                                selectedDeviceLly.getLocationInWindow(toLocation);                                     
                                int[] fromLocation = new int[2];
                                view.getLocationInWindow(fromLocation);

                                // The overlay showing the old selection moves from the slot's
                                // position to the tapped item's position, and trans2 moves the
                                // tapped device's overlay the other way. For example, with the
                                // slot at (100, 300), the item at (40, 700) and an inset of 50,
                                // trans runs from (100, 250) to (40, 650).
                                int fromX = toLocation[0];
                                int fromY = toLocation[1] - statubarHeight;                                                
                                int toX = fromLocation[0];
                                int toY = fromLocation[1] - statubarHeight;   

                                selectedDeviceAnim.setVisibility(View.VISIBLE);
                                unSelectedDeviceAnim.setVisibility(View.VISIBLE);

                                tvUnSelectedNameAnim.setText(temp.getName());
                                unSelectedDeviceAnimImg.setImageResource(temp.getDeviceModel().getDrawable1ResId());


                                // The real tapped item is hidden so that only its flying overlay
                                // is visible during the animation.
                                view.setVisibility(View.INVISIBLE);

                                TranslateAnimation trans = new TranslateAnimation(fromX,toX,fromY,toY);

                                trans.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // Connect stays disabled while the swap runs, so a link
                                        // cannot start between selections.
                                        btnConnect.setEnabled(false);

                                        selectedDeviceLly.setVisibility(View.INVISIBLE);
                                    }
                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                    @Override
                                    public void onAnimationEnd(Animation animation) {                             
                                        // When the activity is finishing, the end-of-animation UI
                                        // updates are skipped.
                                        if(!isFinishing()){
                                            btnConnect.setEnabled(true);

                                            refreshSelectedA1();
                                            selectedDeviceLly.setVisibility(View.VISIBLE);							
                                            selectedDeviceAnim.setVisibility(View.GONE);
                                            unSelectedDeviceAnim.setVisibility(View.GONE);

                                            // Rebuilding the row shows the old selection in the
                                            // tapped item's place, with a fresh listener bound to
                                            // it.
                                            addDevicesToContainer();

                                        }
                                    }
                                });

                                trans.setDuration(ANIMATION_DURING_TIME);
                                selectedDeviceAnim.startAnimation(trans);

                                // trans2 uses the same points in reverse order, so the two
                                // overlays cross paths.
                                TranslateAnimation trans2 = new TranslateAnimation(toX, fromX,toY,fromY);

                                trans2.setDuration(ANIMATION_DURING_TIME);
                                unSelectedDeviceAnim.startAnimation(trans2);
                            }
                            else{
                                // First selection path: there is no previous device to put back,
                                // so the list shrinks by one and only one overlay flies from the
                                // item to the slot.
                                mSelectedDevice = temp;
                                mDevices.remove(temp);
                                tvDeviceNameAnim.setText(mSelectedDevice.getName());
                                selectedDeviceAnimImg.setImageResource(mSelectedDevice.getDeviceModel().getDrawable1ResId());

                                Rect rect= new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                int statubarHeight = rect.top;

                                int[] toLocation = new int[2];
                                selectedDeviceLly.getLocationInWindow(toLocation);                                     
                                int[] fromLocation = new int[2];
                                view.getLocationInWindow(fromLocation);

                                int fromX = fromLocation[0];
                                int fromY = fromLocation[1] - statubarHeight;                                                
                                int toX = toLocation[0];
                                int toY = toLocation[1] - statubarHeight;   

                                selectedDeviceAnim.setVisibility(View.VISIBLE);


                                view.setVisibility(View.INVISIBLE);

                                TranslateAnimation trans = new TranslateAnimation(fromX,toX,fromY,toY);

                                trans.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        btnConnect.setEnabled(false);
                                    }
                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                    @Override
                                    public void onAnimationEnd(Animation animation) {                             
                                        if(!isFinishing()){
                                            btnConnect.setEnabled(true);

                                            imgADevice.setImageResource(mSelectedDevice.getDeviceModel().getDrawable1ResId());

                            			    // The ring was hidden in the multi-device layout, so
                            			    // it is shown again once a device fills the slot.
                            			    imgADeviceBg.setVisibility(View.VISIBLE);
                            		        tvDeviceName.setVisibility(View.VISIBLE);
                                            
                                            selectedDeviceLly.setVisibility(View.VISIBLE);
                                            tvDeviceName.setText(mSelectedDevice.getName());
                                            selectedDeviceAnim.setVisibility(View.GONE);
                                            addDevicesToContainer();

                                        }
                                    }
                                });

                                trans.setDuration(ANIMATION_DURING_TIME);
                                selectedDeviceAnim.startAnimation(trans);
                            }
                        }
                    });
                }
            }
        }
    }

    private void initTitleBar(){
        mTitleBar	= (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.associated_device);
        // The back button goes through onBackPressed, which ends the screen without setting
        // RESULT_OK.
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles clicks on the activity's connect and finish buttons, using their view ids.
        switch (v.getId()) {
        case  R.id.btnConnect:
            HikStat.onEvent(HikAction.ACTION_DETECTOR_relate);

            // A new task is created for each click, because an AsyncTask-style task can run only
            // once.
            new ConnetIpc().execute();
            break;
        case  R.id.btnFinish:
            HikStat.onEvent(HikAction.ACTION_DETECTOR_relate_complete);
            clickOnFinish();
            break;
        }
    }
    private void clickOnFinish(){
        // An empty intent with RESULT_OK tells the caller that linking is complete.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }


    /**
     * Reads mSelectedDevice and mX3Device from the background thread. It shows a wait dialog
     * first, then updates the views and the linked flag in onPostExecute.
     */
    class ConnetIpc extends HikAsyncTask<Void, Void, Boolean> {
        /**
         * Stays 0 unless the SDK throws, so a missing camera leads to the generic failure text.
         */
        private int errorCode;

        @Override
        public void onPreExecute() {
            showWaitDialog(R.string.probe_connecting);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Without camera info there is no channel number to send, so the link is not
            // attempted.
            CameraInfoEx camera = CameraManager.getInstance().getCameraInfoEx(mSelectedDevice.getDeviceSerial());
            if(camera == null){
                LogUtil.debugLog(TAG, "DeviceAddIpc camera 为空");
                return false;
            }
            // The arguments are the target serial, the camera serial, the camera's channel number
            // and the selected device's password.
            AddIpc addIpc = new AddIpc(mX3Device.getDeviceSerial(), mSelectedDevice.getDeviceSerial(), camera.getChannelNo(), mSelectedDevice.getPassword());
            try {
                VideoGoNetSDK.getInstance().addIpc(addIpc);
                return true;
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();

                LogUtil.debugLog(TAG, "DeviceAddIpc " + e.toString() + "," + e.getErrorCode());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissWaitDialog();
            // The null check guards the unboxing of the Boolean result.
            if (result != null && result) {
                // Marking the device linked on success changes what isAllDeviceConnected and later
                // row rebuilds report.
                mSelectedDevice.setLinked(true);
                imgLink.setImageResource(R.drawable.link);
                // Sets the deviceListChanged flag on the LocalInfo singleton after a successful
                // link.
                LocalInfo.getInstance().deviceListChanged = true;
                // If unlinked devices remain, Connect stays disabled until another tap's animation
                // finishes and re-enables it.
                if(isAllDeviceConnected()){
                    btnFinish.setVisibility(View.VISIBLE);
                    btnConnect.setVisibility(View.GONE);
                    tvInfo.setText(R.string.probe_all_device_connected);
                }else{
                    btnConnect.setEnabled(false);
                }
                showToast(R.string.bind_camera_success);
            } else {
                int connectFailedRes = R.string.probe_connect_failed;

                String reason = getString(connectFailedRes);
                // Five specific codes each pick their own message over the generic one. Any
                // nonzero id from Utils.getErrorResId then replaces that choice.
                if (errorCode == 150000) {
                    reason = getString(R.string.camera_device_diff_network);
                } else if (errorCode == 150001) {
                    reason = getString(R.string.add_camera_link_conflict_overtime);
                } else if (errorCode == 150002) {
                    reason = getString(R.string.add_camera_passwd_error);
                } else if (errorCode == 150003) {
                    reason = getString(R.string.device_add_camera_error);
                } else if (errorCode == 150004) {
                    reason = getString(R.string.device_link_full);
                }
                LogUtil.debugLog(TAG, "关联失败原因  errorCode = " + errorCode);
                int errorStringId = Utils.getErrorResId(errorCode);
                if (errorStringId != 0) {
                    reason = getString(errorStringId);
                }
                showToast(reason);
            }            
        }
    }

    /**
     * Checks only mDevices, not the separately held mSelectedDevice, and returns true for an empty
     * list. That is why a single linked candidate goes straight to Finish.
     */
    private boolean isAllDeviceConnected(){
        for(DeviceInfoEx device:mDevices){
            if(!device.isLinked()){
                return false;
            }
        }
        return true;
    }
    @Override
    public void onDestroy() {
        // Stops any swap animation still running on the overlays and the slot before the activity
        // is destroyed.
        selectedDeviceAnim.clearAnimation();
        unSelectedDeviceAnim.clearAnimation();
        selectedDeviceLly.clearAnimation();
        super.onDestroy();
    }
}
