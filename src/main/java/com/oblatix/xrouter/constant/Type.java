package com.oblatix.xrouter.constant;

public enum Type {
}
