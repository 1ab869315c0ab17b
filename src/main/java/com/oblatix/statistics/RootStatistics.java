package com.oblatix.statistics;

public class RootStatistics {
}
