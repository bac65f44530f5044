/*
 * Shows a title, description and image taken from the "title", "dec" and "link" intent extras. It
 * offers copy buttons for both texts and a save button for the image. It also derives the storage
 * root path from the external files directory.
 */
package com.brirodor.videocompressor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import app.handler.DescCopyListener;
import app.handler.SaveClickListener;
import app.handler.TitleCopyListener;

import java.io.File;
import java.util.Objects;

public class NotificationViewActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;
    public String storageRoot;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification_view);
        ImageView imageView = findViewById(R.id.imgImage);
        TextView textView = findViewById(R.id.txtTitle);
        TextView textView2 = findViewById(R.id.txtDec);
        String stringExtra = getIntent().getStringExtra("title");
        String stringExtra2 = getIntent().getStringExtra("dec");
        String stringExtra3 = getIntent().getStringExtra("link");
        // Each extra is optional; a missing one leaves the layout's default text or image
        // unchanged.
        if (stringExtra != null) {
            textView.setText(stringExtra);
        }
        if (stringExtra2 != null) {
            textView2.setText(stringExtra2);
        }
        if (stringExtra3 != null) {
            // Glide loads whatever the "link" string points to into the image view asynchronously.
            Glide.with(this).load(stringExtra3).into(imageView);
        }
        // The copy listeners receive the raw extras, which may be null when the intent lacked
        // them.
        findViewById(R.id.imgTitleCopy).setOnClickListener(new TitleCopyListener(this, stringExtra));
        findViewById(R.id.imgDecCopy).setOnClickListener(new DescCopyListener(this, stringExtra2));
        File externalFilesDir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and this line then
        // throws.
        Objects.requireNonNull(externalFilesDir);
        String absolutePath = externalFilesDir.getAbsolutePath();
        // Keeps the path up to "/Android": "/storage/emulated/0/Android/data/x/files" gives
        // "/storage/emulated/0". A path without "/Android" makes indexOf return -1, and substring
        // throws.
        this.storageRoot = absolutePath.substring(DEFAULT_INDEX, absolutePath.indexOf("/Android"));
        findViewById(R.id.imgSave).setOnClickListener(new SaveClickListener(this, 0, imageView));
    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick attribute
     * needs.
     */
    public void OnBack(View view) {
        onBackPressed();
    }
}
