/*
 * Media picker whose mode comes from the "chekc" intent extra. Values 0, 1 and 5 (and a missing
 * extra) load videos through MediaLoader, generate thumbnails on a background executor and show a
 * gallery/all-videos spinner. Value 2 lists music files found by AudioLoadTask in a one-column
 * grid. Any other value only wires the record button. A tapped video goes to openVideoFile, which
 * starts the trimmer, slow-motion or compressor screen by ToolSelection.toolType and closes this
 * picker. Recording runs through videoCaptureLauncher, and its result is handled by
 * VideoCaptureResultListener.
 */
package com.brirodor.videocompressor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.MediaLoader;

import b4.ToolSelection;

import be.GalleryItem;
import be.MediaResult;

import ce.ResultBase;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import app.handler.AudioItemListener;
import app.handler.MediaBackClickListener;
import app.handler.RecordClickListener;
import app.handler.ThumbnailLoader;
import app.handler.VideoCaptureResultListener;
import app.handler.VideoTypeAdapter;
import app.handler.VideoTypeSelectListener;

import k4.AudioAdapter;
import k4.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import o4.GalleryRepository;

import p4.AudioTrack;
import p4.CompressItem;

import app.util.PermissionUtils;

public class MediaActivity extends AppCompatActivity implements PermissionUtils.PermissionCallback {

