/*
 * onCreate builds an ExoPlayer for the picked file, reads its length from metadata and opens the
 * range bar over the whole video in seconds; the bar's listeners keep rangeStart and rangeEnd as
 * whole seconds and move the player to the start when the user lets go. onclickSave turns that
 * range into the ffmpeg arguments and either runs them here behind a progress dialog, ending in
 * returnCut on the main thread, or hands them to PrograssActivity. onDestroy releases the player
 * and clears AppState.trimmerMode when the screen is finishing.
 */
package com.brirodor.videocompressor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import app.handler.SlowMotionSetupRunnable;

import app.handler.LeaveAndCutResultListener;
import com.brirodor.videocompressor.view.seekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import analytics.Analytics;
import app.util.AppState;
import app.util.DialogHelper;
import ffmpeg.FFmpegRunner;
import p4.CompressItem;

/**
 * Video cutter screen. It previews the picked video ("path") and cuts the range chosen on the range
 * bar (whole seconds) into "SlowMo/SlowMo Videos". Opened from slow motion (trimmerMode 5) the cut
 * is made here and handed back as the result's "path"; otherwise PrograssActivity makes it and
 * shows the result.
 */
public class VideoTrimmerActivity extends AppCompatActivity {

    public CompressItem path;
    public Uri uri;
    public ExoPlayer player;
    public StyledPlayerView playerView;
    public CrystalRangeSeekbar rangeSeekbar;
    public TextView durationStart, durationEnd;
    /**
     * Length in milliseconds; stays 0 when the metadata cannot be read, so the range bar then
     * spans 0 to 0.
     */
    public long videoDuration;
    /**
     * Both ends are whole seconds, since longValue drops the fraction: 12.9 on the bar becomes 12.
     */
    public long rangeStart;
    public long rangeEnd;
    public String storageRoot;
    public String outputPath;
    public String[] cmd;
    public Dialog dialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        Analytics.logEvent(this, "Video_Cutter_Screen");

        String string = Objects.requireNonNull(getExternalFilesDir(null)).getAbsolutePath();
        // The path must contain "/Android", or substring is given -1 and throws.
        storageRoot = string.substring(0, string.indexOf("/Android"));

        // Missing extras throw here; the item's filePath serves as player source, metadata source
        // and ffmpeg input.
        path = (CompressItem) Objects.requireNonNull(getIntent().getExtras()).getSerializable("path");
        uri = Uri.parse(path.filePath);

        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.imgSave).setOnClickListener(view -> onclickSave());
        durationStart = findViewById(R.id.txtStrtDur);
        durationEnd = findViewById(R.id.txtEndDur);
        rangeSeekbar = findViewById(R.id.range_seek_bar);
        playerView = findViewById(R.id.ep_video_view);

        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, uri);
            videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
            Log.e("VideoTrimmer", "Cannot read " + uri, e);
        }
        // The bar counts seconds as floats: 90500 ms gives 0 to 90.5.
        float seconds = videoDuration / 1000f;
        rangeSeekbar.setMinValue(0).setMaxValue(seconds).setMinStartValue(0).setMaxStartValue(seconds).apply();
        rangeSeekbar.setOnRangeSeekbarChangeListener((min, max) -> {
            rangeStart = min.longValue();
            rangeEnd = max.longValue();
            durationStart.setText(SlowMotionSetupRunnable.formatSeconds(rangeStart));
            durationEnd.setText(SlowMotionSetupRunnable.formatSeconds(rangeEnd));
        });
        // Letting go seeks the preview to the start second, e.g. 12 gives 12000 ms.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener((min, max) -> player.seekTo(min.longValue() * 1000));
    }

    /**
     * The cut is re-encoded from rangeStart for (rangeEnd - rangeStart) seconds, so it starts on
     * the chosen second rather than on a key frame.
     */
    public final void onclickSave() {
        player.setPlayWhenReady(false);
        Analytics.logEvent(this, "btn_Video_Cutter_SAVE");
        File dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dir = new File(getFilesDir(), "SlowMo/SlowMo Videos");
        } else {
            dir = new File(storageRoot, "SlowMo/SlowMo Videos");
        }
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        // The name changes once a second; two saves in the same second share it, and "-y" lets
        // ffmpeg overwrite the first.
        String itemName = "VT_" + new SimpleDateFormat("ddMMyyyyHHmmss", Locale.US).format(new Date());
        outputPath = new File(dir, itemName + ".mp4").getAbsolutePath();
        // Length in seconds, e.g. 12 to 45 gives 33; it is passed on as 33000 ms.
        long length = rangeEnd - rangeStart;
        // With "-ss" before "-i" ffmpeg seeks the input first; "-preset ultrafast" asks the
        // encoder for its fastest preset.
        cmd = new String[]{"-y", "-ss", String.valueOf(rangeStart), "-i", path.filePath, "-t", String.valueOf(length),
                "-preset", "ultrafast", outputPath};

        if (AppState.trimmerMode == 5) {
            Dialog progress = ProgressDialog.show(this, null, getString(R.string.progress_dialog_saving));
            // runOnUiThread puts returnCut on the main thread whichever thread calls onFinish,
            // since it shows a toast and finishes the activity.
            FFmpegRunner.execute(cmd, length * 1000, new FFmpegRunner.Callback() {
                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onFinish(boolean success) {
                    runOnUiThread(() -> returnCut(progress, success));
                }
            });
            // The cut is finished here, so the PrograssActivity hand-off below is skipped.
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArray("command", cmd);
        // PrograssActivity gets the expected output length in ms and the "video_cutter" type along
        // with both paths.
        bundle.putLong("time", length * 1000);
        bundle.putString("type", "video_cutter");
        bundle.putString("input_file", path.filePath);
        bundle.putString("output_file", outputPath);
        startActivity(new Intent(this, PrograssActivity.class).putExtras(bundle));
    }

    /** Hands the cut back to slow motion as a new picked item, or says it failed. */
    public final void returnCut(Dialog progress, boolean success) {
        // The dialog closes on both outcomes; on failure the screen stays open for another try.
        progress.dismiss();
        if (!success) {
            Toast.makeText(this, R.string.write_error, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(outputPath);
        CompressItem item = new CompressItem();
        item.filePath = outputPath;
        item.fileName = file.getName();
        item.fileSize = file.length();
        // Taken from the range, not the written file: 12 to 45 gives 33000.
        item.duration = (rangeEnd - rangeStart) * 1000;
        // The result uses the same "path" key and CompressItem type as the picked input, so the
        // caller can read it the same way.
        setResult(RESULT_OK, new Intent().putExtra("path", item));
        finish();
    }

    @Override
    public final void onBackPressed() {
        if (dialog == null) {
            dialog = DialogHelper.createDialog(this, getString(R.string.your_vidoe_not_ready_yet), new LeaveAndCutResultListener(this, 1));
        } else if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public final void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The player is released on every destroy, finishing or not.
        player.release();
        // The slow-motion mode holds for one visit only.
        if (isFinishing()) {
            AppState.trimmerMode = 0;
        }
    }
}
