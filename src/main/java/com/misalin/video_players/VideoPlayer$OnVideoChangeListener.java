package com.misalin.video_players;

public interface VideoPlayer$OnVideoChangeListener {

}
