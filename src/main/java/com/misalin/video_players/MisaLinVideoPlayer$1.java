package com.misalin.video_players;

class MisaLinVideoPlayer$1 implements Runnable {

    final MisaLinVideoPlayer player;

    @Override
    public void run() {
        
        player.videoView.clear2();
    }

    MisaLinVideoPlayer$1(MisaLinVideoPlayer touchvisionvideoplayer) {
        player = touchvisionvideoplayer;
    }
}
