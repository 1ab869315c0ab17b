/*
 * Keeps process-wide message state: a lazily created single instance holds the network SDK and the
 * last unread counts from the platform. refreshUnreadCount loads those counts and announces them
 * through EventBus and a broadcast. The getters read them and fall back to 0 before the first
 * refresh, while the decrement and clear methods change them only locally. fetchAlarms and the
 * delete methods pass requests to the REST layer, and converted alarms are appended to a list the
 * caller supplies.
 */
package com.videogo.message;

import android.content.Intent;

import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.LastedMessageEvent;
import com.videogo.eventbus.UnreadMessageEvent;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.GetAlarmList;
import com.videogo.restful.bean.resp.AlarmData;
import com.videogo.restful.bean.resp.AlarmItem;
import com.videogo.restful.bean.resp.MsgCount;
import com.videogo.restful.model.msgmgr.GetAlarmListReq;
import com.videogo.restful.model.msgmgr.GetAlarmListResp;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息相关业务控制类
 */ 
public class MessageCtrl {

	/// 网络SDK
	public VideoGoNetSDK sdk = null;
	/// 消息计数,由平台直接返回
    public MsgCount msgCount = null;

	private static MessageCtrl instance = null;

	/**
	 * Created on first call; later calls return the same object and its cached counts.
	 */
	public static MessageCtrl getInstance() {
		if(null == instance) {
			instance = new MessageCtrl();
		}
		return instance;
	}

	/**
	 * 构造
	 */
	private MessageCtrl() {
		sdk = VideoGoNetSDK.getInstance();
	}

	/**
	 * 获取告警列表.
	 *
	 * @param list 告警信息列表
	 * @param lastTime 最早一条的时间
	 * @throws com.videogo.exception.VideoGoNetSDKException
	 */
	public final void fetchAlarms(List<AlarmLogInfoEx> list, String lastTime) throws VideoGoNetSDKException {
		if(null == sdk) {
			sdk = VideoGoNetSDK.getInstance();
		}

		GetAlarmList getAlarmList = new GetAlarmList();
		getAlarmList.setLastTime(lastTime);
		// Requests a page of size 15 anchored at lastTime, with query type 0.
		getAlarmList.setPageSize(15);
		getAlarmList.setQueryType(0);
		GetAlarmListReq getAlarmListReq = new GetAlarmListReq();
		String url = "/api/message/alarms/get";
		AlarmData alarmData = (AlarmData) RestfulUtils.postData(getAlarmListReq.buidParams(getAlarmList), url, new GetAlarmListResp());
		List<AlarmLogInfoEx> exs = null;
		// A null response leaves the caller's list unchanged; otherwise each item is converted in
		// order.
		if(null != alarmData) {
			exs = new ArrayList<AlarmLogInfoEx>();
			List<AlarmItem> alarmItems = alarmData.getAlarmItems();
			for(int i=0;i<alarmItems.size();i++){
				AlarmItem alarmItem = alarmItems.get(i);
				AlarmLogInfoEx alarmLogInfoEx = alarmItem.convToAlarmLogInfo();
				exs.add(alarmLogInfoEx);
			}
		}

		// Only non-null conversions are appended, so the list may grow by fewer items than the
		// page held; existing entries are kept.
		if(null != exs) {
			for(int i=0; i<exs.size(); i++) {
				AlarmLogInfoEx ex = exs.get(i);
				if(null != ex) {
					list.add(ex);
				}
			}
		}
	}

