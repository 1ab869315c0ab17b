/*
 * Share info for a device: BaseResp plus a list of GroupShares, one per friend or group share with
 * its weekly schedule, and one ShareCameraItem for the short public share.
 */
package com.videogo.pre.http.bean.share;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.bean.resp.ShareCameraItem;

import java.util.List;

public class ShareInfoResp extends BaseResp {

    public List<GroupShares> groupShares; // 好友分享信息
    public ShareCameraItem weixinShare; // 公网短时分享信息

    /**
     * One groupShares entry; its weekPlans use the same SharePlan type as ShareDeviceInfo.
     */
    public static class GroupShares {
        public int friendCount; // 已添加好友数量
        public int permission; // 设备权限
        public String shareId; // 用户标识
        public String shareName; // 好友名称
        public String groupLogo; // 群组头像
        public String imGroupId; // 群组id
        public List<SharePlan> weekPlans; // 计划信息
    }
}
