/*
 * Holds only a music id string, mapped to the JSON key musicId and writable through its setter.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * Filled by ReflectionUtils.fromJson (JSON keys = field names) in GetAlarmMusicResp.
 */
@Serializable
public class MusicFile {

    @Serializable(serializedName = "musicId")
    private String musicId;

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }
}
