package com.oblatix.statistics;

public class BaseStreamStatistics {
}
