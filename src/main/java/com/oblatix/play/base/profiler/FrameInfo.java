/*
 * Holds the data for one frame window: stack samples of the watched thread keyed by capture time,
 * and a CPU usage summary built from two readings of the kernel's system and process statistics.
 * The first addCpuRate call only stores counters; a later call diffs against them to build the
 * summary text. reportBlock folds consecutive similar stacks into BlockLogInfo groups and reports
 * the most frequent ones with that summary. reset clears everything so the object can be reused
 * for a new window.
 */
package com.oblatix.play.base.profiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrameInfo {

    /**
     * Counters from the previous CPU reading, used as the baseline for the next diff. An
     * mTotalLast of zero means there is no baseline yet.
     */
    private long mUserLast = 0;
    private long mSystemLast = 0;
    private long mIdleLast = 0;
    private long mIoWaitLast = 0;
    private long mTotalLast = 0;
    private long mAppCpuTimeLast = 0;
    private String cpuAverageInfo = "";
    private static final int MAX_MAP_SIZE = 500;
    private Map<Long, StackTraceElement[]> traceElementMap = new ConcurrentHashMap<>();


    public void reset() {
        mUserLast = 0;
        mSystemLast = 0;
        mIdleLast = 0;
        mIoWaitLast = 0;
        mTotalLast = 0;
        mAppCpuTimeLast = 0;
        cpuAverageInfo = "";
        traceElementMap.clear();
    }

    public void addBlockTrace(StackTraceElement[] elements) {
        // The size check runs before the put, so the map can reach 501 entries. Samples taken in
        // the same millisecond share a key, and the later one replaces the earlier.
        if (traceElementMap.size() <= MAX_MAP_SIZE) {
            traceElementMap.put(System.currentTimeMillis(), elements);
        }
    }

    public void addCpuRate(String[] rates) {
        if (rates == null || rates.length != 2) {
            return;
        }
        long user, nice, system, idle, ioWait, total, appCpuTime = 0;
        String load = rates[0];
        String appLoad = rates[1];
        // The first /proc/stat line starts with "cpu" followed by two spaces. Splitting on one
        // space leaves an empty token at index 1, so the counters begin at index 2.
        String[] cpuInfos = load.split(" ");
        if (cpuInfos.length >= 9) {
            user = Long.parseLong(cpuInfos[2]);
            nice = Long.parseLong(cpuInfos[3]);
            system = Long.parseLong(cpuInfos[4]);
            idle = Long.parseLong(cpuInfos[5]);
            ioWait = Long.parseLong(cpuInfos[6]);
            // Total adds user, nice, system, idle, iowait, irq and softirq, which sit at indices 2
            // to 8.
            total = user + nice + system + idle + ioWait + Long.parseLong(cpuInfos[7])
                    + Long.parseLong(cpuInfos[8]);
        } else {
            return;
        }
        String[] pidStats = appLoad.split(" ");
        if (pidStats.length >= 17) {
            // Indices 13 to 16 of the process stat line hold the process's user and system time
            // and those of its waited-for children.
            appCpuTime = Long.parseLong(pidStats[13]) + Long.parseLong(pidStats[14]) + Long.parseLong(pidStats[15])
                    + Long.parseLong(pidStats[16]);
        } else {
            return;
        }
        // Each percentage is a delta over the total delta; if total rose by 200 and idle by 150,
        // cpu is 25%. Integer division truncates.
        if (mTotalLast != 0) {
            StringBuilder sb = new StringBuilder();
            long idleTime = idle - mIdleLast;
            long totalTime = total - mTotalLast;
            if (totalTime == 0) {
                return;
            }
            sb.append("cpu:").append((totalTime - idleTime) * 100 / totalTime).append("% app:")
                    .append((appCpuTime - mAppCpuTimeLast) * 100 / totalTime).append("% [user:")
                    .append((user - mUserLast) * 100 / totalTime).append("% system:")
                    .append((system - mSystemLast) * 100 / totalTime).append("% ioWait:")
                    .append((ioWait - mIoWaitLast) * 100 / totalTime).append("% ]");
            cpuAverageInfo = sb.toString();
        }
        // Baselines advance after every well-formed reading, but not on the early returns above.
        mUserLast = user;
        mSystemLast = system;
        mIdleLast = idle;
        mIoWaitLast = ioWait;
        mTotalLast = total;
        mAppCpuTimeLast = appCpuTime;
    }

    public void reportBlock() {
        BlockLogInfo item = null;
        //compress the stack map
        List<BlockLogInfo> filterBlocks = new ArrayList<>();
        // Only entries next to each other in the map's iteration order are merged, so one stack
        // may appear in several groups.
        for (Map.Entry<Long, StackTraceElement[]> entry : traceElementMap.entrySet()) {
            StackTraceElement[] elements = entry.getValue();
            if (item == null) {
                item = new BlockLogInfo(entry.getKey(), elements);
                filterBlocks.add(item);
            } else if (item.isDuplicated(elements)) {
                item.addTrace(entry.getKey());
            } else {
                item = new BlockLogInfo(entry.getKey(), elements);
                filterBlocks.add(item);
            }
        }
        Collections.sort(filterBlocks);
        // At most the two largest groups are reported, and a group seen only once is skipped.
        int reportCount = Math.min(filterBlocks.size(), 2);
        for (int i = 0; i < reportCount; i++) {
            BlockLogInfo blockLogInfo = filterBlocks.get(i);
            if (blockLogInfo.getTraceCount() > 1) {
                blockLogInfo.report(cpuAverageInfo);
            }
        }
    }

}
