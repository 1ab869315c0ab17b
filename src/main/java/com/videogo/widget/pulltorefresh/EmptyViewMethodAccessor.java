package com.videogo.widget.pulltorefresh;

public interface EmptyViewMethodAccessor {
}
