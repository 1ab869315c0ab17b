/*
 * Handles a choice from the configuration method menu by comparing the chosen label with string
 * resources. The line connect label reports a scene operation and opens the line connect prepare
 * page. The scan Wi-Fi config label reports its own scene operation, fires a HikStat event and
 * opens the QR code Wi-Fi config. Any other label does nothing.
 */
package com.videogo.add.device.center;

import com.videogo.add.R;
import com.videogo.add.log.AddOblatixSceneLog;
import com.videogo.add.logScene.AddOpt;
import com.videogo.log.scene.SceneOperationLogInfo;
import com.videogo.stat.HikStat;
import com.videogo.widget.common.SelectMenuDialog;

class ConfigMethodSelectListener implements SelectMenuDialog.OnSelectListener {
    ConfigMethodSelectListener(AutoWifiConnectingActivity autoWifiConnectingActivity, String[] strArr) {
        this.activity = autoWifiConnectingActivity;
        this.options = strArr;
    }

    final AutoWifiConnectingActivity activity;
    /**
     * These are the menu labels in display order; the dialog's index selects one of them, and an
     * index outside the array throws.
     */
    final String[] options;

    @Override
    public void onSelect(SelectMenuDialog dialog, int index) {
        // Matching on the displayed text means the labels must equal these resource strings in the
        // current locale.
        if (this.options[index].equals(this.activity.getString(R.string.auto_wifi_line_connect))) {
            SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
            builder.sceneInfo = AddOpt.CONFIG_CENTER_CHOOSE_WIRELESS;
            AddOblatixSceneLog.reportOperation(builder.build());
            this.activity.showLineConnectPrepare();
        } else if (this.options[index].equals(this.activity.getString(R.string.scan_wifi_config))) {
            SceneOperationLogInfo.SceneOperationBuilder builder2 = SceneOperationLogInfo.builder();
            builder2.sceneInfo = AddOpt.CONFIG_CENTER_CHOOSE_SCAN_QRCODE;
            AddOblatixSceneLog.reportOperation(builder2.build());
            HikStat.onEvent(14021);
            this.activity.showQrcodeWifiConfig();
        }
    }
}
