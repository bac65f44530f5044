package com.brirodor.videocompressor.videoeffects.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ExoPlayer;

import effects.FilterRenderer;

/**
 * Stand-in for the GPU (OpenGL) video view of the effects screen. The GPU renderer is not part of
 * this build: this view shows the player's video as it is and holds what the app sets on it (the
 * effect renderer with its values, and the chosen colour filter) without drawing them.
 */
public class GPUPlayerView extends SurfaceView {
    public ExoPlayer player;
    public FilterRenderer renderer;
    public int filter;

    public GPUPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
        player.setVideoSurfaceView(this);
    }

    public void setRenderer(FilterRenderer renderer) {
        this.renderer = renderer;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }
}
