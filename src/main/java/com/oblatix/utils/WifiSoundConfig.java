package com.oblatix.utils;

public class WifiSoundConfig {
}
