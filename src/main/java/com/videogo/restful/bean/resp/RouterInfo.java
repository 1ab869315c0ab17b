/*
 * Pairs one Router with a list of WifiInfo entries under the @Serializable keys router and
 * routerWifiInfo. The list is stored and returned by reference, not copied.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

import java.util.List;

/**
 * 路由信息封装类
 * 
 */

@Serializable
public class RouterInfo {

	@Serializable(serializedName = "router")
	private Router		router;

	@Serializable(serializedName = "routerWifiInfo")
	private List<WifiInfo> routerWifiInfo;

	public Router getRouter() {
		return router;
	}

	public void setRouter(Router router) {
		this.router = router;
	}

	public List<WifiInfo> getRouterWifiInfo() {
		return routerWifiInfo;
	}

	public void setRouterWifiInfo(List<WifiInfo> routerWifiInfo) {
		this.routerWifiInfo = routerWifiInfo;
	}

}
