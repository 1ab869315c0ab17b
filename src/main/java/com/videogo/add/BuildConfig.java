package com.videogo.add;

public final class BuildConfig {
}
