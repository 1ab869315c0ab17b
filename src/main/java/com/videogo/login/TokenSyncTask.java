/*
 * Loads stream tokens through the SDK and passes them to the EZ stream client manager. If the
 * token set is more than a day old, it is cleared and nothing is passed on.
 */
package com.videogo.login;

import com.videogo.restful.VideoGoNetSDK;

import java.util.List;

public class TokenSyncTask implements Runnable {

    	final LoginCtrl loginCtrl;

    	public TokenSyncTask(LoginCtrl loginCtrl) {
    		this.loginCtrl = loginCtrl;
    	}
    	
    	@Override
    	public void run() {
    		// 同步令牌
    		loginCtrl.videoGoNetSdk.getTokens();
    		VideoGoNetSDK sdk = loginCtrl.videoGoNetSdk;
    		List<String> tokens;
    		// tokens older than one day are dropped
    		if (sdk.tokensTime > 0L && Math.abs(sdk.tokensTime - System.currentTimeMillis()) > 86400000L) {
    			sdk.clearTokens();
    			tokens = null;
    		} else {
    			tokens = sdk.tokens;
    		}
    		// With a null or empty list, setTokens is not called, so the manager keeps whatever it
    		// held before.
    		if (tokens != null && tokens.size() > 0) {
    			String[] ts = tokens.toArray(new String[tokens.size()]);
    			loginCtrl.appManager.getEZStreamClientManager().setTokens(ts);
    		}
    	}

    }
