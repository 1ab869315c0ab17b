/*
 * Shows, for one defence mode picked by an integer flag, an always-expanded list of detectors and
 * lets the user switch a detector on or off for that mode. The fragment reads its arguments in
 * initData, looks the device up by serial, and builds the adapter only if the device is found. The
 * adapter draws an optional group holding the single device-own detector and a group holding the
 * detector list. A click on a row's switch starts ConfigDetectorModeTask, which calls the device
 * control API in the background and, on success, writes the new flag into the same PeripheralInfo
 * the adapter shows, then refreshes the list. Flags 1, 2 and 3 mean home, outdoor and sleep, and
 * are sent as safe-mode indices 0, 1 and 2.
 */
package com.oblatix.devicemgt.safemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DetectorType;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootFragment;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备布撤防模式 列表
 */
public class DeviceDefenceModeListFragment extends RootFragment{
    private ExpandableListView mListView;
    private DeviceDefenceModeExpandableListAdapter mAdapter;

    /**
     * Mode flag from the arguments: 1 reads homeModeEnabled, 2 outdoorModeEnabled, 3
     * sleepModeEnabled; any other value shows every row as closed and makes switch clicks do
     * nothing.
     */
    private int mDefenceMode;
    private DeviceInfoEx mDevice;
    /**
     * When non-null, a second group is added at position 0 that shows only this detector.
     */
    private PeripheralInfo mDeviceDetector;
    /**
     * getChildrenCount calls size on this list with no null check, so the argument list must be
     * supplied.
     */
    private List<PeripheralInfo> mDetectors;

