/*
 * Maps numeric alarm type ids to display data: each constant carries its id, a hasCamera flag, a
 * list drawable, a detail drawable and a text string resource, all fixed at construction.
 * Constants built by constructors without a boolean argument keep hasCamera false. Those built
 * without drawable arguments get R.drawable.defalut_alarm as the list drawable, and their detail
 * drawable stays 0. Callers turn a received id into a constant with getAlarmTypeById and then read
 * resources through the getters; ids matching no constant come back as UNKNOWN.
 */
package com.videogo.pre.model.message;

import com.videogosdk.R;

/**
 * Ids are not contiguous: 10007 has no constant, the IO group runs from 10100 to 10116, and the
 * 4000x ids sit before that group in declaration order, which is the order the id lookup scans.
 */
public enum AlarmType {

    /**
     * 未知告警
     */
    UNKNOWN(0, R.string.alarm_type_unknown),
    /**
     * 红外告警-人体感知
     */
    BODY_FEEL(10000, true, R.string.alarm_type_infrared),
    /**
     * 遥控布防告警
     */
    REMOTE_CONTROL(10001, true, R.string.alarm_type_remotecontrol),
    /**
     * 移动侦测告警
     */
    MOTION_DETECTION_ALARM(10002, true, R.string.alarm_type_motion_detection),
    /**
     * 婴儿哭声监测
     */
    BABY_CRY_ALARM(10003, true, R.string.alarm_type_baby_cry),
    /**
     * 门磁活动告警
     */
    DOOR_ALARM(10004, R.drawable.message_door, R.drawable.mesage_details_door, R.string.alarm_type_door),
    /**
     * 烟感告警
     */
    SMOKE_ALARM(10005, R.drawable.message_smoke, R.drawable.mesage_details_smoke, R.string.alarm_type_smoke),
    /**
     * 可燃气体告警
     */
    GAS_ALARM(10006, R.drawable.message_smoke, R.drawable.mesage_details_smoke, R.string.alarm_type_gas),
    /**
     * 水浸告警
     */
    WATER_ALARM(10008, R.drawable.message_water, R.drawable.mesage_details_water, R.string.alarm_type_water),
    /**
     * 紧急按钮告警
     */
    URGENT_BUTTON_ALARM(10009, R.drawable.message_callhelp, R.drawable.mesage_details_callhelp,
            R.string.alarm_type_urgent_button),
    /**
     * 人体告警
     */
    BODY_ALARM(10010, R.drawable.message_infrared, R.drawable.mesage_details_infrared,
            R.string.alarm_type_person_alarm),
    /**
     * 遮挡侦测
     */
    SHELTER_ALARM(10011, R.string.alarm_type_shelter),
    /**
     * 视频丢失
     */
    VIDEO_LOSS(10012, R.drawable.message_video_loss, R.drawable.mesage_details_video_loss,
            R.string.alarm_type_video_loss),
    /**
     * 越线侦测
     */
    LINE_DETECTION(10013, true, R.string.alarm_type_line_detection),
    /**
     * 区域入侵
     */
    FIELD_DETECTION(10014, true, R.string.alarm_type_field_detection),
    /**
     * 人脸识别告警
     */
    FACE_DETECTION(10015, R.string.alarm_type_face_detection),
    /**
     * 门铃触发告警
     */
    DOORBELL_ALARM(10016, R.drawable.message_callhelp, R.drawable.mesage_details_callhelp,
            R.string.alarm_type_infrared),
    /**
     * 摄像头连接断开告警
     */
    IPC_UNLINKED(10017, R.drawable.message_loss, R.drawable.mesage_details_loss,
            R.string.alarm_type_ipc_unlinked),
    /**
     * 窗帘告警
     */
    CURTAIN_ALARM(10018, R.drawable.message_curtain, R.drawable.mesage_details_curtain,
            R.string.alarm_type_curtain),
    /**
     * 移动磁感告警
     */
    MOVE_MAGNETOMETER_ALARM(10019, R.drawable.message_door, R.drawable.mesage_details_door,
            R.string.alarm_type_move_magnetometer),
    /**
     * 存储卡错误
     */
    HDD_ERROR(10020, R.drawable.message_hdd, R.drawable.mesage_details_hdd, R.string.alarm_type_hdd),
    /**
     * 场景变更检测
     */
    SCENE_CHANGE_DETECTION(10020, R.string.alarm_type_scene_change_detection),
    /**
     * 散焦检测
     */
    DEFOCUS(10021, R.string.alarm_type_defocus),
    /**
     * 音频异常检测
     */
    AUDIO_EXCEPTION(10022, R.string.alarm_type_audio_exception),
    /**
     * 物品遗留检测
     */
    LEFT_DETECTION(10023, R.string.alarm_type_left_detection),
    /**
     * 物品拿取检测
     */
    TAKE_DETECTION(10024, R.string.alarm_type_take_detection),
    /**
     * 停车规范检测
     */
    PARKING_DETECTION(10025, R.string.alarm_type_parking_detection),
    /**
     * 人员聚集检测
     */
    HIGH_DENSITY_DETECTION(10026, R.string.alarm_type_high_density_detection),
    /**
     * 徘徊检测
     */
    LOITER_DETECTION(10027, R.string.alarm_type_loiter_detection),
    /**
     * 快速移动检测
     */
    RUN_DETECTION(10028, R.string.alarm_type_run_detection),
    /**
     * 进入区域检测
     */
    ENTER_AREA_DETECTION(10029, R.string.alarm_type_enter_area_detection),
    /**
     * 离开区域检测
     */
    EXIT_AREA_DETECTION(10030, R.string.alarm_type_exit_area_detection),
    /**
     * 第三方抓拍
     */
    THIRD_CAPTURE(40001, true, 0),
    /**
     * 智能检测器联动设备
     */
    DETECTOR_IPC_LINK(40002, true, 0),
    /**
     * 泛IO 所有IO告警
     */
    IO_ALARM(10100, true, R.string.alarm_type_io),
    /**
     * IO1告警
     */
    IO1_ALARM(10101, true, R.string.alarm_type_io1),
    /**
     * IO2告警
     */
    IO2_ALARM(10102, true, R.string.alarm_type_io2),
    /**
     * IO3告警
     */
    IO3_ALARM(10103, true, R.string.alarm_type_io3),
    /**
     * IO4告警
     */
    IO4_ALARM(10104, true, R.string.alarm_type_io4),
    /**
     * IO5告警
     */
    IO5_ALARM(10105, true, R.string.alarm_type_io5),
    /**
     * IO6告警
     */
    IO6_ALARM(10106, true, R.string.alarm_type_io6),
    /**
     * IO7告警
     */
    IO7_ALARM(10107, true, R.string.alarm_type_io7),
    /**
     * IO8告警
     */
    IO8_ALARM(10108, true, R.string.alarm_type_io8),
    /**
     * IO9告警
     */
    IO9_ALARM(10109, true, R.string.alarm_type_io9),
    /**
     * IO10告警
     */
    IO10_ALARM(10110, true, R.string.alarm_type_io10),
    /**
     * IO11告警
     */
    IO11_ALARM(10111, true, R.string.alarm_type_io11),
    /**
     * IO12告警
     */
    IO12_ALARM(10112, true, R.string.alarm_type_io12),
    /**
     * IO13告警
     */
    IO13_ALARM(10113, true, R.string.alarm_type_io13),
    /**
     * IO14告警
     */
    IO14_ALARM(10114, true, R.string.alarm_type_io14),
    /**
     * IO15告警
     */
    IO15_ALARM(10115, true, R.string.alarm_type_io15),
    /**
     * IO16告警
     */
    IO16_ALARM(10116, true, R.string.alarm_type_io16);

