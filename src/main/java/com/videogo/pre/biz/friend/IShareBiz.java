package com.videogo.pre.biz.friend;

import com.videogo.restful.bean.resp.FriendShareInfo;
import com.videogo.restful.bean.resp.FriendShareInfoDetail;

import io.reactivex.Observable;

import java.util.List;

/**
 * Every Boolean-returning call resolves to true once the request succeeds; failures arrive as
 * stream errors, never as false.
 */
public interface IShareBiz {

    /**
     * 获取分享信息
     * @param friendId
     * @return
     */
    Observable<FriendShareInfoDetail> getFriendShare(String friendId);

    /**
     * 编辑分享设备列表
     * @param friendId 好友id
     * @param addIds 添加设备
     * @param delIds 删除设备
     * @param changeIds 修改设备
     * @param changeNames 修改设备id
     * @param publicBits 权限修改
     * @return
     */
    Observable<Boolean> updateFriendDevicesList(String friendId, String addIds, String delIds,
                                                String changeIds, String changeNames, int publicBits);

    /**
     * 取消分享
     * @return
     */
    Observable<Boolean> cancelShareFriend(String friendId);

    /**
     * 解除好友分享关系(设备分享中我的时候)
     * @return
     */
    Observable<Boolean> exitShareFriend(String friendId);

    /**
     * 获取分享设备列表
     * @return
     */
    Observable<List<FriendShareInfo>> getFriendShares();

    /**
     * 设置消息免打扰
     * @param friendId
     * @param notDisturb 1,设置消息免打扰，0，取消消息免打扰
     * @return
     */
    Observable<Boolean> messageNotDisturb(String friendId, int notDisturb);

    /**
     * 商城分享回调
     * @param time
     * @param userName
     * @param shareUrl
     * @param shareType
     * @param shareTime
     * @return
     */
    Observable<Boolean> mallShareReport(long time, String userName, String shareUrl, String shareType, long shareTime);

    /**
     * 获取聊天帐号信息
     * msg[0]--imUserName
     * msg[1]--imPassWord
     */
    Observable<String[]> getIMUser();

    /**
     * 创建聊天群组
     * msg[0]--imGroupId
     * msg[1]--imUserName
     * msg[2]--imPassWord
     */
    Observable<String[]> createIMGroups(String groupId);

    /**
     * Resolves to three strings; friendId is passed through as the chat target.
     */
    Observable<String[]> createIMChat(int friendId);

}
