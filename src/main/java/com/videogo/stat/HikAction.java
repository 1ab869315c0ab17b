/*
 * Gives each tracked user-interface action a named constant carrying an integer key, so statistics
 * code can report a number instead of the constant itself. Every constant hands its literal to the
 * one constructor, which stores it in actionKey; getActionKey returns that field and setActionKey
 * overwrites it. Each constant is a single shared instance, so a key written through setActionKey
 * is what every later caller of getActionKey on that constant sees. Declaration order drives
 * ordinal(), values(), compareTo() and EnumSet or EnumMap iteration, and it does not follow key
 * order. The constructor stores any int without checking its range or whether another constant
 * already holds it.
 */
package com.videogo.stat;

/**
 * Keys run from 1000, the smallest, up to 21063, the largest. The inline comments mostly tie one
 * five-digit thousand to one screen: 13000s to playback, 17000s to the message page, 18000s to the
 * live page and 21000s to chat and sharing. Constants of one band are not kept together, so search
 * the whole list for a number before reusing it. Java requires the constant list to come first in
 * the enum body, before the constructor, field and methods.
 */
public enum HikAction {
    /**
     * 微信登录
     */
    ACTION_LOGIN_wx(1400),//微信登录
    /**
     * 扫码添加设备状态
     */
    ACTION_SETTING_qrcode(1401),              //更多-我的设备-更多-扫一扫

    /**
     * Keys 1400 through 1404 are declared in order in this block. The same hundred also holds
     * ACTION_MYCAMERALIST_multi_channel at 1445, declared far below among the 2400s, so a free
     * number cannot be judged from this block alone.
     */
    ACTION_SETTING_qrcodeShared(1402),              //更多-我的共享设备-更多-扫一扫
    /**
     * 取消订阅
     */
    ACTION_QRCODE_focus(1403),
    /**
     * 京东商城
     */
    ACTION_MORE_mall(1404),

    //实拍
    ACTION_REAL_shareSquare(1204),              //实拍-分享到秀场
    /**
     * The 1200s are split: 1204 to 1206 come first, then the 1300s, and only after them 1201 to
     * 1203 and 1207 to 1210. Natural order therefore puts ACTION_REAL_shareSquare (1204) before
     * ACTION_REAL_setting (1201), so code that needs key order must compare getActionKey() values.
     */
    ACTION_REAL_myShare(1205),              //实拍-我的分享
    ACTION_REAL_quitShare(1206),              //实拍-退出分享
    //分享广场
    ACTION_SHARE_SQURAE_comment(1300),            //秀场点评
    /**
     * Accept and reject take the neighbouring keys 1301 and 1302, and the list then jumps to 1305
     * for the delete action. Nothing in the enum reserves the skipped numbers.
     */
    ACTION_SHARE_FRIEND_accept(1301),                //接受分享
    ACTION_SHARE_FRIEND_reject(1302),                  //拒绝分享
    ACTION_SHARE_SQUARE_delete(1305),                  //删除收藏

    ACTION_REAL_setting(1201),              //实拍-设置
    ACTION_REAL_playback(1202),              //实拍-回放
    ACTION_REAL_changeChannel(1203),              //实拍-多通道切换/多设备切换
    ACTION_REAL_mail(1207),              //实拍-留言
    ACTION_REAL_ptzCtrl(1209),              //实拍-PTZ控制
    ACTION_REAL_thumbnail(1210),              //实拍-抓拍

    ACTION_PBACK_thumbnail(1213),              //回放-局部抓图


    //视频模块云存储
    ACTION_PBACK_CLOUD_capture(1221),         //云存储抓拍
    ACTION_PBACK_CLOUD_record(1222),             //云存储录像
    ACTION_PBACK_CLOUD_thumbnail(1223),          //云存储局部抓图
    /**
     * Cloud playback keys jump from 1223 to 1227 here, and other cloud-playback constants sit in
     * other bands: ACTION_PBACK_CLOUD_DOWNLOAD at 1803, ACTION_PBACK_CLOUD_goPics at 1804, and the
     * edit and delete group at 13003 to 13006.
     */
    ACTION_PBACK_CLOUD_datselect(1227),          //云回放选择日期
    ACTION_PBACK_CLOUD_replay(1228),             //云回放刷新列表
    ACTION_PBACK_CLOUD_nextrecord(1229),         //点击播放下一段（点击记录）
    ACTION_PBACK_CLOUD_play(1230),               //播放
    ACTION_PBACK_CLOUD_pause(1231),              //暂停


    //分享广场
    ACTION_DISCOVERY_SHARE_contact(1271),         //发现页面微信好友分享
    /**
     * The four discovery sharing targets take 1271 to 1274 in declaration order, one key per
     * target, so a report tells the target apart by key alone.
     */
    ACTION_DISCOVERY_SHARE_moment(1272),          //发现页面微信朋友圈分享
    ACTION_DISCOVERY_SHARE_sina(1273),            //发现页面微博分享
    ACTION_DISCOVERY_SHARE_tencent(1274),         //发现页面腾讯微博分享

    //我的摄像机
    ACTION_MYCAMERALIST_add(1241),      //点击添加摄像头
    /**
     * This camera-list block holds 1241 to 1244 without gaps. ACTION_MYCAMERALLIST_click further
     * down is spelled differently, holds 1801 and is a separate constant.
     */
    ACTION_MYCAMERALIST_setting(1242),  //编辑设备（设置）
    ACTION_MYCAMERALIST_play(1243),     //播放
    ACTION_MYCAMERALIST_moreinfo(1244), //更多信息

    //更多信息
    ACTION_MOREINFO_linkclick(1252),    //链接点击
    ACTION_MOREINFO_setting(1253),      //点击更多信息页面里面的编辑

    //登陆相关
    ACTION_LOGIN_jd(1262),              //登录京东

    //设置==》终端限制
    ACTION_SETTING_webcloud(1281),  //云服务

    //添加设备
    ACTION_ADDDEVICE_opencloud(1291),  //开通云服务
    ACTION_ADDDEVICE_closecloud(1292), //不开云服务

