/*
 * Plays one saved video, given in the intent as a PreviewItem under "path_palyer", and offers play
 * and pause, a seek bar, delete and share. onCreate finds the views, calls init to load the path
 * and start the video, then attaches the listeners, registering itself for the view's play and
 * pause reports. handler posts progressUpdater to keep the time texts and bar in step; dragging
 * the bar removes it, letting go reposts it only while playing, and onDestroy removes it together
 * with stopping playback.
 */
package com.brirodor.videocompressor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import player.ErrorDialogListener;
import player.PreparedListener;

import app.handler.PlayerDeleteListener;
import app.handler.PostedTaskRunnable;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.io.File;

import helpers.ActivityCompletionListener;
import helpers.SimpleCompletionListener;

import base.AdManager;
import base.BasePreparingActivity;

import app.handler.DeleteVideoClickListener;
import app.handler.ShareVideoClickListener;
import p4.PreviewItem;

import welnorel.slide_show.videomaker.photoframe.user_view_flow.BirthViewMyVideoViews;

import callbacks.PlaybackListener;

import navigation.BackClickListener;

/**
 * Plays the finished video and lets the user seek through it, with a timer kept in step by
 * progressUpdater.
 */
public class VideoPlayerActivity extends BasePreparingActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlaybackListener {
    public static final int DEFAULT_SOURCE;
    public BirthViewMyVideoViews videoView;
    public String videoPath;
    public ImageView playPauseImage;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public SeekBar videoSeekBar;
    /**
     * The drop point in milliseconds, counted in whole seconds of the video.
     */
    public int seekPositionMs;
    /**
     * Cleared when a tap starts playback; pausing does not set it here.
     */
    public boolean wasPaused;
    public Long lastPositionMs = 0L;
    public Handler handler = new Handler();
    /**
     * Posted on handler; the code here removes any queued copy before posting it.
     */
    public PostedTaskRunnable progressUpdater = new PostedTaskRunnable(this, 20);

    static {
        DEFAULT_SOURCE = 0;
    }

    /**
     * Asks before deleting: the Delete button is handled by PlayerDeleteListener, cancel by
     * ErrorDialogListener, and a new dialog is built on every call.
     */
    public void AskOption(View view) {
        (new AlertDialog.Builder(this)).setMessage("Do you want to Delete this Video?").setPositiveButton("Delete", new PlayerDeleteListener(this, 5)).setNegativeButton("cancel", new ErrorDialogListener(this, 3)).create().show();
    }

    public final void init() {
        this.findViewById(R.id.imgBack).setOnClickListener(new BackClickListener(this, 4));
        // The video comes as extra "path_palyer" and must be present. If it is missing, reading
        // its path throws.
        this.videoPath = ((PreviewItem) this.getIntent().getSerializableExtra("path_palyer")).path;
        new File(this.videoPath);
        this.videoView.setVideoPath(this.videoPath);
        // The video starts at once, before onCreate attaches its prepared and click listeners.
        this.videoView.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The video, the overlay clicker and the play icon all toggle playback the same way.
        if (id == R.id.videoView || id == R.id.list_item_video_clicker || id == R.id.ivPlayPause) {
            // A playing video is paused and any other state starts it, so one tap flips between
            // the two; clicks from other views are ignored.
            if (!this.videoView.isPlaying()) {
                this.videoView.start();
                this.wasPaused = false;
            } else {
                this.videoView.pause();
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_share_videos must hold every view id used below, or the calls on them fail.
        setContentView(R.layout.activity_share_videos);
        videoView = this.findViewById(R.id.videoView);
        currentTimeText = this.findViewById(R.id.tvDuration1);
        totalTimeText = this.findViewById(R.id.tvDuration);
        playPauseImage = this.findViewById(R.id.ivPlayPause);
        videoSeekBar = this.findViewById(R.id.sbVideo);
        videoView.setOnCompletionListener(new SimpleCompletionListener());
        // init needs videoView from the line above, since it sets the path on it straight away.
        this.init();
        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new PreparedListener(this, 2));
        this.findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        videoView.setOnClickListener(this);
        this.playPauseImage.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new ActivityCompletionListener(this));
        // The same item is read again from the intent; delete and share both act on it.
        PreviewItem video = (PreviewItem) this.getIntent().getSerializableExtra("path_palyer");
        this.findViewById(R.id.imgDelete).setOnClickListener(new DeleteVideoClickListener(this, video));
        this.findViewById(R.id.imgShare).setOnClickListener(new ShareVideoClickListener(this, video));
        AdManager.loadBanner(this, (FrameLayout)this.findViewById(R.id.banner_container), null);
    }

    @Override
    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public final void onDestroy() {
        // Playback stops and pending progress updates are removed, so nothing runs against a
        // destroyed view.
        videoView.stopPlayback();
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any other item id skips this step; every item is still passed to the superclass.
        if (item.getItemId() == 16908332) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only the video is paused; queued progress updates stay until dragging or onDestroy
        // removes them.
        videoView.pause();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Updates are held while dragging so the updater does not move the thumb under the user's
        // finger.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // The duration is truncated to whole seconds first. For example, progress 50 of a 90500 ms
        // video gives 0.5 * 90 = 45, then 45000 ms.
        seekPositionMs = (int) (((double) seekBar.getProgress() / 100.0D * (double) (videoView.getDuration() / 1000))) * 1000;
        videoView.seekTo(seekBar.getProgress());
        // Progress updates resume only while playing. A paused video keeps its bar where the user
        // dropped it.
        if (videoView.isPlaying()) {
            try {
                handler.removeCallbacks(progressUpdater);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Updates restart 100 ms after the drop; removing first keeps a single copy queued.
            handler.postDelayed(progressUpdater, 100L);
        }
    }

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Nothing is restarted on return: a video paused in onPause stays paused until tapped.
     */
    @Override
    public final void onResume() {
        super.onResume();
    }
}
