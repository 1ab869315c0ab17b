/*
 * Callers hand events in on any thread. They are turned into JSON at once on that thread, with the
 * header filled where they are CommonEvents, and the enable switch is read there too; only the
 * inserts and sends are queued on the worker. start must run before anything is stored, because
 * the worker opens the store in the task that start queues and tasks run in queue order. The
 * options object is shared with the worker through a volatile field and is read afresh for each
 * report pass and each new header.
 */
package com.oblatix.ezvizlog;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Executors;

/**
 * The event logger's engine. Events are turned into JSON and kept in the local store (DbHelper);
 * a report loop sends them to the log server (HttpHelper) in batches and deletes what the server
 * took. A group is sent at once as one request and kept in the store when that fails. Nothing is
 * recorded or sent while OblatixLog is disabled. All store and network work runs on one worker
 * thread, in the order the calls came.
 */
final class LogCore {

    private final Context context;
    private final String appKey;
    /**
     * A fresh random id per core instance, so every event of one run carries the same value.
     */
    private final String lifecycleId;
    private final Gson gson = new Gson();
    /**
     * db is read and written only by tasks on this one thread, so it needs no lock.
     */
    private final ScheduledExecutorService worker;

    /**
     * Volatile because callers replace it on their own thread while the worker reads it. The
     * constructor never leaves it null.
     */
    volatile LogOptions mOptions;

    /**
     * login and logout set and clear account and session together, from any thread. Events read
     * the account when their header is filled.
     */
    private volatile String account;
    private volatile String session;

    private DbHelper.DbSession db;
    private ScheduledFuture<?> reportTask;

