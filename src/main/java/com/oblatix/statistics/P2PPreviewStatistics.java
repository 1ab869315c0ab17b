package com.oblatix.statistics;

public class P2PPreviewStatistics {
}
