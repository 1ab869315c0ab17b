package com.oblatix.statistics;

public class BaseStatistics {
}
