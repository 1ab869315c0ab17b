package com.videogo.xrouter.service;

public interface RealPlayService {
}
