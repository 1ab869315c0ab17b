/*
 * Base of every play statistics record. It holds the two shared fields and does the Gson writing,
 * and subclasses pass their fixed systemName through the package-private constructor.
 */
package com.oblatix.statistics;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One statistics record of a play session. The stream client hands each record over as JSON (read
 * with Gson into the subclass); the player adds the session's uuid, and {@link #toJson()} gives the
 * record back as JSON for the play report.
 */
public class BaseStatistics {

    /**
     * One instance is shared by all records; toJson(this) writes the fields of the runtime
     * subclass, inherited ones included, and skips transient fields.
     */
    static final Gson GSON = new Gson();

    /** The kind of record, sent with it. */
    @SerializedName("systemName")
    public String systemName;

    /** The play session this record belongs to (RootStatistics.uuid). */
    @SerializedName("uuid")
    public String uuid;

    /**
     * This public no-argument constructor is the one Gson uses when it builds a record from JSON.
     */
    public BaseStatistics() {
    }

    BaseStatistics(String systemName) {
        this.systemName = systemName;
    }

    public String toJson() {
        return GSON.toJson(this);
    }
}
