/*
 * Describes one tab button, its order, icon, title, target URL and badge settings, with fields
 * filled from a response by their serialized names. The constants name the values used for
 * badgeType and for order.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

public class TabAdsItem {	
	
	/**
	 * 序号
	 */
	@Serializable(serializedName = "order")
	private int order;
	
	/**
	 * 图标Url
	 */
	@Serializable(serializedName = "icon")
	private String icon;
	
	/**
	 * 标题
	 */
	@Serializable(serializedName = "title")
	private String title;
	
	/**
	 * 连接跳转url
	 */
	@Serializable(serializedName = "url")
	private String url;
	
	/**
	 * Badge脚标类型
	 */
	public static final int BADGETYPE_HIDE = 0;//隐藏
	public static final int BADGETYPE_SHOW_AWAYS = 1;//一直显示
	public static final int BADGETYPE_SHOW_ONCE = 2;//点击后消失
	
	/**
	 * Badge脚标Url
	 */
	@Serializable(serializedName = "badgeIcon")
	private String badgeIcon;
	
	/**
	 * Badge脚标类型
	 */
	@Serializable(serializedName = "badgeType")
	private int badgeType;
	
	/**
	 * Badge脚标服务端更新时间
	 */
	@Serializable(serializedName = "badgeUpdateTime")
	private String badgeUpdateTime;
	
	/**
	 * 各按钮顺序
	 */
	public static final int ORDER_OBLATIX = 1;
	public static final int ORDER_SQUARE = 2;
	public static final int ORDER_MALL = 3;
	public static final int ORDER_CHAT = 4;
	public static final int ORDER_MORE = 5;

	public int getOrder() {
		return order;
	}

	/**
	 * Any int is accepted; the ORDER_ constants give the tab positions 1 through 5.
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBadgeIcon() {
		return badgeIcon;
	}

	public void setBadgeIcon(String badgeIcon) {
		this.badgeIcon = badgeIcon;
	}
	
	/**
	 * Returns the raw int; the expected values are BADGETYPE_HIDE, BADGETYPE_SHOW_AWAYS and
	 * BADGETYPE_SHOW_ONCE, and nothing here rejects others.
	 */
	public int getBadgeType() {
		return badgeType;
	}

	public void setBadgeType(int badgeType) {
		this.badgeType = badgeType;
	}
	
	public String getBadgeUpdateTime() {
		return badgeUpdateTime;
	}

	public void setBadgeUpdateTime(String badgeUpdateTime) {
		this.badgeUpdateTime = badgeUpdateTime;
	}
	
	/**
	 * Overwrites all seven fields of this item with those of the given one, order included, so
	 * this instance is updated in place; item must not be null, and the strings are shared rather
	 * than duplicated.
	 */
	public void copy(TabAdsItem item){
		this.badgeIcon = item.getBadgeIcon();
		this.badgeType = item.getBadgeType();
		this.badgeUpdateTime = item.getBadgeUpdateTime();
		this.icon = item.getIcon();
		this.order = item.getOrder();
		this.title = item.getTitle();
		this.url = item.getUrl();
	}

}
