package com.oblatix.statistics;

public class NetSDKPreviewStatistics {
}
