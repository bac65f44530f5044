/*
 * Compression screen for a single video. onCreate reads the CompressItem from the intent, shows
 * its name, size and the resolution of a decoded frame, reads its duration and loads a thumbnail.
 * Each of the three size buttons scales the stored Width and Height by its own divisor into scale
 * and calls startCompression. startCompression builds an ffmpeg argument array and passes it, with
 * the paths and duration, to PrograssActivity. Back shows a reusable confirmation dialog.
 */
package com.brirodor.videocompressor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import app.util.AppState;

import handlers.ExitDialogListener;
import handlers.PreviewClickListener;
import handlers.SaveClickListener;
import handlers.SizeCheckedChangeListener;

import app.util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import p4.CompressItem;

public class VideoCompressorActivity extends AppCompatActivity{
    /**
     * Duration in milliseconds read from metadata, 0 when it cannot be read; it is sent as time.
     */
    public long durationMs;
    public String outputPath;
    public TextView nameTxt, resulTxt, sizeTxt;
    public String inputPath;

    /**
     * Needs scale from one of the onclick handlers and storageRoot from onCreate. Output goes to
     * SlowMo/SlowMo Videos, under internal files on API 30 and up and under the shared storage
     * root below that. The file is named CV_ plus a 14-digit timestamp and .mp4.
     */
    public final void startCompression() {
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
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.US);
            String itemName = "CV" + '_' + simpleDateFormat.format(new Date());
            outputPath = new File(dir, itemName + ".mp4").getAbsolutePath();

            // Overwrites any existing output (-y) and resizes to scale. Video is re-encoded with
            // mpeg4 at crf 28 and the ultrafast preset; the audio stream is copied unchanged.
            cmd = new String[]{"-y", "-i", inputPath, "-s", scale, "-preset", "ultrafast",
                "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};

            // Passed to PrograssActivity under the keys command, time, type, input_file and
            // output_file, with type set to compressor.
            Bundle bundle = new Bundle();
            bundle.putStringArray("command", cmd);
            bundle.putLong("time", durationMs);
            bundle.putString("type", "compressor");
            bundle.putString("input_file", inputPath);
            bundle.putString("output_file", outputPath);

            startActivity(new Intent(this, PrograssActivity.class).putExtras(bundle));
        }
    }

    public String[] cmd;

    public static final int DEFAULT_INDEX = 0;
    /**
     * Starts as small, matching the radio button checked in onCreate.
     */
    public String compressionSize = "small";
    public String scale;

    public ImageView imgv3;
    public int Width, Height;
    public Dialog dialog;
    public String storageRoot;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_video_compressor);
        Analytics.logEvent(this, "Video_Compressor_screen");


        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());


        Bundle bundle = getIntent().getExtras();
        CompressItem path = (CompressItem) Objects.requireNonNull(bundle).getSerializable("path");

        File sysFile = new File(Objects.requireNonNull(getExternalFilesDir(null)).getAbsolutePath());
        String string = sysFile.getAbsolutePath();
        // The part of the external files path before /Android becomes the storage root; the path
        // must contain /Android.
        storageRoot = string.substring(0, string.indexOf("/Android"));

        imgv3 = findViewById(R.id.imgCompressPreview);
        nameTxt = findViewById(R.id.txtName);
        resulTxt = findViewById(R.id.txtResulotion);
        sizeTxt = findViewById(R.id.txtSize);

        imgv3.setOnClickListener(new PreviewClickListener(this, path));

        if (path != null) sizeTxt.setText("" + AppState.formatSize(path.fileSize));

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (path != null) retriever.setDataSource(path.filePath);

        // The size of this frame is used as the source resolution for all three presets; with no
        // frame it is 0x0.
        Bitmap bitmap = retriever.getFrameAtTime();

        Width = bitmap != null ? bitmap.getWidth() : 0;
        Height = bitmap != null ? bitmap.getHeight() : 0;
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        resulTxt.setText(Width + "x" + Height);
        nameTxt.setText(path.fileName);

        Glide.with(this)
            .load(path.filePath)
            .thumbnail(Glide.with(this).load(R.drawable.video))
            .centerCrop()
            .into(imgv3);

        inputPath = path.filePath;

        // Stays 0 when the duration key is missing or unparseable, or when the retriever throws.
        long durationMs = 0;
        try {
            MediaMetadataRetriever retriever22 = new MediaMetadataRetriever();
            retriever22.setDataSource(this, Uri.fromFile(new File(inputPath)));
            String duration = retriever22
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever22.release();
            durationMs = duration != null ? Long.parseLong(duration) : 0;
        } catch (Exception ignored) {
        }
        this.durationMs = durationMs;

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // Checked before the listener is attached, so this first selection never reaches
        // SizeCheckedChangeListener.
        radioGroup.check(R.id.radioSmall);

        radioGroup.setOnCheckedChangeListener(new SizeCheckedChangeListener(this));
        findViewById(R.id.imgSave).setOnClickListener(new SaveClickListener(this, 1));

    }


    /**
     * Shows the exit confirmation instead of leaving. The dialog is created once, reused, and not
     * shown again while it is visible.
     */
    @Override
    public final void onBackPressed() {

        if (dialog == null) {
            dialog = DialogHelper.createDialog(this, getString(R.string.your_vidoe_not_ready_yet), new ExitDialogListener(this));
        } else {
            if (dialog.isShowing()) {
                return;
            }
        }
        dialog.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

    /**
     * One third of each side, truncated, then any odd value lowered by one: 1280x720 gives 426.67
     * and 240, so the scale is 426x240.
     */
    public void onclickShortCompress(View view) {
        Analytics.logEvent(this, "btn_V_Comp_Short");
        int newWidth = (int) (Width / 3f);
        int newHeight = (int) (Height / 3f);
        if (newWidth % 2 != 0)
            newWidth = newWidth - 1;
        if (newHeight % 2 != 0)
            newHeight = newHeight - 1;
        scale = newWidth + "x" + newHeight;
        startCompression();
    }

    /**
     * Half of each side, with odd values made even, so 1920x1080 becomes 960x540.
     */
    public void onclickMediumCompress(View view) {
        Analytics.logEvent(this, "btn_V_Comp_Medium");
        int newWidth = (int) (Width / 2f);
        int newHeight = (int) (Height / 2f);
        if (newWidth % 2 != 0)
            newWidth = newWidth - 1;
        if (newHeight % 2 != 0)
            newHeight = newHeight - 1;
        scale = newWidth + "x" + newHeight;
        startCompression();
    }

    /**
     * Divides by 1.33: 1920x1080 gives 1443.6 and 812.03, truncated to 1443 and 812. 1443 is odd,
     * so the scale is 1442x812.
     */
    public void onclickLargeCompress(View view) {
        Analytics.logEvent(this, "btn_V_Comp_Large");
        int newWidth1 = (int) (Width / 1.33);
        int newHeight1 = (int) (Height / 1.33);

        if (newWidth1 % 2 != 0)
            newWidth1 = newWidth1 - 1;
        if (newHeight1 % 2 != 0)
            newHeight1 = newHeight1 - 1;

        scale = newWidth1 + "x" + newHeight1;

        startCompression();
    }
}
