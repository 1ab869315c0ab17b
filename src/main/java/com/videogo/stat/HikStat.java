/*
 * Counts actions in static memory, one ActionLog per key: each onEvent raises that key's count and
 * refreshes its time, and the timed-event methods write a debug line and count their key too. The
 * getters copy the collections, the setters restore them, and every access to both goes through
 * the ACTIONS lock.
 */
package com.videogo.stat;

import android.content.Context;

import com.videogo.stat.log.ActionLog;
import com.videogo.stat.log.PageLog;
import com.videogo.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Counts the user's actions for the statistics report (MobileStatManager sends and clears them),
 * and logs the results of timed operations and requests.
 */
public class HikStat {
    private static final String TAG = "HikStat";
    /**
     * LinkedHashMap keeps insertion order, so getActionLogs returns logs in the order their keys
     * were first counted or restored.
     */
    private static final Map<Integer, ActionLog> ACTIONS = new LinkedHashMap<Integer, ActionLog>();
    private static final List<PageLog> PAGES = new ArrayList<PageLog>();

    private static String now() {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Counts one action of the key.
     */
    public static void onEvent(int actionKey) {
        synchronized (ACTIONS) {
            // Example: the first onEvent(7) stores an ActionLog with count 1; a second call finds
            // that log, sets count to 2 and moves its time to the second call.
            ActionLog log = ACTIONS.get(actionKey);
            if (log == null) {
                ACTIONS.put(actionKey, new ActionLog(actionKey, now(), 1));
            } else {
                log.count++;
                log.time = now();
            }
        }
    }

    public static void onEvent(HikAction action) {
        if (action != null) {
            onEvent(action.getActionKey());
        }
    }

    public static void onEvent(Context context, HikAction action) {
        onEvent(action);
    }

    /**
     * A timed operation: its key, its step, when it happened (ms) and its result code.
     */
    public static void onEvent(int key, int step, long time, int result) {
        LogUtil.debugLog(TAG, "event key:" + key + " step:" + step + " time:" + time + " result:" + result);
        onEvent(key);
    }

    public static void reportEvent(int key, int step, long startTime, long endTime, String info) {
        LogUtil.debugLog(TAG, "event key:" + key + " step:" + step + " cost:" + (endTime - startTime) + " info:" + info);
        onEvent(key);
    }

    /**
     * A server request: its statistics key, result code and start and end times (ms).
     */
    public static void reportRequest(int key, int resultCode, long startTime, long endTime) {
        // Unlike the event methods, this only logs the request and adds nothing to the counts.
        LogUtil.debugLog(TAG, "request key:" + key + " result:" + resultCode + " cost:" + (endTime - startTime));
    }

    public static List<ActionLog> getActionLogs() {
        synchronized (ACTIONS) {
            // The list is new, but it holds the same ActionLog objects as the map, so changing one
            // of them changes the stored count.
            return new ArrayList<ActionLog>(ACTIONS.values());
        }
    }

    public static List<PageLog> getPageLogs() {
        synchronized (ACTIONS) {
            return new ArrayList<PageLog>(PAGES);
        }
    }

    /**
     * Puts back action logs kept from an earlier run.
     */
    public static void setActionLogs(List<ActionLog> logs) {
        synchronized (ACTIONS) {
            ACTIONS.clear();
            if (logs != null) {
                for (ActionLog log : logs) {
                    // Logs are keyed by log.key, so when two logs share a key the later one in the
                    // list replaces the earlier one.
                    ACTIONS.put(log.key, log);
                }
            }
        }
    }

    public static void setPageLogs(List<PageLog> logs) {
        synchronized (ACTIONS) {
            PAGES.clear();
            if (logs != null) {
                PAGES.addAll(logs);
            }
        }
    }

    public static void clear() {
        synchronized (ACTIONS) {
            ACTIONS.clear();
            PAGES.clear();
        }
    }
}
