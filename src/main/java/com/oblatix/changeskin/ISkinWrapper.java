package com.oblatix.changeskin;

public interface ISkinWrapper {
}
