/*
 * Passed with a single event or a map to LogCore.log; NORMAL is its only value.
 */
package com.oblatix.ezvizlog;

/**
 * How an event is delivered. NORMAL events are kept in the local store and sent in batches by
 * the core's report loop.
 */
public enum LogType {
    NORMAL
}
