/*
 * Plays back one finished audio file and offers delete and share actions on it. onCreate reads a
 * PreviewItem from the "path" extra; its path becomes the only playlist entry and its returnMode
 * decides where the back button leads. The same PreviewItem goes to both the delete and share
 * listeners.
 */
package com.brirodor.videocompressor.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import app.handler.DeleteClickListener;
import app.handler.PreviewBackListener;
import app.handler.ShareClickListener;

import java.util.ArrayList;
import java.util.Objects;

import p4.PreviewItem;

import r5.JcPlayerListener;

import s5.PlaybackEvent;

public class AudioPlayerActivity extends AppCompatActivity implements JcPlayerListener {
    public JcPlayerView playerView;
    /**
     * 0 leads back to MainActivity; any other value uses the normal back behaviour. Stays 0 when
     * no PreviewItem was passed.
     */
    public int returnMode = 0;
    public static final int NO_SELECTION = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_audio_preview);
        Analytics.logEvent(this, "Audio_Player_screen");

        FrameLayout adContainerView = findViewById(R.id.bannerContainer);
        playerView = findViewById(R.id.jcplayerView);

        ArrayList<JcAudio> jcAudios = new ArrayList<>();
        // Missing extras throw from requireNonNull; a missing "path" entry leaves the playlist
        // empty and passes null to the delete and share listeners.
        PreviewItem previewItem = (PreviewItem) ((Bundle) Objects.requireNonNull(getIntent().getExtras())).getSerializable("path");
        String audioPath = null;
        if (previewItem!= null) {
            audioPath = previewItem.path;
        }
        if (previewItem != null) {
            returnMode = previewItem.returnMode;
        }
        if (audioPath != null) {
            // The path serves as both the track title and the source.
            jcAudios.add(JcAudio.createFromFilePath(audioPath,audioPath));
        }
        playerView.setPlaylist(jcAudios, this);
        findViewById(R.id.imgBack).setOnClickListener(new PreviewBackListener(this, 0));

        findViewById(R.id.imgDelete).setOnClickListener(new DeleteClickListener(this,previewItem));

        findViewById(R.id.imgShare).setOnClickListener(new ShareClickListener(this, previewItem, 0));
    }

    @Override
    public final void onBackPressed() {
        // Mode 0 starts MainActivity with isSvd true and chekc 2, then finishes this screen so it
        // is not left underneath; otherwise the default back handling finishes it.
        if(returnMode == 0){
            startActivity(new Intent(this, MainActivity.class).putExtra("isSvd", true).putExtra("chekc",2));
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        playerView.release();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paused when leaving the foreground; released in onDestroy.
        playerView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Playback callbacks are left empty; this screen does not react to player events.
     */
    @Override
    public final void onPlaying(PlaybackEvent playbackEvent) {

    }

    @Override
    public final void onError(Throwable th) {

    }

    @Override
    public final void onPositionChanged(PlaybackEvent playbackEvent) {

    }

    @Override
    public final void onContinued(PlaybackEvent playbackEvent) {

    }

    @Override
    public final void onPlaylistEnded() {

    }

    @Override
    public final void onAudioPrepared(PlaybackEvent playbackEvent) {

    }

    @Override
    public final void onStopped(PlaybackEvent playbackEvent) {

    }

    @Override
    public final void onPaused(PlaybackEvent playbackEvent) {

    }
}
