package com.oblatix.changeskin.utils;

public class Utils {
}
