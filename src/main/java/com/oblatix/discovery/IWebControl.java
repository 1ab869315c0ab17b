/*
 * Defines what a web page host must offer for a page-driven title menu and for back handling, plus
 * the menu item model passed between them; setting an item's type string also picks the drawable
 * shown next to its text.
 */
package com.oblatix.discovery;

import com.oblatix.R;

import java.util.List;

public interface IWebControl {

	void createTitleMenu(List<TitleMenuItem> menus);

	void hideTitleMenu();

	void setHistoryBack(boolean h5HistoryBack);


	public static class TitleMenuItem {
		//刷新页面
		public static final String TYPE_REFRESH = "refresh";
		//复制链接
		public static final String TYPE_COPY_LINK = "copyLink";
		//在浏览器中打开
		public static final String TYPE_OPEN_IN_BROWSER = "openInBrowser";
		//去云录像
		public static final String TYPE_OPEN_VIDEO = "openVideo";
		//分享
		public static final String TYPE_SHARE = "share";
		//关闭页面
		public static final String TYPE_CLOSE_PAGE = "closePage";
		//分享到微信
		public static final String TYPE_SHARE_TO_WEIXIN = "shareTo1";
		//分享到朋友圈
		public static final String TYPE_SHARE_TO_WEIXINC = "shareTo2";


		public String text;
		public int iconResId;
		public String icon;
		/**
		 * In a request to createTitleMenu, true removes the existing item of the same type instead
		 * of showing or replacing it, and an unmatched hidden item is simply not added.
		 */
		public boolean hide;
		/**
		 * A non-empty id makes a tap go back to the page through the JS bridge instead of running
		 * the built-in action for the type.
		 */
		public String callbackId;

		private String type;

		public TitleMenuItem() {
		}

		public TitleMenuItem(String type, String callbackId, String icon, String text, boolean hide) {
			setType(type);
			this.callbackId = callbackId;
			this.icon = icon;
			this.text = text;
			this.hide = hide;
		}


		/**
		 * Keeps iconResId in step with type: any value other than the six handled types, including
		 * null and the two shareTo types, falls back to the copy icon.
		 */
		public void setType(String type) {
			this.type = type;
			if (IWebControl.TitleMenuItem.TYPE_REFRESH.equals(type)) {
				iconResId = R.drawable.web_menu_refresh;
			} else if (IWebControl.TitleMenuItem.TYPE_COPY_LINK.equals(type)) {
				iconResId = R.drawable.web_menu_copy;
			} else if (IWebControl.TitleMenuItem.TYPE_OPEN_IN_BROWSER.equals(type)) {
				iconResId = R.drawable.web_menu_browser;
			} else if (IWebControl.TitleMenuItem.TYPE_OPEN_VIDEO.equals(type)) {
				iconResId = R.drawable.web_menu_video;
			} else if (IWebControl.TitleMenuItem.TYPE_SHARE.equals(type)) {
				iconResId = R.drawable.web_menu_share;
			} else if (IWebControl.TitleMenuItem.TYPE_CLOSE_PAGE.equals(type)) {
				iconResId = R.drawable.web_menu_close;
			} else {
				iconResId = R.drawable.web_menu_copy;
			}
		}

		public String getType() {
			return type;
		}
	}
}
