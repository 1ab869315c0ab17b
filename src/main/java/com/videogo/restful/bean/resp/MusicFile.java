package com.videogo.restful.bean.resp;

/**
 * Data that GetAlarmMusicResp reads from the server reply.
 */
public class MusicFile {

    private String musicId;

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }
}
