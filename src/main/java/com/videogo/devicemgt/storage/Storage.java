package com.videogo.devicemgt.storage;

public class Storage {
}
