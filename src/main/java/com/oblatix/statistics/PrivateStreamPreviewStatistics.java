package com.oblatix.statistics;

public class PrivateStreamPreviewStatistics {
}
