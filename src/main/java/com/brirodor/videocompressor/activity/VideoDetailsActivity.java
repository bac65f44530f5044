/*
 * Sets up the video details screen, reads an integer extra into checkType and starts a
 * LoadVideosTask on its own background thread after creating an empty videos list.
 */
package com.brirodor.videocompressor.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import j1.LoadVideosTask;

import app.handler.FinishClickListener;

import k4.VideoAdapter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoDetailsActivity extends AppCompatActivity {
    public RecyclerView videoList;
    public VideoAdapter adapter;
    public ArrayList videos;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UNSPECIFIED leaves the orientation choice to the system.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_video_details);
        findViewById(R.id.imgBack).setOnClickListener(new FinishClickListener(this, 1));
        // Senders must use exactly the key "chekc"; if it is absent, checkType stays 0.
        this.checkType = getIntent().getIntExtra("chekc", DEFAULT_VALUE);
        this.videos = new ArrayList();
        // Videos are loaded off the main thread
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new LoadVideosTask(this, 3));
        // Shutdown only refuses new tasks, so the load still runs to completion.
        executor.shutdown();
    }

    public static final int DEFAULT_VALUE = 0;
    public int checkType = DEFAULT_VALUE;
}