    /**
     * 拉取未读消息数，包括总消息数，告警消息数和留言消息数
     */
    public final void refreshUnreadCount() throws VideoGoNetSDKException{
        if(null == sdk) {
            sdk = VideoGoNetSDK.getInstance();
        }
        msgCount = VideoGoNetSDK.getUnreadMsgCount();
		// postSticky stores the counts so subscribers that register later still get them; the
		// plain post that follows sends a second event with the same counts.
		EventBus.getDefault().postSticky(new UnreadMessageEvent(msgCount.getTotalCount(), msgCount.getAlarmCount(), msgCount.getLeaveCount()));
        EventBus.getDefault().post(new UnreadMessageEvent(msgCount.getTotalCount(), msgCount.getAlarmCount(), msgCount.getLeaveCount()));
		EventBus.getDefault().post(new LastedMessageEvent());
        LocalInfo.getInstance().context.sendBroadcast(new Intent("com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION"));
    }

    /**
     * 获取总的未读消息数，若未获取，返回0。
     * @return
     */
    public final int getUnreadCount() {
        int count = 0;
        if(null != msgCount) {
			// With leave messages disabled, they are left out of the total: total 10 with 3 leave
			// messages returns 7.
			if (! DeviceManager.getInstance().isLeaveMessageEnabled()) {
				return  msgCount.getTotalCount() - msgCount.getLeaveCount();
			}
            count = msgCount.getTotalCount();
        }
        return count;
    }

    /**
     * 获取未读消息中告警消息数。
     * @return
     */
    public final int getAlarmCount() {
        int count = 0;
        if(null != msgCount) {
            count = msgCount.getAlarmCount();
        }
        return count;
    }

    /**
     * 获取未读消息中留言数量。
     * @return
     */
    public final int getLeaveCount() {
        int count = 0;
        if(null != msgCount) {
			return msgCount.getLeaveCount();
        }
        return count;
    }

    /**
     * 减少留言未读数量
     */
    public final void decrementLeaveCount() {
        // The positive-count guard keeps the leave count from going negative; the total drops in
        // step, so leave 2 and total 5 become 1 and 4, and a sticky event republishes them.
        if(null != msgCount && msgCount.getLeaveCount() > 0) {
			msgCount.setLeaveCount(msgCount.getLeaveCount() - 1);
			msgCount.setTotalCount(msgCount.getTotalCount() - 1);
			EventBus.getDefault().postSticky(new UnreadMessageEvent(msgCount.getTotalCount(), msgCount.getAlarmCount(), msgCount.getLeaveCount()));
        }
    }

    /**
     * 减少告警未读数量
     */
    public final void decrementAlarmCount() {
        // Same rule for alarms: alarm 1 and total 4 become 0 and 3; at 0 nothing changes and no
        // event is sent.
        if(null != msgCount && msgCount.getAlarmCount() > 0) {
			msgCount.setAlarmCount(msgCount.getAlarmCount() - 1);
			msgCount.setTotalCount(msgCount.getTotalCount() - 1);
            EventBus.getDefault().postSticky(new UnreadMessageEvent(msgCount.getTotalCount(), msgCount.getAlarmCount(), msgCount.getLeaveCount()));
        }
    }

    /**
     * 删除消息,包括告警和留言
     * @param msgIds
     * @throws VideoGoNetSDKException
     */
    public final void deleteMessages(List<String> msgIds) throws VideoGoNetSDKException {
        // A null sdk makes the call a silent no-op; otherwise the static SDK call may throw.
        if(null == sdk) {
            return;
        }

        VideoGoNetSDK.deleteAlarms(msgIds);
    }

	/**
	 * 删除留言
	 * @param msgIds
	 * @throws VideoGoNetSDKException
	 */

	public final void deleteLeaveMessages(List<String> msgIds) throws VideoGoNetSDKException {
		if(null == sdk) {
			return;
		}
		VideoGoNetSDK.deleteLeaveMessages(msgIds);
	}

    /**
     * 清空当前消息计数,这个只是本地操作.
     */
    public final void clearCounts() {
		// Unlike the decrements, this posts no event, so subscribers keep the old counts until the
		// next refresh.
		if(null != msgCount) {
			msgCount.setAlarmCount(0);
            msgCount.setLeaveCount(0);
            msgCount.setTotalCount(0);
		}
    }
}
