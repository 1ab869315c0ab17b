package com.videogo.reactnative;

public final class BuildConfig {
}
