package com.videogo.widget.pulltorefresh;

final class OverscrollHelper {
}
