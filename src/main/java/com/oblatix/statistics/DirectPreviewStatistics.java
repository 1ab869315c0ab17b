package com.oblatix.statistics;

public class DirectPreviewStatistics {
}
