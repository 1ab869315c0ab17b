package com.oblatix.statistics;

public class PingCheckDef {
}
