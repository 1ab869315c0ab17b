/*
 * Builds an intent that opens the current notice's link in CommonWebActivity, or returns null when
 * there is no notice or its url is empty.
 */
package com.oblatix.cameralist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatix.discovery.CommonWebActivity;
import com.videogo.alarm.NoticeInfo;
import com.videogo.common.NoticeInfoManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;

import java.util.Locale;

public class SytemMessageUtil {
	
	public static Intent getIntent(Context mContext ) {
		Intent intent = null;
		NoticeInfo ni = NoticeInfoManager.getInstance().notice;
		if (ni != null && !TextUtils.isEmpty(ni.url)) {
			
			String url = ni.url;
			if (url.indexOf("http")==-1) {
				url = "http://" + url;
			}
			
			intent = new Intent(mContext, CommonWebActivity.class);
			intent.putExtra("com.homeldlc.EXTRA_URL", url);
	        // Session and user name are added only for portal hosts reached over https, so a url
	        // that was just given the http prefix never receives them.
	        if (isPortalHost(url) && "https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
	        	String appKey = LocalInfo.getInstance().getUserName();
	    		String sessionId = VideoGoNetSDK.getInstance().getSessionId();
	        	intent.putExtra("com.homeldlc.EXTRA_POST_DATA","session="+sessionId +"&username="
	        			+ appKey +"&notice=1&token=sample-app_notify");
	        }
		}
		
		return intent;
	}

	private static boolean isPortalHost(String url) {
		String host = Uri.parse(url).getHost();
		// Lowercasing under a fixed locale makes the host match ignore case; a url with no host
		// gives false.
		return host != null && host.toLowerCase(Locale.US).endsWith(".videoportal.example");
	}
}