    private LogCore(Application application, String appKey, LogOptions options) {
        // Prefers the application context, which lives as long as the process, and falls back to
        // the application itself when that is null.
        this.context = application.getApplicationContext() != null ? application.getApplicationContext() : application;
        this.appKey = appKey;
        this.mOptions = options != null ? options : new LogOptions.Builder().build();
        this.lifecycleId = UUID.randomUUID().toString();
        this.worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "oblatix-log");
                // A daemon thread, so the worker never keeps the runtime from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    static LogCore init(Application application, String appKey, LogOptions options) {
        LogCore core = new LogCore(application, appKey, options);
        HttpHelper.init(core.context, core);
        LogHelper.d("init appKey=" + appKey + " | lifecycle=" + core.lifecycleId);
        return core;
    }

    /**
     * Opens the store, drops events older than the store keeps, and starts the report loop.
     */
    synchronized void start() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The store is opened only once, so calling start again only repeats the
                    // clean-up and restarts the loop.
                    if (db == null) {
                        db = new DbHelper.DbSession(context, mOptions.dbNamePrefix);
                    }
                    db.clearDirty();
                } catch (Exception e) {
                    // A failed open leaves db null. Every later insert then logs "db not open" and
                    // each report pass returns at once, until a later start opens the store.
                    LogHelper.e("db open failed", e);
                }
            }
        });
        scheduleReport();
    }

    private synchronized void scheduleReport() {
        if (reportTask != null) {
            // cancel(false) lets a pass that is already running finish and only stops it from
            // running again.
            reportTask.cancel(false);
        }
        long period = mOptions.reportIntervalMs;
        // Fixed delay: the first pass runs one period after this call, and each next pass one
        // period after the last one ended. With the default 60000 ms and a pass that takes 5 s,
        // passes start about 65 s apart.
        reportTask = worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                report();
            }
        }, period, period, TimeUnit.MILLISECONDS);
    }

    Context getContext() {
        return context;
    }

    String getAppKey() {
        return appKey;
    }

    String getLifecycleId() {
        return lifecycleId;
    }

    String getAccount() {
        return account;
    }

    String getSession() {
        return session;
    }

    /**
     * New options take effect for the next events and the next report period.
     */
    void setOptions(LogOptions options) {
        if (options != null) {
            mOptions = options;
            // Rescheduling restarts the wait, so the next pass comes a full new period after this
            // call.
            scheduleReport();
        }
    }

    void login(String account, String session) {
        this.account = account;
        this.session = session;
    }

    void logout() {
        this.account = null;
        this.session = null;
    }

    void log(BaseEvent event, LogType logType) {
        if (event == null) {
            return;
        }
        store(Arrays.asList(toJson(event)));
    }

    void log(BaseEvent[] events) {
        if (events == null) {
            return;
        }
        List<String> jsons = new ArrayList<>();
        // Null entries are skipped. The rest go to the store as one list and so in one
        // transaction.
        for (BaseEvent event : events) {
            if (event != null) {
                jsons.add(toJson(event));
            }
        }
        store(jsons);
    }

    /**
     * Each string is taken as one event's JSON, as built by the caller.
     */
    void log(String[] jsons) {
        if (jsons == null) {
            return;
        }
        store(nonEmpty(jsons));
    }

    /**
     * An event with the common header and the map's pairs as its fields.
     */
    void log(String name, Map<String, String> map, LogType logType) {
        // The header is filled first and the map's pairs are added on top, so a key such as "time"
        // or "acc" replaces the header value of the same name.
        CommonEvent event = new CommonEvent(name);
        event.fillCommon(this);
        JsonObject json = gson.toJsonTree(event).getAsJsonObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null) {
                    json.addProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        store(Arrays.asList(json.toString()));
    }

    void group(BaseEvent[] events) {
        if (events == null) {
            return;
        }
        List<String> jsons = new ArrayList<>();
        for (BaseEvent event : events) {
            if (event != null) {
                jsons.add(toJson(event));
            }
        }
        sendGroup(jsons);
    }

    void group(String[] jsons) {
        if (jsons == null) {
            return;
        }
        sendGroup(nonEmpty(jsons));
    }

    private static List<String> nonEmpty(String[] jsons) {
        List<String> list = new ArrayList<>();
        for (String json : jsons) {
            // TextUtils.isEmpty drops both null and "" entries. The rest are not checked as JSON,
            // and a string that does not parse is still stored, with an empty system name.
            if (!TextUtils.isEmpty(json)) {
                list.add(json);
            }
        }
        return list;
    }

    private String toJson(BaseEvent event) {
        // The header is filled here, on the caller's thread, so the account and options in force
        // at the moment of the call are the ones recorded.
        if (event instanceof CommonEvent) {
            ((CommonEvent) event).fillCommon(this);
        }
        return gson.toJson(event);
    }

    /** The "systemName" of an event's JSON, or "" when it has none. */
    private static String systemNameOf(String json) {
        try {
            // Example: {"systemName":"app"} gives "app" and a number 5 gives "5", while [1], text
            // that does not parse, or a name holding an object all give "".
            JsonElement element = new JsonParser().parse(json);
            if (element.isJsonObject()) {
                JsonElement name = element.getAsJsonObject().get("systemName");
                if (name != null && name.isJsonPrimitive()) {
                    return name.getAsString();
                }
            }
        } catch (Exception e) {
            LogHelper.w(e);
        }
        return "";
    }

    private void store(final List<String> jsons) {
        // The switch is read when the call is made, so events logged while it is off are dropped,
        // not held back. An empty list queues nothing.
        if (!OblatixLog.enable || jsons.isEmpty()) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // When start was called first, this runs after the task that opens the store.
                // Events queued before start find db null and are dropped with an error.
                insertAll(jsons);
            }
        });
    }

    private void insertAll(List<String> jsons) {
        if (db == null) {
            LogHelper.e("db not open");
            return;
        }
        try {
            // All events of one call go into one transaction. commit is reached only when every
            // insert succeeded, and endTransaction runs either way.
            db.beginTransaction();
            try {
                for (String json : jsons) {
                    db.insert(systemNameOf(json), json);
                }
                db.commit();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            LogHelper.e("db insert failed", e);
        }
    }

    private void sendGroup(final List<String> jsons) {
        if (!OblatixLog.enable || jsons.isEmpty()) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Only when submit reports failure does the group go into the store, so the report
                // loop retries it in a later pass. If the store never opened, the group is dropped
                // with an error.
                if (!HttpHelper.submit(jsons)) {
                    insertAll(jsons);
                }
            }
        });
    }

    /**
     * Sends the stored events, a batch at a time, until the store is empty or a send fails.
     * Runs on the worker thread.
     */
    private void report() {
        // Also returns when the store never opened. The loop keeps running and tries again next
        // period.
        if (!OblatixLog.enable || db == null) {
            return;
        }
        try {
            // The same clean-up that start runs is repeated before every pass.
            db.clearDirty();
            List<DbHelper.EventModel> models = db.selectAll();
            int batchSize = mOptions.batchSize;
            // Example with 120 stored events and batchSize 50: the batches cover 0-49, 50-99 and
            // 100-119. If the second send fails, the first batch is already deleted and the other
            // 70 events wait for the next pass. LogOptions never lets batchSize be 0, so start
            // always moves on.
            for (int start = 0; start < models.size(); start += batchSize) {
                List<DbHelper.EventModel> batch = models.subList(start, Math.min(models.size(), start + batchSize));
                List<String> jsons = new ArrayList<>(batch.size());
                for (DbHelper.EventModel model : batch) {
                    jsons.add(model.content);
                }
                if (!HttpHelper.submit(jsons)) {
                    return;
                }
                // Deletes only after the server took the batch, so a failed send never removes
                // events. The copy hands the store a list of its own instead of a view over
                // models.
                db.detele(new ArrayList<>(batch));
            }
        } catch (Exception e) {
            // Any store or parse error ends only this pass, and the loop runs again next period.
            LogHelper.e("report failed", e);
        }
    }
}