    /**
     * From this constant through ACTION_Wifi_Line_connect every key lies between 1000 and 1199,
     * and most names use short uppercase prefixes without inline comments. The 1000 here is the
     * smallest key in the enum.
     */
    ABOUT_checkVersion(1000),
    ABOUT_gotoshipin7(1002),
    ABOUT_servIntroduce(1003),
    ABOUT_telephone(1004),
    ABOUT_termOfService(1005),
    AM_modPsd(1007),
    AM_modPsd_confirm(1008),
    CL_failRetry(1011),
    CL_refresh(1013),
    DD_closeDefence(1016),
    DD_closeEncode(1017),
    DD_closeOfflineNotice(1019),
    DD_delete(1020),
    DD_deviceUpdate(1021),
    DD_modifyName(1022),
    DD_muteMode(1023),
    DD_openDefence(1025),
    DD_openEncode(1026),
    DD_openOfflineNotice(1028),
    DD_remindMode(1030),
    DD_soundMode(1031),
    DD_storageInit(1033),
    DD_wifiConfig(1034),
    EM_msgReadAll(1048),
    EM_picClick(1049),
    EM_pullRefresh(1050),
    EM_failRefresh(1051),
    EM_realPlay(1052),
    EM_remotePlay(1053),
    EM_delete(1054),
    FS_close3gRemind(1059),
    FS_closeDownload(1060),
    FS_open3gRemind(1062),
    FS_openDownload(1063),
    IMG_picClick(1070),
    IMG_video_closeAudio(1071),
    IMG_video_del(1072),
    IMG_video_openAudio(1073),
    IMG_video_pause(1074),
    IMG_video_play1(1075),
    LM_delete(1076),
    LM_voicemail_play(1078),
    LMD_voicemail_delete(1083),
    LMD_voicemail_reply(1087),
    LOGIN_forgetPsd(1089),
    LOGIN_login(1090),
    LOGIN_reg(1091),
    MORE_accMgt(1095),
    MORE_flowMgt(1097),
    MORE_funSet(1098),
    MORE_help(1099),
    MORE_logout(1100),
    MORE_logout_cancel(1101),
    MORE_logout_confirm(1102),
    MORE_suggest(1103),
    MORE_suggestCommit(1104),
    /**
     * 1094 is smaller than every MORE_ key declared above it (1095 to 1104), so natural order and
     * key order disagree here. MORE_about.compareTo(MORE_suggestCommit) is positive even though
     * its key is ten lower.
     */
    MORE_about(1094),
    MORE_weiboBind(1105),
    /**
     * 1199 sits between MORE_weiboBind at 1105 and MT_message at 1108, far from its numeric
     * neighbour ACTION_Wifi_Line_connect at 1198.
     */
    ACTION_MORE_imageManage(1199),
    MT_message(1108),
    MT_more(1109),
    /**
     * The three quality levels are numbered high 1129, low 1130 and mid 1131, so key order is not
     * quality order. For example, mid minus low is 1 but high minus low is -1, so no quality
     * ranking can come from key arithmetic.
     */
    RP_highQuality(1129),
    RP_lowQuality(1130),
    RP_midQuality(1131),
    RP_openTalk(1133),
    RP_exceptionTalk(1134),
    RP_play2(1136),
    RP_startRec(1140),
    RP_stopRec(1141),
    /**
     * RP_snap takes 1139, below the 1140 and 1141 record keys declared before it. Likewise
     * RRP_pause, with 1151, is declared after 1152 to 1157.
     */
    RP_snap(1139),
    RRP_play1(1152),
    RRP_seekPlay(1153),
    RRP_screenRotate(1154),
    RRP_snap(1155),
    RRP_startRec(1156),
    RRP_stopRec(1157),
    RRP_pause(1151),
    SP7_notice(1167),
    WB_tencent(1176),
    WB_xinliang(1177),
    WIFI_connect(1179),
    WIFI_refresh(1180),
    /**
     * name() returns identifiers exactly as written, mixed case included, and valueOf is
     * case-sensitive. valueOf("ACTION_Login_password_show") returns this constant, while the
     * all-uppercase spelling throws IllegalArgumentException.
     */
    ACTION_Login_password_show(1181),
    ACTION_Login_verifyCode_get_again(1182),
    ACTION_Share_weixin(1183),
    ACTION_Share_weixin_group(1184),
    ACTION_Share_passord_set(1186),
    ACTION_Share_create_next(1187),
    ACTION_Share_modify_next(1188),
    ACTION_Share_stop_share(1189),
    ACTION_Share_share_back(1190),
    ACTION_EncryptPassword_inputWrong(1192),
    ACTION_EncryptPassword_change(1193),
    /**
     * The four retry variants use consecutive keys 1194 to 1197, and the line-connect action that
     * follows takes 1198.
     */
    ACTION_Wifi_Retry_none(1194),
    ACTION_Wifi_Retry_wifi(1195),
    ACTION_Wifi_Retry_line(1196),
    ACTION_Wifi_Retry_plat(1197),
    ACTION_Wifi_Line_connect(1198),

    //切换设备
    ACTION_MYCAMERALLIST_click(1801), //切换设备
    ACTION_PABCK_CLOUD_MORE_LOCAL(1802), //更多页本地编辑
    ACTION_MORE_QUIT(1800),            //更多页面退出登录
    ACTION_MAINTAB_QUIT(1900), //主页消息编辑模式退出
    ACTION_MAINTAB_QUIT_confirm(1901), //主页消息编辑模式退出-确认
    ACTION_MAINTAB_QUIT_cancel(1902), //主页消息编辑模式退出-取消

    //消息相关
    ACTION_MESSAGE_EDIT(1500),                  //消息编辑点击
    /**
     * The message-edit keys 1500 to 1504 form one run by number but are declared in three places.
     * 1500 and 1501 are here, 1502 follows the function-setting pair, and 1503 and 1504 come after
     * the 2000s.
     */
    ACTION_MESSAGE_ALL_SELECT(1501),            //消息编辑页点击全选

    //功能设置
    ACTION_FUNCTION_SET_NOTIFY_LOUD(1600),      //功能设置-通知声音-开
    ACTION_FUNCTION_SET_NOTIFY_SOFT(1601),      //功能设置-通知声音-关

    ACTION_PBACK_CLOUD_DOWNLOAD(1803),  //回放-编辑-下载
    ACTION_MESSAGE_BATCH_delete(1502),          //消息编辑页点击删除

    //秀场
    ACTION_SQUARE_COMMENT_praise(2000),         //点赞
    /**
     * 2000 and 2001 are declared here. 2002 and 2003 for the same area come after the 1503 and
     * 1504 message keys and the 2200 entry.
     */
    ACTION_SQUARE_COMMENT_say(2001),            //说两句

    ACTION_MESSAGE_BATCH_delete_confirm(1503),  //消息编辑页点击删除-确认
    ACTION_MESSAGE_BATCH_delete_cancel(1504),   //消息编辑页点击删除-取消

    //WIFI配置
    ACTION_MORE_WIFI_config(2200),              //更多-wifi配置

    ACTION_SQUARE_SHARE_weixin(2002),           //分享到微信
    ACTION_SQUARE_SHARE_friend(2003),           //分享到微信朋友圈

    //发现
    ACTION_DISCOVERY_square_demoplay(2301),     //展示广场-直接播放

    //首页
    ACTION_MOREINFO_A1_add_detector(2400),      //更多-a1-添加探测器

    /**
     * 1445 belongs numerically with the 1400 to 1404 block at the top, yet it is declared among
     * the 2400s.
     */
    ACTION_MYCAMERALIST_multi_channel(1445), //多通道播放

