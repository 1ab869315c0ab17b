/*
 * Tracks download progress per image URL and forwards it on the main thread to listeners bound to
 * views. Callers register or unregister a view's listener through updateProgressListener, and
 * progress reports arrive through dispatchListener. Both key the shared map by the URL with
 * session, ticket, token and decodekey removed, so a report for a URL with fresh credentials still
 * finds its listener. Views and listeners are held weakly, and entries whose view or listener is
 * gone, or whose load reported done, are pruned as they are met.
 */
package com.videogo.glide.progress;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.videogo.glide.url.FilterGlideUrl;
import com.videogo.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgressManager {

    /**
     * Runs listener callbacks on the main looper, whatever thread calls dispatchListener, so a
     * listener may touch its view directly.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps each stripped URL to the registrations waiting on it; a list left empty is removed from
     * the map.
     */
    private static HashMap<String, List<ProgressParam>> progressListenerMap = new HashMap<String, List<ProgressParam>>();

    /**
     * Strips rawUrl to the map key and posts the report to each live entry's listener. Reports
     * with totalBytes of zero or less are not forwarded, which also keeps the percentage log from
     * dividing by zero. Exceptions are printed and swallowed so that they do not reach the
     * reporting caller.
     */
    public static final OnProgressListener dispatchListener = new OnProgressListener() {
        @Override
        public final void onProgress(String rawUrl, final long bytesRead, final long totalBytes, final boolean isDone, final View view) {
            try {
              // This is the same monitor the static synchronized updateProgressListener takes, so
              // registration and dispatch never touch the map at once.
              synchronized (ProgressManager.class) {
                final String key = FilterGlideUrl.stripSensitiveParams(rawUrl);
                List<ProgressParam> progressParams = progressListenerMap.get(key);
                if (progressParams != null) {
                    int prSize = progressParams.size();
                    for (int i = 0; i < prSize; i++) {

                        ProgressParam param = null;
                        try {
                            // A failed get skips the slot instead of aborting the dispatch.
                            param = progressParams.get(i);
                        } catch (Exception ex) {
                            LogUtil.debugLog("ProgressManager", "handleProgress Exception:" + ex.getMessage());
                            continue;
                        }

                        final View boundView = param.viewRef.get();
                        final OnProgressListener listener = param.listenerRef.get();
                        LogUtil.debugLog("ProgressManager", "handleProgress totalBytes:" + totalBytes + ", isDone:" + isDone);

                        if (listener != null && totalBytes > 0) {
                            if (boundView != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != listener && totalBytes > 0) {
                                            // The listener gets the stripped key, not rawUrl.
                                            listener.onProgress(key, bytesRead, totalBytes, isDone, boundView);
                                            LogUtil.debugLog("ProgressManager", "mainThreadCallback:" + (bytesRead * 100 / totalBytes) + "%");
                                        }
                                    }
                                });
                            }
                        }

                        // Collected entries are dropped, and on isDone every entry is dropped
                        // after its final callback is posted. Decrementing i and prSize keeps the
                        // walk aligned after the shift: with [A, B, C] and A removed at i = 0, i
                        // becomes -1, the loop moves it back to 0, and B is checked next against
                        // prSize 2.
                        if (boundView == null || listener == null || isDone) {
                            progressParams.remove(param);
                            i--;
                            prSize--;
                            LogUtil.debugLog("ProgressManager", "handleProgress progressParams:" + progressParams.size());
                            if (progressParams.isEmpty()) {
                                progressListenerMap.remove(key);
                                LogUtil.debugLog("ProgressManager", "handleProgress progressListenerMap:" + progressListenerMap.size());
                            }
                        }
                    }
                }

              }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Weak references keep a registration from holding the view or listener alive. Once either is
     * collected, the next dispatch, lookup or sweep prunes the entry.
     */
    private static ProgressParam createProgressParam(View view, OnProgressListener listener) {
        ProgressParam progressParam = new ProgressParam();
        progressParam.viewRef = new WeakReference<View>(view);
        progressParam.listenerRef = new WeakReference<OnProgressListener>(listener);
        return progressParam;
    }

    /**
     * Registers listener for view under rawUrl's stripped form. When listener is null, it instead
     * unregisters view from that URL and then sweeps dead entries from every URL. An empty URL or
     * a null view does nothing. Registering the same view again replaces its listener rather than
     * adding a second entry.
     */
    public static synchronized void updateProgressListener(String rawUrl, View view, OnProgressListener listener) {
        if (!TextUtils.isEmpty(rawUrl) && view != null) {

            try {
                String url = FilterGlideUrl.stripSensitiveParams(rawUrl);

                if (listener == null) {
                    List<ProgressParam> progressParams = progressListenerMap.get(url);
                    if (progressParams != null) {
                        ProgressParam removeParam = findProgressParam(progressParams, view);
                        if (removeParam != null) {
                            progressParams.remove(removeParam);
                            LogUtil.debugLog("ProgressManager", "removeProgressListener progressParams:" + progressParams.size());
                            if (progressParams.isEmpty()) {
                                progressListenerMap.remove(url);
                                LogUtil.debugLog("ProgressManager", "removeProgressListener progressListenerMap:" + progressListenerMap.size());
                            }
                        }
                    }
                    try {
                        clearProgressListeners();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    List<ProgressParam> progressParams = progressListenerMap.get(url);
                    if (progressParams == null) {
                        progressParams = new ArrayList<ProgressParam>();
                        progressListenerMap.put(url, progressParams);
                        progressParams.add(createProgressParam(view, listener));
                    } else {
                        ProgressParam findParam = findProgressParam(progressParams, view);
                        if (findParam != null) {
                            findParam.listenerRef = new WeakReference<OnProgressListener>(listener);
                        } else {
                            progressParams.add(createProgressParam(view, listener));
                        }
                    }

                    LogUtil.debugLog("ProgressManager", "addProgressListener progressParams:" + progressParams.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first entry whose view is this very instance and whose listener is alive, or
     * null. Dead entries it passes are removed on the way, with the same index adjustment as
     * dispatch; entries after a match are not visited. Callers hold the class lock.
     */
    private static ProgressParam findProgressParam(List<ProgressParam> progressParams, View view) {
        int prSize = progressParams.size();
        for (int i = 0; i < prSize; i++) {

            ProgressParam param = null;
            try {
                param = progressParams.get(i);
            } catch (Exception ex) {
                LogUtil.debugLog("ProgressManager", "findProgressParam Exception:" + ex.getMessage());
                continue;
            }

            View boundView = param.viewRef.get();
            OnProgressListener listener = param.listenerRef.get();

            if (boundView != null && listener != null) {
                if (boundView == view) {
                    return param;
                }
            } else {
                progressParams.remove(param);
                i--;
                prSize--;
                LogUtil.debugLog("ProgressManager", "findProgressParam progressParams:" + progressParams.size());
            }
        }
        return null;
    }

    /**
     * clear the view and listener are recycled
     */
    private static void clearProgressListeners() {
        // The keys are copied first because lists that become empty are removed from the map
        // inside the loop.
        List<String> urlList = new ArrayList<String>();
        urlList.addAll(progressListenerMap.keySet());
        int urlSize = urlList.size();
        for (int u = 0; u < urlSize; u++) {
            String url = urlList.get(u);
            List<ProgressParam> progressParams = progressListenerMap.get(url);
            if (progressParams != null) {
                int prSize = progressParams.size();
                for (int i = 0; i < prSize; i++) {
                    ProgressParam param = progressParams.get(i);
                    View boundView = param.viewRef.get();
                    OnProgressListener listener = param.listenerRef.get();
                    if (boundView == null || listener == null) {
                        progressParams.remove(param);
                        i--;
                        prSize--;
                        LogUtil.debugLog("ProgressManager", "clearProgressListener progressParams:" + progressParams.size());
                    }
                }
                if (progressParams.isEmpty()) {
                    progressListenerMap.remove(url);
                    LogUtil.debugLog("ProgressManager", "clearProgressListener progressListenerMap:" + progressListenerMap.size());
                }
            }
        }
    }

    /**
     * Holds one registration: the view being loaded and its listener, both weak. listenerRef is
     * swapped in place when the view registers again.
     */
    static class ProgressParam {
        public WeakReference<OnProgressListener> listenerRef;
        public WeakReference<View> viewRef;
    }

}
