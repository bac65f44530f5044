/*
 * Shows the user's created items in swipeable tabs. CreationPagerAdapter supplies the pages to the
 * ViewPager, and TabLayout builds its tabs from that pager. Back always returns to a fresh
 * MainActivity.
 */
package com.brirodor.videocompressor.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import app.handler.CreationBackClickListener;

import k4.CreationPagerAdapter;

public class MyVideoCreationActivity extends AppCompatActivity {

    public static final int DEFAULT_TAB = 0;
    public CreationPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_creation);
        Analytics.logEvent(this, "My_Creation_screen");
        findViewById(R.id.imgBack).setOnClickListener(new CreationBackClickListener(this, 0));
        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        getIntent().getIntExtra("chekc", DEFAULT_TAB);
        pagerAdapter = new CreationPagerAdapter(getSupportFragmentManager());
        TabSelectionListener tabListener = new TabSelectionListener();
        // The listener carries no state and changes nothing when a tab changes.
        tabLayout.addOnTabSelectedListener(tabListener);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the tabs are created from the adapter's pages and stay in
        // step with swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // Starts the home screen explicitly instead of popping the back stack, then closes this
        // one.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
