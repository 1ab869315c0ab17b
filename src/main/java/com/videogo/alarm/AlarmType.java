/*
 * Maps each numeric alarm type code to how it is shown: a list icon, a detail image, a text string
 * and whether the alarm has a recording. Four constructors cover the constants. Those given no
 * images fall back to default_cover_02 and my_cover640, and those given no flag leave hasCamera
 * false. getAlarmTypeById turns a code back into a constant and returns UNKNOWN when nothing
 * matches.
 */
package com.videogo.alarm;

import com.videogosdk.R;

/**
 * 报警消息类型
 */
public enum AlarmType {
    /**
     * 未知
     */
    UNKNOWN(0, R.string.alarm_type_unknown),

    /**
     * 人体感应报警 10000
     */
    BODY_FEEL(10000, true, R.string.alarm_type_infrared),

    /**
     * 遥控器报警
     */
    REMOTE_CONTROL(10001, true, R.string.alarm_type_remotecontrol),

    /**
     * 移动侦测报警
     */
    MOTION_DETECTION_ALARM(10002, true, R.string.alarm_type_motion_detection),

    /**
     * 宝宝啼哭报警
     */
    BABY_CRY_ALARM(10003, true, R.string.alarm_type_baby_cry),

    /**
     * 门磁报警
     */
    DOOR_ALARM(10004, R.drawable.message_door, R.drawable.mesage_details_door, R.string.alarm_type_door),

    /**
     * 烟感报警
     */
    SMOKE_ALARM(10005, R.drawable.message_smoke, R.drawable.mesage_details_smoke, R.string.alarm_type_smoke),

    /**
     * 气感报警
     */
    GAS_ALARM(10006, R.drawable.message_gas, R.drawable.mesage_details_gas, R.string.alarm_type_gas),

    /**
     * 水感报警
     */
    WATER_ALARM(10008, R.drawable.message_water, R.drawable.mesage_details_water, R.string.alarm_type_water),

    /**
     * 紧急按钮报警
     */
    URGENT_BUTTON_ALARM(10009, R.drawable.message_callhelp, R.drawable.mesage_details_callhelp, R.string.alarm_type_urgent_button),
    /**
     * 人形报警
     */
    BODY_ALARM(10010, R.drawable.message_infrared, R.drawable.mesage_details_infrared, R.string.alarm_type_person_alarm),

    /**
     * 遮挡报警
     */
    SHELTER_ALARM(10011, R.string.alarm_type_shelter),

    /**
     * 视频丢失
     */
    VIDEO_LOSS(10012, R.drawable.message_video_loss, R.drawable.mesage_details_video_loss, R.string.alarm_type_video_loss),

    /**
     * 绊线入侵
     */
    LINE_DETECTION(10013, true, R.string.alarm_type_line_detection),

    /**
     * 区域入侵
     */
    FIELD_DETECTION(10014, true, R.string.alarm_type_field_detection),

    /**
     * 人脸侦测
     */
    FACE_DETECTION(10015, R.string.alarm_type_face_detection),

    /**
     * 门铃报警
     */
    DOORBELL_ALARM(10016, R.drawable.message_callhelp, R.drawable.mesage_details_callhelp, R.string.alarm_type_infrared),

    /**
     * 设备断开
     */
    IPC_UNLINKED(10017, R.drawable.message_offline, R.drawable.message_low_battery, R.string.alarm_type_ipc_unlinked),

    /**
     * 幕帘报警
     */
    CURTAIN_ALARM(10018, R.drawable.message_curtain, R.drawable.mesage_details_curtain, R.string.alarm_type_curtain),

    /**
     * 移位磁力计 微波
     */
    MOVE_MAGNETOMETER_ALARM(10019, R.drawable.message_door, R.drawable.mesage_details_door, R.string.alarm_type_move_magnetometer),

    /**
     * 硬盘报警
     */
    HDD_ERROR(10020, R.drawable.message_hdd, R.drawable.mesage_details_hdd, R.string.alarm_type_hdd),

