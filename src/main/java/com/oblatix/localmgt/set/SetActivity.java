/*
 * Settings screen that copies toggle values from the LocalInfo singleton into fields, shows each
 * one as an on/off button background, and writes each user change back through LocalInfo setters
 * or its shared preference editor. onCreate runs init, findViews, initTitleBar, initUI and
 * setListener in that order, because the values must be loaded and the views found before initUI
 * can paint them. The message push and network warning toggles also halve or double the height of
 * their container rows, so those heights depend on the starting state and on each toggle
 * alternating. The flow limit and notice voice pages open for a result, but onActivityResult reads
 * back only request 0, the flow limit.
 */
package com.oblatix.localmgt.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.changeskin.SkinManager;
import com.oblatix.changeskin.callback.ISkinChangingCallback;
import com.oblatix.localmgt.landevice.LandevicePrepareActivity;
import com.oblatix.util.ActivityUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.add.device.confwifi.GatherWifiInfoActivity;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.AddPramasManage;
import com.videogo.util.AnimationUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.io.File;
import java.io.IOException;

public class SetActivity extends RootActivity implements OnClickListener {
    private Button mSkinConfigBtn;
    private final String TAG = "SetActivity";
    private TitleBar mTitleBar;
    /**
     * On/off buttons whose background drawable (autologin_on or autologin_off) is the only display
     * of each setting's state.
     */
    private Button mSetMessagePushBtn = null, mSetDeviceUpgradeAutoDownloadBtn = null, mDeviceInfoSwitch = null,
            mBootReceivePush = null;
    /**
     * Local copies of LocalInfo flags; the true defaults stand only if LocalInfo.getInstance()
     * returns null in init, and every toggle updates both the field and LocalInfo.
     */
    private boolean mIsSaveDeviceInfo = true, mIsMessagePush = true,
            mIsBootReceivePush = true;
    private boolean mIsDeviceUpgradeAutoDownload = true;
    private boolean mIsNetWarn = false;
    /**
     * Traffic warning limit in megabytes, shown as e.g. "50MB" and replaced by the value returned
     * from NetWarnActivity.
     */
    private int mLimitFlow = 0;
    private LocalInfo info = null;
    private Button mSetFlowLimitBtn = null;
    private TextView mFlowTv = null, mFlowTvNotice = null;
    /**
     * mAllFlowSetRl is the network warning container whose height is halved when the warning is
     * off and doubled when it is turned on.
     */
    private RelativeLayout mFlowSetRl = null, mAllFlowSetRl = null;
    private ViewGroup messageTabRlt = null;
    private View messagePushFollow, mLanNetEeviceView,mView = null,
            mStorageNotice, mMessagePushFollowNew;

