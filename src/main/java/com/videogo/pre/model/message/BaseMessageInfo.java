package com.videogo.pre.model.message;

public class BaseMessageInfo {
}
