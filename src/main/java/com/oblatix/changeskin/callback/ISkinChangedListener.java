package com.oblatix.changeskin.callback;

public interface ISkinChangedListener {
}
