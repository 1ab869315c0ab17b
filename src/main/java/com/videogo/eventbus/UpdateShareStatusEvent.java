package com.videogo.eventbus;

/**
 * 分享消息状态
 */
public class UpdateShareStatusEvent {

	/**
	 * 状态类型
	 */
	public int status;

	/**
	 * 是否刷新
	 */
	public boolean notify=true;

	/**
	 * @param status 状态类型
	 */
	public UpdateShareStatusEvent(int status){
		this.status=status;
	}


	/**
	 * 创建不刷新的状态事件
	 *
	 * @param status 状态类型
	 * @param notify 未使用，notify 总为 false
	 */
	public UpdateShareStatusEvent(int status,byte notify){
		// The byte argument only selects this overload; its value is ignored and notify is forced
		// to false.
		this.status=status;
		this.notify=false;
	}

}