    //设备列表
    ACTION_DETECTOR_relate(2401),               //我的设备-探测器-点击探测器-关联
    ACTION_DETECTOR_relate_complete(2402),      //我的设备-探测器-点击探测器-关联-完成
    ACTION_DETECTOR_to_store(2403),             //我的设备-探测器-点击探测器-跳转到店铺信息

    /**
     * EM_loadMore holds 1047, one below EM_msgReadAll's 1048, though it is declared among the
     * 2400s and 1800s rather than with the other EM_ constants.
     */
    EM_loadMore(1047),
    ACTION_PBACK_CLOUD_goPics(1804),  //在线图片

    /**
     * 2501 is declared before 2500, another place where ordinal and key order differ.
     */
    ACTION_REAL_stop(2501), //单通道-点击停止分享
    ACTION_Share_click(2500),  //推送到好友列表点击


    /**
     * The round keys 17000, 18000 and 19000 each start a five-digit band. The constants that
     * follow interleave those bands freely, for example 15000, 13000, 16000, 16001 and 12000 in
     * succession.
     */
    ACTION_MESSAGE_slide(17000),///我的消息页面-左右滑动
    ACTION_REAL_slide(18000), ///直播播放页-左右滑动
    ACTION_ADDRESS_EDIT_save(19000),  ///个人信息-收货地址-保存

