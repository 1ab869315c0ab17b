/*
 * addPingTask filters and de-duplicates requests on the caller's thread, then queues the work on a
 * single-thread executor, so checks run one after another and never in parallel. On that thread,
 * ping resolves the host, probes it and builds a JSON result. NetCheckPingInfo turns that result
 * into a report string, which goes to OblatixLog. The map of last check times per host is the only
 * shared state, and it is guarded by its own lock. The singleton keeps one map and one thread for
 * the whole process.
 */
package com.oblatix.statistics;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.oblatix.ezvizlog.OblatixLog;
import com.videogo.report.NetCheckPingInfo;
import com.videogo.util.LogUtil;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the network checks that the player files after a relay stream error: on one background
 * thread it probes the relay host {@link PingCheckDef#PING_COUNT} times and sends the outcome
 * (reached or not, address, replies, average and longest round trip) to the event log as a
 * network check report. A host checked within {@link PingCheckDef#SAME_HOST_INTERVAL_MS} is not
 * checked again.
 */
public final class PingImp {

    private static final String TAG = "PingImp";
    private static final String SYSTEM_NAME = "app_net_check_ping";

    /**
     * volatile makes the double-checked creation in getInstance hand other threads a fully built
     * object.
     */
    private static volatile PingImp instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Maps a bare host to the time (ms) its last check was queued. Entries are never removed, so
     * the map grows by one for each distinct host.
     */
    private final Map<String, Long> lastCheckTimes = new HashMap<>();

    private PingImp() {
    }

    public static PingImp getInstance() {
        if (instance == null) {
            synchronized (PingImp.class) {
                if (instance == null) {
                    instance = new PingImp();
                }
            }
        }
        return instance;
    }

    public void addPingTask(final PingCheckDef.PingCheckReq req) {
        if (req == null || TextUtils.isEmpty(req.vtmHost)) {
            return;
        }
        // The key is the bare host, so "relay:1" and "relay:2" count as the same host.
        final String host = hostOf(req.vtmHost);
        long now = System.currentTimeMillis();
        synchronized (lastCheckTimes) {
            Long last = lastCheckTimes.get(host);
            // The time is recorded when a check is queued, not when it finishes, so another error
            // on the same host within 60 s is dropped even if the first check has not run yet.
            if (last != null && now - last < PingCheckDef.SAME_HOST_INTERVAL_MS) {
                return;
            }
            lastCheckTimes.put(host, now);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // host is passed separately because the report names the stripped host, not
                // req.vtmHost.
                String result = ping(req, host);
                String report = new NetCheckPingInfo().buildReport(result);
                LogUtil.debugLog(TAG, "ping check: " + report);
                OblatixLog.log(new String[]{report});
            }
        });
    }

    /** "host:port" or "host" to "host"; an IPv6 literal in brackets loses its brackets. */
    static String hostOf(String vtmHost) {
        String host = vtmHost.trim();
        // For a bracketed IPv6 address, "[::1]:80" gives "::1"; when the ']' is missing,
        // everything after the '[' is kept.
        if (host.startsWith("[")) {
            int end = host.indexOf(']');
            return end > 0 ? host.substring(1, end) : host.substring(1);
        }
        int colon = host.indexOf(':');
        // Only a single colon is read as host:port, so "relay:8554" gives "relay", while a bare
        // IPv6 address with several colons stays whole.
        if (colon > 0 && colon == host.lastIndexOf(':')) {
            host = host.substring(0, colon);
        }
        return host;
    }

    private static String ping(PingCheckDef.PingCheckReq req, String host) {
        JsonObject json = new JsonObject();
        json.addProperty("systemName", SYSTEM_NAME);
        json.addProperty("uuid", req.uuid);
        json.addProperty("eventTime", req.eventTime);
        json.addProperty("host", host);
        json.addProperty("errCode", req.errCode);
        json.addProperty("count", PingCheckDef.PING_COUNT);
        int replies = 0;
        long total = 0;
        long max = 0;
        try {
            // If the name lookup throws, all probes are skipped and resolved is set to 0, with
            // replies still 0.
            InetAddress address = InetAddress.getByName(host);
            json.addProperty("ip", address.getHostAddress());
            for (int i = 0; i < PingCheckDef.PING_COUNT; i++) {
                long start = System.currentTimeMillis();
                // isReachable blocks for up to PING_TIMEOUT_MS. A probe that gets no answer adds
                // nothing, so the round-trip figures cover replies only.
                if (address.isReachable(PingCheckDef.PING_TIMEOUT_MS)) {
                    long rtt = System.currentTimeMillis() - start;
                    replies++;
                    total += rtt;
                    max = Math.max(max, rtt);
                }
            }
            json.addProperty("resolved", 1);
        } catch (Exception e) {
            // An exception thrown during the probes also lands here, so resolved 0 can come with
            // some replies already counted.
            LogUtil.debugLog(TAG, "ping " + host + " failed: " + e.getMessage());
            json.addProperty("resolved", 0);
        }
        json.addProperty("replies", replies);
        // With no replies, avg and max are both -1. For example, 3 replies taking 20, 30 and 40 ms
        // give avg 90/3 = 30 and max 40.
        json.addProperty("avg", replies > 0 ? total / replies : -1);
        json.addProperty("max", replies > 0 ? max : -1);
        // Loss is a whole percent: 3 replies out of 4 give (4-3)*100/4 = 25, and 0 replies give
        // 100.
        json.addProperty("loss", (PingCheckDef.PING_COUNT - replies) * 100 / PingCheckDef.PING_COUNT);
        return json.toString();
    }
}