    /**
     * Cached account whose username names the per-user device info preference files cleared by
     * cleanSavedDevInfo.
     */
    private UserInfo mUserInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_page);
        init();
        findViews();
        initTitleBar();
        initUI();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on every resume rather than in onActivityResult, since SetNoticeVoiceActivity
        // changes isNoticeVoiceStrong and clears isNoticeVoiceNew without returning data.
        mFlowTvNotice.setText(info.isNoticeVoiceStrong ? R.string.set_notice_voice_strong : R.string.set_notice_voice_slight);

        // The "new" marker for the notice voice shows beside the push follow row when push is on,
        // and as the storage notice when push is off; the two are never visible together.
        if (mIsMessagePush) {// 消息推送开
            mStorageNotice.setVisibility(View.GONE);
            if (info.isNoticeVoiceNew) {
                mMessagePushFollowNew.setVisibility(View.VISIBLE);
            } else {
                mMessagePushFollowNew.setVisibility(View.GONE);
            }
        } else {
            if (info.isNoticeVoiceNew) {
                mStorageNotice.setVisibility(View.VISIBLE);
            } else {
                mStorageNotice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the settings once per creation; after this the fields and LocalInfo are kept in step
     * by each toggle method.
     */
    private void init() {
        info = LocalInfo.getInstance();
        if(info != null){
            mIsMessagePush = info.isMessagePush;
            mIsDeviceUpgradeAutoDownload = info.isDeviceUpgradeAutoDownload;
            mIsNetWarn = info.isNetWarn;
            mLimitFlow = info.limitFlow;
            mIsSaveDeviceInfo = info.isSaveDeviceInfo;
            mIsBootReceivePush = info.isBootReceivePush;
        }
        
        AccountMgtCtrl accountMgtCtrl = AccountMgtCtrl.getInstance();

        // Must be non-null before the device info dialog is confirmed, because cleanSavedDevInfo
        // calls getUsername on it.
        mUserInfo = accountMgtCtrl.getCachedUserInfo();

    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mSetMessagePushBtn = (Button) findViewById(R.id.set_message_push_btn);
        mSetDeviceUpgradeAutoDownloadBtn = (Button) findViewById(R.id.deviceUpgradeAutoDownloadBtn);
        mDeviceInfoSwitch = (Button) findViewById(R.id.deviceInfo_setting_btn);
        mBootReceivePush = (Button) findViewById(R.id.auto_boot_receive_push_btn);
        mSetFlowLimitBtn = (Button) findViewById(R.id.set_flow_limit_btn);
        mFlowTv = (TextView) findViewById(R.id.flow_tv);
        mFlowTvNotice = (TextView) findViewById(R.id.flow_tv_notice);
        mFlowSetRl = (RelativeLayout) findViewById(R.id.flow_set_rl);
        mAllFlowSetRl = (RelativeLayout) findViewById(R.id.all_net_warm_rl);
        mView = findViewById(R.id.input_view1);
        messageTabRlt = (ViewGroup) findViewById(R.id.message_tab_rlt);
        messagePushFollow = findViewById(R.id.message_push_follow);
        mStorageNotice = findViewById(R.id.storage_notice);

        mMessagePushFollowNew = findViewById(R.id.message_push_follow_new);
        mLanNetEeviceView = findViewById(R.id.lan_net_device_view);
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.localmgt_set_txt);
        mTitleBar.addBackButton(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Paints every toggle from the fields loaded in init, so it must run after init and findViews.
     */
    private void initUI() {
        if (mIsMessagePush) {
            mSetMessagePushBtn.setBackgroundResource(R.drawable.autologin_on);
            messagePushFollow.setVisibility(View.VISIBLE);
            mStorageNotice.setVisibility(View.GONE);
            if (info.isNoticeVoiceNew) {
                mMessagePushFollowNew.setVisibility(View.VISIBLE);
            } else {
                mMessagePushFollowNew.setVisibility(View.GONE);
            }
        } else {
            // Starting from the layout's declared height, the off state halves it here and
            // setMessagePush doubles it on the next turn-on, e.g. 120 becomes 60 and then 120
            // again; this holds only for a fixed pixel height, since WRAP_CONTENT (-2) halved
            // gives -1, which is MATCH_PARENT.
            mSetMessagePushBtn.setBackgroundResource(R.drawable.autologin_off);
            messagePushFollow.setVisibility(View.GONE);
            // 关闭时,整个layout的高度为原来的一半
            messageTabRlt.getLayoutParams().height = messageTabRlt
                    .getLayoutParams().height / 2;
            messageTabRlt.invalidate();

            if (info.isNoticeVoiceNew) {
                mStorageNotice.setVisibility(View.VISIBLE);
            } else {
                mStorageNotice.setVisibility(View.GONE);
            }
        }

        if (mIsDeviceUpgradeAutoDownload) {
            mSetDeviceUpgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mSetDeviceUpgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_off);
        }

        if (mIsSaveDeviceInfo) {
            mDeviceInfoSwitch.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mDeviceInfoSwitch.setBackgroundResource(R.drawable.autologin_off);
        }

        if (mIsBootReceivePush) {
            mBootReceivePush.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mBootReceivePush.setBackgroundResource(R.drawable.autologin_off);
        }

        if (mIsNetWarn) {
            mSetFlowLimitBtn.setBackgroundResource(R.drawable.autologin_on);
            mFlowSetRl.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
            mFlowTv.setText(mLimitFlow + "MB");

        } else {
            mSetFlowLimitBtn.setBackgroundResource(R.drawable.autologin_off);
            mFlowSetRl.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            // 关闭时,整个layout的高度为原来的一半
            mAllFlowSetRl.getLayoutParams().height = mAllFlowSetRl.getLayoutParams().height / 2;
            mAllFlowSetRl.invalidate();
        }

        // Forces the push, device info and boot push rows visible and hides the skin row, though
        // the skin button's state is still set from SkinManager below.
        findViewById(R.id.message_push_ly)
                .setVisibility(View.VISIBLE);
        findViewById(R.id.device_info_storage).setVisibility(View.VISIBLE);
        findViewById(R.id.auto_login_receive_push).setVisibility(View.VISIBLE);
        findViewById(R.id.skin_config_layout).setVisibility(View.GONE);

        mSkinConfigBtn = (Button) findViewById(R.id.skin_config_btn);

        mSkinConfigBtn
                .setBackgroundResource(SkinManager.getInstance().needChangeSkin() ? R.drawable.autologin_on
                        : R.drawable.autologin_off);
    }

    /**
     * Registers this activity as click listener for the four toggle buttons and the LAN device
     * row; onClick then dispatches on the view id.
     */
    private void setListener() {
        mSetMessagePushBtn.setOnClickListener(this);
        mSetDeviceUpgradeAutoDownloadBtn.setOnClickListener(this);
        mSetFlowLimitBtn.setOnClickListener(this);

        mDeviceInfoSwitch.setOnClickListener(this);
        mBootReceivePush.setOnClickListener(this);
        mLanNetEeviceView.setOnClickListener(this);

        mLanNetEeviceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case maps one view id to its action; ids not listed fall to default and do nothing.
        switch (v.getId()) {
        case R.id.set_flow_limit_btn:
            setNetWarn();
            break;
        case R.id.flow_set_rl:
            gotoFlowSetPage();
            break;
        case R.id.set_message_push_btn:
            setMessagePush();
            break;
        case R.id.message_push_follow:
            setNoticeVoice();
            break;
        case R.id.deviceUpgradeAutoDownloadBtn:
            setDeviceUpgradeAutoDownload();
            break;
        case R.id.deviceInfo_setting_btn:
            setDevinfoIsSave();
            break;
        case R.id.auto_boot_receive_push_btn:
            setBootReceivePush();
            break;
        case R.id.wifi_config_layout:
            HikStat.onEvent(HikAction.ACTION_MORE_WIFI_config);
            // The boolean extra is passed to the Wi-Fi setup page, and AnimationUtil.setAnimations
            // is called before startActivity so the transition applies to this launch.
            Intent configWifiIntent = new Intent(this, GatherWifiInfoActivity.class);
            configWifiIntent.putExtra("com.homeldlc.EXTRA_IS_SHOW_DONE", true);
            AnimationUtil.setAnimations(R.anim.fade_up, R.anim.alpha_fake_fade);
            this.startActivity(configWifiIntent);
            break;
        case R.id.config_ap_mode:
            // The shared AddPramasManage instance is set to TYPE_CUSTOM before the capture screen
            // opens, so that screen sees the custom login type.
            AddPramasManage addPramasManage = AddPramasManage.getInstance();
            addPramasManage.loginType = AddPramasManage.TYPE_CUSTOM;
            ActivityUtils.goToCaptureActivity(SetActivity.this, AddPramasManage.TYPE_CUSTOM);
            break;
        case R.id.lan_net_device_view:
            Intent lanDeviceIntent = new Intent(this, LandevicePrepareActivity.class);
            AnimationUtil.setAnimations(R.anim.fade_up, R.anim.alpha_fake_fade);
            this.startActivity(lanDeviceIntent);
            break;
        case R.id.skin_config_btn:
            // Acts as a toggle: if a skin is applied it is removed at once; otherwise a skin
            // package file at the external storage root is loaded, and the button turns on only in
            // onChangingComplete or back off in onChangingError.
            if (SkinManager.getInstance().needChangeSkin()) {
                SkinManager.getInstance().removeAnySkin();
                mSkinConfigBtn.setBackgroundResource(R.drawable.autologin_off);
            } else {
                SkinManager.getInstance().changeSkin(Environment.getExternalStorageDirectory()
                        + File.separator + "oblatix-lang-debug.apk", "1.0", new ISkinChangingCallback() {

                    @Override
                    public void onChangingStart() {
                        LogUtil.debugLog(TAG, "资源包替换开始");
                    }

                    @Override
                    public void onChangingError(Exception e) {
                        e.printStackTrace();
                        LogUtil.debugLog(TAG, "资源包替换失败");
                        mSkinConfigBtn.setBackgroundResource(R.drawable.autologin_off);
                    }

                    @Override
                    public void onChangingComplete() {
                        LogUtil.debugLog(TAG, "资源包替换成功");
                        mSkinConfigBtn.setBackgroundResource(R.drawable.autologin_on);
                    }
                });
            }
            break;
        default:
            break;
        }
    }

    /**
     * Request code 1000 has no case in onActivityResult; onResume picks up the changed voice
     * settings instead.
     */
    private void setNoticeVoice() {
        Intent intent = new Intent(SetActivity.this, SetNoticeVoiceActivity.class);
        startActivityForResult(intent, 1000);
    }

    private void setBootReceivePush() {
        // Flips the flag, mirrors it into LocalInfo, and persists it under "is_boot_receive_push"
        // only when the shared editor exists; without it the change lasts only in memory.
        mIsBootReceivePush = !mIsBootReceivePush;
        info.isBootReceivePush = mIsBootReceivePush;
        if (info.editor != null) {
            info.editor.putBoolean("is_boot_receive_push", mIsBootReceivePush);
            info.editor.commit();
        }
        if (mIsBootReceivePush) {
            mBootReceivePush.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mBootReceivePush.setBackgroundResource(R.drawable.autologin_off);
        }
    }

    private void setDevinfoIsSave() {
        // Turning device info saving off needs confirmation in a dialog that also erases saved
        // data, while turning it on takes effect at once.
        if (mIsSaveDeviceInfo) {
            showCleanInfoDialog();
        } else {
            mIsSaveDeviceInfo = !mIsSaveDeviceInfo;
            info.setSaveDeviceInfo(mIsSaveDeviceInfo);
            mDeviceInfoSwitch.setBackgroundResource(R.drawable.autologin_on);
        }
    }

    private void showCleanInfoDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.set_device_info_warn)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved data is wiped first; the flip below always yields false here,
                        // because this dialog is shown only while saving is on. Cancel leaves the
                        // setting on.
                        cleanSavedDevInfo();
                        mIsSaveDeviceInfo = !mIsSaveDeviceInfo;
                        info.setSaveDeviceInfo(mIsSaveDeviceInfo);
                        mDeviceInfoSwitch.setBackgroundResource(R.drawable.autologin_off);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    private void cleanSavedDevInfo() {
        // Empties two per-user preference files named from the username plus the "_devinfo" and
        // "_devinfosafemode" suffixes; commit writes each synchronously before the setting flips.
        SharedPreferences userInfo = getSharedPreferences(mUserInfo.getUsername() + "_devinfo",
                MODE_PRIVATE);
        Editor e = userInfo.edit();
        e.clear();
        e.commit();

        userInfo = getSharedPreferences(mUserInfo.getUsername() + "_devinfosafemode", MODE_PRIVATE);
        e = userInfo.edit();
        e.clear();
        e.commit();

    }

    private void setMessagePush() {
        // Updates the field and LocalInfo before touching the UI so that the rest of the method
        // branches on the new value.
        mIsMessagePush = !mIsMessagePush;
        info.setMessagePush(mIsMessagePush, true);
        if (mIsMessagePush) {// 消息推送开
            mSetMessagePushBtn.setBackgroundResource(R.drawable.autologin_on);
            messagePushFollow.setVisibility(View.VISIBLE);
            // 开启时,整个layout的高度为原来的两倍
            messageTabRlt.getLayoutParams().height = messageTabRlt
                    .getLayoutParams().height * 2;
            messageTabRlt.invalidate();

            mStorageNotice.setVisibility(View.GONE);
            if (info.isNoticeVoiceNew) {
                mMessagePushFollowNew.setVisibility(View.VISIBLE);
            } else {
                mMessagePushFollowNew.setVisibility(View.GONE);
            }
            // Starting the push service runs on the UI thread, while the stop path below runs on a
            // background executor.
            AndroidpnUtils.startPushService(this);
        } else {
            mSetMessagePushBtn.setBackgroundResource(R.drawable.autologin_off);
            messagePushFollow.setVisibility(View.GONE);
            // 关闭时,整个layout的高度为原来的一半
            messageTabRlt.getLayoutParams().height = messageTabRlt
                    .getLayoutParams().height / 2;
            messageTabRlt.invalidate();

            if (info.isNoticeVoiceNew) {
                mStorageNotice.setVisibility(View.VISIBLE);
            } else {
                mStorageNotice.setVisibility(View.GONE);
            }

            // Stops the service before unregistering the token, then clears shown notifications;
            // an IOException from unregistering is only printed, so notifications are cleared even
            // if unregistering fails.
            ThreadManager.getBackgroundExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    AndroidpnUtils.stopPushService(SetActivity.this);
                    try {
                        AndroidpnUtils.unregisterToken(SetActivity.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Utils.clearNotifications(SetActivity.this);
                }
            });
        }
    }

    private void setDeviceUpgradeAutoDownload() {
        // After the flip and save, a stat event is logged and a START or STOP broadcast is sent so
        // that receivers can begin or halt automatic upgrade downloads.
        mIsDeviceUpgradeAutoDownload = !mIsDeviceUpgradeAutoDownload;
        info.setDeviceUpgradeAutoDownload(mIsDeviceUpgradeAutoDownload, true);
        Intent intent = new Intent();
        if (mIsDeviceUpgradeAutoDownload) {
            HikStat.onEvent(HikAction.FS_openDownload);
            mSetDeviceUpgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_on);
            intent.setAction("com.videogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_START");
        } else {
            HikStat.onEvent(HikAction.FS_closeDownload);
            mSetDeviceUpgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_off);
            intent.setAction("com.videogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP");
        }
        sendBroadcast(intent);
    }

    /**
     * 流量限制相关
     */
    private void setNetWarn() {
        // Flips the warning flag, mirrors it into LocalInfo and persists it under "is_net_warn"
        // when the shared editor exists, then shows or hides the limit row.
        mIsNetWarn = !mIsNetWarn;
        info.isNetWarn = mIsNetWarn;
        if (info.editor != null) {
            info.editor.putBoolean("is_net_warn", mIsNetWarn);
            info.editor.commit();
        }
        if (mIsNetWarn) {
            HikStat.onEvent(HikAction.FS_open3gRemind);
            mSetFlowLimitBtn.setBackgroundResource(R.drawable.autologin_on);
            mFlowSetRl.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
            // 开启时,整个layout的高度为原来的两倍
            mAllFlowSetRl.getLayoutParams().height = mAllFlowSetRl.getLayoutParams().height * 2;
            mAllFlowSetRl.invalidate();
        } else {
            HikStat.onEvent(HikAction.FS_close3gRemind);
            mSetFlowLimitBtn.setBackgroundResource(R.drawable.autologin_off);
            mFlowSetRl.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            // 关闭时,整个layout的高度为原来的一半
            mAllFlowSetRl.getLayoutParams().height = mAllFlowSetRl.getLayoutParams().height / 2;
            mAllFlowSetRl.invalidate();
        }
    }

    private void gotoFlowSetPage() {
        // The current limit is sent under "flow_value" with request code 0, and the same key is
        // read back in onActivityResult.
        Intent intent = new Intent(SetActivity.this, NetWarnActivity.class);
        Bundle bungle = new Bundle();
        bungle.putInt("flow_value", mLimitFlow);
        intent.putExtras(bungle);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// resultCode is not checked, so any returned intent with extras is accepted; if
    	// "flow_value" is missing, Bundle.getInt gives 0 and the limit becomes "0MB".
    	switch (requestCode) {
			case 0: {
				if (data != null) {
					Bundle bungle = data.getExtras();
					if (bungle != null) {
						mLimitFlow = bungle.getInt("flow_value");
						mFlowTv.setText(mLimitFlow + "MB");
						info.limitFlow = mLimitFlow;
						if (info.editor != null) {
							info.editor.putInt("limit_flow", mLimitFlow);
							info.editor.commit();
						}
					}
				}
				break;
			}
			default:
				break;
		}
    }
}
