package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.VideoPlayer;

/** Stand-in for ExoPlayer 2's SimpleExoPlayerView, for layouts: holds the player it shows. */
public class SimpleExoPlayerView extends FrameLayout {

    public VideoPlayer player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;
    }
}
