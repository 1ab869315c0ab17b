package com.oblatix.playback.widget;

public class EZDefaultItemAnimator {
}
