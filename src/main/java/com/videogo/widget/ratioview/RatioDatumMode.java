package com.videogo.widget.ratioview;

public enum RatioDatumMode {
}
