/*
 * Slow-motion editor screen. It plays the chosen video in an ExoPlayer, can add a looping
 * background track in a MediaPlayer, and changes the speed only between rangeStart and rangeEnd.
 * One PlaybackProgressTask, posted to handler every 100 ms, applies the speed for speedIndex and
 * moves seekbar_controller. resumePlayback starts that loop, while pausePlayback and onDestroy
 * stop it. Helper listeners and runnables receive this activity and work through its public
 * fields, and saving hands the output path to a MediaProcessingTask on a background thread.
 */
package com.brirodor.videocompressor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import app.handler.SlowMotionSetupRunnable;

import app.handler.LeaveAndCutResultListener;
import app.handler.SlowMotionLeaveListener;
import com.brirodor.videocompressor.view.seekbar.widgets.CrystalRangeSeekbar;
import com.brirodor.videocompressor.view.seekbar.widgets.CrystalSeekbar;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import adapter.ThumbnailAdapter;

import analytics.Analytics;

import app.util.AppState;

import app.handler.MediaProcessingTask;
import handlers.MusicResultCallback;
import handlers.MusicTabClickListener;
import handlers.MuteClickListener;
import handlers.ScreenClickListener;
import handlers.SpeedTabClickListener;

import app.util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.android.exoplayer2.ExoPlayer;

import p4.AudioTrack;
import p4.CompressItem;

public class SlowMotionActivity extends AppCompatActivity{

    public String[] ffmpegArgs;

    public Handler handler;


    /**
     * Null until it is set up outside this class and again after onDestroy; PlaybackProgressTask
     * returns early while it is null.
     */
    public ExoPlayer player = null;
    public StyledPlayerView playerView;
    public String storageRoot;
    /**
     * Background music player, created only by prepareMusic when AppState holds a selected track;
     * resumePlayback and pausePlayback keep it in step with the video.
     */
    public MediaPlayer mediaPlayer;

    public boolean ended;
    public Uri uri = null;
    public CrystalSeekbar seekbar_controller;
    public CrystalRangeSeekbar range_seek_bar;
    public CompressItem path;
    public ThumbnailAdapter thumbnailAdapter;
    public long videoDuration;
    public ImageView[] imageViews;

    public TextView durationStart,durationEnd;

    public Dialog dialog;

    public AppState application;
    public String outputPath;

    public ImageView imgPlay, imgMute;

    /**
     * Index into the speedForIndex table; 12 gives 1.0, normal speed. The table covers
     * MIN_SPEED_INDEX (0) to 24, and any other value also plays at 1.0.
     */
    public int speedIndex = 12;


    /**
     * A single shared instance, because the task reposts activity.progressTask itself; calling
     * removeCallbacks with this same object is what stops the loop.
     */
    public final PlaybackProgressTask progressTask = new PlaybackProgressTask(this);

    public static final int MIN_SPEED_INDEX = 0;

    public float outputDuration = 0f;
    /**
     * Range in whole seconds of playback position. The custom speed applies when rangeStart <=
     * seconds < rangeEnd, so with 3 and 7 the positions from 3.0 s to 6.999 s play at the chosen
     * speed.
     */
    public long rangeStart;
    public long rangeEnd;
    public boolean isMuted = false;


