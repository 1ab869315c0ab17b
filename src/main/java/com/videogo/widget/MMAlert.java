package com.videogo.widget;

public final class MMAlert {
}
