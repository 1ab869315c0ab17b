package com.videogo.pre.model.device;

public class ChannelWhistle {
}
