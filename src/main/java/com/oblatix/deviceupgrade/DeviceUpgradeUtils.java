/*
 * Maps an upgrade error code to a string resource id for the text shown to the user, with no state
 * and no other calls.
 */
package com.oblatix.deviceupgrade;

import com.oblatix.R;

public class DeviceUpgradeUtils {

    /**
     * 获取设备升级错误码对应的文本描述资源id
     * @param errorCode 错误码
     * @return 文本描述资源id
     */
    public static int getUpgradeErrorResId(int errorCode){
        int resId;
        // Many codes share one text: for example, 201388 and 400004 both give
        // device_upgrade_file_check_fail, and the twelve codes 201539 to 201550, together with
        // 400006 and 400013, give device_ftp_server_error.
        switch (errorCode) {
            // 0 has its own generic failure text, separate from the default one.
            case 0:
                resId = R.string.device_upgrade_fail;
                break;
            case 201361:
            case 201362:
            case 201363:
            case 201364:
            case 201365:
                resId = R.string.device_server_error;
                break;
            case 201379:
            case 330048:
                resId = R.string.upgrade_write_flash_error;
                break;
            case 201388:
                resId = R.string.device_upgrade_file_check_fail;
                break;
            case 201539:
            case 201540:
            case 201541:
            case 201542:
            case 201543:
            case 201544:
            case 201545:
            case 201546:
            case 201547:
            case 201548:
            case 201549:
            case 201550:
                resId = R.string.device_ftp_server_error;
                break;
            case 380032:
                resId = R.string.device_upgrade_reject;
                break;
            case 400004:
                resId = R.string.device_upgrade_file_check_fail;
                break;
            case 400005:
                resId = R.string.device_ftp_io_error;
                break;
            case 400006:
                resId = R.string.device_ftp_server_error;
                break;
            case 400007:
                resId = R.string.device_create_file_fail;
                break;
            case 400010:
                resId = R.string.device_login_network_error;
                break;
            // 400012 is the code the auto-download service posts when its network type is not 3,
            // and 400014 is the one its downloadFile posts before connecting.
            case 400012:
                resId = R.string.device_upgrade_no_network;
                break;
            case 400013:
                resId = R.string.device_ftp_server_error;
                break;
            case 400014:
                resId = R.string.device_upgrade_not_wifi_network;
                break;
            case 400020:
                resId = R.string.realplay_fail_device_not_exist;
                break;
            case 400021:
                resId = R.string.camera_password_error;
                break;
            case 400022:
                resId = R.string.device_network_disconnected;
                break;
            case 400023:
                resId = R.string.device_upgrade_load_version_fail;
                break;
            // Any code not listed, negatives included, gets device_upgrade_fail_desc, so every
            // input maps to some resource id.
            default:
                resId = R.string.device_upgrade_fail_desc;
                break;
        }
        return resId;
    }

}
