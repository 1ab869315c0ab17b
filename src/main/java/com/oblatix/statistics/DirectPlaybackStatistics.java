package com.oblatix.statistics;

public class DirectPlaybackStatistics {
}