    /**
     * Numeric id compared by getAlarmTypeById; it differs from ordinal(), which only follows
     * declaration order, so code matching received ids must use this value.
     */
    private int id;
    /**
     * Assigned only by the two constructors that take a boolean; every other constant keeps the
     * default false.
     */
    private boolean hasCamera;
    /**
     * List drawable; the two constructors without drawable arguments fill in
     * R.drawable.defalut_alarm instead of taking a value.
     */
    private int drawableResId;
    /**
     * Detail drawable; left at 0 by the constructors without drawable arguments, so
     * getDetailDrawableResId returns 0 for constants such as UNKNOWN and MOTION_DETECTION_ALARM.
     */
    private int detailDrawableResId;
    /**
     * Text string resource; THIRD_CAPTURE and DETECTOR_IPC_LINK pass 0 here.
     */
    private int textResId;

    AlarmType(int id, boolean hasCamera, int drawableResId, int detailDrawableResId, int textResId) {
        this.id = id;
        this.hasCamera = hasCamera;
        this.drawableResId = drawableResId;
        this.detailDrawableResId = detailDrawableResId;
        this.textResId = textResId;
    }

    /**
     * Form used by constants written as (id, true, text): hasCamera comes from the argument, the
     * list drawable is the default and detailDrawableResId stays 0.
     */
    AlarmType(int id, boolean hasCamera, int textResId) {
        this.id = id;
        this.hasCamera = hasCamera;
        this.drawableResId = R.drawable.defalut_alarm;
        this.textResId = textResId;
    }

    /**
     * Form used by constants with both drawables, such as DOOR_ALARM; hasCamera is not assigned,
     * so it stays false.
     */
    AlarmType(int id, int drawableResId, int detailDrawableResId, int textResId) {
        this.id = id;
        this.drawableResId = drawableResId;
        this.detailDrawableResId = detailDrawableResId;
        this.textResId = textResId;
    }

    /**
     * Shortest form, e.g. UNKNOWN(0, ...): hasCamera false, default list drawable, detail drawable
     * 0.
     */
    AlarmType(int id, int textResId) {
        this.id = id;
        this.drawableResId = R.drawable.defalut_alarm;
        this.textResId = textResId;
    }

    public final int getId() {
        return this.id;
    }

    public final boolean hasCamera() {
        return hasCamera;
    }

    public final int getDrawableResId() {
        return this.drawableResId;
    }

    public final int getDetailDrawableResId() {
        return this.detailDrawableResId;
    }

    /**
     * 取得文本描述的资源ID
     *
     * @return 资源ID
     */
    public final int getTextResId() {
        return this.textResId;
    }

    /**
     * Checks HDD_ERROR first, then scans values() in declaration order and returns the first
     * constant whose id matches. Example: 10002 gives MOTION_DETECTION_ALARM, 40001 gives
     * THIRD_CAPTURE, 0 gives UNKNOWN through its own id, and 10007, which no constant uses, falls
     * through to UNKNOWN.
     */
    public static AlarmType getAlarmTypeById(int alarmTypeId) {
        // 10020 is shared with SCENE_CHANGE_DETECTION; HDD_ERROR wins
        if (alarmTypeId == HDD_ERROR.id)
            return HDD_ERROR;
        // values() returns a new array on every call, so each lookup that gets past the HDD_ERROR
        // check allocates one.
        AlarmType[] all = AlarmType.values();
        for (AlarmType tmp : all) {
            if (alarmTypeId == tmp.id) {
                return tmp;
            }
        }
        // Fallback for any unmatched id, so the method never returns null.
        return AlarmType.UNKNOWN;
    }
}
