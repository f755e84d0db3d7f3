package com.zalvivia.library.player;

/**
 * Receives what VideoViewProxy reports about a playback as key and value: "player",
 * "player_fall_down", "video_url", "video_proxy_url", "video_source", "error_framework_code",
 * "error_impl_code", "error_extra_info".
 */
public interface PlayerStateCallback {
    void onPlayerInfo(String key, String value);
}
