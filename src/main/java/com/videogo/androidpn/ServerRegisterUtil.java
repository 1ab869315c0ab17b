/*
 * Registers or unregisters the push token with the server through AndroidpnUtils and retries
 * failures on a single-thread scheduled executor. register and unregister reset the shared retry
 * counter, record the token and set isRegistering, which tells the retry runnable which of the two
 * operations to repeat. Each failure schedules one retry, with a delay that grows with the count,
 * until the count passes 30; onRetryLimitReached is then called instead. Both entry points need
 * LocalInfo's application context, and without it they return false and attempt nothing.
 */
package com.videogo.androidpn;

import android.app.Application;
import android.content.Context;

import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerRegisterUtil {
    private static final String TAG = "ServerRegisterUtil";

    /**
     * Shared by register, unregister and the runnable, so a new register or unregister call
     * restarts the budget for whichever operation is in flight.
     */
    private static AtomicInteger retryCount = new AtomicInteger(0);
    private static ScheduledExecutorService executor;
    /**
     * Chooses what RetryRegisterRunnable repeats: true means register and false means unregister.
     * Because the runnable reads it when it runs, flipping it while a retry is queued redirects
     * that retry.
     */
    private static volatile boolean isRegistering = true;
    private static volatile boolean unregistered = false;
    private static volatile boolean registered = false;
    private static volatile String regId = null;

    public static synchronized boolean register(String rId) {
        Application application = LocalInfo.getInstance().context;
        isRegistering = true;
        boolean result = false;
        retryCount.set(0);
        // A stopped executor is replaced here, so calling stop() and then register again schedules
        // retries on a fresh executor.
        if (executor == null || executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(1);
        }
        regId = rId;
        if (application != null) {
            // The first attempt runs on the caller's thread, and only the retries run on the
            // executor.
            result = doRegister(application, rId);
        }
        return result;
    }

    public static synchronized boolean unregister(String rId) {
        Application application = LocalInfo.getInstance().context;
        isRegistering = false;
        boolean result = false;
        retryCount.set(0);
        if (executor == null || executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(1);
        }
        regId = rId;
        if (application != null) {
            result = doUnregister(application, rId);
        }
        return result;
    }

    /**
     * After shutdown, further retries cannot be scheduled.
     */
    public static void stop() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    private static boolean doRegister(Context application, String rId) {
        LogUtil.verboseLog(TAG, "registering device");
        boolean result = true;
        try {
            AndroidpnUtils.registerToken(application, rId);
            LogUtil.debugLog(TAG, "FCM token register SUCCEED...." + "after retry " + retryCount + " times");
            registered = true;
        } catch (IOException e) {
            registered = false;
            LogUtil.errorLog(TAG, "FCM token register FAILED...." + "after retry " + retryCount + " times. " + e);
            // Budget trace: the first failure happens at count 0 and schedules retry 1. Failures
            // keep scheduling until the one at count 30 schedules retry 31. If that retry fails
            // too, the count is 31 and the limit callback fires, which makes 31 retries after the
            // initial attempt.
            if( !registered && retryCount.get() <= 30) {
                retryCount.incrementAndGet();
                long retryDelay = getRetryDelay(retryCount.get());
                executor.schedule(new RetryRegisterRunnable(), retryDelay, TimeUnit.MILLISECONDS);
            } else if (retryCount.get() > 30){
                AndroidpnUtils.onRetryLimitReached(application);
            }
            result = false;
        }
        return result;

    }


    private static boolean doUnregister(Context context,String rId) {
        boolean result = true;
        LogUtil.verboseLog(TAG, "unregistering device");
        try {
            AndroidpnUtils.unregisterToken(context);
            unregistered = true;
        } catch (IOException e) {
            result = false;
            unregistered = false;
            LogUtil.errorLog(TAG, "unregister token to our server failed after retryed " + retryCount + " times");
            e.printStackTrace();
            // Same budget as register: retries while the count is at most 30, then the limit
            // callback.
            if(!unregistered && retryCount.get() <= 30) {
                retryCount.incrementAndGet();
                long retryDelay = getRetryDelay(retryCount.get());
                executor.schedule(new RetryRegisterRunnable(), retryDelay, TimeUnit.MILLISECONDS);
            } else if (retryCount.get() > 30){
                AndroidpnUtils.onRetryLimitReached(context);
            }
        }
        return result;
    }

    /**
     * Delay by retry number: retries 1-2 wait 3 s, 3-6 wait 5 s, 7-12 wait 8 s, 13-19 wait 10 s,
     * and 20 and above wait 12 s. For example, retry 7 is scheduled 8 000 ms out.
     */
    private static long getRetryDelay(int retryCount) {
        long timeSpan = 3000;
        if(retryCount < 3) {
            timeSpan = 3000;
        } else if(retryCount < 7) {
            timeSpan = 5000;
        } else if(retryCount < 13) {
            timeSpan = 8000;
        } else if(retryCount < 20) {
            timeSpan = 10000;
        } else {
            timeSpan = 12000;
        }
        return timeSpan;
    }

    static class RetryRegisterRunnable implements Runnable {
        @Override
        public void run() {
            Application application = LocalInfo.getInstance().context;
            // The bound of 31 matches the last retry the budget can schedule. A missing context
            // ends the retry chain silently, since nothing is rescheduled.
            if(application != null && isRegistering && retryCount.get() <= 31) {
                LogUtil.infoLog(TAG, "retry for register " + retryCount + " times");
                doRegister(application, regId);
            } else if(application != null && !isRegistering && retryCount.get() <= 31) {
                LogUtil.infoLog(TAG, "retry for unregister " + retryCount + " times");
                doUnregister(application, regId);
            }
        }
    }
}
