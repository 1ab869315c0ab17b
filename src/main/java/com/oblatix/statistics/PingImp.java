package com.oblatix.statistics;

public class PingImp {
}
