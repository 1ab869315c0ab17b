/*
 * Drives a doorbell's settings screens under Robolectric and checks each result through the app's
 * data layers as well as the screens. Before each test it signs in against an AppServer, and after
 * each test it stops that server. Each test opens DeviceSettingActivity or the call-record list
 * for one device serial, clicks through to a child screen, and reads back what the SDK, biz layer
 * or V3 DeviceApi now reports. The face-lookup test builds its call record by hand so that an
 * analysis result is present, then stops the server mid-test to check how the detail screen fails.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static com.oblatix.devicemgt.SettingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.oblatix.R;
import com.oblatix.devicemgt.body.DetectionPeopleSettingActivity;
import com.oblatix.devicemgt.cateye.BellCallDetailActivity;
import com.oblatix.devicemgt.cateye.DetectionAndBellCallRecordActivity;
import com.oblatix.devicemgt.doorbell.MicphoneVoiceActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.device.GetWhistleByChannelResp;
import com.videogo.pre.http.bean.device.GetWhistleByDeviceResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.BellCallRecordInfo;
import com.videogo.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.server.AppServer;

/** A doorbell's speaker volume, people detection, call alert, calls and whistle, from its settings page. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellSettingsTest {

    /**
     * Set by signIn before every test and handed to SettingScreens.stop after it, even in a test
     * that has already stopped it itself.
     */
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = SettingScreens.signIn();
    }

    @After
    public void stopServer() {
        SettingScreens.stop(server);
    }

    /**
     * Opens the settings page for D00000011, the doorbell serial that the first four tests share.
     */
    private static DeviceSettingActivity hub() throws Exception {
        return open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000011"));
    }

    @Test
    public void theSpeakerGetsLouderAndPeopleDetectionAndCallAlertGoOff() throws Exception {
        DeviceSettingActivity hub = hub();
        click(hub, R.id.loudspeak_layout);
        MicphoneVoiceActivity speaker = follow(hub, MicphoneVoiceActivity.class);
        // Picks volume level 8 through the screen's handler, and idling lets the request finish
        // before the biz layer's auOut is read back.
        speaker.onGetSiteClick(8);
        SettingScreens.idle();
        assertEquals(8, BizFactory.create(IVideoIntercomBiz.class).getBeelVoice("D00000011").blockingFirst().auOut);

        click(hub, R.id.hunman_detection_layout);
        DetectionPeopleSettingActivity people = follow(hub, DetectionPeopleSettingActivity.class);
        // Turning people detection off asks for confirmation, so the confirm button must be
        // answered before the change is sent.
        click(people, R.id.detection_people_button);
        SettingScreens.answer(people, R.string.confirm);
        click(hub, R.id.bell_calling_btn);
        // The call-alert click is checked through the SDK's extended status, whose callingenable
        // field must read 1 afterwards.
        assertEquals(1, VideoGoNetSDK.getInstance().getExtStatus("D00000011").getCallingenable());
        // The camera list is fetched again and the page reopened so that the people-detection row
        // is rebuilt from current data and shows off.
        com.videogo.cameralist.CameraListCtrl.getInstance().getCameraList();
        hub = hub();
        assertEquals(hub.getString(R.string.off), text(hub, R.id.hunman_det_tv));
    }

    @Test
    public void theCallsAtTheDoorAreListedNewestFirst() throws Exception {
        DetectionAndBellCallRecordActivity calls = open(DetectionAndBellCallRecordActivity.class,
                new Intent().setClassName("com.homeldlc", DetectionAndBellCallRecordActivity.class.getName())
                        .putExtra("com.homeldlc.EXTRA_DETECTOR_ID", "D00000011"));
        RecyclerView list = (RecyclerView) SettingScreens.find(calls, RecyclerView.class);
        // Records load asynchronously, so the looper runs until the adapter holds the server's
        // three records for this doorbell; the call time shown must then be 18:10:00, the newest.
        SettingScreens.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("18:10:00", text(calls, R.id.call_time));
    }

    @Test
    public void aCallOpensWithItsTimeAndItsBarOfVideoButtonsHidden() throws Exception {
        DetectionAndBellCallRecordActivity calls = open(DetectionAndBellCallRecordActivity.class,
                new Intent().setClassName("com.homeldlc", DetectionAndBellCallRecordActivity.class.getName())
                        .putExtra("com.homeldlc.EXTRA_DETECTOR_ID", "D00000011"));
        // call_layout exists only inside a bound list row, so the click has to wait until the
        // first row is there.
        SettingScreens.idleUntil(() -> calls.findViewById(R.id.call_layout) != null);
        click(calls, R.id.call_layout);
        BellCallDetailActivity call = follow(calls, BellCallDetailActivity.class);
        // The detail screen shows the full date and time, and both video buttons stay hidden for
        // this record.
        assertEquals("2020-01-02 18:10:00", text(call, R.id.message_time));
        assertTrue(call.findViewById(R.id.message_time).isShown());
        assertFalse(call.findViewById(R.id.video_button).isShown());
        assertFalse(call.findViewById(R.id.full_video_button).isShown());
    }

    @Test
    public void whoCalledEndsWithANoticeWhenTheServerCannotBeReached() throws Exception {
        // a call whose face the server analysed, opened as the call list opens it
        List<BellCallRecordInfo> calls = new ArrayList<BellCallRecordInfo>();
        // Built by hand so the record carries an analysis result, which is Base64 of a JSON object
        // holding a faceToken; the who-am-I button must then be shown.
        BellCallRecordInfo info = new BellCallRecordInfo();
        info.setCallingId("B00000002");
        info.setCallingTime("2020-01-02 18:10:00");
        info.setDeviceSerial("D00000011");
        info.setAnalysisResult(Base64.encode("{\"faceToken\":\"F00000001\"}".getBytes(StandardCharsets.UTF_8)));
        calls.add(info);
        DetectionAndBellCallRecordActivity list = open(DetectionAndBellCallRecordActivity.class,
                new Intent().setClassName("com.homeldlc", DetectionAndBellCallRecordActivity.class.getName())
                        .putExtra("com.homeldlc.EXTRA_DETECTOR_ID", "D00000011"));
        // launch gets the list screen as its context, position 0 and the one-record list, the way
        // the call list passes them.
        BellCallDetailActivity.launch(list, 0, calls, "D00000011");
        BellCallDetailActivity call = follow(list, BellCallDetailActivity.class);
        assertTrue(call.findViewById(R.id.cat_eye_who_am_i).isShown());

        // With the server stopped the face lookup cannot be reached, so the tap must end in the
        // failure toast, with the latest dialog closed.
        server.stop();
        click(call, R.id.cat_eye_who_am_i);
        // the wait ends with a notice instead of blocking the screen
        SettingScreens.toasted(call, R.string.operational_fail);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The whistle row shows for W2D and WLB doorbells only, and loads the whistle's state. */
    @Test
    public void theWhistleSoundsForThreeMinutesFromTheChannelChosen() throws Exception {
        // Serial D22000001 gets a page where the whistle row must be VISIBLE.
        DeviceSettingActivity hub = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D22000001"));
        assertEquals(android.view.View.VISIBLE, hub.findViewById(R.id.device_whistle_lly).getVisibility());
        // The row is clicked only once the page's mDeviceWhistle field is filled, so the whistle
        // screen opens with the loaded state.
        SettingScreens.idleUntil(() -> ReflectionHelpers.getField(hub, "mDeviceWhistle") != null);
        click(hub, R.id.device_whistle_lly);
        WhistleSettingActivity whistle = follow(hub, WhistleSettingActivity.class);
        click(whistle, R.id.whistle_set_button);
        // Switching the whistle on needs a confirmation, and success shows as a toast.
        SettingScreens.answer(whistle, R.string.on);
        SettingScreens.toasted(whistle, R.string.alarm_setted_success);

        click(whistle, R.id.whistle_duration_layout);
        WhistleSettingDurationChannelActivity duration = follow(whistle, WhistleSettingDurationChannelActivity.class);
        ListView minutes = (ListView) duration.findViewById(R.id.associated_device_list);
        // Picks position 1 of the duration list; the device-level read below must then report 180,
        // the three minutes in the test name.
        minutes.performItemClick(null, 1, 1);
        SettingScreens.clickTitleRight(duration);
        click(whistle, R.id.whistle_camera_layout);
        WhistleSettingDurationChannelActivity cameras = follow(whistle, WhistleSettingDurationChannelActivity.class);
        ((ListView) cameras.findViewById(R.id.associated_device_list)).performItemClick(null, 0, 0);
        // Position 0, the first channel, is chosen, and the title bar's right button confirms the
        // choice as it did for the duration.
        SettingScreens.clickTitleRight(cameras);

        // Read straight through the V3 DeviceApi, bypassing the screens: status 1 and duration 180
        // for the device, status 1 for the first channel.
        GetWhistleByDeviceResp device = RetrofitFactory.createV3().create(DeviceApi.class)
                .getWhistleStatusByDevice("D22000001").blockingFirst();
        assertEquals(1, device.getWhistleStatusByDevice.getStatus());
        assertEquals(180, device.getWhistleStatusByDevice.getDuration());
        GetWhistleByChannelResp channels = RetrofitFactory.createV3().create(DeviceApi.class)
                .getWhistleStatusByChannel("D22000001").blockingFirst();
        assertEquals(1, channels.getWhistleStatusByChannel.channelWhistleList.get(0).getStatus());
    }
}
