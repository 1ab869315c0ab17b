/*
 * Holds two int flags from a response, whether a terminal is bound and whether it is open, filled
 * by serialized name.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

@Serializable
public class TerminalStatus
{
	/**
	 * 是否绑定终端
	 */
	@Serializable(serializedName = "isBindTerminal")
	public int isBindTerminal;
	
	/**
	 * 是否开启终端
	 */
	@Serializable(serializedName = "isOpenTerminal")
	public int isOpenTerminal;
	
	public TerminalStatus(){}
}