    /**
     * 场景变更侦测
     */
    SCENE_CHANGE_DETECTION(10020, R.string.alarm_type_scene_change_detection),

    /**
     * 散焦检测
     */
    DEFOCUS(10021, R.string.alarm_type_defocus),

    /**
     * 音频异常
     */
    AUDIO_EXCEPTION(10022, R.string.alarm_type_audio_exception),

    /**
     * 丢物检测
     */
    LEFT_DETECTION(10023, R.string.alarm_type_left_detection),

    /**
     * 拿物检测
     */
    TAKE_DETECTION(10024, R.string.alarm_type_take_detection),

    /**
     * 停车检测
     */
    PARKING_DETECTION(10025, R.string.alarm_type_parking_detection),

    /**
     * 高密度侦测
     */
    HIGH_DENSITY_DETECTION(10026, R.string.alarm_type_high_density_detection),

    /**
     * 徘徊检测
     */
    LOITER_DETECTION(10027, R.string.alarm_type_loiter_detection),

    /**
     * 人员快速移动
     */
    RUN_DETECTION(10028, R.string.alarm_type_run_detection),

    /**
     * 进入区域
     */
    ENTER_AREA_DETECTION(10029, R.string.alarm_type_enter_area_detection),

    /**
     * 离开区域
     */
    EXIT_AREA_DETECTION(10030, R.string.alarm_type_exit_area_detection),

    /**
     * 低电压报警
     */
    UNDER_VOLTAGE_ALARM(10032, R.drawable.message_low_battery, R.drawable.mesage_details_low_battery, R.string.alarm_under_voltage),

    /**
     * 第三方报警
     */
    THIRD_PART_ALARM(10087, true, R.string.alarm_type_thirdpart),

    /**
     * Both constants pass 0 as the text resource, so getTextResId returns 0 for them, and 0 is not
     * a valid Android resource ID.
     */
    THIRD_CAPTURE(40001, true, 0),
    DETECTOR_IPC_LINK(40002, true, 0),

    /**
     * IO本地开关量报警 10101~10116为IO1~IO16报警
     */
    IO_ALARM(10100, true, R.string.alarm_type_io),
    /**
     * IO1_ALARM to IO16_ALARM use codes 10101 to 10116, each with its own string, so
     * getAlarmTypeById tells them apart by code alone.
     */
    IO1_ALARM(10101, true, R.string.alarm_type_io1),
    IO2_ALARM(10102, true, R.string.alarm_type_io2),
    IO3_ALARM(10103, true, R.string.alarm_type_io3),
    IO4_ALARM(10104, true, R.string.alarm_type_io4),
    IO5_ALARM(10105, true, R.string.alarm_type_io5),
    IO6_ALARM(10106, true, R.string.alarm_type_io6),
    IO7_ALARM(10107, true, R.string.alarm_type_io7),
    IO8_ALARM(10108, true, R.string.alarm_type_io8),
    IO9_ALARM(10109, true, R.string.alarm_type_io9),
    IO10_ALARM(10110, true, R.string.alarm_type_io10),
    IO11_ALARM(10111, true, R.string.alarm_type_io11),
    IO12_ALARM(10112, true, R.string.alarm_type_io12),
    IO13_ALARM(10113, true, R.string.alarm_type_io13),
    IO14_ALARM(10114, true, R.string.alarm_type_io14),
    IO15_ALARM(10115, true, R.string.alarm_type_io15),
    IO16_ALARM(10116, true, R.string.alarm_type_io16),
    /**
     * 外接电源断开
     */
    EXTERNAL_POWER_DISCONNECT_ALARM(13052, R.string.external_power_disconnect),

    /**
     * 设备防拆报警
     */
    DEVICE_TAMPERING_ALARM(12027, R.drawable.message_tampering, R.drawable.mesage_details_tampering, R.string.device_tampering_alarm),

    /**
     * 电池百分比 电量变化报警
     */
    POWER_CHANGE_ALARM(10036, R.drawable.message_power, R.drawable.mesage_details_power, R.string.power_change_alarm),

