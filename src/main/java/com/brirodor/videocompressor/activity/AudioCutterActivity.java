package com.brirodor.videocompressor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.handler.LeaveAndCutResultListener;
import com.brirodor.videocompressor.view.seekbar.widgets.CrystalRangeSeekbar;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import app.handler.ActionClickListener;
import app.handler.NavigationClickListener;

import app.util.DialogHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import p4.CompressItem;

import r5.JcPlayerListener;

import s5.PlaybackEvent;

/**
 * Plays one audio file and builds an ffmpeg-style command that cuts the range chosen on the range
 * bar into a new file of the same type.
 */
public class AudioCutterActivity extends AppCompatActivity implements JcPlayerListener {
    public JcPlayerView playerView;
    public CrystalRangeSeekbar rangeSeekbar;
    public TextView startText, endText;
    public String inputPath, outputPath, storageRoot;
    public long durationMs;
    /** The chosen range, in seconds. */
    public float startSec, endSec;
    public String[] ffmpegCommand;
    public Dialog notReadyDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_cutter);
        Analytics.logEvent(this, "Audio_Cutter_screen");

        // The storage root is the part of the app's external files path before "/Android".
        String v = getExternalFilesDir(null).getAbsolutePath();
        storageRoot = v.substring(0, v.indexOf("/Android"));

        playerView = findViewById(R.id.jcplayerView);
        ArrayList<JcAudio> jcAudios = new ArrayList<>();
        // The "path" key holds a CompressItem, as for the audio compressor.
        CompressItem compressItem = (CompressItem) Objects.requireNonNull(getIntent().getExtras()).getSerializable("path");
        if (compressItem != null) {
            inputPath = compressItem.filePath;
            jcAudios.add(JcAudio.createFromFilePath(compressItem.fileName, inputPath));
            // The item's duration stands when the file's own cannot be read.
            durationMs = compressItem.duration;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, Uri.fromFile(new File(inputPath)));
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                durationMs = Long.parseLong(duration);
            } catch (Exception e) {
            }
        }
        playerView.setPlaylist(jcAudios, this);

        startText = findViewById(R.id.txtStartTime);
        endText = findViewById(R.id.txtEndTime);
        rangeSeekbar = findViewById(R.id.rangeSeekbarAudio);
        rangeSeekbar.setOnRangeSeekbarChangeListener((min, max) -> {
            startSec = min.floatValue();
            endSec = max.floatValue();
            startText.setText(formatTime(startSec));
            endText.setText(formatTime(endSec));
        });
        // The whole file is chosen at first.
        rangeSeekbar.setMinValue(0).setMaxValue(durationMs / 1000f).setMinStartValue(0).setMaxStartValue(durationMs / 1000f).apply();

        findViewById(R.id.imgBack).setOnClickListener(new NavigationClickListener(this, 0));
        findViewById(R.id.btnCut).setOnClickListener(new ActionClickListener(this, 0));
    }

    /** Shows seconds as minutes and seconds, e.g. 75.4 as "01:15". */
    public static String formatTime(float seconds) {
        int s = (int) seconds;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public void onActionClick() {
        Analytics.logEvent(this, "btn_A_Cutter_SAVE");
        // The same output folder as the audio compressor: under the app's files dir on API 30 (R)
        // and later, under storageRoot before.
        File dir = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? getFilesDir().getPath() : storageRoot, "SlowMo/SlowMo Audios");
        if (!(dir.exists() || dir.mkdirs())) {
            return;
        }
        // The output keeps the source's extension, so ffmpeg writes the same type.
        int dot = inputPath.lastIndexOf('.');
        String extension = dot > inputPath.lastIndexOf('/') ? inputPath.substring(dot) : ".m4a";
        File file = new File(dir, "AC_" + new SimpleDateFormat("ddMMyyyyHHmmss", Locale.US).format(new Date()) + extension);
        outputPath = file.getAbsolutePath();
        float lengthSec = endSec - startSec;
        // "-ss" after "-i" starts the output at the range start, and "-t" keeps the range's length.
        ffmpegCommand = new String[]{"-y", "-i", inputPath, "-ss", String.format(Locale.US, "%.3f", startSec),
                "-t", String.format(Locale.US, "%.3f", lengthSec), outputPath};
        Bundle data = new Bundle();
        data.putStringArray("command", ffmpegCommand);
        data.putLong("time", (long) (lengthSec * 1000));
        // The progress screen keeps and opens an audio result for this type.
        data.putString("type", "compressor_audio");
        data.putString("input_file", inputPath);
        data.putString("output_file", outputPath);
        startActivity(new Intent(this, PrograssActivity.class).putExtras(data));
    }

    @Override
    public final void onBackPressed() {
        // As in the audio compressor: back asks first, with one dialog built once.
        if (notReadyDialog == null) {
            notReadyDialog = DialogHelper.createDialog(this, getString(R.string.your_audio_not_ready_yet), new LeaveAndCutResultListener(this, 1));
        } else if (notReadyDialog.isShowing()) {
            return;
        }
        notReadyDialog.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        playerView.release();
    }

    @Override
    public final void onPause() {
        super.onPause();
        playerView.pause();
    }

    /**
     * Playback callbacks are not acted on here.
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