    ACTION_SETTING_weixin_contact(15000),///设置页面-微信通讯录
    ACTION_PBACK_CLOUD_AUTO_CANCEL(13000),///回放页面-我要自动续费-取消
    ACTION_MY_favorites(16000), ///我的页面-常用设备点击
    ACTION_MY_device(16001), ///我的页面-我的设备点击
    ACTION_PERSON_egg_frenzy(12000), ///用户信息-砸蛋狂人
    /**
     * This constant and the next carry the same two comments but different keys, 12002 and 12003,
     * so callers must choose by constant name rather than by description. A block comment between
     * a constant's closing parenthesis and its comma is legal Java and does not affect the key.
     */
    ACTION_PERSON_egg_head_weixin(12002)/*点击分享 头像微信邀请分享*/, ///用户信息-分享-免费头像-微信
    ACTION_PERSON_detail_head_weixin(12003)/*点击分享 头像微信邀请分享*/, ///用户信息-分享-免费头像-微信
    ACTION_SQUARE_COMMENT_screenshot(11000)/*点评图片长按截图*/,///点评图片长按截图
    ACTION_A1_defence_open(15001), ///私人管家上报页面-一键开启安防
    ACTION_DETECTOR_defence_set(15002),///智能探测器-窗口防御设置
    ACTION_DETECTOR_link(15003),///智能探测器-窗口绑定详情-更多信息
    ACTION_MY_favorites_play(16003), ///我的页面-常用设备-直接播放
    ACTION_MY_favorites_recommend_play(16004), ///我的页面-推荐设备-直接播放
    ACTION_MY_quick_defence(16005), ///我的页面-快捷入口-一键开启安防
    ACTION_MY_quick_refresh_pic(16007), ///我的页面-快捷入口-刷新封面
    ACTION_MY_quick_playback(16008), ///我的页面-快捷入口-回放
    ACTION_MY_quick_leave_message(16006), ///我的页面-快捷入口-留言
    ACTION_MY_quick_setting(16009), ///我的页面-快捷入口-设置
    ACTION_PERSON_egg_equip(12001),///用户信息-装备库
    ACTION_MY_quick_private_protect(16010),///我的页面-快捷入口-私人管家
    ACTION_REAL_private_protect(18003), ///直播页面-私人管家
    ACTION_REAL_horizontal_talk(18004), ///直播页面-操作栏-横屏页-按住说话
    ACTION_REAL_pcontrol(18005), ///直播页面-操作栏-横屏页p操作
    ACTION_REAL_rapid_positioning(18006),///直播播放页-快速定位
    ACTION_REAL_sound_source_detection(18007),///直播播放页-声源定位-点击
    ACTION_REAL_horizontal_ptz(18008),///直播播放页-横屏-云台控制-点击
    ACTION_REAL_rapid_positioning_add(18009),///直播播放页-快速定位（公共大图位置详情-添加）
    ACTION_REAL_rapid_positioning_delete(18010),///直播播放页-快速定位（公共大图位置详情-删除）
    ACTION_REAL_rapid_positioning_edit(18011),///直播播放页-快速定位（公共大图位置详情-编辑）
    ACTION_REAL_sound_source_detection_onoff(18012),///直播播放页-声源定位-监听-开关
    ACTION_mirroring(15004),///私人管家-图像倒转
    ACTION_PBACK_CLOUD_edit(13003),///回放页面-云录像-编辑
    ACTION_PBACK_CLOUD_delete(13004),///回放页面-云录像-删除
    ACTION_PBACK_CLOUD_delete_confirm(13005),///回放页面-云录像-删除-确认
    ACTION_PBACK_CLOUD_delete_cancel(13006),///回放页面-云录像-删除-取消
    ACTION_SQUARE_report(11001),///举报
    ACTION_user_logininfo(12004),///登录信息
    ACTION_device_binding(12005),///设备绑定
    ACTION_HARDWARE_binding_cancel(19004), ///设置终端绑定-取消
    ACTION_HARDWARE_open(19002), ///推送设备绑定-开启
    ACTION_HARDWARE_cancel(19001), ///推送设备绑定-取消
    ACTION_cloud(15005),///泥鳅云服务
    ACTION_REAL_open_cloud(18013),///直播页面-开通泥鳅云服务
    ACTION_MY_quick_cloud(16011),///云服务-泥鳅云服务
    ACTION_News(12006),///个人页-消息
    ACTION_MAINTAB_square(19007), ///主页-秀场
    ACTION_MY_quick_device_upgrade(16012),///我的页面-非播放页固件升级
    ACTION_share_qq_zoneqq(19009),///分享QQ空间
    ACTION_share_qq_friend(19008),///分享QQ好友
    ACTION_device_activate(14000),///设备激活
    ACTION_device_add_guide_tip(16013),///添加方式 查看帮助
    ACTION_decrypt_via_sms_verification_code(19011),///设置-安全设置-终端绑定-手机接收验证码
    ACTION_choose_deviceMode_line(16014),///选择设备模式-有线
    ACTION_choose_deviceMode_wifi(16015),///选择设备模式-wifi
    ACTION_choose_deviceMode_link(16016),///选择设备模式-扫联连wifi
    ACTION_choose_deviceMode_specific(16017),///选择设备模式-特定硬件
    ACTION_device_unbundling_trigger_confirm(16018),///多端加载过 走解绑流程-确定
    ACTION_device_unbundling_trigger_cancel(16019),///多端加载过 走解绑流程-取消
    ACTION_device_unbundling_ok(16020),///解绑设备
    ACTION_user_terminal_limit_confirm(16021),///用户下有设备 登录账号超过5端-确定
    ACTION_user_terminal_limit_cancel(16022),///用户下有设备 登录账号超过5端-取消
    ACTION_user_terminal_limit_delete(16023),///用户下无设备 登录账号超过5端
    ACTION_HARDWARE_binding(19003),///安全-终端绑定
    ACTION_more_terminal_manager(12007),///个人页-终端管理
    ACTION_Kneading(19010),///揉揉屏幕
    ACTION_device_transfer(15006),///设备控制-设备过户
    ACTION_SQUARE_hot(11002),///秀场-热门
    ACTION_SQUARE_city(11003),///秀场-同城
    ACTION_SQUARE_like(11004),///秀场-喜欢
    ACTION_isp_auto_onoff(12009),///直播网络优化-自动优化开关
    ACTION_isp_specify(12010),///直播网络优化-主动指定线路 -直连
    ACTION_REAL_single_multi_switch(18016),///直播播放页-多屏模式-切换单画面
    ACTION_LOGIN_close(16100),///关闭登录
    ACTION_Free_login(16101),///免登录
    ACTION_NO_network(19012),///无网络
    ACTION_shareSquare_changePic(18014),///直播播放页-分享广场-点击换图
    ACTION_REAL_multi_delete(18017),///直播播放页-操作栏-横屏页-多屏模式-删除
    ACTION_REAL_drag(18018),///直播播放页-多屏模式-拖动
    ACTION_news_customer_service(17004),///消息页-客服
    ACTION_news_event(17001),///消息页-事件
    ACTION_news_message(17002),///消息页-消息
    ACTION_news_information(17003),///消息页-资讯
    ACTION_message_detail_share(17005),///消息页-多媒体-分享
    ACTION_message_detail_download(17006),///消息页-多媒体-下载
    /**
     * Three parallel sleep, home and out sets exist: 15010 to 15012 here, the ACTION_safeMode
     * constants at 16030 to 16032, and the ACTION_homepage_safeMode constants at 16042 to 16044.
     * The order differs between them: sleep, home, out here, but home, outside, sleep in the other
     * two.
     */
    ACTION_defence_sleep_mode(15010),///一键布防-睡眠模式
    ACTION_defence_home_mode(15011),///一键布防-在家模式
    ACTION_defence_out_mode(15012),///一键布防-外出模式
    ACTION_add_scan(14001),///添加设备-扫一扫
    ACTION_add_device_group(14002),///添加设备-组织
    ACTION_add_friend(14003),///添加设备-好友
    ACTION_add_close(14004),///添加设备-关闭
    ACTION_oblatix_group_set(16033),///分组设置
    ACTION_oblatix_group_deviceManage(16025),///分组设置-设备管理
    ACTION_oblatix_group_safeSetting(16026),///分组设置-一键安防设置
    ACTION_oblatix_group_top(16027),///分组设置-置顶
    ACTION_oblatix_group_share(16028),///分组设置-分享
    ACTION_oblatix_group_delete(16029),///分组设置-删除
    ACTION_cover_auto(15007),///封面选取-自动封面
    ACTION_cover_custom(15008),///封面选取-自定义封面
    ACTION_cover_custom_setPIC(15009),///自定义封面-设置封面
    ACTION_safeMode_home(16030),///一键布防-选择安防模式
    ACTION_safeMode_outside(16031),
    ACTION_safeMode_sleep(16032),
    ACTION_safeMode_to_setting(16036),///一键安防-安防设置
    ACTION_my_friend(12011),///个人页-我的好友
    ACTION_my_shares(12016),///我的分享
    ACTION_REAL_friend_share(18015),///直播页-操作栏-横屏页点击好友共享
    ACTION_my_friend_share(12017),///好友详情-点击好友共享
    ACTION_my_friend_detail_share(12012),///好友分享详情
    ACTION_add_friend_maiList(12013),///添加好友-通讯录
    ACTION_add_friend_search(12014),///添加好友-搜索
    ACTION_my_shares_share(12015),///我的-我的好友-我的分享-点击添加分享
    ACTION_oblatix_search(16034),///搜索输入框
    ACTION_message_advertising(17007),///Message 消息-广告
    ACTION_oblatix_permanent_advertising(16035),///常驻广告
    ACTION_streamStop_alert(15013),///停止直播-弹框
    ACTION_streamStop_alert_continue(15014),
    ACTION_c2plus_detector_status(16037),///C2+ 探测器状态异常提示
    ACTION_REAL_microscope(18019),///直播播放页-点击显微镜
    ACTION_REAL_microscope_drag(18020),///直播播放页-显微镜-拖动
    ACTION_PBACK_time_axis_kneading(13008),///回放播放页点击时间轴揉揉
    ACTION_REAL_cloud_guide_free_opening(18021),///直播页- 点击自动续费
    ACTION_REAL_cloud_guide_see(18022),///直播页- 点击查看详情
    ACTION_PBACK_cloud_guide_free_opening(13009),///回放页- 点击自动续费
    ACTION_PBACK_cloud_guide_see(13011),///回放页- 点击查看详情
    ACTION_message_cloud_guide_free_opening(17009),///消息页- 点击自动续费
    ACTION_message_cloud_guide_buy(17010),///消息页- 点击购买
    ACTION_loading_advertising(16102),///闪屏广告
    ACTION_REAL_user_total(18023),///直播页-观看次数
    ACTION_REAL_gravity_sensor_full_screen(18024),//直播页-重力感应位置触发全屏事件
    ACTION_REAL_gravity_sensor_exit_full_screen(18025),//直播页-重力感应位置退出全屏事件
    ACTION_device_voice(15016),//声音定位-开关控件
    ACTION_device_light_status(15017),//指示灯状态
    ACTION_alarm_notice(15018),//报警通知
    ACTION_alarm_notice_plan(15019),//预案
    ACTION_voicemail_edit(17011),//留言编辑
    ACTION_REAL_sound_open(18026),//监听-开
    ACTION_REAL_sound_close(18027),//监听-关
    ACTION_REAL_full_screen(18028),//全屏
    ACTION_REAL_exit_full_screen(18029),//退出全屏
    ACTION_MAINTAB_mall(19013),//商城
    ACTION_YScameralist_add(16038),//设备列表-添加
    ACTION_SQUARE_intake(11006),//秀场-摄入
    ACTION_SQUARE_collect(11007),//秀场-收藏
    ACTION_SQUARE_fullscreen(11009),
    ACTION_adddevice_wifi_again(19014),
    ACTION_adddevice_wifi_wired(19015),
    ACTION_adddevice_wifi_two_dimensional_code(19016),
    ACTION_fire_alarm(15020),
    ACTION_WiFi_marketing(15021),
    ACTION_WiFi_marketing_button(15022),
    ACTION_WiFi_marketing_location(15023),
    ACTION_WiFi_marketing_merchant(15024),
    ACTION_WiFi_marketing_industry(15025),
    ACTION_WiFi_marketing_content(15026),
    ACTION_WiFi_marketing_business(15027),
    ACTION_WiFi_private_business(15028),//私人管家运营
    ACTION_videocard_function_look(15030),//录像卡-功能查看
    ACTION_videocard_function_cancel(15031),//录像卡-设置放弃
    ACTION_message(16039),//消息入口
    ACTION_groupname_switching(16040),//分组
    ACTION_devicelist_switching(16041),//设备
    ACTION_homepage_safeMode_home(16042),
    ACTION_homepage_safeMode_outside(16043),
    ACTION_homepage_safeMode_sleep(16044),
    ACTION_homepage_small(16045),
    ACTION_homepage_small_sort(16046),
    ACTION_homepage_addnow(16047),
    ACTION_homepage_slide_group_set(16048),
    ACTION_homepage_mall(16049),//商城
    ACTION_homepage_device_sort(16050),//设备排序
    ACTION_cloud_extended(19017),//续了(单纯试音里用)
    ACTION_cloud_change_effect_right(19018),//更换生效
    ACTION_cloud_change_effect_expire(19019),//快过期彩蛋
    ACTION_cloud_buy_cloud_card(19020),//点击扫云卡
    ACTION_cloudcard_buy_cloud(19021),//点击扫远不充值相关充值
    ACTION_homepage_cloud_expired(16051),//云服务到期
    ACTION_homepage_small_cloud_expired(16052),//云服务到期(小屏)
    ACTION_homepage_device_upgrade(16053),//设备升级
    ACTION_homepage_small_device_upgrade(16054),//设备升级（小屏）
    ACTION_cloud_buy_wechat(19022),//微信购买
    ACTION_cloud_buy_Alipay(19023),//支付宝购买
    ACTION_cloud_buy_unionpay(19024),//银联购买
    ACTION_SQUARE_I_want_to_live(11010),//我要直播
    ACTION_my_help(12018),//帮助
    ACTION_my_help_customer_service(12019),//帮助客服
    ACTION_my_help_service_center(12020),//帮助-服务中心
    /**
     * The snap-share targets take 11012 to 11017 in order, and the say-something pair then resumes
     * at 11019.
     */
    ACTION_SQUARE_snap_share_weixin(11012),///秀场-快照分享某处
    ACTION_SQUARE_snap_share_group(11013),//分享-朋友圈
    ACTION_SQUARE_snap_share_qq_friends(11014),//分享-QQ好友
    ACTION_SQUARE_snap_share_qq(11015),//分享-QQ
    ACTION_SQUARE_snap_share_xinlang(11016),//分享-新浪微博
    ACTION_SQUARE_snap_share_comment(11017),//分享-点评
    ACTION_SQUARE_say_something_look(11019),//操作栏-点击看看
    ACTION_SQUARE_say_something_report(11020),//操作栏-点击举报
    ACTION_SQUARE_camera(11021),//操作栏-点击摄像机
    ACTION_SQUARE_ad(11022),//操作栏-点击广告位
    ACTION_my_service(12021),//我的-服务中心
    ACTION_homepage_message_event_picture(16055),//首页-消息卡片-事件-图片
    ACTION_homepage_message_event_video(16056),//首页-消息卡片-事件-视频
    /**
     * The playback-navigation constants from here run without gaps from 13012 to 13022, one key
     * per constant in declaration order.
     */
    ACTION_PBACK_real_left(13012),
    ACTION_PBACK_real_right(13013),
    ACTION_PBACK_time_left(13014),
    ACTION_PBACK_time_right(13015),
    ACTION_PBACK_time_set_precise(13016),
    ACTION_PBACK_time_set_precise_cancel(13017),
    ACTION_PBACK_time_set_precise_ok(13018),
    ACTION_PBACK_time_choose(13019),
    ACTION_PBACK_time_choose_quit(13020),
    ACTION_PBACK_fast(13021),
    ACTION_PBACK_fullscreen_fast(13022),
    /**
     * From ACTION_REAL_slip to ACTION_REAL_large_drag_playback_fullscreen the keys run without
     * gaps from 18030 to 18049. ACTION_REAL_sing_children then takes 18051 after the homepage
     * upgrade constants.
     */
    ACTION_REAL_slip(18030),
    ACTION_REAL_fast_play(18031),
    ACTION_REAL_fast_play_count(18032),
    ACTION_REAL_fast_play_proportion(18033),
    ACTION_REAL_fast_play_speed(18034),
    ACTION_REAL_fast_play_pause(18035),
    ACTION_REAL_fast_play_stop(18036),
    ACTION_REAL_cloud_storage_mode(18037),
    ACTION_REAL_time_storage_mode(18038),
    ACTION_REAL_playback_up(18039),
    ACTION_REAL_drag_playback_display(18040),
    ACTION_REAL_click_playback_display(18041),
    ACTION_REAL_playback_display_more(18042),
    ACTION_REAL_playback_display_single(18043),
    ACTION_REAL_cloud_open(18044),//现场直播-点击升级
    ACTION_REAL_cloud_continue(18045),//现场直播-点击续费
    ACTION_REAL_playback_reload(18046),//点击重新加载
    ACTION_REAL_sing(18047),
    ACTION_REAL_drag_playback_fullscreen(18048),
    ACTION_REAL_large_drag_playback_fullscreen(18049),
    ACTION_homepage_message_live(16057),//首页-消息卡片-直播
    ACTION_homepage_message_notice(16058),//首页-消息卡片-公告
    ACTION_homepage_real_upgrade_ok(16059),
    ACTION_homepage_real_upgrade_method(16060),
    ACTION_homepage_playback_upgrade_ok(16061),
    ACTION_homepage_playback_upgrade_method(16062),//点击升级
    ACTION_REAL_sing_children(18051),

