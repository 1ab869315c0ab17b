/*
 * Turns a device list and a flat camera list into list rows, then draws each row as a device card
 * for an Android ListView. setData groups each device's cameras into CameraAdapterItemInfo rows:
 * an optional leading invitation row, a row for channel 0 when present, and rows of up to two
 * further channels. getView binds each row to a recycled ViewHolder. It picks a single 16:9 image,
 * a two-tile layout, a plug switch panel or a model placeholder, then adds offline, sleep,
 * privacy, battery, detection, share and 3G/4G overlays. Taps go out through
 * OnItemChildClickListener or start activities directly, and images come from CaptureManager or
 * Glide.
 */
package com.oblatix.cameralist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblatix.R;
import com.oblatix.devicemgt.DetectionAlertActivity;
import com.oblatix.devicemgt.cateye.CateBatteryManagerActivity;
import com.oblatix.devicemgt.operatorsetting.InputPINActivity;
import com.oblatix.devicemgt.operatorsetting.OperatorSettingActivity;
import com.oblatix.util.DeviceUtil;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.BitmapWorkManager;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.cameralist.CameraUtil;
import com.videogo.cameralist.CaptureManager;
import com.videogo.device.DeviceCategory;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.pre.http.api.CateyeApi;
import com.videogo.pre.http.bean.cateye.BellCallRecordInfosResp;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.model.devicemgr.DeviceStatus4GInfo;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.dialog.EZDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraListAdapter extends BaseAdapter {

    private static final String TAG = "CameraListBigAdapter";
    /**
     * Disk status codes used by disPlaySdcardError. They are matched with indexOf against these
     * one-character strings, so a disk status counts as one of these states only when it equals
     * that character.
     */
    private static final String DISK_NORMAL = "0";
    private static final String DISK_STORAGE_ERROR = "1";
    private static final String DISK_UNFORMATTED = "2";
    private static final String DISK_FORMATTING = "3";
    private static final String DISK_NO_SDCARD = "9";

    private Context mContext = null;
    /**
     * Flat camera list across all devices, held by reference from setData. getCamerasById filters
     * it by device serial every time it is asked, both while rows are built and when getView
     * counts channels.
     */
    private List<CameraInfoEx> mCameraList = null;

    /**
     * Screen width in pixels. It is refreshed at the start of every getView and read again by the
     * doorbell sizing step near the end of the same call.
     */
    private int screenWith;

    /**
     * One entry per list row, rebuilt by setData. Each entry holds a device and the zero, one or
     * two cameras drawn in that row; getCount, getItem and getView all index into it.
     */
    List<CameraAdapterItemInfo> data = null;
    private LayoutInflater layoutInflator;

    private UserInfo mUserInfo;
    // 邀请信息
    private DeviceInfoEx inViteInfo;
    /**
     * Receives row taps. The invitation, image, title and update handlers check it for null before
     * calling, so rows can render before a listener is set.
     */
    private OnItemChildClickListener onItemChildClickListener;

    private CaptureManager mCaptureManager;

    /**
     * Builds an adapter with no rows: with a null device list setData adds nothing, so getCount
     * stays 0 until setData is called again.
     */
    public CameraListAdapter(Context context) {
        this(context, null, null);
    }

    /**
     * data must exist before setData runs because setData clears it, so it is created first. A
     * fresh adapter has no inViteInfo yet, so rows built here never include an invitation row.
     */
    public CameraListAdapter(Context context, List<DeviceInfoEx> deviceList, List<CameraInfoEx> cameraList) {
        mContext = context;
        mUserInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
        data = new ArrayList<>();
        setData(deviceList, cameraList);
        layoutInflator = LayoutInflater.from(mContext);

        mCaptureManager = CaptureManager.getInstance();
    }

    /**
     * Replaces all rows and adds nothing when deviceList is null, even if an invitation is set.
     * For each device it fetches, sorts and splits the cameras: channel 0 becomes its own row, and
     * the rest are paired when more than two remain or else share one row, which may be empty. The
     * adapter is not notified here, so the list redraws only after notifyDataSetChanged.
     */
    public void setData(List<DeviceInfoEx> deviceList, List<CameraInfoEx> cameraList) {
        mCameraList = cameraList;

        data.clear();

        if (deviceList != null) {

            // The invitation row goes first so it sits above every device row. getView draws the
            // invitation layout for any row whose device item tag is invite_infos.
            if (getInViteInfo() != null) {
                data.add(new CameraAdapterItemInfo(getInViteInfo()));
            }

            for (DeviceInfoEx deviceInfoEx : deviceList) {

                // getCamerasById returns a new list, so the sort and the removal below leave
                // mCameraList untouched.
                List<CameraInfoEx> cameras = getCamerasById(deviceInfoEx.getDeviceSerial());
                // 同一设备的通道按通道号升序排列
                Collections.sort(cameras, new Comparator<CameraInfoEx>() {
                    @Override
                    public int compare(CameraInfoEx lhs, CameraInfoEx rhs) {
                        // Every camera here came from getCamerasById with the same serial, so the
                        // serial test always passes. The result orders cameras by channel number
                        // ascending and gives 0 only for equal channels.
                        if (lhs.getDeviceSerial().equals(rhs.getDeviceSerial())) {
                            if (lhs.getChannelNo() != rhs.getChannelNo()) {
                                if (lhs.getChannelNo() > rhs.getChannelNo()) {
                                    return 1;
                                }
                                return -1;
                            }
                        }
                        return 0;
                    }

                });
                // After sorting, channel 0 can only be at index 0. Example: channels 2, 0, 1 sort
                // to 0, 1, 2; channel 0 becomes its own row and 1, 2 remain.
                if (hasChannal0(cameras)) {
                    List<CameraInfoEx> list = new ArrayList<CameraInfoEx>();
                    list.add(cameras.get(0));
                    data.add(new CameraAdapterItemInfo(list, deviceInfoEx));
                    cameras.remove(0);
                }

                // 多于两个通道时，每两个通道为一行
                if (cameras.size() > 2) {
                    // Pairing walk: an even index starts a new row list and an odd index completes
                    // it. A row is emitted after each odd index and at the last index. Example
                    // with five remaining channels 1 to 5: rows [1,2], [3,4], [5]. With two or
                    // fewer channels the else branch keeps them in one row, and with none it adds
                    // a row with an empty list.
                    List<CameraInfoEx> camList = null;
                    for (int i = 0; i < cameras.size(); i++) {
                        if (i % 2 == 0) {
                            camList = new ArrayList<CameraInfoEx>();
                            camList.add(cameras.get(i));
                        } else {
                            camList.add(cameras.get(i));
                        }
                        if ((i + 1) % 2 == 0 || i == cameras.size() - 1) {
                            data.add(new CameraAdapterItemInfo(camList, deviceInfoEx));
                        }
                    }
                } else {
                    data.add(new CameraAdapterItemInfo(cameras, deviceInfoEx));
                }

            }
        }
    }

    /**
     * Looks only at index 0, so it finds channel 0 anywhere only in a list sorted by channel, as
     * in setData. Null or empty lists give false.
     */
    private boolean hasChannal0(List<CameraInfoEx> cameras) {
        if (cameras != null && cameras.size() > 0 && cameras.get(0).getChannelNo() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row positions double as ids, so ids shift whenever setData inserts or reorders rows,
        // such as adding the invitation row.
        return position;
    }

    /**
     * Binds one row in fixed order. It reuses or creates the ViewHolder, cancels image loads still
     * aimed at the recycled views and sets padding. It then draws either the invitation layout or
     * a device card. Views are recycled, so each device step resets visibility left by an earlier
     * row before deciding the new state. Code that shows a view in one case must also hide it in
     * the others.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        screenWith = mContext.getResources().getDisplayMetrics().widthPixels;
        int iconWidth = screenWith;
        // Image height is 16:9 of the screen width; for example 1080 px wide gives 1080 * 9 / 16 =
        // 607 px after integer division.
        int iconHeight = iconWidth * 9 / 16;

        final DeviceInfoEx deviceInfoEx = data.get(position).deviceInfo;
        // cameras may be empty for a device with no channels. mainCam and camInfoEx then stay
        // null, and the null checks below choose device-only placeholders.
        final List<CameraInfoEx> cameras = data.get(position).cameras;

        CameraInfoEx mainCam = null;

        if (cameras != null && cameras.size() > 0) {
            mainCam = cameras.get(0);
        }

        final CameraInfoEx camInfoEx = mainCam;

        // The tag check also rejects a convertView whose tag is not a ViewHolder, so such views
        // are inflated anew. Inflating with a null parent means the XML root's layout params are
        // not applied.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder();
            convertView = layoutInflator.inflate(R.layout.my_adapter_item, null);

            holder.convertView = convertView;

            holder.myTitleContainer = convertView.findViewById(R.id.myTitleContainer);
            holder.myLineContainer = convertView.findViewById(R.id.myLineContainer);
            holder.myDeviceTitle = (TextView) convertView.findViewById(R.id.myDeviceTitle);
            holder.modeDeviceException = convertView.findViewById(R.id.modeDeviceException);
            holder.mAntiOpenLayout = convertView.findViewById(R.id.mode_antiOpen_layout);
            holder.mAntiOpenTextView = (TextView) convertView.findViewById(R.id.mode_antiOpen_text);
            holder.defenceMode = (TextView) convertView.findViewById(R.id.defenceMode);
            holder.myContent = (ImageView) convertView.findViewById(R.id.myContent);
            holder.myDeviceSetting = convertView.findViewById(R.id.myDeviceSetting);

            holder.myWarningState = (ImageView) convertView.findViewById(R.id.myWarningState);
            holder.mUpdateBtn = (ImageView) convertView.findViewById(R.id.mUpdateBtn);
            holder.R1Mode = (LinearLayout) convertView.findViewById(R.id.R1Mode);
            // 设备图标背景
            holder.itemIconArea = convertView.findViewById(R.id.itemIconArea);
            // 多镜头
            holder.deviceDcontainer = convertView.findViewById(R.id.deviceDcontainer);
            // 离线背景
            holder.offLineBg = (TextView) convertView.findViewById(R.id.offLineBg);
            // 镜头1
            holder.myContentD1 = (ImageView) convertView.findViewById(R.id.myContentD1);
            holder.myContentD2 = (ImageView) convertView.findViewById(R.id.myContentD2);
            holder.itemD1 = convertView.findViewById(R.id.itemD1);
            holder.itemD2 = convertView.findViewById(R.id.itemD2);
            holder.offLineBg1 = convertView.findViewById(R.id.offLineBg1);
            holder.offLineBg2 = convertView.findViewById(R.id.offLineBg2);
            holder.cameraName1 = (TextView) convertView.findViewById(R.id.cameraName1);
            holder.cameraName2 = (TextView) convertView.findViewById(R.id.cameraName2);
            holder.myFrom = (TextView) convertView.findViewById(R.id.myFrom);
            // 设备休眠
            holder.deviceSleepLly = convertView.findViewById(R.id.device_sleep_lly);
            holder.privateProtect = convertView.findViewById(R.id.privateProtect);

            holder.batteryView1 = (ImageView) convertView.findViewById(R.id.batteryView1);
            holder.batteryView2 = (ImageView) convertView.findViewById(R.id.batteryView2);
            holder.batteryBig = (ImageView) convertView.findViewById(R.id.battery_big);

            /**** 侦测 */
            holder.homeDetection = (ImageView) convertView.findViewById(R.id.homeDetection);

            // 多镜头侦测布防状态
            holder.multiHomeDetection1 = (ImageView) convertView.findViewById(R.id.multi_homeDetection1);
            holder.multiHomeDetection2 = (ImageView) convertView.findViewById(R.id.multi_homeDetection2);

            holder.shareBig = (TextView) convertView.findViewById(R.id.share_big);
            holder.m4GLayout = (LinearLayout) convertView.findViewById(R.id.info_4g_layout);
            holder.m4GOperator = (TextView) convertView.findViewById(R.id.info_4g_operator);
            holder.m4GMode = (TextView) convertView.findViewById(R.id.info_4g_mode);
            // The plug panel stays a ViewStub until a plug row first needs it, so
            // holder.plugLayout is null until then.
            holder.plugViewStub = (ViewStub) convertView.findViewById(R.id.view_stub_plug);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Stops Glide requests and BitmapWorkManager jobs started for whatever row this view
        // showed before, so a late result cannot paint another row's image. The keyed capture tag
        // is reset for the same reason.
        Glide.with(mContext).clear(holder.myContent);
        Glide.with(mContext).clear(holder.myContentD1);
        Glide.with(mContext).clear(holder.myContentD2);
        BitmapWorkManager.cancelWork(holder.myContent);
        BitmapWorkManager.cancelWork(holder.myContentD1);
        BitmapWorkManager.cancelWork(holder.myContentD2);
        holder.myContent.setTag(R.id.tag_key_capture_bitmap, "");

        int paddingBorder = Utils.dip2px(mContext, 5);
        // Every row gets 5 dp side and top padding; only the last row also gets bottom padding, so
        // adjacent rows share a single border. The line container follows the same rule with 0.5
        // dp.
        convertView.setPadding(paddingBorder, paddingBorder, paddingBorder, position < getCount() - 1 ? 0 : paddingBorder);
        int lineBorder = Utils.dip2px(mContext, 0.5f);
        holder.myLineContainer.setPadding(lineBorder, lineBorder, lineBorder, position < getCount() - 1 ? 0 : lineBorder);

        // 设备名称
        if (deviceInfoEx.getItemTag().equals("invite_infos")) {
            // Invitation row: no images or warnings. The title is shown, and the settings text is
            // relabeled to view invitations. A title tap passes the invitation to onSettingClick.
            holder.myFrom.setVisibility(View.GONE);
            holder.myTitleContainer.setVisibility(View.VISIBLE);
            String shareFmt = mContext.getResources().getString(R.string.share_my_title, deviceInfoEx.getInviteCount()+"");
            SpannableString sp = new SpannableString(shareFmt);
            // The span colors as many leading characters as the count has digits; for example a
            // count of 12 colors characters 0 and 1 of the formatted title.
            sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tv_my_blue)), 0, (deviceInfoEx.getInviteCount() + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.myDeviceTitle.setText(sp);
            holder.myTitleContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onSettingClick(deviceInfoEx);
                    }
                }
            });
            holder.itemIconArea.setVisibility(View.GONE);
            holder.deviceDcontainer.setVisibility(View.GONE);
            holder.myDeviceSetting.setVisibility(View.VISIBLE);
            ((TextView) holder.myDeviceSetting).setText(R.string.cameralist_view_invitations);
            holder.myWarningState.setVisibility(View.GONE);
        } else {
            ((TextView) holder.myDeviceSetting).setText(R.string.setting);

            // Device row: this block resets every overlay the shared layout may still show from a
            // previous row: the mode strip, the exception and anti-open badges, the battery icons,
            // the share badge and the plug panel. The state checks below then turn some of them
            // back on.
            final DeviceModel deviceModel = deviceInfoEx.getDeviceModel();
            holder.myTitleContainer.setVisibility(View.VISIBLE);
            holder.itemIconArea.setVisibility(View.VISIBLE);
            holder.deviceDcontainer.setVisibility(View.GONE);
            holder.R1Mode.setVisibility(View.GONE);
            holder.modeDeviceException.setVisibility(View.GONE);
            holder.mAntiOpenLayout.setVisibility(View.GONE);
            holder.myContent.setTag(mainCam);
            // 隐藏所有的电池
            holder.batteryView2.setVisibility(View.GONE);
            holder.batteryBig.setVisibility(View.GONE);
            holder.batteryView1.setVisibility(View.GONE);
            // 隐藏所有的分享标识
            holder.shareBig.setVisibility(View.GONE);

            if (holder.plugLayout != null) {
                holder.plugLayout.setVisibility(View.GONE);
            }

            // Image taps are checked in order. A row camera starts onPlay. Otherwise devices in
            // the five listed categories go to onDetailClick. Otherwise devices whose
            // support_related_device lies outside 0 to 4 go to onUpdate. Any other tap is ignored.
            holder.myContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemChildClickListener != null && deviceInfoEx != null) {
                        if (camInfoEx != null) {
                            onItemChildClickListener.onPlay(camInfoEx, deviceInfoEx);
                        } else if (deviceModel.getCategory() == DeviceCategory.VIDEO_BOX || deviceModel.getCategory() == DeviceCategory.NETWORK_VIDEO_RECORDER
                                || deviceModel.getCategory() == DeviceCategory.DIGITAL_VIDEO_RECORDER || deviceModel.getCategory() == DeviceCategory.ALARM_BOX
                                || deviceModel.getCategory() == DeviceCategory.ROUTER) {
                            onItemChildClickListener.onDetailClick(deviceInfoEx);
                        } else if (deviceInfoEx.getSupportValue("support_related_device") < 0 || deviceInfoEx.getSupportValue("support_related_device") > 4) {
                            onItemChildClickListener.onUpdate();
                        }
                    }
                }
            });

            // Title taps open settings only when the device is not both online and asleep, the
            // listener is set, the device is not unknown per isUnknowDevice, and the row camera,
            // if any, is not shared.
            holder.myTitleContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((deviceInfoEx.isOnline() && deviceInfoEx.sleepStatus == 1)) {
                        // 休眠中的设备不响应点击
                    } else if (onItemChildClickListener != null && !isUnknowDevice(deviceInfoEx) && (camInfoEx == null || !camInfoEx.isSharedCamera())) {
                        onItemChildClickListener.onSettingClick(deviceInfoEx);
                    }
                }

            });
            // The cellular strip needs an online device with status info and support_sim_card
            // equal to 1. display4GInfo then decides the content from the 4G status itself.
            if (deviceInfoEx.isOnline() && deviceInfoEx.statusInfo != null && deviceInfoEx.getSupportValue("support_sim_card") == 1) {
                // 显示3g4g
                display4GInfo(holder, deviceInfoEx);
            } else {
                holder.m4GLayout.setVisibility(View.GONE);
            }
            // Disabling the title while the device sleeps matches the click handler above, which
            // also ignores taps on a sleeping online device.
            if ((deviceInfoEx.isOnline() && deviceInfoEx.sleepStatus == 1)) {
                holder.myTitleContainer.setEnabled(false);
            } else {
                holder.myTitleContainer.setEnabled(true);
            }

            holder.myDeviceTitle.setText(deviceInfoEx.getName());

            // At most one header badge is shown. There is none for offline devices or shared
            // cameras. Otherwise the update button takes priority over the SD card warning from
            // disPlaySdcardError.
            if (!deviceInfoEx.isOnline() || (camInfoEx != null && camInfoEx.isSharedCamera())) {
                holder.myWarningState.setVisibility(View.GONE);
                holder.mUpdateBtn.setVisibility(View.GONE);
            } else if (deviceInfoEx.isUpgradeAvailable()) {
                holder.myWarningState.setVisibility(View.GONE);
                holder.mUpdateBtn.setVisibility(View.VISIBLE);
            } else if (disPlaySdcardError(deviceInfoEx)) {
                holder.myWarningState.setVisibility(View.VISIBLE);
                holder.mUpdateBtn.setVisibility(View.GONE);
            } else {
                holder.myWarningState.setVisibility(View.GONE);
                holder.mUpdateBtn.setVisibility(View.GONE);
            }

            holder.mUpdateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onDeviceUpdate(deviceInfoEx);
                    }
                }
            });
            // 分享信息
            if (camInfoEx != null && camInfoEx.isSharedCamera()) {

                holder.myFrom.setVisibility(View.VISIBLE);
                holder.myFrom.setText(mContext.getString(R.string.message_come_from_tip)
                        + (camInfoEx.shareOwnerName == null ? mContext.getString(R.string.unkonwn_user) : camInfoEx.shareOwnerName));
            } else {
                holder.myFrom.setVisibility(View.GONE);
            }

            /**** 更新设备图片 ****/
            holder.itemIconArea.setBackgroundColor(Color.WHITE);
            // 离线背景隐藏
            holder.offLineBg.setVisibility(View.GONE);
            // 休眠图标是否显示
            holder.deviceSleepLly.setVisibility(View.GONE);

            // 隐私保护背景
            holder.privateProtect.setVisibility(View.GONE);

            // 隐藏布防图标
            holder.homeDetection.setVisibility(View.GONE);

            // With a camera, both camera and device must be online; without one the device state
            // alone decides. Example: an online device with an offline camera gives false and
            // shows the offline text. When online, sleep takes priority over the privacy overlay.
            boolean camOnline = camInfoEx == null ? deviceInfoEx.isOnline() : camInfoEx.isOnline() && deviceInfoEx.isOnline();
            if (camOnline) {
                if (deviceInfoEx.sleepStatus == 1) {
                    // 作为休眠
                    holder.deviceSleepLly.setVisibility(View.VISIBLE);
                } else if (deviceInfoEx.getSupportValue("support_privacy") == 1 && deviceInfoEx.privacyStatus == 1) {
                    holder.privateProtect.setVisibility(View.VISIBLE);
                }
            } else {
                // 离线
                holder.offLineBg.setVisibility(View.VISIBLE);
                holder.offLineBg.setText(R.string.offline_text);
            }

            // Single-image path: the device is not a DVR, support_related_device is not 4, it has
            // fewer than two channels besides channel 0, and this row holds no channel 0. Any
            // device with three or more cameras has a count of at least 2, so every paired row
            // goes to the multi path below.
            if (deviceModel.getCategory() != DeviceCategory.DIGITAL_VIDEO_RECORDER
                    && deviceInfoEx.getSupportValue("support_related_device") != 4 && getCameraCount(deviceInfoEx) < 2 && !hasChannal0(cameras)) {
                // Exactly one camera: the image, offline cover and sleep overlay share one 16:9
                // layout params object. With zero cameras and a device type other than 7, this
                // branch does nothing, and the category and model steps further down may set the
                // image.
                if (( cameras != null && cameras.size() == 1)) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, iconHeight);

                    holder.myContent.setLayoutParams(layoutParams);
                    holder.offLineBg.setLayoutParams(layoutParams);
                    holder.deviceSleepLly.setLayoutParams(layoutParams);
                    holder.myContent.setTag(mainCam);

                    // For these six models the image is set later from getDeviceIcon, so no camera
                    // cover is loaded here.
                    if (deviceModel == DeviceModel.DH1 || deviceModel == DeviceModel.DOORBELL || deviceModel == DeviceModel.DOORBELL_BATTERY ||
                            deviceModel == DeviceModel.DOORBELL_HIK || deviceModel == DeviceModel.W2D || deviceModel == DeviceModel.WLB) {
                        // 门铃类设备的图片在下面统一设置
                    } else {
                        setCameraBg(holder.myContent, camInfoEx, deviceInfoEx);
                    }
                    
                    if ((camInfoEx != null && !camInfoEx.isOnline())
                            || !deviceInfoEx.isOnline()) {
                        holder.offLineBg.setVisibility(View.VISIBLE);
                        holder.offLineBg.setText(R.string.offline_text);
                    }
                    // 是否显示侦测图标
                    if (deviceInfoEx != null && deviceInfoEx.isOnline() && deviceInfoEx.isDefenceOn() && deviceInfoEx.getSupportValue("support_protection_mode") != 2) {
                        // The detection icon needs an online device with defence on and
                        // support_protection_mode other than 2. The share and offline check near
                        // the end of getView can still hide it.
                        holder.homeDetection.setVisibility(View.VISIBLE);
                    } else {
                        holder.homeDetection.setVisibility(View.GONE);
                    }
                    // Tapping detection opens DetectionAlertActivity with only the device serial.
                    // The tile icons in the multi path also pass a channel number.
                    holder.homeDetection.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 进入侦测设置界面
                            Intent intent = new Intent(mContext, DetectionAlertActivity.class);
                            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceInfoEx.getDeviceSerial());
                            mContext.startActivity(intent);
                        }
                    });

                    // 是否在线并且支持电池
                    if (deviceInfoEx.isOnline() && deviceInfoEx.getSupportValue("support_battery_manage") == 1) {
                        // The battery image is refreshed only when statusInfo exists. DeviceUtil
                        // picks it from remaining power, power status and power type.
                        holder.batteryBig.setVisibility(View.VISIBLE);
                        if (deviceInfoEx.statusInfo != null) {
                            DeviceUtil.getBatteryImageResAnim(mContext, holder.batteryBig,
                                    deviceInfoEx.statusInfo.getPowerRemaining(),
                                    deviceInfoEx.statusInfo.getPowerStatus(), deviceInfoEx.statusInfo.getPowerType());
                        }
                    } else {
                        holder.batteryBig.setVisibility(View.GONE);
                    }
                    holder.batteryBig.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CateBatteryManagerActivity.launch(mContext, deviceInfoEx.getDeviceSerial());
                        }
                    });
                    
                } else if (CameraUtil.getDeviceType(deviceInfoEx) == 7) {
                    // Devices for which getDeviceType returns 7 show a switch panel instead of an
                    // image. The panel is inflated from the ViewStub once per holder and reused on
                    // later binds.
                    RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, iconHeight);

                    holder.myContent.setLayoutParams(layoutParams);
                    holder.offLineBg.setLayoutParams(layoutParams);

                    if (holder.plugViewStub != null) {
                        if (holder.plugLayout == null) {
                            holder.plugLayout = (LinearLayout) holder.plugViewStub.inflate();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, iconHeight);
                            holder.plugLayout.setLayoutParams(params);
                        }

                    }
                    holder.plugLayout.setVisibility(View.VISIBLE);
                    // Returning true consumes long presses on the panel, so the panel does not
                    // pass them on.
                    holder.plugLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return true;
                        }
                    });
                    holder.plugLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemChildClickListener.onDetailClick(deviceInfoEx);
                        }
                    });

                    ImageView plugImg = holder.plugLayout.findViewById(R.id.plug_iv);
                    // The switch logs an event through HikStat, then hands the toggle to
                    // onPlugSwitchClick. A tap on the panel body opens details instead.
                    plugImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HikStat.onEvent(16174);
                            onItemChildClickListener.onPlugSwitchClick(deviceInfoEx);
                        }
                    });
                    TextView plugTv = holder.plugLayout.findViewById(R.id.plug_text);
                    plugImg.setVisibility(View.GONE);
                    plugTv.setVisibility(View.GONE);
                    if (deviceInfoEx.isOnline()) {
                        plugImg.setVisibility(View.VISIBLE);
                        plugTv.setVisibility(View.VISIBLE);
                        // plugState 1 means on. Any other value is shown as off. The switch and
                        // text appear only while the device is online.
                        int onOffState = deviceInfoEx.plugState;
                        if (onOffState == 1) {
                            plugImg.setImageResource(R.drawable.icn_on_socket_home_card2x);
                            plugTv.setText(R.string.plug_on);
                        } else {
                            plugImg.setImageResource(R.drawable.icn_off_socket_home_card2x);
                            plugTv.setText(R.string.plug_off);
                        }
                    }
                }
            } else {
                // Multi path: the large image area and the tile container start hidden, and the
                // channel count below decides which one comes back.
                holder.itemIconArea.setVisibility(View.GONE);
                holder.deviceDcontainer.setVisibility(View.GONE);

                // Follow-on rows of one device drop the title and top padding so the rows read as
                // one card. Comparing serials with the previous row works because setData adds all
                // of a device's rows next to each other.
                if (position > 0 && data.get(position - 1).deviceInfo.getDeviceSerial().equals(data.get(position).deviceInfo.getDeviceSerial())) {
                    // 同一设备的后续行不再显示标题
                    holder.myTitleContainer.setVisibility(View.GONE);
                    convertView.setPadding(paddingBorder, 0, paddingBorder, convertView.getPaddingBottom());
                    holder.myLineContainer.setPadding(lineBorder, 0, lineBorder, holder.myLineContainer.getPaddingBottom());
                } else {
                    holder.myTitleContainer.setVisibility(View.VISIBLE);

                }

                // 异常排查
                checkAndDelteCovers(cameras);

                // checkAndDelteCovers, called just above, removes stored captures for cameras
                // without a channel serial before any cover loads. Non-empty rows then split on
                // getCameraCount: one channel besides channel 0 keeps the large image, and more
                // use tiles.
                if (cameras != null && cameras.size() != 0) {
                    // Example, with channel 0 first in mCameraList: channels 0 and 1 give rows [0]
                    // and [1], and the count is 1, so both render large. Channels 0, 1, 2 give
                    // rows [0] and [1, 2], and both are tiled; row [0] has its second tile
                    // invisible.
                    if (getCameraCount(deviceInfoEx) == 1) {
                        holder.itemIconArea.setVisibility(View.VISIBLE);
                        holder.deviceDcontainer.setVisibility(View.GONE);
                        holder.myContent.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, iconHeight);

                        holder.myContent.setLayoutParams(layoutParams);
                        holder.offLineBg.setLayoutParams(layoutParams);
                        holder.deviceSleepLly.setLayoutParams(layoutParams);
                        holder.myContent.setTag(mainCam);
                        if (mainCam != null) {
                            setCameraBg(holder.myContent, mainCam, deviceInfoEx);
                        } else {
                            holder.myContent.setImageResource(R.drawable.my_cover620);
                        }

                        if ((camInfoEx != null && !camInfoEx.isOnline()) || !deviceInfoEx.isOnline()) {
                            holder.offLineBg.setText(R.string.offline_text);
                            holder.offLineBg.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Two-tile layout: tile 1 always shows cameras.get(0). Tile 2 shows index
                        // 1 when present and otherwise becomes INVISIBLE rather than GONE, so it
                        // keeps its space in the layout.
                        holder.offLineBg.setVisibility(View.GONE);
                        holder.deviceDcontainer.setVisibility(View.VISIBLE);
                        holder.itemD1.setVisibility(View.VISIBLE);

                        final CameraInfoEx cameraInfoEx = cameras.get(0);

                        holder.myContentD1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemChildClickListener.onPlay(cameraInfoEx, deviceInfoEx);

                            }
                        });
                        holder.cameraName1.setText(cameraInfoEx != null ? cameraInfoEx.getCameraName() : "");
                        holder.myContentD1.setTag(cameraInfoEx);
                        // The cover placeholder goes in first and is replaced by setCameraBg below
                        // when the camera is not null.
                        holder.myContentD1.setImageResource(R.drawable.my_cover);

                        // 是否在线
                        boolean online1 = deviceInfoEx.isOnline();
                        // A tile battery icon needs an online device, an online camera, battery
                        // support and status info. Both tiles draw from the same device-level
                        // power values.
                        if (online1) {
                            // 是否支持电池
                            if (cameraInfoEx.isOnline() && deviceInfoEx.isSupportBattery() && deviceInfoEx.statusInfo != null) {
                                holder.batteryView1.setVisibility(View.VISIBLE);
                                DeviceUtil.getBatteryImageResAnim(mContext, holder.batteryView1,
                                        deviceInfoEx.statusInfo.getPowerRemaining(),
                                        deviceInfoEx.statusInfo.getPowerStatus(), deviceInfoEx.statusInfo.getPowerType());
                            } else {
                                holder.batteryView1.setVisibility(View.GONE);
                            }
                        } else {
                            holder.batteryView1.setVisibility(View.GONE);
                        }

                        if (cameraInfoEx != null) {
                            setCameraBg(holder.myContentD1, cameraInfoEx, deviceInfoEx);
                        } else {
                            holder.myContentD1.setImageResource(R.drawable.my_cover);
                        }
                        if ((cameraInfoEx != null && !cameraInfoEx.isOnline()) || !deviceInfoEx.isOnline()) {
                            holder.offLineBg1.setVisibility(View.VISIBLE);
                        } else {
                            holder.offLineBg1.setVisibility(View.GONE);
                        }

                        // Tile detection icon: hidden when support_defence is 0 or the camera is
                        // offline; otherwise shown only for a globalStatus of 1. Without status
                        // info the earlier GONE stands, and the share and offline check after it
                        // can still hide the icon.
                        holder.multiHomeDetection1.setVisibility(View.GONE);
                        if (deviceInfoEx.getSupportValue("support_defence") == 0
                                || (cameraInfoEx != null && !cameraInfoEx.isOnline())) {
                            holder.multiHomeDetection1.setVisibility(View.GONE);
                        } else {
                            if (cameraInfoEx != null && cameraInfoEx.getStatusInfo() != null) {

                                if (cameraInfoEx.getStatusInfo().getGlobalStatus() == 1) {
                                    holder.multiHomeDetection1.setVisibility(View.VISIBLE);
                                } else {
                                    holder.multiHomeDetection1.setVisibility(View.GONE);
                                }

                            }
                        }
                        // 离线或共享不支持侦测图标
                        boolean isShareDevice = deviceInfoEx == null ? false : deviceInfoEx.isShared();
                        if (isShareDevice || (!deviceInfoEx.isOnline())) {
                            holder.multiHomeDetection1.setVisibility(View.GONE);
                        }

                        holder.multiHomeDetection1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 进入侦测设置界面
                                Intent intent = new Intent(mContext, DetectionAlertActivity.class);
                                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceInfoEx.getDeviceSerial());
                                intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", cameraInfoEx.getChannelNo());
                                mContext.startActivity(intent);
                            }
                        });

                        // The second tile repeats tile 1's battery, cover, offline and detection
                        // rules for cameras.get(1). online1 is the device-level flag computed for
                        // tile 1.
                        if (cameras.size() > 1) {
                            holder.itemD2.setVisibility(View.VISIBLE);

                            final CameraInfoEx cameraInfoEx2 = cameras.get(1);
                            holder.myContentD2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemChildClickListener.onPlay(cameraInfoEx2, deviceInfoEx);
                                }
                            });
                            holder.cameraName2.setText(cameraInfoEx2 != null ? cameraInfoEx2.getCameraName() : "");
                            holder.myContentD2.setTag(cameraInfoEx2);
                            holder.myContentD2.setImageResource(R.drawable.my_cover);
                            // 是否支持电池
                            if (online1) {
                                if (cameraInfoEx2.isOnline() && deviceInfoEx.isSupportBattery() && deviceInfoEx.statusInfo != null) {
                                    holder.batteryView2.setVisibility(View.VISIBLE);
                                    DeviceUtil.getBatteryImageResAnim(mContext, holder.batteryView2,
                                            deviceInfoEx.statusInfo.getPowerRemaining(),
                                            deviceInfoEx.statusInfo.getPowerStatus(), deviceInfoEx.statusInfo.getPowerType());
                                } else {
                                    holder.batteryView2.setVisibility(View.GONE);
                                }
                            } else {
                                holder.batteryView2.setVisibility(View.GONE);
                            }
                            if (cameraInfoEx2 != null) {
                                setCameraBg(holder.myContentD2, cameraInfoEx2, deviceInfoEx);
                            } else {
                                holder.myContentD2.setImageResource(R.drawable.my_cover);
                            }
                            if ((cameraInfoEx2 != null && !cameraInfoEx2.isOnline()) || !deviceInfoEx.isOnline()) {
                                holder.offLineBg2.setVisibility(View.VISIBLE);
                            } else {
                                holder.offLineBg2.setVisibility(View.GONE);
                            }
                            // 多镜头侦测布防状态
                            holder.multiHomeDetection2.setVisibility(View.GONE);
                            if (deviceInfoEx.getSupportValue("support_defence") == 0
                                    || (cameraInfoEx2 != null && !cameraInfoEx2.isOnline())) {
                                holder.multiHomeDetection2.setVisibility(View.GONE);
                            } else {
                                if (cameraInfoEx2 != null && cameraInfoEx2.getStatusInfo() != null) {

                                    if (cameraInfoEx2.getStatusInfo().getGlobalStatus() == 1) {
                                        holder.multiHomeDetection2.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.multiHomeDetection2.setVisibility(View.GONE);
                                    }

                                }
                            }
                            boolean isShareDevice2 = deviceInfoEx == null ? false : deviceInfoEx.isShared();
                            if (isShareDevice2 || (!deviceInfoEx.isOnline())) {
                                holder.multiHomeDetection2.setVisibility(View.GONE);
                            }
                            holder.multiHomeDetection2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 进入侦测设置界面
                                    Intent intent = new Intent(mContext, DetectionAlertActivity.class);
                                    intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceInfoEx.getDeviceSerial());
                                    intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", cameraInfoEx2.getChannelNo());
                                    mContext.startActivity(intent);
                                }
                            });

                        } else {
                            holder.itemD2.setVisibility(View.INVISIBLE);
                        }
                    }

                } else {
                    // No cameras at all: a model-specific placeholder fills the large image.
                    // offLineBg doubles as a caption showing either the offline text or the
                    // no-device-linked text.
                    holder.itemIconArea.setVisibility(View.VISIBLE);
                    holder.deviceDcontainer.setVisibility(View.GONE);
                    holder.myContent.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, iconHeight);

                    holder.myContent.setLayoutParams(layoutParams);
                    holder.offLineBg.setLayoutParams(layoutParams);
                    holder.deviceSleepLly.setLayoutParams(layoutParams);
                    DeviceModel deviceModel2 = deviceInfoEx.getDeviceModel();

                    holder.offLineBg.setVisibility(View.GONE);
                    holder.offLineBg.setText("");

                    // Listed models map to fixed drawables, and four of them use the model's own
                    // drawable id. Every other model falls back to my_cover620.
                    switch (deviceModel2) {
                        case X5C:
                        case VR104D_5k:
                        case VR108D_5k:
                        case VR116D_5k:
                            holder.myContent.setImageResource(deviceModel2.getMyDrawableResId());
                            break;
                        case X4_108P:
                        case X4_116P:
                            holder.myContent.setImageResource(R.drawable.device_16_nvr_bg);
                            break;
                        case X5_104T:
                            holder.myContent.setImageResource(R.drawable.device_4_dvr_bg);
                            break;
                        case X5_108T:
                        case X5_116T:
                            holder.myContent.setImageResource(R.drawable.device_8_16dvr_bg);
                            break;
                        case W2S:
                            holder.myContent.setImageResource(R.drawable.my_w2s);
                            break;
                        default:
                            holder.myContent.setImageResource(R.drawable.my_cover620);
                            break;
                    }
                    // The caption is shown by default here. For online W2D and WLB devices it is
                    // hidden again, though its text is still set.
                    holder.offLineBg.setVisibility(View.VISIBLE);
                    if ((camInfoEx != null && !camInfoEx.isOnline()) || !deviceInfoEx.isOnline()) {
                        // 设备离线
                        holder.offLineBg.setText(R.string.offline_text);
                    } else {
                        if (deviceModel2 == DeviceModel.W2D || deviceModel2 == DeviceModel.WLB) {
                            holder.offLineBg.setVisibility(View.GONE);
                        }
                        // 无IPC接入
                        holder.offLineBg.setText(R.string.no_device_linked);
                    }

                    // 是否在线并且支持电池
                    if (deviceInfoEx.isOnline() && deviceInfoEx.getSupportValue("support_battery_manage") == 1) {

                        holder.batteryBig.setVisibility(View.VISIBLE);
                        if (deviceInfoEx.statusInfo != null) {
                            DeviceUtil.getBatteryImageResAnim(mContext, holder.batteryBig,
                                    deviceInfoEx.statusInfo.getPowerRemaining(),
                                    deviceInfoEx.statusInfo.getPowerStatus(), deviceInfoEx.statusInfo.getPowerType());
                        }
                        holder.batteryBig.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CateBatteryManagerActivity.launch(mContext, deviceInfoEx.getDeviceSerial());
                            }
                        });
                    }
                }

            }

            // Device-wide battery check run for every device row after the path-specific ones. It
            // only ever shows the large battery icon and never hides it, so any earlier hide stays
            // in force when the condition fails.
            if (deviceInfoEx.isOnline() && deviceInfoEx.getSupportValue("support_battery_manage") == 1) {
                holder.batteryBig.setVisibility(View.VISIBLE);
                if (deviceInfoEx.statusInfo != null) {
                    DeviceUtil.getBatteryImageResAnim(mContext, holder.batteryBig,
                            deviceInfoEx.statusInfo.getPowerRemaining(),
                            deviceInfoEx.statusInfo.getPowerStatus(), deviceInfoEx.statusInfo.getPowerType());
                }
                holder.batteryBig.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CateBatteryManagerActivity.launch(mContext, deviceInfoEx.getDeviceSerial());
                    }
                });
            }
            /************ 只有设备，各种设备的连接不同，设置加载的边框 **********************/
            // 设备，连接的各种设备时
            if (deviceModel.getCategory() != null && (cameras == null || cameras.size() == 0)) {
                // Runs only for rows without cameras. Online VIDEO_BOX and ALARM_BOX rows show the
                // defence mode strip, exception badge and anti-open or power-off notice. They then
                // fall through, with no break, to the step shared with NETWORK_VIDEO_RECORDER and
                // ROUTER. That step sets the model drawable, if its id is positive, and the 16:9
                // size.
                switch (deviceModel.getCategory()) {
                    case VIDEO_BOX:
                    case ALARM_BOX:
                        if (deviceInfoEx.isOnline()) {
                            // 是否支持布撤防
                            if (deviceInfoEx.getSupportValue("support_defence") == 1) {
                                holder.R1Mode.setVisibility(View.VISIBLE);
                                // Mode values 0, 8 and 16 each pick one string resource. Any other
                                // value clears the text while the strip stays visible.
                                switch (deviceInfoEx.getDefenceMode()) {
                                    case 0:
                                        holder.defenceMode.setText(R.string.defend_mode_close);
                                        break;
                                    case 8:
                                        holder.defenceMode.setText(R.string.defend_mode_inhome);
                                        break;
                                    case 16:
                                        holder.defenceMode.setText(R.string.defend_mode_outhome);
                                        break;
                                    default:
                                        holder.defenceMode.setText("");
                                        break;

                                }
                            }
                            // The exception badge shows only for an exception status of 1. The
                            // notice below checks an open shell first and only then a
                            // battery-managed device whose power type is 1.
                            int status = deviceInfoEx.getExceptionStatus();
                            if (status == 1) {
                                holder.modeDeviceException.setVisibility(View.VISIBLE);
                            } else {
                                holder.modeDeviceException.setVisibility(View.GONE);
                            }
                            // 是否支持防挟
                            if (deviceInfoEx.getSupportValue("support_anti_open") == 1
                                    && deviceInfoEx.statusInfo != null
                                    && deviceInfoEx.statusInfo.getDevTampingStatus() != null
                                    && (deviceInfoEx.statusInfo.getDevTampingStatus().getDeviceShellOpen() == 1)) {
                                holder.mAntiOpenLayout.setVisibility(View.VISIBLE);
                                holder.mAntiOpenTextView.setText(R.string.anti_open_msg);
                            } else if (deviceInfoEx.getSupportValue("support_battery_manage") == 1 && deviceInfoEx.statusInfo != null
                                    && deviceInfoEx.statusInfo.getPowerType() == 1) {
                                holder.mAntiOpenLayout.setVisibility(View.VISIBLE);
                                holder.mAntiOpenTextView.setText(R.string.string_power_off);
                            } else {
                                holder.mAntiOpenLayout.setVisibility(View.GONE);
                            }

                        }
                    case NETWORK_VIDEO_RECORDER:
                    case ROUTER:
                        if (deviceInfoEx.getDeviceModel().getMyDrawableResId() > 0) {
                            holder.myContent.setImageResource(deviceInfoEx.getDeviceModel().getMyDrawableResId());
                        }
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, iconHeight);

                        holder.myContent.setLayoutParams(layoutParams);
                        holder.offLineBg.setLayoutParams(layoutParams);
                        holder.deviceSleepLly.setLayoutParams(layoutParams);
                        break;
                    default:
                        break;
                }
            }
            // For these six models the image comes from getDeviceIcon with a fresh 16:9 size,
            // replacing the image and size set by the paths above.
            if (deviceModel == DeviceModel.DH1 || deviceModel == DeviceModel.DOORBELL || deviceModel == DeviceModel.DOORBELL_BATTERY ||
                    deviceModel == DeviceModel.DOORBELL_HIK || deviceModel == DeviceModel.W2D || deviceModel == DeviceModel.WLB) {
                holder.myContent.setImageDrawable(deviceInfoEx.getDeviceIcon());
                int iconWidthTmp = screenWith;
                int iconHeightTmp = iconWidthTmp * 9 / 16;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, iconHeightTmp);

                holder.myContent.setLayoutParams(layoutParams);
                holder.offLineBg.setLayoutParams(layoutParams);
                holder.deviceSleepLly.setLayoutParams(layoutParams);
            }
            // Unknown devices, meaning support_related_device below 0 or above 4, lose both the
            // settings entry and the exception badge. Shared cameras lose the settings entry only.
            if (isUnknowDevice(deviceInfoEx)) {
                holder.myDeviceSetting.setVisibility(View.GONE);
                // 设备异常
                holder.modeDeviceException.setVisibility(View.GONE);
            } else if (camInfoEx != null && camInfoEx.isSharedCamera()) {
                holder.myDeviceSetting.setVisibility(View.GONE);
            } else {
                holder.myDeviceSetting.setVisibility(View.VISIBLE);
            }
            // 离线或共享不支持侦测图标
            boolean isShareDevice = deviceInfoEx == null ? false : deviceInfoEx.isShared();
            // Shared or offline devices never show the single-image detection icon, whatever the
            // checks above decided.
            if (isShareDevice || (!deviceInfoEx.isOnline())) {
                holder.homeDetection.setVisibility(View.GONE);
            }
             
            // DH1
            if (deviceInfoEx.getDeviceModel() == DeviceModel.DH1) {
                // For DH1 devices every bind, including rebinds while scrolling, requests bell
                // call records on an IO thread and observes them on the main thread. Each callback
                // only logs, so nothing in the row depends on the response.
                RetrofitFactory.createV3().create(CateyeApi.class).getBellCallRecords(deviceInfoEx.getDeviceSerial(), "", -1, 8)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BellCallRecordInfosResp>() {
                            @Override
                            public void onComplete() {
                                LogUtil.debugLog(TAG, "getBellCallRecords onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.debugLog(TAG, "getBellCallRecords onError");
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BellCallRecordInfosResp bellCallRecordInfosResp) {
                                LogUtil.debugLog(TAG, "getBellCallRecords onNext");
                            }
                        });
            }
            // 分享标识
            if (camInfoEx != null && camInfoEx.shareFlag == 1) {
                // The share badge follows the row camera's shareFlag; only a value of 1 shows it.
                holder.shareBig.setVisibility(View.VISIBLE);
            } else {
                holder.shareBig.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Channel count of a device, excluding channel 0. The list comes straight from getCamerasById
     * in mCameraList order, unsorted, so channel 0 is subtracted only when it is the device's
     * first camera there. Example: channels listed as 0, 1, 2 give 2; listed as 1, 0, 2 they give
     * 3.
     */
    private int getCameraCount(DeviceInfoEx deviceInfoEx) {
        List<CameraInfoEx> camList = getCamerasById(deviceInfoEx.getDeviceSerial());
        return hasChannal0(camList) ? camList.size() - 1 : camList.size();
    }

    /**
     * Values 0 to 4 of support_related_device count as known; for example 5 or -1 makes the device
     * unknown, which hides settings and routes image taps to onUpdate.
     */
    private boolean isUnknowDevice(DeviceInfoEx deviceInfoEx) {
        return deviceInfoEx.getSupportValue("support_related_device") < 0
                || deviceInfoEx.getSupportValue("support_related_device") > 4;
    }

    /**
     * Loads one camera image into imageView, putting the cover placeholder in first so the view
     * never keeps an older picture during loading. With capture support the stored background is
     * set in every case. A fresh capture starts only for an online camera not yet captured.
     * Without capture support, captureType decides between CaptureManager's own loader and a Glide
     * load of the cover URL.
     */
    private void setCameraBg(ImageView imageView, CameraInfoEx camInfoEx, DeviceInfoEx deviceInfoEx) {
        imageView.setImageResource(R.drawable.my_cover620);
        LogUtil.infoLog(TAG, "setCameraBg deviceInfoEx = " + deviceInfoEx.getDeviceSerial()
                + " getSupportCapture = " + deviceInfoEx.getSupportValue("support_capture")
                + " camInfoEx.isOnline() = " + camInfoEx.isOnline()
                + " camInfoEx.isCaptured() = " + camInfoEx.captured);

        if (camInfoEx != null && deviceInfoEx != null) {
            // The camera becomes the view's plain tag before any load; the cover-URL branch below
            // replaces it with the URL string.
            imageView.setTag(camInfoEx);
            if (deviceInfoEx.getSupportValue("support_capture") == 1) {
                if (camInfoEx.isOnline() && camInfoEx.captured) {
                    CaptureManager.setCameraBackground(mContext, imageView, camInfoEx);
                } else if (camInfoEx.isOnline()) {
                    CaptureManager.setCameraBackground(mContext, imageView, camInfoEx);
                    mCaptureManager.startCapture(camInfoEx, deviceInfoEx, imageView, null);
                } else {
                    CaptureManager.setCameraBackground(mContext, imageView, camInfoEx);
                }
            } else if (camInfoEx.getCaptureType() != 1) {
                CaptureManager.loadCameraBackground(mContext, imageView, camInfoEx);
            } else {
                // 按封面url加载
                int coverResId = com.videogosdk.R.drawable.my_cover620;
                // Glide uses the SDK's my_cover620 as both placeholder and error image and reports
                // through mCaptureManager.coverLoadListener. An empty URL leaves that cover in
                // place.
                if (camInfoEx != null && imageView != null) {
                    String coverUrl = CaptureManager.getCoverUrl(camInfoEx);
                    LogUtil.debugLog("CaptureManager", "\u53d6\u5c01\u9762url = ".concat(String.valueOf(coverUrl)));
                    if (!TextUtils.isEmpty(coverUrl)) {
                        imageView.setTag(coverUrl);
                        Glide.with(imageView.getContext()).asBitmap().load(coverUrl)
                                .apply(new RequestOptions().error(coverResId).placeholder(coverResId))
                                .listener(mCaptureManager.coverLoadListener).into(imageView);
                    } else {
                        LogUtil.debugLog("CaptureManager",
                                "\u56fe\u7247\u5927\u5c0f w:" + imageView.getWidth() + ",h:" + imageView.getHeight());
                        imageView.setImageResource(coverResId);
                    }
                }
            }
        }
    }

    /**
     * Callbacks for row taps. Every method except onUpdate receives the tapped row's device, and
     * onPlay also receives the tapped camera.
     */
    interface OnItemChildClickListener {
        void onDeviceUpdate(DeviceInfoEx deviceInfoEx);

        void onSettingClick(DeviceInfoEx deviceInfoEx);

        void onDetailClick(DeviceInfoEx deviceInfoEx);

        void onPlugSwitchClick(DeviceInfoEx deviceInfoEx);

        void onUpdate();

        void onPlay(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx);
    }

    @Override
    public void notifyDataSetChanged() {
        // Refetches the cached user info only if it was missing earlier, then lets BaseAdapter
        // redraw the list.
        if (mUserInfo == null) {
            mUserInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
        }
        super.notifyDataSetChanged();
        LogUtil.debugLog(TAG, "notifyDataSetChanged");
    }

    /**
     * 显示3g4g相关信息
     * @param holder1
     * @param deviceInfoEx
     */
    private void display4GInfo(ViewHolder holder1, final DeviceInfoEx deviceInfoEx) {
        // Hides the strip when there is no 4G status. Otherwise it shows the strip and routes taps
        // to onCarrierNetWordClicked. Status 1 fills in signal, operator and mode. Statuses 2, 3
        // and 4 show only a mode line with their message. Any other status hides the strip again.
        if (deviceInfoEx == null || deviceInfoEx.statusInfo == null || deviceInfoEx.statusInfo.getDeviceStatus4GInfo() == null) {
            holder1.m4GLayout.setVisibility(View.GONE);
        } else {
            DeviceStatus4GInfo carrier = deviceInfoEx.statusInfo.getDeviceStatus4GInfo();
            holder1.m4GLayout.setVisibility(View.VISIBLE);
            int status = carrier.getStatus();
            holder1.m4GLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCarrierNetWordClicked(deviceInfoEx);
                }

            });
            if (status == 1) {
                holder1.m4GOperator.setVisibility(View.VISIBLE);
                holder1.m4GMode.setVisibility(View.VISIBLE);
                // 信号强度
                int SigalStr = carrier.getSigal();
                // Signal buckets: 0 or less shows no icon, 1 to 24 signal_1, 25 to 49 signal_2, 50
                // to 74 signal_3, and 75 and up signal_4. Example: 60 falls in 50 to 74 and gets
                // signal_3.
                Drawable wifiIcon = null;
                // 如果没有信号
                if (SigalStr <= 0) {
                    holder1.m4GOperator.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if (SigalStr > 0 && SigalStr < 25) {
                    wifiIcon = mContext.getResources().getDrawable(R.drawable.signal_1);
                    holder1.m4GOperator.setCompoundDrawablesWithIntrinsicBounds(wifiIcon, null, null, null);
                } else if (SigalStr >= 25 && SigalStr < 50) {
                    wifiIcon = mContext.getResources().getDrawable(R.drawable.signal_2);
                    holder1.m4GOperator.setCompoundDrawablesWithIntrinsicBounds(wifiIcon, null, null, null);
                } else if (SigalStr >= 50 && SigalStr < 75) {
                    wifiIcon = mContext.getResources().getDrawable(R.drawable.signal_3);
                    holder1.m4GOperator.setCompoundDrawablesWithIntrinsicBounds(wifiIcon, null, null, null);
                } else if (SigalStr >= 75) {
                    wifiIcon = mContext.getResources().getDrawable(R.drawable.signal_4);
                    holder1.m4GOperator.setCompoundDrawablesWithIntrinsicBounds(wifiIcon, null, null, null);
                }

                // A cellularNetworkEnable of 0 shows OFF whatever the type. Otherwise types 1, 2
                // and 3 show 2G, 3G and 4G, and type 4 clears the text.
                if (deviceInfoEx.cellularNetworkEnable == 0) {
                    holder1.m4GMode.setText("OFF");
                } else {
                    int type = carrier.getType();
                    if (type == 1) {
                        holder1.m4GMode.setText("2G");
                    } else if (type == 2) {
                        holder1.m4GMode.setText("3G");
                    } else if (type == 3) {
                        holder1.m4GMode.setText("4G");
                    } else if (type == 4) {
                        // 什么都不显示
                        holder1.m4GMode.setText("");
                    }
                    if (deviceInfoEx.cellularNetworkEnable == 0) {
                        holder1.m4GMode.setText("OFF");
                    }
                }

                // With no signal the operator line shows the no-service text and the mode becomes
                // INVISIBLE. Otherwise names longer than 10 characters keep their first 10 plus an
                // ellipsis; a 13-character name shows 10 characters followed by three dots.
                String carrierName = carrier.getNetwork();
                // 如果没有信号
                if (SigalStr <= 0) {
                    holder1.m4GOperator.setText(R.string.no_telecommunications_services);
                    holder1.m4GMode.setVisibility(View.INVISIBLE);
                } else {
                    String nameTmp = TextUtils.isEmpty(carrierName) ? "" : carrierName;
                    String carrierTmp = new String(nameTmp);
                    if (carrierTmp.length() > 10) {
                        carrierTmp = carrierTmp.substring(0, 10) + "...";
                    }
                    holder1.m4GOperator.setText(carrierTmp);
                }

            } else if (status == 2) {
                holder1.m4GOperator.setVisibility(View.GONE);
                holder1.m4GMode.setVisibility(View.VISIBLE);
                holder1.m4GMode.setText(R.string.sim_card_not_inserted);
            } else if (status == 3) {
                // Status 3: a PIN info with leftunlock of 0 or less shows the locked text,
                // otherwise the PIN prompt. onCarrierNetWordClicked uses the same test to choose
                // between a dialog and InputPINActivity.
                holder1.m4GOperator.setVisibility(View.GONE);
                holder1.m4GMode.setVisibility(View.VISIBLE);
                // 判断是否锁定
                if (deviceInfoEx.statusInfo != null && deviceInfoEx.statusInfo.getDeviceStatusPINInfo() != null
                        && deviceInfoEx.statusInfo.getDeviceStatusPINInfo().getLeftunlock() <= 0) {
                    holder1.m4GMode.setText(R.string.sim_locked);
                } else {
                    holder1.m4GMode.setText(R.string.pin_code_not_input);
                }
            } else if (status == 4) {
                holder1.m4GOperator.setVisibility(View.GONE);
                holder1.m4GMode.setVisibility(View.VISIBLE);
                holder1.m4GMode.setText(R.string.info_4g_connect_fail);
            } else {
                holder1.m4GLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tap handler for the 4G strip, keyed on the same status as display4GInfo. Codes 1 and 4 open
     * OperatorSettingActivity for the device, and code 2 shows a toast. Code 3 shows a
     * dismiss-only dialog when no unlock attempts remain, or otherwise opens PIN entry. Other
     * codes, and a missing 4G status, do nothing.
     */
    private void onCarrierNetWordClicked(DeviceInfoEx deviceInfoEx) {
        if (deviceInfoEx.statusInfo == null || deviceInfoEx.statusInfo.getDeviceStatus4GInfo() == null) {
            return;
        }

        int code = deviceInfoEx.statusInfo.getDeviceStatus4GInfo().getStatus();
        if (code == 1) {
            Intent intent = new Intent(mContext, OperatorSettingActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceInfoEx.getDeviceSerial());
            mContext.startActivity(intent);
        } else if (code == 2) {
            // 未插卡
            Utils.showToast(mContext, R.string.insert_sim_card);
        } else if (code == 3) {
            // 进入锁界面
            if (deviceInfoEx.statusInfo.getDeviceStatusPINInfo() != null
                    && (deviceInfoEx.statusInfo.getDeviceStatusPINInfo().getLeftunlock() <= 0)) {
                EZDialog.Builder builder = new EZDialog.Builder(mContext);
                builder.setMessage(R.string.sim_card_locked_tip).setButton(DialogInterface.BUTTON_POSITIVE, android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

                return;
            }
            InputPINActivity.LauncherActivity(mContext, deviceInfoEx.getDeviceSerial());
        } else if (code == 4) {
            // 网络设置界面
            Intent intent = new Intent(mContext, OperatorSettingActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceInfoEx.getDeviceSerial());
            mContext.startActivity(intent);
        }
    }

    /**
     * 是否显示sd卡异常提示
     * @param deviceInfoEx
     */
    private boolean disPlaySdcardError(DeviceInfoEx deviceInfoEx) {
        // Returns true only with support_disk of 1 and a non-empty status that equals one of the
        // error, unformatted or formatting codes. Trace: "2" is found in DISK_UNFORMATTED, so the
        // result is true. "9" and "0" reach the inner branch and give false. "5" or "12" match no
        // constant and also give false.
        if (deviceInfoEx.getSupportValue("support_disk") != 1 || deviceInfoEx.getDiskStatus().length() == 0) {
            return false;
        }
        boolean supportDisk = false;
        if (DISK_UNFORMATTED.indexOf(deviceInfoEx.getDiskStatus()) < 0 && DISK_STORAGE_ERROR.indexOf(deviceInfoEx.getDiskStatus()) < 0
                && DISK_FORMATTING.indexOf(deviceInfoEx.getDiskStatus()) < 0) {
            if (DISK_NO_SDCARD.indexOf(deviceInfoEx.getDiskStatus()) >= 0) {
                // 无sdcard时也不显示
                supportDisk = false;
            } else if (DISK_NORMAL.indexOf(deviceInfoEx.getDiskStatus()) >= 0) {
                // SD卡正常时也不显示
                supportDisk = false;
            }
        } else {
            // SD卡异常
            supportDisk = true;
        }
        return supportDisk;
    }

    /**
     * Linear scan of mCameraList keeping cameras whose serial equals deviceId, in list order. It
     * returns an empty list when mCameraList is null. setData calls it once per device and
     * getCameraCount once per call, so each bind scans the whole list.
     */
    private List<CameraInfoEx> getCamerasById(String deviceId) {
        List<CameraInfoEx> cameras = new ArrayList<CameraInfoEx>();
        if (mCameraList != null) {
            Iterator<CameraInfoEx> iterator = mCameraList.iterator();
            while (iterator.hasNext()) {
                CameraInfoEx camera = iterator.next();
                if (camera.getDeviceSerial().equals(deviceId)) {
                    cameras.add(camera);
                }
            }
        }
        return cameras;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public void clearImageCache() {
        // Delegates release to the CaptureManager instance obtained in the constructor.
        mCaptureManager.release();
    }

    /**
     * Returns the index of the first row whose device serial matches, skipping rows without a
     * device. The result is 0 both for a match at row 0 and for no match or null input.
     */
    public int getTargetPosition(DeviceInfoEx deviceInfo) {
        int ret = 0;
        if (data != null && deviceInfo != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).deviceInfo != null) {
                    // 找到设备所在位置
                    if (data.get(i).deviceInfo.getDeviceSerial().equals(deviceInfo.getDeviceSerial())) {
                        ret = i;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public DeviceInfoEx getInViteInfo() {
        return inViteInfo;
    }

    /**
     * Takes effect at the next setData call; rows already built are not changed.
     */
    public void setInViteInfo(DeviceInfoEx inViteInfo) {
        this.inViteInfo = inViteInfo;
    }

    /**
     * Deletes capture files through CaptureManager for each camera that has status info but an
     * empty channel serial. Null lists and null cameras are skipped.
     */
    private void checkAndDelteCovers(List<CameraInfoEx> cameras) {
        if (cameras == null) {
            return;
        }
        for (CameraInfoEx ex : cameras) {
            if (ex != null && ex.getStatusInfo() != null) {
                if (TextUtils.isEmpty(ex.getStatusInfo().getChannelSerial())) {
                    CaptureManager manager = CaptureManager.getInstance();
                    manager.deleteCaptureFiles(ex);
                }
            }

        }
    }

    /**
     * Caches a row's child views and is stored as the convertView tag, so getView can skip
     * findViewById when a view is reused.
     */
    public class ViewHolder {

        /**
         * Null until the plug ViewStub is first inflated for this holder; the reset step in
         * getView checks it for null.
         */
        public LinearLayout plugLayout;

        public TextView shareBig;

        public ImageView batteryBig;

        public ImageView batteryView1;

        public ImageView batteryView2;

        public ImageView multiHomeDetection1;

        public ImageView multiHomeDetection2;

        public ImageView homeDetection;

        public ImageView myWarningState;

        public ImageView mUpdateBtn;

        // 布撤防模式
        public TextView defenceMode;

        public View mAntiOpenLayout;

        // 防挟背景Texxt
        public TextView mAntiOpenTextView;

        // 离线背景
        public TextView offLineBg;

        // 隐私保护背景
        public View privateProtect;

        // 设备休眠
        public View deviceSleepLly;

        // 模式(常关、全天防御、在家防御、四期一模式和休眠)
        public LinearLayout R1Mode;

        public TextView myFrom;

        public View myTitleContainer;
        public View myLineContainer;

        // 设备icon背景
        public View itemIconArea;

        public TextView myDeviceTitle;

        // 模式设备异常
        public View modeDeviceException;

        /**
         * Large 16:9 image. Its plain tag holds the row's main camera or a cover URL string, and
         * its keyed tag under tag_key_capture_bitmap is reset on every bind.
         */
        public ImageView myContent;

        // 多镜头父
        public View deviceDcontainer;

        public View itemD1;

        public View itemD2;

        // 多镜头icon1
        public ImageView myContentD1;

        public TextView cameraName1;

        public TextView cameraName2;

        // 镜头1离线
        public View offLineBg1;

        // 多镜头icon2
        public ImageView myContentD2;

        // 镜头2离线
        public View offLineBg2;

        // 设置图标
        public View myDeviceSetting;

        // 背景图的convertView
        public View convertView;

        /**
         * Stub as found when the holder was built. After inflate() the stub leaves the view
         * hierarchy, so plugLayout, not this field, is the live panel.
         */
        public ViewStub plugViewStub;

        /**
         * 3g4g相关控件
         */
        public LinearLayout m4GLayout;
        public TextView m4GOperator, m4GMode;

    }
}
