/*
 * On confirming the QR Wi-Fi dialog, this records a stat event, sets transition animations and
 * opens GatherWifiInfoActivity for a result.
 */
package com.videogo.add.device.center;

import android.content.Intent;

import com.videogo.add.R;
import com.videogo.add.device.confwifi.GatherWifiInfoActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.AnimationUtil;

class GatherWifiConfirmListener implements QrcodeWifiDialog.OnConfirmClickListener {
    GatherWifiConfirmListener(AutoWifiConnectingActivity autoWifiConnectingActivity) {
        this.activity = autoWifiConnectingActivity;
    }

    final AutoWifiConnectingActivity activity;

    @Override
    public final void onConfirm() {
        HikStat.onEvent(HikAction.ACTION_MORE_WIFI_config);
        AnimationUtil.setAnimations(R.anim.fade_up, R.anim.alpha_fake_fade);
        // The result comes back to the activity's onActivityResult with request code 52.
        this.activity.startActivityForResult(new Intent(this.activity, GatherWifiInfoActivity.class), 52);
    }
}
