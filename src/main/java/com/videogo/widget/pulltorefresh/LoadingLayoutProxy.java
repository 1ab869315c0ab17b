package com.videogo.widget.pulltorefresh;

public class LoadingLayoutProxy {
}