    /**
     * Only the device serial is stored, not the device object; initData resolves it again through
     * DeviceManager, so the keys written here must match the ones read there.
     */
    public static DeviceDefenceModeListFragment newInstance(int flag, DeviceInfoEx device, PeripheralInfo deviceDetector, ArrayList<PeripheralInfo> detectors){
        DeviceDefenceModeListFragment fragment = new DeviceDefenceModeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.homeldlc.EXTRA_FLAG", flag);
        bundle.putString("com.homeldlc.EXTRA_DEVICE_ID", device.getDeviceSerial());
        bundle.putParcelable("com.homeldlc.EXTRA_DETECTOR_INFO", deviceDetector);
        bundle.putParcelableArrayList("com.homeldlc.EXTRA_DETECTOR_LIST", detectors);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_defence_mode_list_fragment, container, false);
        findViews(view);
        // initData must run before initViews, because initViews tests mDevice and the adapter
        // reads the detector fields as soon as it is attached.
        initData();
        initViews();
        return view;
    }

    private void findViews(View view){
        mListView = (ExpandableListView)view.findViewById(R.id.listview);
        mListView.setHorizontalScrollBarEnabled(false);
    }

    private void initData(){
        mDefenceMode = getArguments().getInt("com.homeldlc.EXTRA_FLAG");
        // This lookup can yield null when the manager holds no device with this serial; initViews
        // then leaves the list without an adapter.
        mDevice      = DeviceManager.getInstance().getDeviceInfoEx(getArguments().getString("com.homeldlc.EXTRA_DEVICE_ID"));
        mDeviceDetector = getArguments().getParcelable("com.homeldlc.EXTRA_DETECTOR_INFO");
        mDetectors   = getArguments().getParcelableArrayList("com.homeldlc.EXTRA_DETECTOR_LIST");
    }

    private void initViews(){
        if (mDevice != null) {
            mAdapter = new DeviceDefenceModeExpandableListAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            // Every group is expanded up front so all detector rows are visible when the page
            // opens.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
            // With a single group, returning true consumes the group click, so the user cannot
            // collapse the only group and hide every row.
            if (mAdapter.getGroupCount() == 1) {
                mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Also serves as the click listener for every row's switch button; the detector and its
     * current state travel on the button's tags rather than being looked up by position.
     */
    class DeviceDefenceModeExpandableListAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
        private Context mContext;
        private LayoutInflater mInflater;

        public DeviceDefenceModeExpandableListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public PeripheralInfo getChild(int groupPosition, int childPosition) {
            // Mirrors getChildrenCount: with one group every child comes from mDetectors; with
            // two, group 0 holds only mDeviceDetector and group 1 indexes mDetectors.
            if (getGroupCount() == 1){
                return mDetectors.get(childPosition);
            } else if (groupPosition == 0){
                return mDeviceDetector;
            } else {
                return mDetectors.get(childPosition);
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = mInflater.inflate(R.layout.defence_mode_as_item, parent, false);
                holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                holder.onoffBtn= (Button) convertView.findViewById(R.id.onoffBtn);
                holder.modeTv = (TextView)convertView.findViewById(R.id.modeTv);
                // The listener is set once per inflated row; when a row is recycled only its tags
                // and visuals are refreshed in setupDetectorInfo.
                holder.onoffBtn.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            PeripheralInfo child = getChild(groupPosition, childPosition);
            setupDetectorInfo(holder, child);
            return convertView;
        }

        /**
         * Decides whether a row ends in a switch or in a text status, and stores the detector and
         * its state on the button. A null detector leaves a recycled row showing its previous
         * contents.
         */
        private void setupDetectorInfo(ChildViewHolder holder, PeripheralInfo detector){
            if (detector != null){
                //true:自身探测器，false:扩展探测器
                boolean isSelfDetector = mDevice.getDeviceSerial().equals(detector.deviceSerial);
                boolean isSwitch = false;//true:展开尾部是开关，false:展开尾部是文字描述
                // The device's own detector always gets a switch; extension detectors get one only
                // when the device's capability string allows it for the current mode.
                if (isSelfDetector){
                    holder.nameTv.setText(R.string.detail_defend_c1_c2_f1);//设备自身
                    isSwitch = true;
                } else {
                    if (TextUtils.isEmpty(detector.name)){
                        holder.nameTv.setText(detector.defaultName);
                    } else {
                        holder.nameTv.setText(detector.name);
                    }
                    //只支持修改这些类型的
                    DetectorType type = detector.getDetectorType();
                    //是否支持修改某种类型的布撤防模式，不支持时，显示：开启布防/关闭布防
                    if (mDevice != null && !TextUtils.isEmpty(mDevice.getSupportString("support_modify_detectorguard"))){
                        String[] modeArray = mDevice.getSupportString("support_modify_detectorguard").split(",");
                        int index = -1;
                        // Positions 0 to 9 follow the case order; any other type keeps index -1,
                        // so mode stays 0 and the row shows text.
                        switch (type) {
                        case FIRE:
                            index = 0;
                            break;
                        case CALLHELP:
                            index = 1;
                            break;
                        case MAGNETOMETER:
                            index = 2;
                            break;
                        case PIR:
                            index = 3;
                            break;
                        case CURTAIN:
                            index = 4;
                            break;
                        case TELECONTROL:
                            index = 5;
                            break;
                        case MOVE_MAGNETOMETER:
                            index = 6;
                            break;
                        case ALERTOR:
                            index = 7;
                            break;
                        case GAS:
                            index = 8;
                            break;
                        case WATERLOGGING:
                            index = 9;
                            break;
                        }

                        int mode = 0;
                        // The bounds check keeps a short capability list from being indexed past
                        // its end; when the checks fail, mode stays 0.
                        if (index != -1 && index < modeArray.length && TextUtils.isDigitsOnly(modeArray[index])){
                            mode = Integer.parseInt(modeArray[index]);
                        }

                        // Each mode reads one bit of the entry: home uses bit 2, outdoor bit 0,
                        // sleep bit 1. Example: an entry of 5 (binary 101) gives a switch in home
                        // and outdoor mode but text in sleep mode.
                        switch (mDefenceMode) {
                        case 1:
                            if (((mode >> 2) &1) == 1){
                                isSwitch = true;
                            }
                            break;
                        case 2:
                            if ((mode & 1) == 1){
                                isSwitch = true;
                            }
                            break;
                        case 3:
                            if (((mode >> 1) & 1) == 1){
                                isSwitch = true;
                            }
                            break;
                        default:
                            break;
                        }
                    } else {
                        // Without the capability string, every extension detector is shown with
                        // text only.
                        isSwitch = false;
                    }
                }

                //true:开，false:关
                boolean isOpen = false;
                // The on or off state comes from the detector field matching the current mode.
                switch (mDefenceMode) {
                case 1:
                    isOpen = detector.homeModeEnabled;
                    break;
                case 2:
                    isOpen = detector.outdoorModeEnabled;
                    break;
                case 3:
                    isOpen = detector.sleepModeEnabled;
                    break;
                default:
                    break;
                }

                // The tags carry the detector and the state actually drawn, so onClick acts on
                // what this row shows even after the view is reused for another child.
                holder.onoffBtn.setTag(R.id.tag_key_device, detector);
                holder.onoffBtn.setTag(R.id.tag_key_value, isOpen);
                if (isSwitch){
                    //是开关
                    holder.onoffBtn.setBackgroundResource(isOpen ? (isSelfDetector ? R.drawable.switch_open : R.drawable.switch_on) : R.drawable.switch_close);
                    holder.onoffBtn.setVisibility(View.VISIBLE);
                    holder.modeTv.setVisibility(View.GONE);
                } else {
                    //是文字描述
                    holder.onoffBtn.setVisibility(View.GONE);
                    holder.modeTv.setText(isOpen ? R.string.open_defence : R.string.close_defence);
                    holder.modeTv.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if(getGroupCount() == 1){
                return mDetectors.size();
            } else if (groupPosition == 0){
                return 1;
            } else {
                return mDetectors.size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            // The group count depends only on whether a device-own detector was passed in.
            return mDeviceDetector == null ? 1 : 2;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = mInflater.inflate(R.layout.defence_mode_title, parent, false);
                holder.titleTv = (TextView)convertView.findViewById(R.id.titleTv);
                holder.titleIv = (ImageView)convertView.findViewById(R.id.titleIv);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // With one group the expand icon is hidden and the title is always the detector title,
            // because that group cannot be collapsed.
            if (getGroupCount() == 1) {
                holder.titleIv.setVisibility(View.GONE);
                holder.titleTv.setText(R.string.detector);
            } else {
                holder.titleIv.setImageResource(isExpanded ? R.drawable.retract_ico : R.drawable.open_ico);
                holder.titleTv.setText(groupPosition == 0 ? R.string.camera : R.string.detector);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onClick(View v) {
            // Both tags are set in setupDetectorInfo; the Boolean is unboxed below, so a button
            // that never went through it would fail here.
            PeripheralInfo detector = (PeripheralInfo) v.getTag(R.id.tag_key_device);
            Boolean value = (Boolean)v.getTag(R.id.tag_key_value);
            // The first parameter is the mode index (flag minus 1); the second is the target
            // state, 0 when the row is currently open and 1 when closed. Example: flag 2 with the
            // detector open sends {1, 0}.
            switch (mDefenceMode) {
                case 1:
                    new ConfigDetectorModeTask(detector).execute(new Integer[]{0, value ? 0 : 1});
                    break;
                case 2:
                    new ConfigDetectorModeTask(detector).execute(new Integer[]{1, value ? 0 : 1});
                    break;
                case 3:
                    new ConfigDetectorModeTask(detector).execute(new Integer[]{2, value ? 0 : 1});
                    break;
                default:
                    break;
                }
        }

        class GroupViewHolder {
            public TextView titleTv;
            public ImageView titleIv;
        }

        class ChildViewHolder {
            public TextView nameTv;
            public Button   onoffBtn;
            public TextView modeTv;
        }
    }


    /**
     * 修改某个布撤防模式的AsyncTask
     */
    class ConfigDetectorModeTask extends HikAsyncTask<Integer, Void, Boolean> {
        /**
         * Filled only when the SDK call throws; onPostExecute picks its message from mErrorCode.
         */
        private int mErrorCode = 0;
        private String mResultDes;
        private Dialog mWaitDialog;

        /**
         * Kept from the parameters so onPostExecute can choose the toast text and which detector
         * field to update.
         */
        private int mSafeMode;
        private int mEnable;
        private PeripheralInfo mDetector;

        /**
         * The detector is the same object the adapter shows, so fields changed after success
         * appear once the adapter is notified.
         */
        public ConfigDetectorModeTask(PeripheralInfo detector){
            this.mDetector = detector;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(getActivity());
            // A non-cancelable wait dialog blocks further toggles until this task finishes.
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                mSafeMode = params[0];
                mEnable = params[1];
                DeviceInfoCtrl.getInstance();
                // Runs off the main thread; only VideoGoNetSDKException is caught and turned into
                // a false result with its code and description.
                DeviceInfoCtrl.setDetectorSafeMode(mDevice.getDeviceSerial(), mDetector.peripheralSerial, params[0], params[1]);
                return true;
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mResultDes = e.getResultDes();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is dismissed first on both the success and the failure paths.
            mWaitDialog.dismiss();
            if (result) {
                if (mEnable == 1){
                    Utils.showToast(getActivity(), R.string.alarm_setted_success);
                } else {
                    Utils.showToast(getActivity(), R.string.alarm_setted_close_success);
                }

                // Maps the index back to a field, the inverse of onClick: 0 home, 1 outdoor, 2
                // sleep.
                switch (mSafeMode){
                    case 0:
                        mDetector.homeModeEnabled = mEnable == 1 ? true : false;
                        break;
                    case 1:
                        mDetector.outdoorModeEnabled = mEnable == 1 ? true : false;
                        break;
                    case 2:
                        mDetector.sleepModeEnabled = mEnable == 1 ? true : false;
                        break;
                }
                // Redraws the rows so the switch or text and the button's state tag reflect the
                // new value.
                mAdapter.notifyDataSetChanged();
            } else {
                // 99991 shows the network failure text chosen by mEnable, 99997 goes to the
                // session handler, 106002 to the hardware error handler, and every other code
                // shows the generic failure text chosen by mEnable.
                switch (mErrorCode) {
                    case 99991:
                        if (mEnable == 1){
                            Utils.showErrorToast(getActivity(), mErrorCode, R.string.enable_fause_network);
                        } else {
                            Utils.showErrorToast(getActivity(), mErrorCode, R.string.disable_fause_network);
                        }
                        break;
                    case 99997:
                        ActivityUtils.handleSessionException(getActivity());
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(getActivity(), null);
                        break;
                    default:
                        if (mEnable == 1){
                            Utils.showErrorToast(getActivity(), mErrorCode, R.string.enable_fause_exception);
                        } else {
                            Utils.showErrorToast(getActivity(), mErrorCode, R.string.disable_fause_exception);
                        }
                        break;
                }
            }
        }
    }
}
