/*
 * Checks TLS hostnames. When LocalInfo.getLongTimeoutTag() is empty, a host must match an entry in
 * Constant.a and also pass the platform default verifier. Otherwise only the default verifier
 * decides.
 */
package com.videogo.pre.http.core.client;

import com.videogo.constant.Constant;
import com.videogo.util.LocalInfo;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class OblatixHostnameVerifier implements HostnameVerifier {

    private boolean checkHostName(String hostname) {
        // A non-empty tag accepts every name here; verify has already returned before reaching
        // this check in that case.
        if (LocalInfo.getLongTimeoutTag().isEmpty()) {
            if (hostname != null) {
                String[] allowedHosts = Constant.a;
                int count = allowedHosts.length;
                for (int index = 0; index < count; index++) {
                    // A substring match: a host passes if it contains any entry. A null host or an
                    // empty array returns false.
                    if (hostname.contains(allowedHosts[index])) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (!LocalInfo.getLongTimeoutTag().isEmpty()) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
        if (!this.checkHostName(hostname)) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
