/*
 * This stub has only a play/pause button and a title, and it never calls onPositionChanged, so
 * listeners get no time updates while a track plays. JcPlayer's own view also has a seek bar with
 * time labels and previous and next buttons, and it reports the playing time as it goes.
 */
package com.example.jean.jcplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jean.jcplayer.model.JcAudio;

import java.util.ArrayList;
import java.util.List;

import r5.JcPlayerListener;
import s5.PlaybackEvent;

/**
 * Stand-in for JcPlayer's player view (library not served): a play/pause button and the title,
 * playing its list in order with android.media.MediaPlayer and telling the listener.
 */
public class JcPlayerView extends LinearLayout implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public final Button playButton;
    public final TextView titleView;
    public List<JcAudio> playlist = new ArrayList<>();
    public int index;
    public JcPlayerListener listener;
    public MediaPlayer player;

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = new Button(context);
        playButton.setText("Play");
        playButton.setOnClickListener(this);
        titleView = new TextView(context);
        addView(playButton);
        addView(titleView);
    }

    /** Sets the list to play, from its first entry, and the listener told of playback. */
    public void setPlaylist(List<JcAudio> list, JcPlayerListener jcPlayerListener) {
        release();
        playlist = new ArrayList<>(list);
        index = 0;
        listener = jcPlayerListener;
        titleView.setText(playlist.isEmpty() ? "" : playlist.get(0).title);
    }

    /** Pauses playback. */
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            playButton.setText("Play");
            listener.onPaused(event());
        }
    }

    /** Stops playback and releases the player. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            playButton.setText("Play");
            listener.onStopped(event());
        }
    }

    @Override
    public void onClick(View view) {
        if (player == null) {
            play(index);
        } else if (player.isPlaying()) {
            pause();
        } else {
            player.start();
            playButton.setText("Pause");
            listener.onContinued(event());
        }
    }

    public void play(int i) {
        if (i >= playlist.size()) {
            return;
        }
        index = i;
        titleView.setText(playlist.get(i).title);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(playlist.get(i).path);
            player.prepareAsync();
        } catch (Exception e) {
            release();
            listener.onError(e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        listener.onAudioPrepared(event());
        mediaPlayer.start();
        playButton.setText("Pause");
        listener.onPlaying(event());
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        release();
        if (index + 1 < playlist.size()) {
            play(index + 1);
        } else {
            index = 0;
            listener.onPlaylistEnded();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        release();
        listener.onError(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
        return true;
    }

    private PlaybackEvent event() {
        JcAudio audio = playlist.isEmpty() ? null : playlist.get(index);
        return player == null ? new PlaybackEvent(audio, 0, 0) : new PlaybackEvent(audio, player.getCurrentPosition(), player.getDuration());
    }
}
