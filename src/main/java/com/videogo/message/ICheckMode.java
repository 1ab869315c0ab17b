package com.videogo.message;

/**
 * Implemented by views that switch between normal display and multi-select mode.
 */
public interface ICheckMode {

	/**
	 * 设置选择模式
	 * @param checkMode
	 */
	public void setCheckMode(boolean checkMode);
	
}
