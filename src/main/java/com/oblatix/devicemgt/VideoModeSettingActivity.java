/*
 * Screen that switches a device between two video modes, the values 1 and 2 held in MODE_PAL and
 * MODE_NTSC. onCreate reads the device id and current mode from the launching intent, ticks the
 * matching check box, and creates the device business object. Tapping either mode row sends that
 * mode through setDeviceVideoMode on an IO thread. On success the check boxes are updated on the
 * main thread. Pressing back returns the last mode shown as an OK result.
 */
package com.oblatix.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IDeviceBiz;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 设置制式界面
 * Activity for video mode setting
 */
public class VideoModeSettingActivity extends RootActivity{
    private static final String TAG             = "VideoModeSettingActivity";

    /**
     * These are the values exchanged with the device and stored in mMode.
     */
    public static final int     MODE_PAL         = 1;
    public static final int     MODE_NTSC        = 2;

    @BindView(R.id.title_bar)
    TitleBar                    mTitleBar;
    @BindView(R.id.mode_pal_onoff)
    CheckBox                    modePalOnoff;
    @BindView(R.id.mode_ntsc_onoff)
    CheckBox                    modeNtscOnoff;

    private String              mDeviceId;
    /**
     * Holds the mode that is shown and returned on back. It starts from the intent extra, which is
     * 0 when absent.
     */
    private int                 mMode;

    private IDeviceBiz mDeviceBiz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_mode_setting_activity);
        ButterKnife.bind(this);
        initData();
        initTitleBar();
        initViews();
        // Nothing earlier in onCreate uses mDeviceBiz, but both request methods need it.
        mDeviceBiz = BizFactory.create(IDeviceBiz.class);
    }

    /**
     * The request runs on an IO thread and is observed on the main thread, so refreshMode can
     * touch the check boxes. The wait dialog is dismissed both on a value and on an error.
     */
    private void getVideoMode(){
        showWaitDialog();
        mDeviceBiz.getDeviceVideoMode(mDeviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer mode) {
                        dismissWaitDialog();
                        LogUtil.infoLog(TAG,"mode:"+mode);
                        refreshMode(mode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissWaitDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * mMode is stored before the checks, so any value is returned on back, even one that is
     * neither 1 nor 2. Such a value, for example 0 from a missing extra, leaves both check boxes
     * as they were.
     */
    private void refreshMode(Integer mode){
        mMode=mode;
        if(mode==MODE_PAL){
            modePalOnoff.setChecked(true);
            modeNtscOnoff.setChecked(false);
        }else if(mode==MODE_NTSC){
            modePalOnoff.setChecked(false);
            modeNtscOnoff.setChecked(true);
        }
    }

    /**
     * mode is final so the observer can use it. On success the requested mode is shown, and the
     * Boolean the call returns is only logged.
     */
    private void setVideoMode(final int mode){
        showWaitDialog();
        mDeviceBiz.setDeviceVideoMode(mDeviceId,mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtil.infoLog(TAG,"mode:"+aBoolean);
                        dismissWaitDialog();
                        refreshMode(mode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast appears, so mMode and the check boxes keep the
                        // previous mode.
                        showToast(R.string.settings_failure);
                        dismissWaitDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 获取透传的数据
     */
    private void initData() {
        mDeviceId=getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        // A missing extra gives 0, which matches neither mode, so no box is ticked at start.
        mMode=getIntent().getIntExtra("com.homeldlc.EXTRA_VIDEO_MODE",0);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitleBar.setTitle(R.string.video_mode);
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        refreshMode(mMode);
    }

    /**
     * The clickable targets are the mode rows, not the check boxes themselves.
     */
    @OnClick({R.id.mode_pal, R.id.mode_ntsc})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mode_pal:
                setVideoMode(MODE_PAL);
                break;
            case R.id.mode_ntsc:
                setVideoMode(MODE_NTSC);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result carries mMode, so the caller gets either the last mode set successfully or
        // the mode it passed in.
        Intent intent=new Intent();
        intent.putExtra("com.homeldlc.EXTRA_VIDEO_MODE",mMode);
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }
}
