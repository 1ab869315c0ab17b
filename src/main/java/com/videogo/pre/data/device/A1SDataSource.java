package com.videogo.pre.data.device;

import com.oblatix.ezdatasource.compiler.annotations.DataSource;
import com.oblatix.ezdatasource.compiler.annotations.Method;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.device.impl.A1SRemoteDataSource;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp;

@DataSource(remote = A1SRemoteDataSource.class)
public interface A1SDataSource {
    /**
     * 获取报警接收人列表
     *
     * @param deviceSerial 设备序列号
     * @throws VideoGoNetSDKException
     */
    @Method
    DeviceAlarmReceiverResp getReceivers(String deviceSerial) throws VideoGoNetSDKException;

    /**
     * 增加一个报警接收人
     *
     * @param deviceSerial 设备序列号
     * @param userName     用户帐号
     * @param phoneNum     电话号码
     * @param email        邮箱地址
     * @param type         报警接收方式
     * @param status       状态
     * @throws VideoGoNetSDKException
     */
    @Method
    BaseRespV3 addReceiver(String deviceSerial, String userName, String phoneNum, String email, int type, int status) throws VideoGoNetSDKException;

    /**
     * 修改一个报警接收人
     *
     * @param deviceSerial 设备序列号
     * @param receiverId   接收人id
     * @param userName     用户帐号
     * @param phoneNum     电话号码
     * @param email        邮箱地址
     * @param type         报警接收方式
     * @param status       状态
     * @throws VideoGoNetSDKException
     */
    @Method
    BaseRespV3 modifyReceiver(String deviceSerial, String receiverId, String userName, String phoneNum, String email, int type, int status) throws VideoGoNetSDKException;


    /**
     * 删除一个报警接收人
     *
     * @param deviceSerial 设备序列号
     * @param receiverId   接收人id
     * @throws VideoGoNetSDKException
     */
    @Method
    BaseRespV3 deleteReceiver(String deviceSerial, String receiverId) throws VideoGoNetSDKException;

}
