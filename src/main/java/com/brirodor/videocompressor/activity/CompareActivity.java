/*
 * Shows one media item passed in the launching intent's extras under "path" and wires back, play,
 * delete and share buttons to it. getVideoResolution is a standalone helper that reads a video
 * file's dimensions. It catches every failure and returns an empty string instead. onCreate
 * assumes the activity was started with extras. The play, thumbnail, delete and share wiring
 * happens only for an item of media type 0.
 */
package com.brirodor.videocompressor.activity;

import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import app.handler.BackClickListener;
import app.handler.DeleteClickListener;
import app.handler.ShareClickListener;
import app.handler.ThumbnailLoader;
import app.handler.VideoPlayer;

import java.util.Objects;

import p4.PreviewItem;

public class CompareActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;
    public ImageView imagePreview;
    public TextView resolutionText;
    public TextView sizeText;
    public TextView nameText;
    public TextView resolutionResultText;
    public TextView sizeResultText;
    public TextView nameResultText;

    /**
     * Returns width and height joined by "x", for example width 1920 and height 1080 give
     * "1920x1080". A bad path, a missing key or a non-numeric value all end in the catch and give
     * "". The finally block releases the retriever on success and failure alike.
     */
    public static String getVideoResolution(String inputFile) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(inputFile);
            // A missing key becomes a NullPointerException, which the catch turns into "".
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            Objects.requireNonNull(width);
            int videoWidth = Integer.parseInt(width);
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            Objects.requireNonNull(height);
            int videoHeight = Integer.parseInt(height);
            return videoWidth + "x" + videoHeight;
        } catch (Exception ex) {
            return "";
        } finally {
            try {
                // A failing release is swallowed, so it cannot replace the value already being
                // returned.
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The system picks the orientation from the device and sensor rather than forcing portrait
        // or landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_compare);
        findViewById(R.id.imgBack).setOnClickListener(new BackClickListener(this, 1));
        Analytics.logEvent(this, "Compare_screen");
        Bundle extras = getIntent().getExtras();
        // Starting this screen without any extras throws here and stops onCreate.
        Objects.requireNonNull(extras);
        PreviewItem previewItem = (PreviewItem) extras.getSerializable("path");
        this.imagePreview = findViewById(R.id.imgCompressPreview);
        this.nameText = findViewById(R.id.txtName);
        this.resolutionText = findViewById(R.id.txtResulotion);
        ImageView imageView = findViewById(R.id.imagePlay);
        this.sizeText = findViewById(R.id.txtSize);
        this.nameResultText = findViewById(R.id.txtNameResult);
        this.resolutionResultText = findViewById(R.id.txtResulotionResult);
        this.sizeResultText = findViewById(R.id.txtSizeResult);
        // The block runs only when the item exists and its mediaType is 0. For any other item, the
        // preview, delete and share views get no listeners and no thumbnail is loaded.
        if (!(previewItem == null || previewItem.mediaType != 0)) {
            this.imagePreview.setScaleType(ImageView.ScaleType.FIT_XY);
            this.imagePreview.setOnClickListener(new VideoPlayer(this,previewItem, 0));
            // run() executes the loader on the calling thread
            new Thread(new ThumbnailLoader(this, 0,previewItem)).run();
            this.findViewById(R.id.imgDelete).setOnClickListener(new DeleteClickListener(this, previewItem));
            this.findViewById(R.id.imgShare).setOnClickListener(new ShareClickListener(this, previewItem));
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen and returns to whatever started it.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