    /**
     * These are field initializers so they are registered before the activity starts, as
     * registerForActivityResult requires. Trimmer results go to LeaveAndCutResultListener and
     * music results go to MusicResultCallback.
     */
    public final ActivityResultLauncher<Intent> trimResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new LeaveAndCutResultListener(this, 2));

    public final ActivityResultLauncher<Intent> musicResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new MusicResultCallback(this));

    /**
     * Builds a looping player for the track stored in AppState. Because a track is present, the
     * else branch below mutes the video and plays the music at full volume. With no selected track
     * the method does nothing and leaves any existing mediaPlayer alone.
     */
    public final void prepareMusic() {
        AudioTrack audioTrack = application.selectedAudio;
        if (audioTrack != null) {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(audioTrack.path));
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }

            // Mute state and icon are reset, so a newly picked track starts audible. An
            // IllegalStateException or IOException from prepare is printed and the method returns
            // normally.
            try {
                isMuted = false;
                imgMute.setImageResource(R.drawable.volume_up);
                if (application.selectedAudio == null && player != null) {
                    player.setVolume(1);
                } else {
                    if (player != null)
                        player.setVolume(0f);
                    if (mediaPlayer != null)
                        mediaPlayer.setVolume(1, 1);
                }
                if (mediaPlayer != null)
                    mediaPlayer.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The offset is in seconds and is converted to milliseconds, so seekTo(5) moves to 5000 ms in
     * the current item. resumePlayback then resyncs the music and restarts the progress loop.
     */
    public final void seekTo(long offset) {
        if (player != null) {
            player.seekTo(player.getCurrentMediaItemIndex(),
                offset * 1000); // ms
        }
        resumePlayback();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_slow_motion);
        Analytics.logEvent(this, "Slow_Motion_Screen");

        application = (AppState) getApplicationContext();

        File sysFile = new File(Objects.requireNonNull(getExternalFilesDir(null)).getAbsolutePath());
        String string = sysFile.getAbsolutePath();
        // Keeps the part of the app's external files path before /Android as the storage root, for
        // example /storage/emulated/0. The path must contain /Android, or substring throws.
        storageRoot = string.substring(0, string.indexOf("/Android"));

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry a CompressItem under the key path. Missing extras throw
        // an exception; a missing item leaves uri null.
        path = (CompressItem) Objects.requireNonNull(bundle).getSerializable("path");

        if (path != null)
            uri = Uri.parse(path.filePath);

        findViewById(R.id.imgBack).setOnClickListener(view -> {
            onBackPressed();

        });


        ImageView StartPlay = findViewById(R.id.imgScreen);

        findViewById(R.id.imgScreen).setOnClickListener(new ScreenClickListener(this, StartPlay, 1));

        imgMute = findViewById(R.id.imgMute);
        playerView = findViewById(R.id.ep_video_view);
        imgPlay = findViewById(R.id.imgPlay);

        durationStart = findViewById(R.id.txtStrtDur);
        durationEnd = findViewById(R.id.txtEndDur);

        seekbar_controller = findViewById(R.id.seekbar_controller);

        range_seek_bar = findViewById(R.id.range_seek_bar);

        View btnMute = findViewById(R.id.btnMute);

        btnMute.setOnClickListener(new MuteClickListener(this, 1));

        imgPlay.setOnClickListener(view -> {
            togglePlayback();
        });

        if (playerView.getVideoSurfaceView() != null) {
            playerView.getVideoSurfaceView().setOnClickListener(v -> {
                togglePlayback();
            });
        }

        // setupViews creates handler, which resumePlayback, pausePlayback and onDestroy all use.
        setupViews();


        // Empties and recreates the internal SlowMo/SlowMo Videos folder each time the screen is
        // created. On API 30 and up, onclickSave writes its output into this same folder.
        File trash = new File(getFilesDir(), "SlowMo/SlowMo Videos");
        if (trash.exists()) {
            deleteRecursively(trash);
        }
        //noinspection ResultOfMethodCallIgnored
        trash.mkdirs();

    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory. Any exception, such as listFiles returning null, is swallowed and stops
     * that branch.
     */
    public static void deleteRecursively(File trash) {
        try {
            if (trash.isDirectory()) {
                for (File child : Objects.requireNonNull(trash.listFiles()))
                    deleteRecursively(child);
            }
            //noinspection ResultOfMethodCallIgnored
            trash.delete();
        } catch (Exception ignored) {
        }
    }

    /**
     * Pauses video and music, then picks the output directory: internal files on API 30 and up,
     * the shared storage root below that. The file is named SM_ plus a 14-digit
     * day-month-year-hour-minute-second stamp and the input's extension, so two saves in the same
     * second get the same name.
     */
    public void onclickSave(View view) {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();

            if (mediaPlayer != null) {
                pausePlayback();
            }
        }
        Analytics.logEvent(this, "btn_Slow_M_SAVE");

        File sysFile;
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            sysFile = new File(getFilesDir(), "SlowMo/SlowMo Videos");
        } else {
            sysFile = new File(storageRoot, "SlowMo/SlowMo Videos");
        }
        if (!sysFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            sysFile.mkdirs();
        }
        File dir = new File(sysFile.getAbsolutePath());
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        if (dir.exists() || dir.mkdir()) {
            String c;
            String extension = ".mp4";
            String str = uri.getPath();
            if (str != null) {
                // Takes everything from the last dot, so /videos/clip.mov gives .mov. With no dot,
                // or no path at all, it falls back to .mp4.
                int lastIndexOf = str.lastIndexOf(".");
                if (lastIndexOf >= 0) {
                    c = str.substring(lastIndexOf);
                } else {
                    Log.e("TAG", "No file extension found in path: " + str);
                    c = extension;
                }
            } else {
                Log.e("TAG", "File path is null");
                c = extension;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.US);
            String itemName = "SM" + '_' + simpleDateFormat.format(new Date());
            // WebM and Matroska inputs are given a .mp4 name instead.
            if (c.equals(".webm") || c.equals(".mkv")) {
                c = ".mp4";
            }
            outputPath = new File(dir, itemName + c).getAbsolutePath();
            // Each save gets its own single-thread executor, shut down once its task is done. str
            // is passed as is and may be null.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new MediaProcessingTask(this, 0, str));
            executor.shutdown();

        }
    }

    /**
     * Collects the ten thumbnail views and creates handler on the calling thread's looper, which
     * is the main thread since onCreate calls this. It then runs SlowMotionSetupRunnable on a
     * one-off background thread and wires the tab and action buttons.
     */
    public final void setupViews() {
        // Initialize ImageViews
        imageViews = new ImageView[]{findViewById(R.id.image_one), findViewById(R.id.image_two),
                findViewById(R.id.image_three), findViewById(R.id.image_four), findViewById(R.id.image_five),
                findViewById(R.id.image_six), findViewById(R.id.image_seven), findViewById(R.id.image_eight),
                findViewById(R.id.image_nine), findViewById(R.id.image_ten)};

        // Assign the handler
        handler = new Handler();

        // Run the background work on a single-thread executor
        try {
            SlowMotionSetupRunnable task = new SlowMotionSetupRunnable(this,3);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(task);
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setup button actions
        TextView txtSlowMo = findViewById(R.id.txtTrim);
        TextView txtMusic = findViewById(R.id.txtMusic);
        TextView txtSpeed = findViewById(R.id.txtSlowMo);

        txtMusic.setOnClickListener(new MusicTabClickListener(this, txtMusic, txtSpeed));

        txtSpeed.setOnClickListener(new SpeedTabClickListener(this, txtMusic, txtSpeed));

        findViewById(R.id.txtAddMusic).setOnClickListener(view -> onclickGetAudio(findViewById(R.id.txtAddMusic)));
        findViewById(R.id.txtEffects).setOnClickListener(view -> onclickgetCutter(findViewById(R.id.txtEffects)));
    }

    /**
     * When playback has ended, restarts from 0 and plays; otherwise flips playWhenReady. Any
     * exception here is printed, not thrown.
     */
    public final void togglePlayback() {
        try {
            if (ended) {
                // seekTo already calls resumePlayback, so the next line runs it a second time. The
                // removeCallbacks inside it still keeps only one progress loop alive.
                seekTo(0);
                resumePlayback();
                player.setPlayWhenReady(true);
            } else {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the music, the adapter's playing flag and the progress loop. Callers pause the
     * ExoPlayer itself through setPlayWhenReady.
     */
    public final void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if(thumbnailAdapter != null){
            thumbnailAdapter.playing = false;
            thumbnailAdapter.notifyDataSetChanged();
        }
        handler.removeCallbacks(progressTask);
    }

    public final void resumePlayback() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // Aligns the music to the video position in milliseconds before starting it, so video
            // at 12500 ms seeks the track to 12500 ms.
            mediaPlayer.seekTo((int) player.getCurrentPosition());
            mediaPlayer.start();
        }
        if(thumbnailAdapter != null){
            thumbnailAdapter.playing = true;
            thumbnailAdapter.notifyDataSetChanged();
        }
        // run always reposts itself, so removing pending posts before this direct call leaves a
        // single chain of callbacks.
        handler.removeCallbacks(progressTask);
        progressTask.run();
    }

    /**
     * Maps an index to a speed. Indices 0 to 4 step by 0.0125 up to 0.3, 4 to 8 step by 0.05 up to
     * 0.5, 8 to 12 step by 0.125 up to 1.0, and 12 to 24 step by 0.25 up to 4.0. Any other index
     * gives 1.0.
     */
    public static float speedForIndex(int speedIndex) {
        switch (speedIndex) {
            case 0:
                return 0.25f;
            case 1:
                return 0.2625f;
            case 2:
                return 0.275f;
            case 3:
                return 0.2875f;
            case 4:
                return 0.3f;
            case 5:
                return 0.35f;
            case 6:
                return 0.4f;
            case 7:
                return 0.45f;
            case 8:
                return 0.5f;
            case 9:
                return 0.625f;
            case 10:
                return 0.75f;
            case 11:
                return 0.875f;
            case 12:
                return 1f;
            case 13:
                return 1.25f;
            case 14:
                return 1.5f;
            case 15:
                return 1.75f;
            case 16:
                return 2.0f;
            case 17:
                return 2.25f;
            case 18:
                return 2.5f;
            case 19:
                return 2.75f;
            case 20:
                return 3.0f;
            case 21:
                return 3.25f;
            case 22:
                return 3.5f;
            case 23:
                return 3.75f;
            case 24:
                return 4;
            default:
                return 1f;
        }
    }

    /**
     * Each value is roughly the reciprocal of speedForIndex at the same index, the factor a
     * stretch's duration changes by. Index 8 is 0.5x speed and 2.0 here; index 14 is 1.5x and
     * 0.666. Other indices give 1.0.
     */
    public static float inverseSpeedForIndex(int speedIndex) {
        switch (speedIndex) {
            case 0:
                return 4f;
            case 1:
                return 3.81f;
            case 2:
                return 3.6364f;
            case 3:
                return 3.4790f;
            case 4:
                return 3.3340f;
            case 5:
                return 2.8580f;
            case 6:
                return 2.5000f;
            case 7:
                return 2.2230f;
            case 8:
                return 2.0000f;
            case 9:
                return 1.6000f;
            case 10:
                return 1.3340f;
            case 11:
                return 1.1430f;
            case 12:
                return 1f;
            case 13:
                return 0.8000f;
            case 14:
                return 0.6660f;
            case 15:
                return 0.5710f;
            case 16:
                return 0.5000f;
            case 17:
                return 0.4444f;
            case 18:
                return 0.4000f;
            case 19:
                return 0.3636f;
            case 20:
                return 0.3330f;
            case 21:
                return 0.3070f;
            case 22:
                return 0.2857f;
            case 23:
                return 0.2666f;
            case 24:
                return 0.25f;
            default:
                return 1f;
        }
    }


    /**
     * super is not called, so Back only shows the confirmation dialog. The dialog is built once,
     * reused, and not shown again while it is already visible.
     */
    @Override
    public final void onBackPressed()
    {
        if (dialog == null) {
            dialog = DialogHelper.createDialog(this, getString(R.string.your_vidoe_not_ready_yet), new SlowMotionLeaveListener(this, 1));
        } else {
            if (dialog.isShowing()) {
                return;
            }
        }
        dialog.show();

    }

    /**
     * Releases and nulls both players, then drops pending progress posts so the loop stops.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();

            player = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(progressTask);
    }



    /**
     * Only the video is paused here; the background MediaPlayer is left as it is.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
        if (thumbnailAdapter != null) {
            thumbnailAdapter.notifyDataSetChanged();
        }
    }

    public void onclickGetAudio(View view) {
        Analytics.logEvent(this, "btn_SlowM_Change_Music");
        Intent intent = new Intent(this, VideoEditorActivity.class);
        musicResultLauncher.launch(intent);
    }

    public void onclickgetCutter(View view) {
        Analytics.logEvent(this, "btn_SlowM_Video_Cutter");

        // trimmerMode is a static field on AppState and is set before launching. The trimmer
        // receives the current CompressItem under the key path.
        AppState.trimmerMode = 5;
        Intent intent = new Intent(this, VideoTrimmerActivity.class).putExtra("path", path);
        trimResultLauncher.launch(intent);
    }


}
