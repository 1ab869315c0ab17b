/*
 * A click on the help view only reports: it sends a more-help scene operation log and a HikStat
 * action event, and opens nothing.
 */
package com.videogo.add.device.center;

import android.view.View;

import com.videogo.add.log.AddOblatixSceneLog;
import com.videogo.add.logScene.AddOpt;
import com.videogo.log.scene.SceneOperationLogInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;

class HelpClickListener implements View.OnClickListener {
    HelpClickListener(AutoWifiConnectingActivity autoWifiConnectingActivity) {
        this.activity = autoWifiConnectingActivity;
    }

    final AutoWifiConnectingActivity activity;

    @Override
    public void onClick(View view) {
        // sceneInfo is set on the builder before build(), so the report carries the more-help
        // scene.
        SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
        builder.sceneInfo = AddOpt.CONFIG_CENTER_MORE_HELP;
        AddOblatixSceneLog.reportOperation(builder.build());
        HikStat.onEvent(HikAction.ACTION_Wifi_more_help);
    }
}
