/*
 * Shows and changes one doorbell volume level on a TrackBarView slider. The type extra picks the
 * level: type 0 uses the microphone texts and any other value the loudspeaker texts. initData
 * reads the serial and type and asks MicphoneVoiceActivityPresenter for the current levels. The
 * presenter answers through the Contract.View callbacks, which move the slider. Releasing the
 * slider calls onGetSiteClick, which sends the chosen step back through the presenter.
 */
package com.oblatix.devicemgt.doorbell;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.videogo.pre.http.bean.device.GetBeelVoiceResp;
import com.videogo.ui.BaseActivity;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

public class MicphoneVoiceActivity extends BaseActivity implements MicphoneVoiceActivityContract.View, TrackBarView.OnGetSiteClickListener {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.main_content_layout)
    LinearLayout mMainLayout;
    @BindView(R.id.track_bar)
    TrackBarView mTrackBar;
    @BindView(R.id.left_iv)
    TextView mLeftIv;
    @BindView(R.id.right_iv)
    TextView mRightIv;
    @BindView(R.id.hint_tv)
    TextView mHintTv;

    private String deviceSerial;
    private int type;
    MicphoneVoiceActivityContract.Presenter mPresenter;
    /**
     * Last level read from the device or accepted by a write; setBeelVoiceFail moves the slider
     * back to it.
     */
    private int mCurrentAuIn;
    // The slider is placed only on the first layout pass
    private boolean isFirstTime = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micphone_voice_activity);
        ButterKnife.bind(this);
        // initData must run before initTitle, because initTitle picks its title and hint from
        // type, which initData reads from the intent.
        initData();
        initTitle();
    }

    public void initData() {
        mTrackBar.setOnGetSiteClickListener(this);
        // The listener stays registered and fires on every layout pass, so isFirstTime limits it
        // to one call. That call places the slider at step 5 after the bar has been sized, as a
        // default until the device's value arrives.
        mTrackBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirstTime)
                {
                    mTrackBar.setCurrentSite(5);
                    isFirstTime = false;
                }
            }
        });
        deviceSerial = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        type = getIntent().getIntExtra("com.homeldlc.EXTRA_BEEL_VOICE_TYPE", 0);
        mPresenter = new MicphoneVoiceActivityPresenter(this);
        mPresenter.getBeelVoice(deviceSerial);
    }


    public void initTitle() {
        mTitleBar.addBackButton();
        if (type == 0) {
            mTitleBar.setTitle(R.string.doorbell_microvoice);
            mHintTv.setText(R.string.doorbell_micro_hint);
        } else {
            mTitleBar.setTitle(R.string.doorbell_loudspeakvoice);
            mHintTv.setText(R.string.doorbell_loudspeak_hint);
        }
    }


    @Override
    public void loadingMode(int mode) {

    }

    @Override
    public void getBeelVoiceSuccess(GetBeelVoiceResp rsp) {
        if (type == 0) {
            // Type 0 shows the input level auIn; any other type shows the output level auOut.
            mCurrentAuIn = rsp.auIn;
        } else {
            mCurrentAuIn = rsp.auOut;
        }
        LogUtil.debugLog("haha",""+mCurrentAuIn);
        mTrackBar.setCurrentSite(mCurrentAuIn);
    }

    @Override
    public void getBeelVoiceFail(int errorCode) {
        showToast(R.string.operational_fail);
    }

    @Override
    public void setBeelVoiceSuccess(int currentAuIn) {
        this.mCurrentAuIn = currentAuIn;
        mTrackBar.setCurrentSite(mCurrentAuIn);
    }

    @Override
    public void setBeelVoiceFail(int errorCode) {
        mTrackBar.setCurrentSite(mCurrentAuIn);
        showToast(R.string.operational_fail);
    }

    @Override
    public void onGetSiteClick(int site) {
        if (type == 0) {
            // Type 0 sends set code 1 and other types send set code 0, matching the contract's 1 =
            // microphone, 0 = speaker.
            mPresenter.setBeelVoice(deviceSerial, 1, site);
        } else {
            mPresenter.setBeelVoice(deviceSerial, 0, site);
        }
    }
}
