/*
 * Hosts one or more WebLayout pages in a frame, shows one at a time, and keeps a popup title menu
 * in step with the shown page. Subclasses call initWebContent to build the pages, which shows page
 * 0 and runs onWebViewInited once per page; they call addTitleMenuButton to get the menu button
 * and loadUrl to load. getWebView, reload, back handling and the lifecycle calls all act on the
 * selected page. Menu items live in one shared list bound to the popup adapter, and each page
 * keeps its own copy in a view tag so that switching pages restores its menu. A menu tap either
 * runs a built-in refresh, copy or open-in-browser action or hands the item's callback id to the
 * page's JS bridge.
 */
package com.oblatix.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.constant.UrlManager;
import com.videogo.main.RootActivity;
import com.videogo.util.ByteUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends RootActivity implements IWebControl {
	private static final String TAG = WebActivity.class.getSimpleName();

	/**
	 * Pixel sizes derived from 40 dp and 240 dp in onCreate; they are static, so each new instance
	 * recomputes them for all instances.
	 */
	private static int MENU_ITEM_HIGHT;
	private static int MENU_LIST_MAX_HIGHT;

	protected UrlManager mUrlManager;

	private TitleBar mTitleBar;
	private Button mTitleMenuButton;
	private List<TitleMenuItem> mTitleMenuItems = new ArrayList<TitleMenuItem>();
	private MenuAdapter mMenuAdapter;
	private PopupWindow mPopupWindow;

	private FrameLayout mWebContent;
	private WebLayout mSelectedWebLayout;
	private WebLayout[] mWebLayouts;
	private ViewPager.OnPageChangeListener mPageChangeListener;

	/**
	 * -1 means no page is shown yet, so the first showWebContent(0) is never skipped by the
	 * same-index check.
	 */
	private int mSelectedIndex = -1;
	/**
	 * When true, back first walks the web view history; pages can switch this off through
	 * setHistoryBack.
	 */
	private boolean mHistoryBack = true;

	/**
	 * Handed to the web view's postUrl as its third argument when loadUrl sends post data.
	 */
	private boolean mPostCacheMode = false;

	/**
	 * called on open web activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Computed before any menu row or popup height is laid out, using the current display
		// density.
		MENU_ITEM_HIGHT = Utils.dip2px(this, 40);
		MENU_LIST_MAX_HIGHT = Utils.dip2px(this, 240);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		// Views must be found before initViews, which builds the popup and attaches a touch
		// listener to the web frame.
		findViews();
		initData();
		initViews();
	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mWebContent = (FrameLayout) findViewById(R.id.web_content);
	}

	private void initData() {
		mUrlManager = UrlManager.getInstance();
	}

	/**
	 * 作用描述 set title content
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mTitleBar.setTitle(title);
	}

	public void setTitle(View view) {
		mTitleBar.setTitleView(view);
	}

	/***
	 * set title visibility
	 */
	public void setTitleVisibility(boolean titleVisibility) {
		mTitleBar.setVisibility(titleVisibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * Adds the overflow button that toggles the popup. The -95 dp offset moves the 150 dp wide
	 * popup left of the button's left edge, so 55 dp of it lies under the button. Until this runs,
	 * createTitleMenu and hideTitleMenu do nothing.
	 */
	public void addTitleMenuButton() {
		mTitleMenuButton = addTitleRightButton(R.drawable.common_title_more_selector, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				} else {
					mPopupWindow.showAsDropDown(mTitleMenuButton, -Utils.dip2px(WebActivity.this, 95), 0);
				}
			}
		});
		createDefaultTitleMenu();
	}

	/**
	 * Routes the title back button through onBackPressed, so web history is walked before the
	 * activity closes.
	 */
	public Button addTitleBack() {
		return mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	public Button addLeftButton(int resId, View.OnClickListener listener) {
		return mTitleBar.addButton(resId, listener);
	}

	/**
	 * 作用描述 add right button
	 */
	public Button addTitleRightButton(int resId, View.OnClickListener listener) {
		return mTitleBar.addRightButton(resId, listener);
	}

	/**
	 * 作用描述 init views
	 */
	private void initViews() {
		initPopupMenu();
		mWebContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the web area closes the menu; returning false lets the touch still
				// reach the web page.
				mPopupWindow.dismiss();
				return false;
			}
		});
	}

	/**
	 * Builds the popup's list view and adapter. The adapter is the object that later
	 * createTitleMenu, showWebContent and getCount work through.
	 */
	private void initPopupMenu() {
		View view = new ListView(this);
		((ListView) view).setBackgroundResource(R.drawable.web_title_menu_bg);
		((ListView) view).setDivider(new ColorDrawable(0xFF414141));
		((ListView) view).setDividerHeight(Utils.dip2px(this, 0.5f));
		((ListView) view).setSelector(new ColorDrawable(0x00000000));
		((ListView) view).setPadding(0, Utils.dip2px(this, 7.5f), 0, 0);

		mPopupWindow = new PopupWindow(view, Utils.dip2px(this, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Outside taps close the menu and are consumed, so they do not also act on the
				// page below.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		// ArrayAdapter keeps the given list itself, so mTitleMenuItems must be changed in place
		// rather than reassigned for the popup to follow it.
		mMenuAdapter = new MenuAdapter(this, mTitleMenuItems);
		((ListView) view).setAdapter(mMenuAdapter);

		((ListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TitleMenuItem item = (TitleMenuItem) parent.getItemAtPosition(position);
				// Items without a callback id run a built-in action chosen by type; types other
				// than refresh, copy link and open in browser do nothing here.
				if (TextUtils.isEmpty(item.callbackId)) {
					if (TitleMenuItem.TYPE_REFRESH.equals(item.getType())) {
						reload();
					} else if (TitleMenuItem.TYPE_COPY_LINK.equals(item.getType())) {
						((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(getWebView().getUrl());
					} else if (TitleMenuItem.TYPE_OPEN_IN_BROWSER.equals(item.getType())) {
						if (!TextUtils.isEmpty(getWebView().getUrl())) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(getWebView().getUrl()));
							startActivity(intent);
						}
					}
				} else {
					// Page-supplied items report the tap back to the page through the JS bridge,
					// using the id the page gave.
					getWebView().getJsBridge().callResponseCallback(item.callbackId);
				}
				// The menu closes after every tap, whichever branch ran.
				mPopupWindow.dismiss();
			}
		});
	}

	public void initWebContent() {
		initWebContent(1);
	}

	public void initWebContent(int count) {
		initWebContent(count, null);
	}

	/**
	 * Builds count fresh layouts, each tagged as not yet initialised, and shows layout 0. For
	 * example, count 3 builds three layouts but only adds the first to the frame. A count below 1
	 * returns after clearing the selected index.
	 */
	public void initWebContent(int count, ViewPager.OnPageChangeListener pageChangeListener) {
		System.currentTimeMillis();
		mSelectedIndex = -1;
		if (count < 1)
			return;
		mWebLayouts = new WebLayout[count];
		for (int i = 0; i < count; i++) {
			mWebLayouts[i] = new WebLayout(this);
			mWebLayouts[i].setTag(R.id.tag_key_flag, Boolean.FALSE);
		}
		mPageChangeListener = pageChangeListener;
		showWebContent(0);
	}

	/**
	 * The index must lie within the array built by initWebContent; asking for the page already
	 * shown returns at once.
	 */
	public void showWebContent(int index) {
		if (mSelectedIndex == index)
			return;
		if (mSelectedWebLayout != null) {
			mWebContent.removeView(mSelectedWebLayout);
		}
		// The new layout becomes selected before onWebViewInited runs, because the custom clients
		// created there bind to whatever getWebLayout returns at construction.
		mSelectedWebLayout = mWebLayouts[index];

		Boolean isInited = (Boolean) mSelectedWebLayout.getTag(R.id.tag_key_flag);
		if (isInited == null || !isInited.booleanValue()) {
			// Runs once per layout, the first time it is shown; the tag flag then prevents repeat
			// setup on later switches.
			onWebViewInited(index, mSelectedWebLayout.getWebView());
			mSelectedWebLayout.setTag(R.id.tag_key_flag, Boolean.TRUE);
		}
		mWebContent.addView(mSelectedWebLayout);

		// Restores the page's own saved menu. A page with no saved menu gets the default one,
		// which createDefaultTitleMenu also saves to that page.
		List<TitleMenuItem> menuItems = (List<TitleMenuItem>) mSelectedWebLayout.getTag(R.id.tag_key_menu);
		if (menuItems == null) {
			createDefaultTitleMenu();
		} else {
			mTitleMenuItems.clear();
			mTitleMenuItems.addAll(menuItems);
			mMenuAdapter.notifyDataSetChanged();
		}
		if (mPageChangeListener != null) {
			// The listener hears about the switch only after the new layout is in the frame and
			// its menu is loaded.
			mPageChangeListener.onPageSelected(index);
		}
		mSelectedIndex = index;
	}

	public void setPostCacheMode(boolean postCacheMode) {
		mPostCacheMode = postCacheMode;
	}

	public void loadUrl(String url, String postData) {
		// Empty or null post data means a plain load; otherwise the body is sent as UTF-8 bytes.
		if (TextUtils.isEmpty(postData)) {
			getWebView().loadUrl(url);
		} else {
			getWebView().postUrl(url, ByteUtil.getBytes(postData, "UTF-8"), mPostCacheMode);
		}
	}

	/**
	 * Returns null until a page has been shown; reload, loadUrl and onBackPressed use the result
	 * directly, so they need a shown page.
	 */
	public HikWebView getWebView() {
		WebLayout webLayout = getWebLayout();
		return webLayout != null ? webLayout.getWebView() : null;
	}

	private WebLayout getWebLayout() {
		return mSelectedWebLayout;
	}

	public void reload() {
		getWebView().reload();
	}

	/**
	 * Resets the shared list to the single refresh entry, clearing it in place because the adapter
	 * holds that list, and saves a copy on the current page.
	 */
	private void createDefaultTitleMenu() {
		if (mTitleMenuItems == null) {
			mTitleMenuItems = new ArrayList<TitleMenuItem>();
		}
		mTitleMenuItems.clear();
		mTitleMenuItems.add(new TitleMenuItem(TitleMenuItem.TYPE_REFRESH, null, null, getString(R.string.fresh), false));
		if (mSelectedWebLayout != null) {
			mSelectedWebLayout.setTag(R.id.tag_key_menu, new ArrayList<TitleMenuItem>(mTitleMenuItems));
		}
	}

	/**
	 * Subclass hook, called once per page while that page is selected; the base version installs
	 * the title-updating clients.
	 */
	protected void onWebViewInited(int index, HikWebView webView) {
		webView.setWebViewClient(new CustomWebViewClient());
		webView.setWebChromeClient(new CustomWebChromeClient());
	}

	/**
	 * Merges page-requested items into the default menu, walking the request from last to first
	 * and inserting new items at the front, so request order is kept ahead of the defaults. For
	 * example, [copyLink, share] yields [copyLink, share, refresh], while [share, refresh(hide)]
	 * first removes refresh and then yields [share]. Matched types are replaced in place or
	 * removed. The result is saved on the current page.
	 */
	@Override
	public void createTitleMenu(List<TitleMenuItem> menus) {
		if (mTitleMenuButton == null)
			return;
		createDefaultTitleMenu();

		for (int i = menus.size() - 1; i >= 0; i--) {
			boolean add = true;
			TitleMenuItem menuItem = menus.get(i);
			for (int k = 0; k < mTitleMenuItems.size(); k++) {
				TitleMenuItem item = mTitleMenuItems.get(k);
				// getType on existing items may be null when an earlier requested item had no type.
				// A requested item with a null type matches nothing.
				if (menuItem.getType() != null && menuItem.getType().equals(item.getType())) {
					add = false;
					if (menuItem.hide) {
						mTitleMenuItems.remove(k);
					} else {
						mTitleMenuItems.set(k, menuItem);
					}
					break;
				}
			}
			if (add && !menuItem.hide) {
				mTitleMenuItems.add(0, menuItem);
			}
		}
		mMenuAdapter.notifyDataSetChanged();
		if (mSelectedWebLayout != null) {
			// A copy is stored so that later edits to the shared list do not change the page's
			// saved menu.
			mSelectedWebLayout.setTag(R.id.tag_key_menu, new ArrayList<TitleMenuItem>(mTitleMenuItems));
		}
	}

	@Override
	public void hideTitleMenu() {
		if (mTitleMenuButton == null)
			return;
		// Drops every page-added item, leaving only the default refresh entry.
		createDefaultTitleMenu();
	}

	@Override
	public void setHistoryBack(boolean h5HistoryBack) {
		mHistoryBack = h5HistoryBack;
	}

	/**
	 * 作用描述 onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Only the selected layout is resumed, paused or destroyed; other layouts in the array
		// receive none of these calls.
		getWebLayout().onResume();
	}

	/**
	 * 作用描述 onPause
	 */
	@Override
	public void onPause() {
		super.onPause();
		getWebLayout().onPause();
		mPopupWindow.dismiss();
	}

	@Override
	public void onDestroy() {
		// The web view is torn down before the activity's own teardown.
		getWebLayout().onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mPopupWindow.dismiss();
		return super.onTouchEvent(event);
	}

	/**
	 * 作用描述 back press: web history first, then subclass, then default
	 */
	@Override
	public void onBackPressed() {
		// Order: web history if allowed and available, then the subclass hook, and only then the
		// default behaviour, which closes the activity.
		if (mHistoryBack && getWebView().canGoBack()) {
			getWebView().goBack();
		} else if (!onSubBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Subclasses return true to consume back after web history is exhausted.
	 */
	protected boolean onSubBackPressed() {
		return false;
	}

	/**
	 * Hook called after each page finishes, with whether the web view can still go back.
	 */
	protected void onWebPageChanged(boolean canGoBack) {

	}

	/**
	 * The qualified superclass call binds this client to the layout selected at construction time,
	 * so it must be created while the intended layout is selected.
	 */
	public class CustomWebViewClient extends WebLayout.WebViewClient {
		public CustomWebViewClient() {
			// the base client is an inner class of the selected WebLayout
			WebActivity.this.getWebLayout().super();
		}

		@Override
		public void onPageStartedCompat(WebView view, String url, Bitmap facIcon) {
			super.onPageStartedCompat(view, url, facIcon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Goes through the overridden setTitle, so the page title reaches both the activity
			// and the title bar.
			WebActivity.this.setTitle(view.getTitle());
			WebActivity.this.onWebPageChanged(view.canGoBack());
		}

	}

	/**
	 * Updates the title as soon as the page reports one; progress handling from the layout's
	 * chrome client is kept through the super calls.
	 */
	public class CustomWebChromeClient extends WebLayout.WebChromeClient {
		public CustomWebChromeClient() {
			// the base client is an inner class of the selected WebLayout
			WebActivity.this.getWebLayout().super();
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			WebActivity.this.setTitle(title);
		}
	}

	class MenuAdapter extends ArrayAdapter<TitleMenuItem> {

		public MenuAdapter(Context context, List<TitleMenuItem> menuItems) {
			super(context, 0, menuItems);
		}

		@Override
		public int getCount() {
			// Every adapter count query also sizes the popup: six or more 40 dp rows are capped at
			// 240 dp, and fewer rows wrap their content.
			int count = super.getCount();
			if (count >= 6) {
				mPopupWindow.setHeight(MENU_LIST_MAX_HIGHT);
			} else {
				mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			return count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// Rows are reused when offered; a new row is a TextView with a fixed 40 dp height.
			if (convertView == null) {
				textView = new TextView(getContext());
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setPadding(Utils.dip2px(getContext(), 10), 0, Utils.dip2px(getContext(), 10), 0);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				textView.setCompoundDrawablePadding(Utils.dip2px(getContext(), 4));
				textView.setTextColor(getResources().getColorStateList(R.color.title_down_text_selector));
				textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MENU_ITEM_HIGHT));
				convertView = textView;

			} else {
				textView = (TextView) convertView;
			}
			TitleMenuItem item = getItem(position);
			textView.setText(item.text);
			// The icon sits left of the text; an iconResId of 0 shows no icon.
			textView.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
			return convertView;
		}
	}
}
