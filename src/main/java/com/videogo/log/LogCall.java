/*
 * Wraps a Retrofit Call so that each synchronous or queued request produces one HttpApiEvent. The
 * event carries the request's encoded path, its lower-cased method, the elapsed milliseconds, the
 * HTTP status and the business result code. Both execute and enqueue build the event and start the
 * clock before handing off to the wrapped call. They then fill the codes from the response or the
 * failure and pass the event to reportEvent, which stamps the duration and sends it. The other
 * Call methods forward to the delegate, and clone wraps the delegate's clone so a retried call is
 * logged too.
 */
package com.videogo.log;

import com.oblatix.ezvizlog.OblatixLog;
import com.google.gson.JsonParseException;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.util.LogUtil;

import java.io.IOException;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogCall<T> implements Call<T> {

    private static final String logTag = LogCall.class.getSimpleName();

    private Call<T> delegate;

    public LogCall(Call<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public Response<T> execute() throws IOException {
        final String urlPath = request().url().encodedPath();
        final HttpApiEvent event = new HttpApiEvent(urlPath, request().method().toLowerCase());
        final long startTime = System.nanoTime();
        try {
            Response<T> response = delegate.execute();
            event.responseCode = response.code();
            // The business code is read from whichever of the two known body types comes back; any
            // other body, or a null one, leaves bizResultCode at 0.
            if (response.body() instanceof BaseResp) {
                event.bizResultCode = ((BaseResp) response.body()).resultCode;
            } else if (response.body() instanceof BaseRespV3) {
                event.bizResultCode = ((BaseRespV3) response.body()).meta.code;
            }
            reportEvent(event, startTime);
            return response;
        } catch (Exception e) {
            // A JSON parse failure is recorded as -2, and an I/O, argument or state failure as -1.
            // Any other exception keeps responseCode at 0, but the event is still reported before
            // the exception is rethrown.
            if(e instanceof JsonParseException){
                event.responseCode = -2;
            }else if(e instanceof IOException || e instanceof IllegalArgumentException || e instanceof IllegalStateException){
                event.responseCode = -1;
            }
            reportEvent(event, startTime);
            // Rethrowing e compiles because only IOException and unchecked exceptions can leave
            // the try block.
            throw e;
        }
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        final String urlPath = request().url().encodedPath();
        final HttpApiEvent event = new HttpApiEvent(urlPath, request().method().toLowerCase());
        // startTime is taken before the call is queued, so the reported cost includes the time
        // spent waiting to run.
        final long startTime = System.nanoTime();
        delegate.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                event.responseCode = response.code();
                if (response.body() instanceof BaseResp) {
                    event.bizResultCode = ((BaseResp) response.body()).resultCode;
                } else if (response.body() instanceof BaseRespV3) {
                    event.bizResultCode = ((BaseRespV3) response.body()).meta.code;
                }
                reportEvent(event, startTime);
                // The event is reported before the caller's callback runs, and a null callback is
                // allowed.
                if(callback != null){
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable e) {
                if(e instanceof JsonParseException){
                    event.responseCode = -2;
                } else if(e instanceof IOException || e instanceof IllegalArgumentException
                        || e instanceof IllegalStateException){
                    event.responseCode = -1;
                }
                reportEvent(event, startTime);
                if(callback != null){
                    callback.onFailure(call, e);
                }
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public void cancel() { delegate.cancel(); }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Call<T> clone() {
        return new LogCall<>(delegate.clone());
    }

    @Override
    public Request request() {
        return delegate.request();
    }

    private static void reportEvent(HttpApiEvent event, long startTime){
        // Nanoseconds divided by 1,000,000 give whole milliseconds, truncated: 250,400,000 ns
        // becomes 250.
        event.costTime = (int)((System.nanoTime() - startTime) / 1000000);
        LogUtil.debugLog(logTag, "log > url=" + event.requestUrl + " m=" +  event.method + " ct=" +  event.costTime + " rc=" +  event.responseCode + " brc=" +  event.bizResultCode);
        OblatixLog.log(event);
    }

    private static final String[] apiPaths = {
        "v3/users/login"
        ,"v3/users/oauth/login"
        ,"v3/sms/nologin/checkcode"
        ,"v3/users/regist"
        ,"api/group/list"
        ,"v3/devices"
        ,"v3/alarms"
        ,"api/cloud/hasVideoDays"
        ,"api/cloud/videosIncrPerDay"
        ,"api/cloud/videoDetails"
    };
}