    /**
     * 键盘锁定
     */
    KEYBOARD_LOCK_ALARM(13095, R.drawable.message_keyboard, R.drawable.mesage_details_keyboard, R.string.keyboard_lock_alarm),

    /**
     * 流量超限
     */
    FLOW_EXCEED_ALARM(13096, R.drawable.message_data, R.drawable.mesage_details_data, R.string.flow_useage_percent);

    /**
     * 报警类型
     */
    private int id;

    /**
     * 有录像
     */
    private boolean hasCamera;

    /**
     * 小图片资源ID
     */
    private int drawableResId;

    /**
     * 大图片资源ID
     */
    private int detailDrawableResId;

    /**
     * 字符串
     */
    private int textResId;

    /**
     * Used by constants that supply their own two images. hasCamera keeps its default of false.
     */
    AlarmType(int id, int drawableResId, int detailDrawableResId, int textResId) {
        this.id = id;
        this.drawableResId = drawableResId;
        this.detailDrawableResId = detailDrawableResId;
        this.textResId = textResId;
    }

    /**
     * Used for alarms that have only a text string, such as UNKNOWN and SHELTER_ALARM. Both images
     * get the shared default covers, and hasCamera stays false.
     */
    AlarmType(int id, int textResId) {
        this.id = id;
        this.drawableResId = R.drawable.default_cover_02;
        this.textResId = textResId;
        this.detailDrawableResId = R.drawable.my_cover640;
    }

    /**
     * Takes all five values directly, so a constant using it chooses both images and the flag
     * itself.
     */
    AlarmType(int id, boolean hasCamera, int drawableResId, int detailDrawableResId, int textResId) {
        this.id = id;
        this.hasCamera = hasCamera;
        this.drawableResId = drawableResId;
        this.detailDrawableResId = detailDrawableResId;
        this.textResId = textResId;
    }

    /**
     * Used by constants such as BODY_FEEL and the IO alarms. hasCamera comes from the caller,
     * while both images fall back to the default covers.
     */
    AlarmType(int id, boolean hasCamera, int textResId) {
        this.id = id;
        this.hasCamera = hasCamera;
        this.drawableResId = R.drawable.default_cover_02;
        this.textResId = textResId;
        this.detailDrawableResId = R.drawable.my_cover640;
    }

    /**
     * Codes are not unique: HDD_ERROR and SCENE_CHANGE_DETECTION both return 10020, so the id
     * alone cannot identify SCENE_CHANGE_DETECTION.
     */
    public final int getId() {
        return id;
    }

    /**
     * @return 是否有录像
     */
    public final boolean hasCamera() {
        // True for every constant built through the three-argument constructor, since each of them
        // passes true, and false for the rest.
        return hasCamera;
    }

    /**
     * @return 图片资源ID
     */
    public final int getDrawableResId() {
        // Falls back to default_cover_02 for constants declared without images.
        return drawableResId;
    }

    /**
     * @return 图片资源ID
     */
    public final int getDetailDrawableResId() {
        // Falls back to my_cover640 for constants declared without images.
        return detailDrawableResId;
    }

    /**
     * @return 文字资源ID
     */
    public final int getTextResId() {
        // Resolve the value through a Context or Resources before display. For THIRD_CAPTURE and
        // DETECTOR_IPC_LINK it is 0.
        return textResId;
    }

    /**
     * @param id 报警类型代码
     * @return 对应的报警类型
     */
    public static AlarmType getAlarmTypeById(final int id) {
        // 10020 is checked first, so it always resolves to HDD_ERROR, whatever the declaration
        // order of the two constants that share it.
        if (id == HDD_ERROR.getId()) {
            return HDD_ERROR;
        } else {
            // values() returns the constants in declaration order and the first match wins. For
            // example, 10101 returns IO1_ALARM.
            for (AlarmType alarmType : AlarmType.values()) {
                if (id == alarmType.getId()) {
                    return alarmType;
                }
            }
        }

        // Any code with no matching constant, such as a negative one, ends here. Code 0 also
        // yields UNKNOWN, since the loop matches UNKNOWN's own id.
        return UNKNOWN;
    }
}
