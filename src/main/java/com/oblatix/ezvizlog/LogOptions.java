/*
 * Options are immutable once built. The builder collects the values and the private constructor
 * copies them, putting back the defaults for a report period or batch size that is zero or
 * negative. A Builder can start from existing options, so one setting can change while the rest
 * are kept, since LogCore.setOptions replaces the whole object.
 */
package com.oblatix.ezvizlog;

/**
 * Settings of the event logger, made with {@link Builder}: the client type sent in the common
 * header, the prefix of the local store's file name, the report period and the batch size.
 */
public final class LogOptions {

    /** The phone client type the app's other reports send. */
    public static final int DEFAULT_CLIENT_TYPE = 337;
    /**
     * One minute, in milliseconds.
     */
    public static final long DEFAULT_REPORT_INTERVAL_MS = 60 * 1000L;
    public static final int DEFAULT_BATCH_SIZE = 50;

    public final int clientType;
    public final String dbNamePrefix;
    public final long reportIntervalMs;
    public final int batchSize;

    private LogOptions(Builder builder) {
        // clientType is copied unchecked, so 0 is possible, and CommonEvent then leaves its own
        // clientType at 0.
        clientType = builder.clientType;
        dbNamePrefix = builder.dbNamePrefix;
        // Example: reportIntervalMs(0) with batchSize(-5) gives 60000 and 50. The report loop
        // therefore never gets a zero delay, which scheduleWithFixedDelay refuses, or a batch size
        // that would never advance.
        reportIntervalMs = builder.reportIntervalMs > 0 ? builder.reportIntervalMs : DEFAULT_REPORT_INTERVAL_MS;
        batchSize = builder.batchSize > 0 ? builder.batchSize : DEFAULT_BATCH_SIZE;
    }

    public static final class Builder {
        private int clientType = DEFAULT_CLIENT_TYPE;
        private String dbNamePrefix;
        private long reportIntervalMs = DEFAULT_REPORT_INTERVAL_MS;
        private int batchSize = DEFAULT_BATCH_SIZE;

        public Builder() {
        }

        /** Starts from the given options (null gives the defaults). */
        public Builder(LogOptions options) {
            if (options != null) {
                clientType = options.clientType;
                dbNamePrefix = options.dbNamePrefix;
                reportIntervalMs = options.reportIntervalMs;
                batchSize = options.batchSize;
            }
        }

        public Builder clientType(int clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder dbNamePrefix(String dbNamePrefix) {
            this.dbNamePrefix = dbNamePrefix;
            return this;
        }

        public Builder reportIntervalMs(long reportIntervalMs) {
            this.reportIntervalMs = reportIntervalMs;
            return this;
        }

        public Builder batchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        public LogOptions build() {
            return new LogOptions(this);
        }
    }
}
