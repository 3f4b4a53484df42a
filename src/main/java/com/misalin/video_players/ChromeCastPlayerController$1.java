package com.misalin.video_players;

class ChromeCastPlayerController$1 {

}