    /**
     * The baby-sitting keys are out of order: 15032 and 15033, then 15046 and 15048, with 15047
     * declared afterwards as ACTION_dev_unbundling.
     */
    ACTION_baby_sitting(15032),//儿童看护
    ACTION_baby_sitting_click(15033),//儿童看护图片点击   --儿童看护首页取消图片点击
    ACTION_baby_sitting_no_play(15046),//儿童看护弹框-已经不需要播放-不播放
    ACTION_baby_sitting_audition(15048),//儿童看护弹框-试音
    ACTION_add_dev_share(19026),//扫云－选择设备－分享
    ACTION_add_dev_unbound(19027),//点开设备详情页－解绑
    ACTION_dev_unbundling(15047),//点开设备详情页－解绑
    /**
     * From here to ACTION_my_set_safety the keys run without gaps from 12037 to 12050. The run
     * resumes at 12051 with ACTION_my_direct_seeding much further down.
     */
    ACTION_my_look_orders(12037),//我的－查看全部订单
    ACTION_my_no_pay(12038),///我的－待付款
    ACTION_my_no_receipt(12039),///我的－待收货
    ACTION_my_no_evaluate(12040),//我的－待评价
    ACTION_my_sale_service(12041),//我的－退换/售后
    ACTION_my_appointment(12042),//我的－我的预约
    ACTION_my_present(12043),//我的－我的赠送/领取
    ACTION_my_integration(12044),//我的－我的积分
    ACTION_my_photos(12045),//我的－我的照片
    ACTION_my_activity(12046),//我的－我的活动
    ACTION_my_service_center(12047),//我的－服务中心
    ACTION_my_common_set(12048),//我的－通用设置
    ACTION_my_safety(12049),//我的－金刚－安全设置
    ACTION_my_set_safety(12050),//我的－设置－安全设置

