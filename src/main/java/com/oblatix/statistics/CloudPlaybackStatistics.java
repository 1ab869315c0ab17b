package com.oblatix.statistics;

public class CloudPlaybackStatistics {
}
