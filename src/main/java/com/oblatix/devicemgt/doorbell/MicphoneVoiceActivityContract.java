package com.oblatix.devicemgt.doorbell;

import com.videogo.pre.http.bean.device.GetBeelVoiceResp;
import com.videogo.ui.BaseContract;

/**
 * MVP contract between the doorbell volume screen and its presenter.
 */
public class MicphoneVoiceActivityContract {

    interface Presenter extends BaseContract.Presenter {

        /**
         * @param serial
         *            设备序列号
         */
        void getBeelVoice(String serial);


        /**
         * 设置麦克 扬声音量
         *
         * @param serial
         *            设备序列号
         * @param set
         *            0 设置扬声音量 1设置麦克音量
         * @param auout
         *            音量
         */
        void setBeelVoice(final String serial, final int set, final int auout);
    }


    interface View extends BaseContract.View {

        /**
         * 加载中动画
         * @param mode 0:展示加载动画   1:取消展示加载动画
         */
        void loadingMode(int mode);



        void getBeelVoiceSuccess(GetBeelVoiceResp rsp);


        void getBeelVoiceFail(int errorCode);

        /**
         * Receives the level that was requested, not a value read back from the device.
         */
        void setBeelVoiceSuccess(int currentVale);


        void setBeelVoiceFail(int errorCode);

    }
}