    ACTION_my_coupon(12023),//我的-优惠券
    ACTION_dev_updrade_close(19028),//设备固件升级-关闭
    ACTION_dev_updrade_upgrade(19029),//设备固件升级-升级

    ACTION_channel_convert(15049),//渠道投放
    ACTION_SQUARE_channel(11026),//秀场-渠道投放
    ACTION_SQUARE_channel_live_preview(11027),//秀场-立即预览
    ACTION_SQUARE_channel_new(11028),//秀场-新版首页banner
    /**
     * The flow and security keys cover 12025 to 12029 and 12032 to 12036. ACTION_my_order closes
     * the group with the lower 12022.
     */
    ACTION_my_set_flow_limit_reminder(12025),//我的－流量监控－设置流量异常提醒
    ACTION_my_set_flow_limit(12026),//我的－流量监控－设置单设备流量限制
    ACTION_my_set_dev_parameter(12027),//我的－流量监控－设置设备参数
    ACTION_my_set_security(12028),//我的－金刚－安全设置
    ACTION_my_set_security_terminal_binding(12029),//我的－安全设置－终端绑定
    ACTION_my_set_security_mobile_data(12032),//我的－安全设置－终端绑定-移动数据下解绑
    ACTION_my_set_security_MNO(12033),//我的－安全设置－终端绑定-运营商弹框
    ACTION_my_set_security_wifi(12034),//我的－安全设置－终端绑定-wifi网络下解绑
    ACTION_my_set_security_wifi_confirm(12035),//我的－安全设置－终端绑定-wifi网下-确定解绑
    ACTION_my_set_security_wifi_cancel(12036),//我的－安全设置－终端绑定-wifi网下-取消解绑
    ACTION_my_order(12022),//我的－金刚－我的订单
    /**
     * For ACTION_SQUARE_channel_channelN the key is 11028 plus N, so channel1 is 11029 and
     * channel7 is 11035. The zhuanti constants break that pattern: zhuanti1 and zhuanti2 are 11039
     * and 11040, but zhuanti3 to zhuanti6 are 11058 to 11061.
     */
    ACTION_SQUARE_channel_channel1(11029),//首页-推送-板块
    ACTION_SQUARE_channel_channel2(11030),//首页-推送-专题
    ACTION_SQUARE_channel_channel3(11031),//首页-推送-短视频
    ACTION_SQUARE_channel_channel4(11032),//首页-推送-视频短文
    ACTION_SQUARE_channel_channel5(11033),//首页-推送-音频
    ACTION_SQUARE_channel_channel6(11034),//首页-推送-图集
    ACTION_SQUARE_channel_channel7(11035),//首页-推送-回放
    ACTION_SQUARE_channel_channel8(11036),//首页-推送-直播
    ACTION_SQUARE_channel_channel9(11037),//首页-推送-热播
    ACTION_SQUARE_channel_channel10(11038),//首页-推送-音乐
    ACTION_SQUARE_channel_zhuanti1(11039),//视频片段发布页-来自专题
    ACTION_SQUARE_channel_zhuanti2(11040),//直播画面发布页-来自专题
    ACTION_SQUARE_channel_zhuanti3(11058),//照片集发布页-来自专题
    ACTION_SQUARE_channel_zhuanti4(11059),//相册选取发布页-来自专题
    ACTION_SQUARE_channel_zhuanti5(11060),//手机录像发布页-来自专题
    ACTION_SQUARE_channel_zhuanti6(11061),//拍照分享发布页-来自专题
    /**
     * Exposure keys are 11040 plus the banner number and click keys are 11044 plus it. For
     * example, banner3 exposure is 11043 and banner3 clicks is 11047.
     */
    ACTION_SQUARE_banner1_exposure(11041),//秀场-首页BANNER1-曝光
    ACTION_SQUARE_banner2_exposure(11042),//秀场-首页BANNER2-曝光
    ACTION_SQUARE_banner3_exposure(11043),//秀场-首页BANNER3-曝光
    ACTION_SQUARE_banner4_exposure(11044),//秀场-首页BANNER4-曝光
    ACTION_SQUARE_banner1_clicks(11045),//秀场-首页BANNER1-点击
    ACTION_SQUARE_banner2_clicks(11046),//秀场-首页BANNER2-点击
    ACTION_SQUARE_banner3_clicks(11047),//秀场-首页BANNER3-点击
    ACTION_SQUARE_banner4_clicks(11048),//秀场-首页BANNER4-点击
    ACTION_fed_back_favourable(19030),//意见反馈-回复有帮助
    ACTION_fed_back_negative(19031),//意见反馈-回复无帮助
    /**
     * The friends keys here are 16068 and then 16070 to 16076. 16069 is held by
     * ACTION_homepage_share_detail further down.
     */
    ACTION_homepage_friends(16068),//首页-好友
    ACTION_homepage_friends_good_friends(16070),//首页-好友-操作栏-好友列表
    ACTION_homepage_friends_new_friends(16071),//首页-好友-操作栏-新的朋友
    ACTION_homepage_friends_chat(16072),//首页-好友-操作栏-聊天
    ACTION_homepage_friends_square_read(16073),//首页-好友-操作栏-广场-已读
    ACTION_homepage_friends_square_delete(16074),//首页-好友-操作栏-广场-删除
    ACTION_homepage_friends_share(16075),//首页-好友-操作栏-好友和分享
    ACTION_homepage_friends_buy(16076),//首页-好友-操作栏-扫远购买
    /**
     * The chat constants from here to ACTION_Share_chat_real_video_send run without gaps from
     * 21013 to 21029. The family and sharing keys 21001 to 21012 are declared later.
     */
    ACTION_Share_chat_set(21013),//聊天设置
    ACTION_Share_chat_real(21014),//拨打语音
    ACTION_Share_chat_voice(21015),//发送语音
    ACTION_Share_chat_look(21016),//一键查看
    ACTION_Share_chat_file(21017),//发送文件
    ACTION_Share_chat_real_close(21018),//语音通话中-关闭摄像头
    ACTION_Share_chat_real_more(21019),//语音通话中-更多
    ACTION_Share_chat_real_capture(21020),//语音通话中-抓图
    ACTION_Share_chat_real_video(21021),//语音通话中-录像
    ACTION_Share_chat_real_pause(21022),//语音通话中-暂停
    ACTION_Share_chat_real_voice(21023),//语音通话中-调节音量
    ACTION_Share_chat_real_quality(21024),//语音通话中-清晰度
    ACTION_Share_chat_real_full_screen(21025),//语音通话中-全屏
    ACTION_Share_chat_add_photos(21026),//加号-图片
    ACTION_Share_chat_add_video(21027),//加号-摄像
    ACTION_Share_chat_real_capture_send(21028),//语音通话中-抓图-发送
    ACTION_Share_chat_real_video_send(21029),//语音通话中-录像-发送
    /**
     * The device-setup constants from here to ACTION_Wifi_finish_more take every key from 14005 to
     * 14030 in order. ACTION_Wifi_share_dev and ACTION_Wifi_share_nexttime continue the run at
     * 14031 and 14032 further down.
     */
    ACTION_qrcode_connect(14005),//连接wifi
    ACTION_qrcode_activate(14006),//激活设备
    ACTION_initialize_prompt(14007),//音频引导
    ACTION_initialize_light_flash(14008),//灯是否闪
    ACTION_initialize_light_no_flash(14009),//灯不闪
    ACTION_initialize_hear_voice(14010),//听到语音
    ACTION_initialize_hear_no_voice(14011),//没有语音
    ACTION_initialize_first_connect(14012),//初次接触
    ACTION_initialize_not_first_connect(14013),//非初次接触
    ACTION_Wifi_switch(14014),///切换网络连接方式
    ACTION_Wifi_next(14015),//下一步
    ACTION_Wifi_hear_sucess(14016),//听到成功
    ACTION_Wifi_light_flash(14017),//灯光闪烁
    ACTION_Wifi_more_help(14018),//更多帮助
    ACTION_Wifi_retry(14019),//重试
    ACTION_Wifi_wire_connect(14020),//连接线
    ACTION_Wifi_qrcode_connect(14021),//二维码
    ACTION_Wifi_hear_register_sucess(14022),//注册成功
    ACTION_Wifi_register_more_help(14023),//更多帮助
    ACTION_Wifi_register_retry(14024),//重试
    ACTION_Wifi_account_retry(14025),//添加账号-重试
    ACTION_Wifi_account_finish(14026),//添加账号-完成
    ACTION_Wifi_account_share_dev(14027),//添加账号-分享设备
    ACTION_Wifi_account_unbind(14028),//添加账号-解绑账号
    ACTION_Wifi_finish_finish(14029),//完成-完成
    ACTION_Wifi_finish_more(14030),//完成-更多
    /**
     * The family and sharing keys in this block are 21001 to 21006, 21008 to 21010 and 21012,
     * leaving 21007 and 21011 untaken by the block.
     */
    ACTION_Share_family(21001),//家庭
    ACTION_Share_to_weixin(21002),//微信好友
    ACTION_Share_family_chat(21003),//家庭聊天
    ACTION_Share_weixin_detail(21004),//微信二级页面
    ACTION_Share_family_add_friends(21005),//添加好友
    ACTION_Share_family_invite_friends(21006),//邀请好友
    ACTION_Share_family_add_friends_phonebook(21008),//添加好友-通讯录
    ACTION_Share_family_add_friends_invite(21009),//添加好友-邀请
    ACTION_Share_family_add_friends_remarkname(21010),//添加好友-修改备注名称
    ACTION_Share_weixin_groups(21012),//好友聊天界面群设置里面的显示
    /**
     * Chat-setting keys run from 21030 to 21044, skip to 21047 and continue to 21059.
     * ACTION_Share_chat_set_advance_group and the three constants after it take 21060 to 21063,
     * the largest keys in the enum.
     */
    ACTION_Share_chat_set_finish(21030),//聊天设置
    ACTION_Share_chat_set_information(21031),//聊天设置- 查看消息管理员信息
    ACTION_Share_chat_set_add_friends(21032),//聊天设置-添加好友
    ACTION_Share_chat_set_delete_friends(21033),//聊天设置-删除好友
    ACTION_Share_chat_set_members(21034),//聊天设置-所有成员
    ACTION_Share_chat_set_group_name(21035),//聊天设置-群名称
    ACTION_Share_chat_set_no_disturb(21036),//聊天设置-消息免打扰
    ACTION_Share_chat_set_set(21037),//聊天设置-置顶聊天
    ACTION_Share_chat_set_add_device(21038),//聊天设置-分享设备
    ACTION_Share_chat_set_delete_device(21039),//聊天设置-删除别人的设备
    ACTION_Share_chat_set_cancel(21040),//聊天设置-删除分享设备
    ACTION_Share_chat_set_cancel_ensure(21041),//聊天设置-确定删除分享设备
    ACTION_Share_chat_set_cancel_cancel(21042),//聊天设置-取消删除分享设备
    ACTION_Share_chat_set_members_add(21043),//所有成员界面-添加成员
    ACTION_Share_chat_set_members_information(21044),//所有成员界面-消息管理员信息
    ACTION_Share_chat_set_members_delete2(21047),//所有成员界面-删除成员
    ACTION_Share_chat_set_members_delete2_ensure(21048),//所有成员界面-确定删除成员
    ACTION_Share_chat_set_members_delete2_cancel(21049),//所有成员界面-取消删除成员
    ACTION_Share_chat_set_group_name_finish(21050),//聊天设置-群名称-完成
    ACTION_Share_chat_set_time(21051),//分享设备界面-时间控制
    ACTION_Share_chat_set_authority(21052),//分享设备界面-权限控制
    ACTION_Share_chat_set_more_device(21053),//分享设备界面-更多
    ACTION_Share_chat_set_time_add(21054),//授权时间查看界面-添加
    ACTION_Share_chat_set_time_delete(21055),//授权时间查看界面-删除
    ACTION_Share_chat_set_exit(21056),//聊天设置删除分享界面-退出
    ACTION_Share_add_device_finish(21057),//分享设备界面-完成
    ACTION_Share_add_device_time(21058),//分享设备界面-时间控制
    ACTION_Share_add_device_authority(21059),//分享设备界面-权限控制
    ACTION_loading_exposure(16066),//启动页面
    ACTION_homepage_permanent_exposure(16067),//首页-右边常驻广告
    ACTION_homepage_share_detail(16069),//首页-底下分享详情广告
    ACTION_homepage_add_dev(16077),//首页- 添加设备
    ACTION_homepage_add_share(16078),//首页-我的分享
    ACTION_homepage_safety(16079),//首页-安全
    ACTION_homepage_friends_good_search(16080),//首页-好友-操作栏-好友列表-搜索
    ACTION_homepage_friends_good_new(16081),//首页-好友-操作栏-好友列表-添加
    ACTION_homepage_friends_good_information(16082),//首页-好友-操作栏-好友列表-设备权限消息管理员
    ACTION_homepage_friends_good_information_share(16083),//首页-好友-操作栏-好友列表-设备权限消息分享
    ACTION_homepage_friends_good_information_device(16084),//首页-好友-操作栏-好友列表-设备权限消息设备
    ACTION_homepage_friends_good_information_send(16085),//首页-好友-操作栏-好友列表-设备权限消息赠送
    ACTION_homepage_friends_good_information_add(16086),//首页-好友-操作栏-好友列表-设备权限消息加号
    ACTION_SQUARE_comment_exposure(11049),//秀场-热门点评曝光
    ACTION_SQUARE_comment_clicks(11050),//秀场-热门点击曝光
    ACTION_Wifi_share_dev(14031),//添加账号失败-分享设备
    ACTION_Wifi_share_nexttime(14032),//添加账号失败-下次分享设备
    ACTION_Share_chat_set_advance_group(21060),//聊天设置-置顶
    ACTION_Share_chat_advance_group(21061),//聊天界面分享- 置顶
    ACTION_Share_update(21062),//分享设备-编辑更新
    ACTION_Share_advance_group(21063),//信息-置顶
    ACTION_experience_device_group(15050),//店铺部分
    ACTION_auto_update(15051),//固件升级
    ACTION_SQUARE_live_introduction(11051),//秀场-直播栏目简介
    ACTION_SQUARE_product_detail(11052),//秀场-商品详情
    ACTION_SQUARE_direct_seeding(11053),//秀场-直播播种（扫码关注）
    ACTION_SQUARE_ys_seeding(11054),//秀场-萤石播种
    ACTION_SQUARE_ys_seeding_close(11055),//秀场-萤石播种-关闭
    ACTION_SQUARE_hot_ad(11056),//秀场-热图广告
    ACTION_SQUARE_hot_ad_close(11057),//秀场-热图广告-关闭
    ACTION_my_direct_seeding(12051),//个人页-金刚-直播播种（扫码关注）
    ACTION_my_image_ad(12052),//个人页-金刚-个性化广告位
    ACTION_my_cloud_photo(12053),//个人页-我的照片
    ACTION_my_cloud_photo_search(12054),//个人页-我的照片-搜索
    ACTION_my_cloud_photo_video(12055),//个人页-我的照片-录像
    ACTION_my_cloud_photo_download(12056),//个人页-我的照片-下载
    ACTION_my_cloud_photo_delete(12057),//个人页-我的照片-删除
    ACTION_my_cloud_photo_collect(12058),//个人页-我的照片-收藏
    /**
     * The homepage advertising and experience-device keys run without gaps from 16087 to 16097.
     * ACTION_homepage_view_help after the blank line takes 16098.
     */
    ACTION_homepage_floating_ad(16087),//首页-底部浮动广告
    ACTION_homepage_floating_ad_close(16088),//首页-底部浮动广告-关闭按钮
    ACTION_homepage_permanent_close(16089),//首页-右边常驻广告-关闭按钮
    ACTION_homepage_coupon(16090),//首页-优惠券弹框广告
    ACTION_homepage_auto_update(16091),//首页-自动升级弹框广告
    ACTION_homepage_update_confirm(16092),//首页-自动升级确定
    ACTION_homepage_group_experience_device(16093),//首页-分组-扫码体验设备
    ACTION_homepage_devlist_experience_device(16094),//首页-设备 -扫码体验设备
    ACTION_homepage_experience_device_play(16095),//首页-扫码体验设备-点击直接播放
    ACTION_homepage_experience_device_buy(16096),//首页-扫码体验设备-立即购买
    ACTION_homepage_experience_device_to_buy(16097),//命中-商品购买

