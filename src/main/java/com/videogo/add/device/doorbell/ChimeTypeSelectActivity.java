/*
 * Screen where the user picks the doorbell's chime kind: machine, electronic or not installed,
 * mapped to types 1, 2 and 3. Three start methods record where the screen was opened from. That
 * source picks the tip text, decides whether onResume loads the current chime info through
 * ChimeTypeSelectPresenter, and decides where a choice leads. A choice made from the install guide
 * hands the updated config to the video guide; the other paths open ChimeNoInstallActivity with
 * the device id, type and any loaded duration.
 */
package com.videogo.add.device.doorbell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.R;
import com.videogo.add.R2;
import com.videogo.pre.http.bean.device.ChimeInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

public class ChimeTypeSelectActivity extends BaseActivity<ChimeTypeSelectContract.Presenter> implements ChimeTypeSelectContract.View {
    private static final String EXTRA_DEVICE_ID = "com.homeldlc.EXTRA_DEVICE_ID";
    private static final String EXTRA_DEVICECONFIGPRAMA = "com.homeldlc.EXTRA_DEVICECONFIGPRAMA";
    private static final String EXTRA_IS_FROM_DEVICE_SETTING = "com.homeldlc.EXTRA_IS_FROM_DEVICE_SETTING";
    private static final String EXTRA_FROM_ACTIVITY = "com.homeldlcEXTRA_FROM_ACTIVITY";

    /**
     * Origin codes carried in EXTRA_FROM_ACTIVITY; 0 is the default when the extra is missing and
     * matches none of them.
     */
    private static int FROM_ADD_DEVICE = 1;
    private static int FROM_DEVICE_SETTING = 2;
    private static int FROM_INSTALL_GUIDE = 3;
    @BindView(R2.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R2.id.chime_machine_ckb)
    CheckBox mChimeMachineCkb;
    @BindView(R2.id.chime_electronic_ckb)
    CheckBox mChimeElectronicCkb;
    @BindView(R2.id.chime_noinstall_ckb)
    CheckBox chimeNoinstallCkb;
    @BindView(R2.id.top_tip_lly)
    LinearLayout mTopTipLly;
    @BindView(R2.id.top_tip)
    TextView mTopTip;
    private String deviceId;
    /**
     * Last server response. It stays null until the first load, so a choice made before then
     * passes a duration of 0.
     */
    private ChimeInfo chimeInfo;
    /**
     * Set only when started through startWithConfig; otherwise it is null and the chosen type is
     * not recorded in it.
     */
    private DeviceConfigPrama configParam;
    private boolean fromDeviceSetting;
    private int fromSource;
    /**
     * Remembered choice, 0 until the user picks one; used to fill in a loaded chime type of 0
     * after the screen resumes.
     */
    private int selectedChimeType;

    /**
     * Add-device entry: it sets no from-device-setting flag, so the flag reads false.
     */
    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, ChimeTypeSelectActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_FROM_ACTIVITY, FROM_ADD_DEVICE);
        context.startActivity(intent);
    }

    public static void startFromDeviceSetting(Context context, String deviceId) {
        Intent intent = new Intent(context, ChimeTypeSelectActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_IS_FROM_DEVICE_SETTING, true);
        intent.putExtra(EXTRA_FROM_ACTIVITY, FROM_DEVICE_SETTING);
        context.startActivity(intent);
    }

    /**
     * Install-guide entry: carries the wrapped config but no device id, so deviceId stays null on
     * this path.
     */
    public static void startWithConfig(Context context, DeviceConfigPrama configPrama) {
        Intent intent = new Intent(context, ChimeTypeSelectActivity.class);
        intent.putExtra(EXTRA_DEVICECONFIGPRAMA, Parcels.wrap(configPrama));
        intent.putExtra(EXTRA_FROM_ACTIVITY, FROM_INSTALL_GUIDE);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chime_type_select_activity);
        ButterKnife.bind(this);

        fromDeviceSetting = getIntent().getBooleanExtra(EXTRA_IS_FROM_DEVICE_SETTING, false);
        // Only the device-setting entry sets this flag, which picks the chime_type title instead
        // of select_chime_type.
        mTitleBar.setTitle(fromDeviceSetting ? R.string.chime_type : R.string.select_chime_type);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        configParam = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_DEVICECONFIGPRAMA));
        deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        fromSource = getIntent().getIntExtra(EXTRA_FROM_ACTIVITY, 0);

        if (fromSource == FROM_INSTALL_GUIDE) {
            mTopTip.setText(R.string.chime_type_select2);
        } else {
            mTopTip.setText(R.string.please_select_chime_type);
        }

        setPresenter(new ChimeTypeSelectPresenter(this, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the next screen shows the server's current
        // type. The install-guide path has no device id and skips the load.
        if (fromSource != FROM_INSTALL_GUIDE) {
            getPresenter().loadChimeInfo(deviceId);
        }
    }

    @OnClick({R2.id.chime_machine_ckb, R2.id.chime_machine,
            R2.id.chime_electronic, R2.id.chime_electronic_ckb,
            R2.id.chime_noinstall, R2.id.chime_noinstall_ckb,})
    public void onViewClicked(View view) {
        // The ids come in pairs, a checkbox and its row, and any id outside the listed ones keeps
        // the default 3. Example: tapping the electronic row gives 2.
        int chimeType = 3;
        int id = view.getId();
        if (id == R.id.chime_machine_ckb || id == R.id.chime_machine) {
            chimeType=1;
        } else if (id == R.id.chime_electronic_ckb || id == R.id.chime_electronic) {
            chimeType=2;
        } else if (id == R.id.chime_noinstall_ckb) {
            chimeType = 3;
        } else if (id == R.id.chime_noinstall) {
            chimeType = 3;
        }
        selectedChimeType = chimeType;
        if (configParam != null) {
            configParam.setChimeType(chimeType);
        }
        if (fromSource == FROM_INSTALL_GUIDE) {
            ChimeInstallVideoGuidActivity.start(this, configParam, chimeType);
        } else {
            ChimeNoInstallActivity.start(this,deviceId,chimeType,chimeInfo==null?0: chimeInfo.getDuration(),fromDeviceSetting);
        }
    }

    @Override
    public final void onChimeInfoLoaded(ChimeInfo chimeInfo) {
        this.chimeInfo = chimeInfo;
        // If the server reports type 0 but the user already chose a type here, that choice is
        // written into the loaded info so its checkbox shows. For example, a selection of 2 with a
        // loaded type of 0 checks the electronic box.
        if (selectedChimeType != 0 && this.chimeInfo != null && this.chimeInfo.getType() == 0) {
            this.chimeInfo.setType(selectedChimeType);
        }
        // All three boxes are cleared first, so at most one ends up checked, and none for types
        // outside 1 to 3.
        mChimeMachineCkb.setChecked(false);
        mChimeElectronicCkb.setChecked(false);
        chimeNoinstallCkb.setChecked(false);

        if (this.chimeInfo.getType() == 1) {
            mChimeMachineCkb.setChecked(true);
        } else if (this.chimeInfo.getType() == 2) {
            mChimeElectronicCkb.setChecked(true);
        } else if (this.chimeInfo.getType() == 3) {
            chimeNoinstallCkb.setChecked(true);
        }
    }

    @Override
    public final void showLoadFailed() {
        showToast(R.string.load_fail);
    }

    @OnClick(R2.id.introduction)
    public void onIntroductionClicked() {
        ChimeIntroductionActivity.start(this);
    }
}
