package com.videogo.restful.bean.resp;

/**
 * Reply item that its parser builds and hands on as it is; no caller reads a field of it yet, so it
 * declares none (ReflectionUtils.fromJson fills only declared @Serializable fields).
 */
public class VideoQuality {
}
