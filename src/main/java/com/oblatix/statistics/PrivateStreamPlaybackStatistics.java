package com.oblatix.statistics;

public class PrivateStreamPlaybackStatistics {
}
