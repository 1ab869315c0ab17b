package com.oblatix.statistics;

public class NetSDKPlaybackStatistics {
}
