/*
 * Lets the user link one detector, whose serial, type, subtype and verify code arrive as intent
 * extras, to a hub device chosen from the user's candidate devices. At creation the candidate list
 * is built, and a background search marks each candidate that already lists the detector among its
 * peripherals. The search result decides the screen state: none found, one device preselected, or
 * a row of devices to pick from with animated swaps. A second background task performs the link
 * through DeviceInfoCtrl and updates the buttons. mA1DeviceList and mSelectedDevice are the shared
 * state: once a device is selected it is removed from the list, so the list only ever holds the
 * devices not currently selected.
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.oblatix.localmgt.WebViewActivity;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DetectorType;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.device.PeripheralInfo;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.devicemgt.RelatedDeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Route(path = "/device/AddProbeActivity", extras = 5)
public class AddProbeActivity extends RootActivity implements View.OnClickListener {

    public static final String TAG = "AddProbeActivity";

    private TitleBar mTitleBar;
    private TextView tvProbeName;
    private ImageView imgProbeDevice;
    private ImageView imgLink;
    private ImageView imgADeviceBg;
    private ImageView imgADevice;
    private View selectedDeviceAnim;
    private TextView tvDeviceNameAnim;
    private View unSelectedDeviceAnim;
    private TextView tvUnSelectedNameAnim;
    private TextView tvDeviceName;
    private TextView tvInfo;
    private LinearLayout llyA1Devices;
    private Button btnConnect;
    private Button btnFinish;
    private TextView imgA1NotOnlineBg;
    private View selectedDeviceLly;
    private View btnRetrySearch;

    /**
     * Detector identity read from intent extras in initData; all four are passed unchanged to
     * relateDetector when linking.
     */
    private String mProbeSeries;
    private String mProbeVeryCode;
    private String mProbeType;
    private String mProbeSubType;
    /**
     * Serial of one specific hub to link to; when empty, every qualifying device of the account
     * becomes a candidate.
     */
    private String mA1DeviceSeries;
    /**
     * Candidate hubs that are not the selected one; rows in llyA1Devices are built from it, and
     * isAllDeviceConnected checks only these entries.
     */
    private List<DeviceInfoEx> mA1DeviceList;
    /**
     * Stays null until the search finds exactly one candidate or the user taps a row; the chosen
     * device is always taken out of mA1DeviceList.
     */
    private DeviceInfoEx mSelectedDevice = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_probe_activity);
        // Views must be looked up before initData, because initData starts SearchProbe and its
        // onPreExecute uses imgADeviceBg, imgADevice and tvDeviceName at once.
        findViews();
        initTitleBar();
        initData();
        // Runs after initData because it parses mProbeSubType, which initData reads from the
        // intent.
        initView();
    }

    private void findViews() {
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
        btnRetrySearch = findViewById(R.id.btnRetrySearch);
        selectedDeviceAnim = findViewById(R.id.selectedDeviceAnim);
        tvDeviceNameAnim = (TextView) findViewById(R.id.tvDeviceNameAnim);
        unSelectedDeviceAnim = findViewById(R.id.unSelectedDeviceAnim);
        tvUnSelectedNameAnim = (TextView) findViewById(R.id.tvUnSelectedNameAnim);
    }

    private void initData() {
        mProbeSeries = getIntent().getStringExtra("probe_series");
        mProbeVeryCode = getIntent().getStringExtra("probe_very_code");
        mProbeType = getIntent().getStringExtra("probe_ex");
        mProbeSubType = getIntent().getStringExtra("probe_type");
        mA1DeviceSeries = getIntent().getStringExtra("a1_device_series");
        // 设备列表
        List<DeviceInfoEx> deviceList = DeviceManager.getInstance().getDeviceList();
        mA1DeviceList =  new ArrayList<DeviceInfoEx>();
        // With a target serial, at most that one device is a candidate; otherwise every device of
        // model A1 or A1C, or any device reporting support_add_del_detector as 1, qualifies.
        if (!TextUtils.isEmpty(mA1DeviceSeries)) {
            // getDeviceInfoExById may return null for an unknown serial, and then no candidate is
            // added to the list.
            DeviceInfoEx a1Device = DeviceManager.getInstance().getDeviceInfoEx(mA1DeviceSeries);
            if (a1Device != null) {
                mA1DeviceList.add(a1Device);
            }
            Collections.sort(mA1DeviceList, new Comparator<DeviceInfoEx>() {
                @Override
                public int compare(DeviceInfoEx deviceInfoEx, DeviceInfoEx deviceInfoEx1) {
                    if (deviceInfoEx.isDetectorRelated() && !deviceInfoEx1.isDetectorRelated()) {
                        return -1;
                    }
                    return 0;
                }
            });
        } else {
            for (DeviceInfoEx deviceInfoEx : deviceList) {
                if (deviceInfoEx.getDeviceModel() == DeviceModel.A1
                        || deviceInfoEx.getDeviceModel() == DeviceModel.A1C
                        || deviceInfoEx.getSupportValue("support_add_del_detector") == 1) {
                    mA1DeviceList.add(deviceInfoEx);
                }
            }
        }
        // The search runs on the candidate list built above, so the list must be complete before
        // it starts.
        new SearchProbe().execute();
    }

    private void initView() {
        // Builds a label from the subtype's first character, then the rest parsed as an integer to
        // drop leading zeros, then the serial in parentheses. For example, subtype "K01" with
        // serial "123" gives "K1(123)". The subtype must be non-null with a numeric tail, or this
        // throws.
        String prode = mProbeSubType.substring(0, 1) + Integer.valueOf(mProbeSubType.substring(1))
                        +  "(" + mProbeSeries + ")";
        tvProbeName.setText(prode);
        imgProbeDevice
            .setImageResource(DetectorType.getDetectorTypeByType(mProbeSubType).getDrawableResId());
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.result_txt);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddProbeActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Dispatches the three action buttons. Connect only starts the link task if the selected
     * device reports support_add_del_detector as 1, and otherwise shows a not-supported toast.
     * Finish returns RESULT_OK. Retry reruns the search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnect:
                HikStat.onEvent(HikAction.ACTION_DETECTOR_relate);
                if (mSelectedDevice.getSupportValue("support_add_del_detector") == 1) {
                    new ConnetProbe().execute();
                } else {
                    showToast(R.string.probe_device_not_support2);
                }
                break;
            case R.id.btnFinish:
                HikStat.onEvent(HikAction.ACTION_DETECTOR_relate_complete);
                clickOnFinish();
                break;
            case R.id.btnRetrySearch:
                new SearchProbe().execute();
                break;
            default:
                break;
        }
    }

    private void clickOnAdvertisement() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_WEBVIEW_TYPE", 4);
        intent.putExtra("com.homeldlc.EXTRA_URL", "?return_url=http://www.shop.example/mobile/product-44.html");
        this.startActivity(intent);
    }

    /**
     * Links the detector to mSelectedDevice off the main thread, showing a wait dialog while it
     * runs; relateDetector's return value is treated as an error code where 0 means success.
     */
    class ConnetProbe extends HikAsyncTask<Void, Void, Integer> {
        @Override
        public void onPreExecute() {
            showWaitDialog(R.string.probe_connecting);
        }

        @Override
        protected Integer doInBackground(Void... param) {
            int errorCode = DeviceInfoCtrl.getInstance()
                .relateDetector(mSelectedDevice, mProbeSeries, mProbeType,
                mProbeSubType, mProbeVeryCode);
            return errorCode;
        }
        @Override
        protected void onPostExecute(Integer errorCode) {
            dismissWaitDialog();
            if (errorCode.intValue() == 0) {
                // The flag is set locally so that isAllDeviceConnected and later row rebuilds see
                // the new link without searching again.
                mSelectedDevice.setDetectorRelated(true);
                imgLink.setImageResource(R.drawable.link);
                // The selected device is not in mA1DeviceList, so this checks only the other
                // candidates. With a single preselected device the list is empty, the check is
                // true, and Finish replaces Connect.
                if (isAllDeviceConnected()) {
                    btnFinish.setVisibility(View.VISIBLE);
                    btnConnect.setVisibility(View.GONE);
                    tvInfo.setText(R.string.probe_all_device_connected);
                } else {
                    // Other candidates are still unlinked, so Connect is disabled until another
                    // row is chosen, which enables it again when its animation ends.
                    btnConnect.setEnabled(false);
                }
            } else {
                String errorInfo = getString(R.string.probe_connect_failed);
                // Three server codes map to specific messages; every other nonzero code falls back
                // to the generic connect-failed text.
                if (errorCode.intValue() == 380006) {
                    errorInfo = getString(R.string.probe_device_not_support2);
                } else if (errorCode.intValue() == 380116) {
                    errorInfo = getString(R.string.probe_verycode_error);
                } else if (errorCode.intValue() == 380123) {
                    errorInfo = getString(R.string.probe_connect_max);
                } else {
                    errorInfo = getString(R.string.probe_connect_failed);
                }

                LogUtil.debugLog(TAG, "关联失败原因  errorCode = " + errorCode);
                showToast(errorInfo);
            }
        }
    }

    /**
     * Refreshes each candidate's linked flag from the server, then lays out the screen for zero,
     * one or several candidates; a null result means the search failed.
     */
    class SearchProbe extends HikAsyncTask<Void, Void, Boolean> {

        @Override
        public void onPreExecute() {
            // Starts the frame animation on the hub image as a loading indicator and hides the
            // name until results arrive.
            imgADeviceBg.setBackgroundResource(R.drawable.probe_load);
            ((AnimationDrawable) imgADeviceBg.getBackground()).start();
            imgADevice.setImageBitmap(null);
            tvDeviceName.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Void... param) {
            for (DeviceInfoEx deviceInfoEx : mA1DeviceList) {
                // The flag is cleared first so that a device counts as linked only if its
                // peripheral list, fetched now, contains the detector serial.
                deviceInfoEx.setDetectorRelated(false);
                try {
                    List<PeripheralInfo> peripheralInfoList = RelatedDeviceInfoCtrl
                                    .getPeripherals(deviceInfoEx.getDeviceSerial());
                    for (PeripheralInfo periInfo : peripheralInfoList) {
                        if (periInfo.peripheralSerial.equals(mProbeSeries)) {
                            deviceInfoEx.setDetectorRelated(true);
                        }
                    }
                } catch (VideoGoNetSDKException e) {
                    // Error code 99998 is logged and that device is left marked unlinked while the
                    // loop moves on; any other error aborts the whole search with null, which
                    // onPostExecute shows as a load failure with a retry button.
                    if (e.getErrorCode() == 99998) {
                        LogUtil.debugLog(TAG, "获取探测器信息失败 errorCode=" + e.getErrorCode());
                    } else {
                        LogUtil.debugLog(TAG, "获取探测器信息失败 errorCode=" + e.getErrorCode());
                        return null;
                    }
                }
            }
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The loading drawable is set again so that getBackground returns the
            // AnimationDrawable to stop, before the static background replaces it.
            imgADeviceBg.setBackgroundResource(R.drawable.probe_load);
            ((AnimationDrawable) imgADeviceBg.getBackground()).stop();
            imgADeviceBg.setBackgroundResource(R.drawable.link_account_bg);
            imgADeviceBg.postInvalidate();
            tvDeviceName.setVisibility(View.VISIBLE);
            btnRetrySearch.setVisibility(View.GONE);
            // A failed search leaves mA1DeviceList and mSelectedDevice untouched, so Retry
            // searches the same candidates again.
            if (result == null) {
                imgADeviceBg.setVisibility(View.INVISIBLE);
                imgADevice.setImageResource(R.drawable.no_a1);
                tvInfo.setText(R.string.probe_loading_failed);
                btnRetrySearch.setVisibility(View.VISIBLE);
                return;
            } else if (mA1DeviceList == null || mA1DeviceList.size() == 0) {
                tvInfo.setText(R.string.probe_no_available);
                imgADevice.setImageResource(R.drawable.no_a1);
                imgADeviceBg.setVisibility(View.INVISIBLE);
                return;
            } else if (mA1DeviceList.size() == 1) {
                tvInfo.setText("");
                // A lone candidate is selected automatically and removed from the list, leaving
                // the list empty for the later isAllDeviceConnected checks.
                mSelectedDevice = mA1DeviceList.get(0);
                mA1DeviceList.remove(0);
                refreshSelectedA1();
                // Already linked: show Finish. Otherwise Connect is shown but only enabled when
                // the device is online, with the offline badge shown in the other case.
                if (mSelectedDevice.isDetectorRelated()) {
                    imgLink.setImageResource(R.drawable.link);
                    tvInfo.setText(R.string.probe_connected_already);
                    btnFinish.setVisibility(View.VISIBLE);
                } else {
                    btnConnect.setVisibility(View.VISIBLE);
                    if (mSelectedDevice.isOnline()) {
                        imgA1NotOnlineBg.setVisibility(View.GONE);
                        btnConnect.setEnabled(true);
                    } else {
                        imgA1NotOnlineBg.setVisibility(View.VISIBLE);
                        btnConnect.setEnabled(false);
                    }
                }
            } else {
                // Several candidates: the big slot shows the empty placeholder until the user taps
                // a row, and Connect stays disabled while nothing is selected.
                llyA1Devices.setVisibility(View.VISIBLE);
                imgADevice.setImageResource(R.drawable.no_a1);
                imgADeviceBg.setVisibility(View.INVISIBLE);
                // Here the list still holds every candidate, so Finish appears only when each one
                // already has the detector linked.
                if (isAllDeviceConnected()) {
                    btnConnect.setVisibility(View.GONE);
                    btnFinish.setVisibility(View.VISIBLE);
                    tvInfo.setText(R.string.probe_all_device_connected);
                } else {
                    tvInfo.setText(R.string.probe_choose_a1);
                    btnConnect.setVisibility(View.VISIBLE);
                    if (mSelectedDevice == null) {
                        btnConnect.setEnabled(false);
                    } else {
                        btnConnect.setEnabled(true);
                    }
                }
                addDevicesToContainer();
            }

        }

        /**
         * Shows the selected device's model image and name in the main slot; mSelectedDevice must
         * be non-null.
         */
        private void refreshSelectedA1() {
            imgADevice.setImageResource(mSelectedDevice.getDeviceModel().getDrawable1ResId());
            tvDeviceName.setText(mSelectedDevice.getName());
        }

        @SuppressLint("NewApi")
        private void addDevicesToContainer() {
            llyA1Devices.removeAllViews();
            for (int i = 0; i < mA1DeviceList.size(); i++) {
                final DeviceInfoEx temp = mA1DeviceList.get(i);
                View view = LayoutInflater.from(AddProbeActivity.this).inflate(
                                R.layout.add_probe_a1_item, null);
                llyA1Devices.addView(view);
                // A divider goes between rows but not after the last one, so n rows get n - 1
                // dividers, each 5 dp wide and 1 pixel high.
                if (i < mA1DeviceList.size() - 1) {
                    View divider = new View(AddProbeActivity.this);
                    divider.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(
                                    AddProbeActivity.this, 5), 1));
                    llyA1Devices.addView(divider);
                }
                ((TextView) view.findViewById(R.id.tvDeviceName)).setText(mA1DeviceList.get(i)
                                .getName());
                ((ImageView) view.findViewById(R.id.imgDevice))
                                .setImageResource(mA1DeviceList.get(i).getDeviceModel().getDrawable1ResId());
                if (mA1DeviceList.get(i).isOnline()) {
                    view.findViewById(R.id.imgA1NotOnlineBg).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.imgA1NotOnlineBg).setVisibility(View.VISIBLE);
                }
                // Linked rows show the link mask, and offline rows show the offline badge. Neither
                // gets a click listener, so only online, unlinked rows can be selected.
                if (mA1DeviceList.get(i).isDetectorRelated()) {
                    view.findViewById(R.id.linkMarsk).setVisibility(View.VISIBLE);
                } else if (mA1DeviceList.get(i).isOnline()) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgLink.setImageResource(R.drawable.link_account);
                            if (mSelectedDevice != null) {
                                // swap the clicked device with the currently selected one
                                int oldSelectedIndex = mA1DeviceList.indexOf(temp);
                                mA1DeviceList.remove(temp);
                                mA1DeviceList.add(oldSelectedIndex, mSelectedDevice);
                                tvDeviceNameAnim.setText(mSelectedDevice.getName());
                                mSelectedDevice = temp;
                                Rect frame = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                                // Window coordinates are shifted up by the status bar height, so
                                // the overlay views travel between the main slot and the tapped
                                // row; the tapped row is hidden while its overlay copy moves.
                                int statusBarHeight = frame.top;
                                int[] pos = new int[2];
                                selectedDeviceLly.getLocationInWindow(pos);
                                int fromXDelta = pos[0];
                                int fromYDelta = pos[1] - statusBarHeight;
                                int[] unSelectedPos = new int[2];
                                v.getLocationInWindow(unSelectedPos);
                                int unSelectedFromXDelta = unSelectedPos[0];
                                int unSelectedFromYDelta = unSelectedPos[1] - statusBarHeight;
                                selectedDeviceAnim.setVisibility(View.VISIBLE);
                                unSelectedDeviceAnim.setVisibility(View.VISIBLE);
                                tvUnSelectedNameAnim.setText(temp.getName());
                                v.setVisibility(View.INVISIBLE);
                                // Two overlays cross at the same time: the old selection moves
                                // from the main slot to the row, and the tapped device moves the
                                // opposite way, both over ANIMATION_DURING_TIME milliseconds.
                                Animation a = new TranslateAnimation(fromXDelta,
                                                unSelectedFromXDelta, fromYDelta,
                                                unSelectedFromYDelta);
                                a.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // Connect stays disabled during the swap so that a link
                                        // cannot start while the selection shown on screen is
                                        // changing.
                                        btnConnect.setEnabled(false);
                                        selectedDeviceLly.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Views are only restored if the activity is not
                                        // finishing; the rows are then rebuilt from the list
                                        // changed above.
                                        if (!isFinishing()) {
                                            btnConnect.setEnabled(true);
                                            refreshSelectedA1();
                                            selectedDeviceLly.setVisibility(View.VISIBLE);
                                            selectedDeviceAnim.setVisibility(View.GONE);
                                            unSelectedDeviceAnim.setVisibility(View.GONE);
                                            addDevicesToContainer();
                                        }
                                    }
                                });
                                a.setDuration(ANIMATION_DURING_TIME);
                                selectedDeviceAnim.startAnimation(a);
                                Animation a1 = new TranslateAnimation(unSelectedFromXDelta,
                                                fromXDelta, unSelectedFromYDelta, fromYDelta);
                                a1.setDuration(ANIMATION_DURING_TIME);
                                unSelectedDeviceAnim.startAnimation(a1);
                            } else {
                                // First selection: the tapped device leaves the list without a
                                // replacement, so the rows shrink by one, and only one overlay
                                // moves from the row into the main slot.
                                mSelectedDevice = temp;
                                mA1DeviceList.remove(temp);
                                tvDeviceNameAnim.setText(mSelectedDevice.getName());
                                Rect frame = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                                int statusBarHeight = frame.top;
                                int[] pos = new int[2];
                                selectedDeviceLly.getLocationInWindow(pos);
                                int fromXDelta = pos[0];
                                int fromYDelta = pos[1] - statusBarHeight;
                                int[] unSelectedPos = new int[2];
                                v.getLocationInWindow(unSelectedPos);
                                int unSelectedFromXDelta = unSelectedPos[0];
                                int unSelectedFromYDelta = unSelectedPos[1] - statusBarHeight;
                                selectedDeviceAnim.setVisibility(View.VISIBLE);
                                v.setVisibility(View.INVISIBLE);

                                Animation animation = new TranslateAnimation(
                                                unSelectedFromXDelta, fromXDelta,
                                                unSelectedFromYDelta, fromYDelta);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        btnConnect.setEnabled(false);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        if (!isFinishing()) {
                                            btnConnect.setEnabled(true);
                                            // The main slot was the empty placeholder with its
                                            // background hidden, so the image, background and name
                                            // are all restored here instead of through
                                            // refreshSelectedA1.
                                            imgADevice.setImageResource(mSelectedDevice.getDeviceModel()
                                                            .getDrawable1ResId());
                                            imgADeviceBg.setVisibility(View.VISIBLE);
                                            tvDeviceName.setVisibility(View.VISIBLE);
                                            selectedDeviceLly.setVisibility(View.VISIBLE);
                                            tvDeviceName.setText(mSelectedDevice.getName());
                                            selectedDeviceAnim.setVisibility(View.GONE);
                                            addDevicesToContainer();
                                        }
                                    }
                                });
                                animation.setDuration(ANIMATION_DURING_TIME);
                                selectedDeviceAnim.startAnimation(animation);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Duration in milliseconds shared by every selection animation.
         */
        private static final int ANIMATION_DURING_TIME = 500;
    }

    @Override
    public void onDestroy() {
        // Stops any translate animations still running on the overlay and slot views before the
        // activity is destroyed.
        selectedDeviceAnim.clearAnimation();
        unSelectedDeviceAnim.clearAnimation();
        selectedDeviceLly.clearAnimation();
        super.onDestroy();
    }

    private void clickOnFinish() {
        // Returns an empty RESULT_OK intent; the caller gets no data about which devices were
        // linked.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * Returns true when every device in mA1DeviceList is linked, which includes the case of an
     * empty list. The selected device is never in the list, so it is not part of this check.
     */
    private boolean isAllDeviceConnected() {
        boolean result = true;
        for (DeviceInfoEx deviceInfoEx : mA1DeviceList) {
            if (!deviceInfoEx.isDetectorRelated()) {
                result = false;
            }
        }
        return result;
    }


}
