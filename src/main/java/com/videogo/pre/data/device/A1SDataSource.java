/*
 * Declares the alarm-receiver operations for one device, identified by its serial. These list
 * receivers, add one, modify one found by its old name, and delete one by name. Each call is
 * synchronous and reports failure by throwing VideoGoNetSDKException. The DataSource annotation
 * names A1SRemoteDataSource as the remote implementation, and each operation carries that
 * library's Method annotation.
 */
package com.videogo.pre.data.device;

import com.oblatix.ezdatasource.compiler.annotations.DataSource;
import com.oblatix.ezdatasource.compiler.annotations.Method;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.device.impl.A1SRemoteDataSource;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp;

/**
 * Modify and delete address a receiver by name within a device. Modify takes both oldName and the
 * new name, so one call can rename a receiver while changing its phone and priorities.
 */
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
     * @param name         接收人名称
     * @param areaCode     电话区号
     * @param phone        电话号码
     * @param smsPriority  短信通知优先级
     * @param callPriority 电话通知优先级
     * @throws VideoGoNetSDKException
     */
    @Method
    BaseRespV3 addReceiver(String deviceSerial, String name, String areaCode, String phone, int smsPriority, int callPriority) throws VideoGoNetSDKException;

    /**
     * 修改一个报警接收人
     *
     * @param deviceSerial 设备序列号
     * @param oldName      接收人原名称
     * @param areaCode     电话区号
     * @param phone        电话号码
     * @param name         接收人新名称
     * @param smsPriority  短信通知优先级
     * @param callPriority 电话通知优先级
     * @throws VideoGoNetSDKException
     */
    @Method
    BaseRespV3 modifyReceiver(String deviceSerial, String oldName, String areaCode, String phone, String name, int smsPriority, int callPriority) throws VideoGoNetSDKException;


    /**
     * 删除一个报警接收人
     *
     * @param deviceSerial 设备序列号
     * @param name         接收人名称
     * @throws VideoGoNetSDKException
     */
    @Method
    BaseRespV3 deleteReceiver(String deviceSerial, String name) throws VideoGoNetSDKException;

}
