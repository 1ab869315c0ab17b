/*
 * Rewrites each outgoing OkHttp request to carry a set of shared client fields and a session id,
 * and resends it once after a session refresh when the server answers 401. intercept first waits
 * on RefreshSessionUtil's condition variable while another thread is refreshing, unless the call
 * is PUT v3/users/login. It then hands the chain to getCommonParamRequest. The constructor's
 * settings pick where the fields go: version 0 puts them in the body of non-GET requests, version
 * 1 adds them as headers, and domain swaps in the stored server's scheme, host and port. Session
 * data is read from the LocalInfo singleton at build time, so a rebuilt request picks up a
 * refreshed session.
 */
package com.videogo.pre.http.core.client;

import android.text.TextUtils;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulBaseInfo;
import com.videogo.util.JsonUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OblatixHttpInterceptor implements Interceptor {
    /**
     * Static, so every instance reassigns and shares the same LocalInfo; here it is read only for
     * the server address.
     */
    private static LocalInfo mLocalInfo;
    /**
     * 0 puts the common fields into non-GET bodies and 1 puts them into headers; any other value
     * adds none of them.
     */
    private int version;
    /**
     * When true, the request URL's scheme, host and port are replaced by the stored server
     * address.
     */
    private boolean domain;
    /**
     * When true, sessionId is left out of both the body variants and the header variant.
     */
    private boolean forceNoSession;

    OblatixHttpInterceptor(int version, boolean domain, boolean forceNoSession) {
        mLocalInfo = LocalInfo.getInstance();
        this.version = version;
        this.domain = domain;
        this.forceNoSession = forceNoSession;
    }


    /**
     * Each call starts from chain.request(), never from an earlier rebuilt request, so a retry
     * after a refresh starts from the caller's original request and reads the current session id.
     * A version 0 GET gets no common fields, because the first branch skips GET and the second
     * branch needs version 1.
     */
    public Request getCommonParamRequest(Chain chain) {
        Request originRequest = chain.request();
        RequestBody oldRequestBody = originRequest.body();
        Request.Builder newRequestBuilder = originRequest.newBuilder();
        RestfulBaseInfo info = RestfulBaseInfo.getInstance();
        RequestBody newRequestBody;
        if (version == 0 && !"GET".equals(originRequest.method())) {
            FormBody.Builder formBuilder;
            int i;
            // Existing form pairs are copied first and the common fields are appended after them;
            // a field the caller already sent is sent twice, not replaced.
            if (oldRequestBody instanceof FormBody) {
                formBuilder = new FormBody.Builder();
                FormBody oldFormBody = (FormBody) oldRequestBody;
                for (i = 0; i < oldFormBody.size(); i++) {
                    formBuilder.add(oldFormBody.name(i), oldFormBody.value(i));
                }
                formBuilder.add("clientType", info.clientType)
                        .add("osVersion", info.osVersion)
                        .add("clientVersion", info.clientVersion)
                        .add("netType", info.netType)
                        .add("customno", "3000037")
                        .add("clientNo", info.clientNo);

                if (!forceNoSession) {
                    formBuilder.add("sessionId", LocalInfo.getInstance().getSessionId());
                }

                newRequestBody = formBuilder.build();
            } else if (oldRequestBody instanceof MultipartBody) {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                MultipartBody oldMultipartBody = (MultipartBody) oldRequestBody;
                for (i = 0; i < oldMultipartBody.size(); i++) {
                    multipartBuilder.addPart(oldMultipartBody.part(i));
                }
                multipartBuilder.addFormDataPart("clientType", info.clientType)
                        .addFormDataPart("osVersion", info.osVersion)
                        .addFormDataPart("clientVersion", info.clientVersion)
                        .addFormDataPart("netType", info.netType)
                        .addFormDataPart("customno", "3000037")
                        .addFormDataPart("clientNo", info.clientNo);

                if (!forceNoSession) {
                    multipartBuilder.addFormDataPart("sessionId", LocalInfo.getInstance().getSessionId());
                }

                newRequestBody = multipartBuilder.build();
            } else {
                // Any other body, including none, is replaced with a form holding only the common
                // fields, so its original content is dropped. The stored cookie goes with it.
                if (!TextUtils.isEmpty(LocalInfo.getInstance().cookie)) {
                    newRequestBuilder.addHeader("Cookie", LocalInfo.getInstance().cookie);
                }
                formBuilder = new FormBody.Builder();
                formBuilder.add("clientType", info.clientType)
                        .add("osVersion", info.osVersion)
                        .add("clientVersion", info.clientVersion)
                        .add("netType", info.netType)
                        .add("customno", "3000037")
                        .add("clientNo", info.clientNo);

                if (!forceNoSession) {
                    formBuilder.add("sessionId", LocalInfo.getInstance().getSessionId());
                }

                newRequestBody = formBuilder.build();
            }

            // Keeps the original HTTP verb while swapping in the rebuilt body.
            newRequestBuilder.method(originRequest.method(), newRequestBody);
        } else if (version == 1) {

            // Header values are added, not set, so a header of the same name already on the
            // request stays alongside the new one.
            Headers.Builder newHeadBuilder = originRequest.headers().newBuilder();
            newHeadBuilder.add("clientType", info.clientType)
                    .add("osVersion", info.osVersion)
                    .add("clientVersion", info.clientVersion)
                    .add("netType", info.netType)
                    .add("customno", "3000037")
                    .add("clientNo", info.clientNo);

            if (!forceNoSession) {
                newHeadBuilder.add("sessionId", LocalInfo.getInstance().getSessionId());
            }

            Headers newHeaders = newHeadBuilder.build();
            newRequestBuilder.headers(newHeaders);
        }
        if (domain) {
            // The server address may carry a scheme and a port (e.g. http://127.0.0.1:8080), so it
            // is parsed rather than used as a bare host name.
            String serverUrl = mLocalInfo.getServerUrl(false);
            // HttpUrl.parse returns null for text without an http or https scheme; in that case
            // the whole string becomes the host, and the request keeps its own scheme and port.
            HttpUrl server = HttpUrl.parse(serverUrl);
            HttpUrl newHttpUrl = server != null
                    ? originRequest.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
                    : originRequest.url().newBuilder().host(serverUrl).build();
            newRequestBuilder.url(newHttpUrl);
        }

        return newRequestBuilder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        RequestBody oldRequestBody = originRequest.body();
        LogUtil.debugLog("Responseintercept", "request.url() = " + JsonUtils.toJson(originRequest.url()));
        Response response;

        List<String> paths = originRequest.url().pathSegments();
        boolean bIsUser = false;
        // Matches only PUT to the path v3/users/login, case-insensitively. For example,
        // /v3/users/login matches, while /v3/users/login/x has four segments and does not. The
        // matching call is exempt from waiting, so it is never held behind a refresh.
        if("PUT".equalsIgnoreCase(originRequest.method())
                && paths != null
                && paths.size() == 3
                && paths.get(0).equalsIgnoreCase("v3")
                && paths.get(1).equalsIgnoreCase("users")
                && paths.get(2).equalsIgnoreCase("login")){
            bIsUser = true;
        }

        if ( false == bIsUser
                && RefreshSessionUtil.isRefreshingSession()) {
            RefreshSessionUtil.conditionVariable.block();//正在刷新session则进行阻塞
        }

        try {
            // Common fields are added only after any wait, so the session id read here is the one
            // current when the wait ends.
            Request newRequest = getCommonParamRequest(chain);

            response = chain.proceed(newRequest);
            // If no session or access token is stored, the session is cleared and the login screen
            // is requested; the 401 response is still returned to the caller.
            if (response.code() == 401 ) {
                String session = LocalInfo.getInstance().getSessionId();
                String access_token = LocalInfo.getInstance().getAccessToken();
                if (TextUtils.isEmpty(session)
                        || TextUtils.isEmpty(access_token)) {
                    LocalInfo.getInstance().setSessionId("");
                    RefreshSessionUtil.gotoUserLoginActivity();
                } else {
                    try {
                        // The refresh runs under RefreshSessionUtil's monitor. The request is then
                        // rebuilt from the original, so it carries whatever session id LocalInfo
                        // now holds, and is sent once more. If the refresh throws, the session is
                        // cleared, login is requested and the first 401 response is returned.
                        RefreshSessionUtil.refreshSessioninfo(session);
                        newRequest = getCommonParamRequest(chain);
                        response = chain.proceed(newRequest);
                    } catch (VideoGoNetSDKException refreshE) {
                        LocalInfo.getInstance().setSessionId("");
                        RefreshSessionUtil.gotoUserLoginActivity();
                    }
                }
            }

            return response;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e.getCause());
        }
    }
}