    ACTION_homepage_view_help(16098),//首页-查看帮助

    /**
     * The live-page help, panorama and tracking constants run without gaps from 18052 to 18060.
     */
    ACTION_REAL_view_help(18052),//直播-查看帮助
    ACTION_REAL_generate_panorama(18053),//直播-生成全景
    ACTION_REAL_panorama(18054),//直播-全景
    ACTION_REAL_reset(18055),//直播-复位
    ACTION_REAL_detector_linkage(18056),//直播-探测器联动布防
    ACTION_REAL_intelligent_tracking(18057),//直播-运动追踪
    ACTION_REAL_intelligent_tracking_locate(18058),//直播-点击云台恢复定位
    ACTION_REAL_intelligent_tracking_tracker(18059),//直播-点击关闭跟踪器
    ACTION_REAL_cloud_help(18060),//直播-一键开启云服务帮助

    ACTION_kl_share_weixin(19032),//看乐微信分享
    ACTION_device_name(19033),//设备别名输入页
    ACTION_device_more_help(19034),//无设备名称-更多帮助
    ACTION_initialize(19035),//设备初始化页面
    ACTION_store_more_set(19036),//更多设置
    /**
     * ACTION_wifi_send_sound holds 19046 although it is declared between 19036 and 19037. The
     * surrounding constants otherwise run from 19032 to 19041.
     */
    ACTION_wifi_send_sound(19046),//产品发送扫描声音
    ACTION_verification_code_voice(19037),//语音验证码
    ACTION_wifi_unsupport_5G(19038),//不支持5g wifi连接提示页
    ACTION_wifi_check_quality_android(19039),//检测wifi质量弹窗-安卓
    ACTION_wifi_weak_check_quality(19040),//wifi信号弱提示页
    ACTION_wifi_failed_check_quality_android(19041),//产品排查引导页
    /**
     * The semicolon ends the constant list, and Java accepts the trailing comma before it, so a
     * new constant can go on its own line just above. Adding at the end keeps existing ordinals.
     * Inserting earlier shifts the ordinal of every later constant, which matters to anything that
     * stored ordinals or relies on positions in values().
     */
    ;

    /**
     * Enum constructors are implicitly private, so this runs only for the constants above, once
     * each in declaration order during class initialisation. It stores the literal as given, so
     * zero, negative or repeated values are all accepted.
     */
    HikAction(int actionKey) {
        this.actionKey = actionKey;
    }

    /**
     * Returns the current key, which is the constructor literal unless setActionKey has replaced
     * it. Marking it final stops any constant-specific class body from overriding it.
     */
    public final int getActionKey() {
        return actionKey;
    }

    /**
     * Java allows a field to be declared after the methods that use it. The field is not final,
     * which is what lets setActionKey reassign it after construction.
     */
    private int actionKey;

    /**
     * Writes the key on the single shared instance, so every later caller of getActionKey on that
     * constant gets the new value while the enum class stays loaded. name(), ordinal() and
     * equality are unaffected, and no other constant is checked for the same key.
     */
    public final void setActionKey(int actionKey) {
        this.actionKey = actionKey;
    }
}
