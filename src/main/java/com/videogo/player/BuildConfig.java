package com.videogo.player;

public final class BuildConfig {
}
