/*
 * Holds one lazily created, process-wide list of received invitations behind a synchronized
 * wrapper, with methods to read, clear, prepend to and count it.
 */
package com.oblatix.cameralist;

import com.videogo.restful.bean.resp.InviteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InvitationManager {
	private static InvitationManager mInstance;

	private InvitationManager() {
		super();
		mReceiveInviteList = Collections.synchronizedList(new ArrayList<InviteInfo>());
	}

	/**
	 * @category 邀请我的列表
	 */
	private List<InviteInfo> mReceiveInviteList;

	public static InvitationManager getInstance() {
		if (mInstance == null) {
			mInstance = new InvitationManager();
		}
		return mInstance;
	}

	/**
	 * 数据从线程共享List中取
	 */
	public List<InviteInfo> getReceiveInviteList() {
		// Returns the shared list itself, so caller changes are seen by every user; iterating it
		// needs a synchronized block on the list.
		return mReceiveInviteList;
	}

	/**
	 * 清理InviteList of receive
	 */
	public void clearReceiveInviteList() {
		this.mReceiveInviteList.clear();
	}
	
	/**
	 * 插入到列表头部
	 */
	public void insertReceiveInviteList(List<InviteInfo> msgList) {
		// The batch keeps its own order ahead of existing entries: [A, B] plus [C, D] gives [C, D,
		// A, B].
		this.mReceiveInviteList.addAll(0, msgList);
	}
	/**
	 * 
	 * @return 邀请我的数量
	 */
	public int getInvitationCount() {
		return mReceiveInviteList.size();
	}
}