    public static final int DEFAULT_INDEX = 0;
    public RecyclerView recyclerView;
    public ArrayList<AudioTrack> mediaItems;
    /**
     * Holds "record" when no music was found, otherwise the first track's path. onPostExecute uses
     * this to choose between showing the list and showing a toast.
     */
    public String selectedPath = "record";
    /**
     * Replaced by a fresh empty list on each MediaLoader result.
     */
    public ArrayList loadedItems = null;
    public List<GalleryItem> galleryItems = null;
    /**
     * Registered in a field initializer so the registration happens before the activity is
     * started, which the result API requires.
     */
    public final ActivityResultLauncher<Intent> videoCaptureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new VideoCaptureResultListener(this));

    @SuppressLint("StaticFieldLeak")
    public final class AudioLoadTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(MediaActivity.this);
            this.progressDialog.setTitle("Please wait");
            this.progressDialog.setMessage("Loading music...");
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<AudioTrack> mediaItems = new ArrayList<>();
            // Asks for music rows only (is_music non-zero), sorted by title A to Z, with id,
            // title, path, display name, duration and size columns.
            Cursor query = MediaActivity.this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_data", "_display_name", "duration", "_size"}, "is_music != 0", null, "title ASC");
            // A null cursor, for example when the provider is unavailable, throws here inside the
            // background thread.
            Objects.requireNonNull(query);
            int columnIndex = query.getColumnIndex("_id");
            int columnIndex1 = query.getColumnIndex("title");
            int columnIndex2 = query.getColumnIndex("_display_name");
            int columnIndex3 = query.getColumnIndex("_data");
            int columnIndex4 = query.getColumnIndex("duration");
            // Only the size column uses the throwing lookup; the other lookups return -1 for a
            // missing column.
            int columnIndex5 = query.getColumnIndexOrThrow("_size");
            while (query.moveToNext()) {
                String string = query.getString(columnIndex3);
                // Skips rows with an empty path and files whose length is 0, which File.length
                // also reports for a missing file.
                if (!TextUtils.isEmpty(string)) {
                    if (new File(string).length() != 0) {
                        AudioTrack audioFile = new AudioTrack();
                        query.getLong(columnIndex);
                        query.getString(columnIndex1);
                        audioFile.path = string;
                        audioFile.duration = query.getLong(columnIndex4);
                        audioFile.title = query.getString(columnIndex2);
                        audioFile.size = query.getLong(columnIndex5);
                        // Only files longer than 3 bytes are added, so a 1 to 3 byte file is read
                        // into an AudioTrack but dropped.
                        if (new File(string).length() > 3) {
                            mediaItems.add(audioFile);
                        }
                    }
                }
            }
            query.close();
            // These fields are written on the background thread and read by onPostExecute after it
            // returns.
            MediaActivity.this.mediaItems = mediaItems;
            // Example: tracks "a.mp3" and "b.mp3" give selectedPath "a.mp3"; no tracks give
            // "record".
            MediaActivity.this.selectedPath = MediaActivity.this.mediaItems.size() > 0 ? MediaActivity.this.mediaItems.get(0).path : "record";
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            this.progressDialog.dismiss();
            // A non-empty list is shown in a one-column grid. An empty one only shows a long toast
            // and leaves the list view unset.
            if (!MediaActivity.this.selectedPath.equals("record")) {
                MediaActivity.this.recyclerView = (RecyclerView) MediaActivity.this.findViewById(R.id.recyclerViewVideo);
                k4.AudioAdapter videoAdapter = new k4.AudioAdapter(MediaActivity.this.mediaItems, new AudioItemListener(MediaActivity.this));
                MediaActivity.this.recyclerView.setLayoutManager(new GridLayoutManager(MediaActivity.this, 1));
                MediaActivity.this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                MediaActivity.this.recyclerView.setAdapter(videoAdapter);
            } else if (MediaActivity.this.mediaItems.isEmpty()) {
                Toast.makeText(MediaActivity.this.getApplicationContext(), "No Music found in device\nPlease add music in sdCard", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onGranted() {
        recordVideo();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_media);
        findViewById(R.id.imgBack).setOnClickListener(new MediaBackClickListener(this, 0));
        // A missing extra defaults to 1, which falls into the video branch.
        int intExtra = getIntent().getIntExtra("chekc", 1);
        if (intExtra != 0 && intExtra != 1 && intExtra != 5) {
            if (intExtra == 2) {
                Analytics.logEvent(this, ToolSelection.toolType == 4 ? "A_Compressor_Media_screen" : "A_Cutter_Media_screen");
                new AudioLoadTask().execute();
                // Audio mode shows a title instead of the video-type spinner.
                findViewById(R.id.lnSpinner).setVisibility(View.GONE);
                findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
            }
        } else {
            Analytics.logEvent(this, ToolSelection.toolType == 1 ? "VCutter_Media_screen" : ToolSelection.toolType == 5 ? "SM_Media_screen" : "VCompressor_Media_screen");
            // For each result, loadedItems is reset and thumbnails are built on a new
            // single-thread executor. galleryItems takes the repository's current value, which may
            // be null if nothing has loaded yet.
            MediaLoader.instance.load(this, new ResultBase() {
                @Override
                public void onResult(Object result) {
                    MediaResult mediaResult = (MediaResult) result;
                    MediaActivity.this.loadedItems = new ArrayList();
                    // Each result starts a new single-thread executor.
                    Executors.newSingleThreadExecutor().execute(new ThumbnailLoader(MediaActivity.this, 1,mediaResult));
                    MediaActivity.this.galleryItems = GalleryRepository.getInstance().getItems().getValue();
                }
            });
            findViewById(R.id.lnSpinner).setVisibility(View.VISIBLE);
            // Spinner entries in order: gallery first, then all videos; VideoTypeSelectListener
            // reacts to the choice.
            String[] strArr = new String[]{getString(R.string.gallery), getString(R.string.all_videos)};
            Spinner spinner = findViewById(R.id.spinnerVideoType);
            VideoTypeAdapter arrayAdapter = new VideoTypeAdapter(this, this, strArr);
            spinner.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
            spinner.setOnItemSelectedListener(new VideoTypeSelectListener(this));
        }
        // The record button is wired in every mode, including unknown "chekc" values.
        findViewById(R.id.btnVideo).setOnClickListener(new RecordClickListener(this, 0));
    }

    /**
     * Hides Next, shows the record button and replaces the list with a one-column VideoAdapter
     * over the given items.
     */
    public static void populateGrid(MediaActivity mediaActivity, ArrayList arrayList) {
        ((View) mediaActivity.findViewById(R.id.btnNext)).setVisibility(View.INVISIBLE);
        ((View) mediaActivity.findViewById(R.id.btnVideo)).setVisibility(View.VISIBLE);
        mediaActivity.recyclerView = mediaActivity.findViewById(R.id.recyclerViewVideo);
        VideoAdapter videoAdapter = new VideoAdapter(arrayList, mediaActivity);
        mediaActivity.recyclerView.setLayoutManager(new GridLayoutManager(mediaActivity, 1));
        mediaActivity.recyclerView.setItemAnimator(new DefaultItemAnimator());
        mediaActivity.recyclerView.setAdapter(videoAdapter);
    }

    public void recordVideo() {
        try {
            Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
            // Asks the camera app to stop after 30 seconds; the value is in seconds.
            intent.putExtra("android.intent.extra.durationLimit", 30);
            videoCaptureLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openVideoFile(CompressItem item) {
        Intent intent;
        Analytics.logEvent(this, "tab_on_Video_File");
        // toolType 1 opens the trimmer and 5 opens slow motion; every other value, 0 and 4
        // included, opens the compressor.
        if (ToolSelection.toolType == 1) {
            intent = new Intent(this, VideoTrimmerActivity.class);
        } else if (ToolSelection.toolType == 5) {
            intent = new Intent(this, SlowMotionActivity.class);
        } else {
            intent = new Intent(this, VideoCompressorActivity.class);
        }
        // finish() keeps back from returning to this picker.
        startActivity(intent.putExtra("path", item).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands results to PermissionUtils with this activity as callback; a grant leads to
        // onGranted and then recordVideo.
        PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults, this);
    }
}
