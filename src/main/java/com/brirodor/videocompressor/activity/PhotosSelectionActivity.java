/*
 * Shows the photos currently held in the application-wide AppState.selectedImages list as a
 * four-column grid, and adds a PhotoGridFragment under the tag "MY_FRAGMENT" to the frame layout
 * so more photos can be picked. The count label and grid are refreshed by updateCount, which runs
 * on every resume and whenever onPhotosChanged is called through PhotoSelectionCallbacks.Listener.
 * Back, Clear all, Next and per-item removal are handled by listener classes that each receive
 * this activity.
 */
package com.brirodor.videocompressor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handler.PhotoRemoveListener;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import app.handler.ClearAllClickListener;
import app.handler.PhotosNextClickListener;
import app.handler.PhotosBackClickListener;

import java.util.ArrayList;

import k4.PhotosAdapter;

import m4.PhotoGridFragment;
import m4.PhotoSelectionCallbacks;

import p4.ImageItem;

import app.util.AppState;

public class PhotosSelectionActivity extends AppCompatActivity implements PhotoSelectionCallbacks.Listener {
    public static final int NONE = 0;
    public TextView countText;
    public PhotosAdapter adapter;
    public AppState app;
    public RecyclerView recyclerView;
    public ArrayList<ImageItem> selectedPhotos;
    /**
     * True when the launching intent carries the "extra_from_preview" extra, whatever its value.
     */
    public boolean fromPreview = false;

    @Override
    public final void onPhotosChanged() {
        updateCount();
    }

    @Override
    public final void onBackPressed() {
        // Found by the same tag the fragment is added under in onCreate.
        PhotoGridFragment photoGridFragment = (PhotoGridFragment) getSupportFragmentManager().findFragmentByTag("MY_FRAGMENT");
        if (photoGridFragment != null && photoGridFragment.isAdded() && !photoGridFragment.isHidden()) {
            View view = photoGridFragment.getView();
            // The activity finishes directly only while the grid fragment is attached to a window
            // and VISIBLE; otherwise default back handling applies.
            if (view != null && view.getWindowToken() != null && photoGridFragment.getView().getVisibility() == View.VISIBLE) {
                finish();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photos_selection);
        Analytics.logEvent(this, "Photo_Selection_Screen");
        findViewById(R.id.imgBack).setOnClickListener(new PhotosBackClickListener(this, 1));
        this.fromPreview = getIntent().hasExtra("extra_from_preview");
        this.recyclerView = findViewById(R.id.recyclerView);
        this.countText = findViewById(R.id.txtCount);
        TextView textView = findViewById(R.id.txtClearAll);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.frameLayout, new PhotoGridFragment(), "MY_FRAGMENT");
        transaction.commit();
        // The cast requires the application object to be an AppState; the selected list is shared
        // with it rather than owned by this screen.
        this.app = (AppState) getApplicationContext();
        this.selectedPhotos = this.app.selectedImages;

        this.adapter = new PhotosAdapter(this, new PhotoRemoveListener(this, 1));
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        textView.setOnClickListener(new ClearAllClickListener(this));
        findViewById(R.id.txtNext).setOnClickListener(new PhotosNextClickListener(this));
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n", "NotifyDataSetChanged"})
    public final void updateCount() {
        // The list is read again from AppState on each call, so the label and grid follow whatever
        // list the app state holds at that moment.
        this.selectedPhotos = this.app.selectedImages;
        TextView textView = this.countText;
        StringBuilder sb = new StringBuilder();
        // The count is zero-padded to two digits, and the word is singular for both 0 and 1: 3
        // gives "03 Photos", 1 gives "01 Photo", 0 gives "00 Photo".
        sb.append(String.format("%02d", Integer.valueOf(this.selectedPhotos.size())));
        sb.append((this.selectedPhotos.size() != 0 && this.selectedPhotos.size() != 1) ? " Photos" : " Photo");
        textView.setText(sb.toString());
        // The whole grid is rebound because the shared list may have changed in any way.
        this.adapter.notifyDataSetChanged();
        this.recyclerView.scrollToPosition(this.selectedPhotos.size() + 1);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshing here picks up changes made to the shared selection while another screen was
        // in front.
        updateCount();
    }
}
