/*
 * Names the places a playback can be opened from, such as cloud storage, shared videos, the
 * message center and the phone album; each constant carries a lowercase string key that mirrors
 * its name.
 */
package com.oblatix.playback.core.factory;

public enum PlaybackSourceEnum {
    // 云存储回放
    CLOUD_PLAYBACK("cloud_playback"),
    // 离线缓存文件回放
    CLOUD_DOWN_PLAYBACK("cloud_down_playback"),
    // 本地分享的 云存储视频回放
    CLOUD_SHARE_PLAYBACK("cloud_share_playback"),
    // 分享消息的 云存储视频回放
    CLOUD_SHARE_INFO_PLAYBACK("cloud_share_info_playback"),
    // 视频空间
    CLOUD_SPACE_PLAYBACK("cloud_space_playback"),
    // 消息中心视频回放
    MESSAGE_PLAYBACK("message_playback"),
    // 手机相册视频回放
    LOCAL_ALBUM_PLAYBACK("local_album_playback"),
    // 历史视频回放
    HISTORY_PLAYBACK("history_playback");

    /**
     * Set only by the constructor and has no getter, so only code in this package can read a
     * constant's key.
     */
    String playbackSource;

    PlaybackSourceEnum(String playbackSource) {
        this.playbackSource = playbackSource;
    }
}
