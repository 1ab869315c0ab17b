/*
 * Declares the view and presenter pair for the operator settings screen. The presenter takes a
 * device serial and a value to apply for cellular data, roaming, APN, traffic reminder or SIM PIN
 * lock. The view receives the result callbacks, and only the PIN lock has a failure callback,
 * which also carries whether the user triggered it.
 */
package com.oblatix.devicemgt.operatorsetting;

import com.videogo.restful.model.devicemgr.DeviceStatusAPNInfo;
import com.videogo.restful.model.devicemgr.DeviceStatusPINInfo;
import com.videogo.restful.model.devicemgr.DeviceStatusSimTraffic;
import com.videogo.ui.BaseContract;

public class OperatorSettingContract {

  public interface View extends BaseContract.View<Presenter> {
    void mobileCellularNetworkEnableSuccess(int enable);

    void dataRoamingEnableSuccess(int enable);

    void setApnInfoSuccess();

    void folwRemindEnable(int enable);

    void simPINLockEnableFail(Throwable e, boolean fromUser);

    void simPINLockEnableSuccess();
  }

  public interface Presenter extends BaseContract.Presenter {
    void mobileCellularNetworkEnable(String deviceSerial, int enable);

    void dataRoamingEnable(String deviceSerial, int enable);

    void setApnInfo(String deviceSerial, DeviceStatusAPNInfo apnInfo);

    void flowRemindEnable(String deviceSerial, DeviceStatusSimTraffic deviceStatusSimTraffic);

    void simPINLockEnable(String deviceSerial, DeviceStatusPINInfo pinInfo);
  }
}
