/*
 * Queued by MediaPlayback on error 380422: fetches a ticket for the camera's serial and play
 * channel through the V3 camera API, stores it on the camera and restarts playback.
 */
package com.videogo.remoteplayback;

import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.pre.http.api.CameraApi;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.device.TicketInfo;

class TicketFetchTask implements Runnable {
    final MediaPlayback playback;
    final int errorCode;

    TicketFetchTask(MediaPlayback mediaPlayback, int errorCode) {
        this.playback = mediaPlayback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        TicketInfo ticketInfo = null;
        // The triggering code is reported unless the request threw, in which case that exception's
        // code is used; a null or empty ticket also ends in onPlayFailed.
        int failCode = errorCode;
        try {
            ticketInfo = RetrofitFactory.createV3().create(CameraApi.class).getTicketInfo(playback.cameraInfo.getDeviceSerial(), playback.playChannelNo).execute().ticketInfo;
        } catch (BaseException e) {
            e.printStackTrace();
            failCode = e.getErrorCode();
        }
        if ((ticketInfo == null) || (TextUtils.isEmpty(ticketInfo.getTicket()))) {
            playback.onPlayFailed(failCode);
            return;
        }
        playback.cameraInfo.ticket = (ticketInfo.getTicket());
        playback.restartPlayer();
    }
}
