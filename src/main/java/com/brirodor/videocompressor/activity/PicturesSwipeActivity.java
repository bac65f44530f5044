/*
 * Lets the user rearrange and prune the photos held in AppState.selectedImages, shown in a
 * four-column vertical grid. One ItemTouchHelper callback handles both gestures: a drag hands the
 * move to PicturesAdapter.onItemMove, a sideways swipe removes that entry from the shared list,
 * and onChildDraw paints a coloured band and an icon behind the moving item. AppState.inSwipeMode
 * is set on entry and cleared in finishSelection, which either returns RESULT_OK to the preview
 * that started this screen or opens VideoPreviewActivity.
 */
package com.brirodor.videocompressor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;

import app.handler.SwipeDoneClickListener;
import app.handler.ToolbarClickListener;

import k4.PicturesAdapter;

import app.util.AppState;

public class PicturesSwipeActivity extends AppCompatActivity {
    public static final int NONE = 0;
    public PicturesAdapter adapter;
    public RecyclerView recyclerView;
    public AppState app;
    /**
     * Set when the intent carries "extra_from_preview"; it decides whether Done returns a result
     * or opens a new preview.
     */
    public boolean fromPreview = false;
    public final ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.Callback() {
        // Items can be dragged in any direction and swiped sideways to remove them.
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // 4 and 8 are ItemTouchHelper.LEFT and RIGHT, the only swipe directions allowed in
            // getMovementFlags.
            switch (direction) {
                case 4:
                case 8:
                    PicturesAdapter picturesAdapter = PicturesSwipeActivity.this.adapter;
                    int position = viewHolder.getAdapterPosition();
                    int size = picturesAdapter.app.selectedImages.size();
                    // Skips any position at or past the end of the list; for example, with 5 items
                    // a swipe on index 2 removes that entry and leaves 4.
                    if (position < size) {
                        picturesAdapter.app.selectedImages.remove(position);
                        picturesAdapter.notifyItemRemoved(position);
                        // Rebinds the items from the removed position onward so they pick up their
                        // new positions.
                        picturesAdapter.notifyItemRangeChanged(position, size);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            Drawable drawable;
            View view = viewHolder.itemView;
            // The test holds only when dX is below -width, so a left drag is clamped to the full
            // item width; for example, width 200 and dX -260 gives -200.
            if (Math.min(dX, (float) view.getWidth()) < (-view.getWidth())) {
                dX = (float) (-view.getWidth());
            }
            Paint paint = new Paint();
            // A right drag fills from the item's left edge to x = dX and uses the delete icon; a
            // left drag fills from the right edge back by |dX| and uses the trash icon.
            if (dX > 0.0f) {
                paint.setColor(Color.parseColor("#F07856"));
                paint.setStrokeWidth(10.0f);
                canvas.drawRect((float) view.getLeft(), (float) view.getTop(), dX, (float) view.getBottom(), paint);
                drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_delete_image);
            } else {
                paint.setColor(Color.parseColor("#070922"));
                paint.setStrokeWidth(10.0f);
                canvas.drawRect((float) view.getRight(), (float) view.getTop(), ((float) view.getRight()) + dX, (float) view.getBottom(), paint);
                drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_trash);
            }
            assert drawable != null;
            int top = view.getTop();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // The icon spans from 1.5 icon heights above the item top to one height below it, four
            // icon widths right of the left edge: with a 24x24 icon, top 100 and left 0, the
            // bounds are left 96, top 64, right 120, bottom 124.
            int iconTop = top - ((intrinsicHeight / 2) + intrinsicHeight);
            int iconLeft = (drawable.getIntrinsicWidth() * 4) + view.getLeft();
            int iconBottom = (top - intrinsicHeight) + (intrinsicHeight * 2);
            int iconRight = (drawable.getIntrinsicWidth() * 4) + view.getLeft() + drawable.getIntrinsicWidth();
            drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            drawable.draw(canvas);
            // The superclass applies the dX and dY translation to the item view.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return PicturesSwipeActivity.this.adapter.onItemMove(viewHolder, target);
        }
    };

    public final void init() {
        // The arguments are 4 spans, orientation 1 (vertical) and no reversed layout.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, 1, false);
        this.adapter = new PicturesAdapter(this);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        // Attaching the helper is what routes touch gestures on this grid to the callback above.
        new ItemTouchHelper(this.swipeCallback).attachToRecyclerView(this.recyclerView);
        findViewById(R.id.imgBack).setOnClickListener(new ToolbarClickListener(this, 1));
        findViewById(R.id.ImgDone).setOnClickListener(new SwipeDoneClickListener(this, 0));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bundle_record_music);
        Analytics.logEvent(this, "Photo_Swipe_Screen");
        this.fromPreview = getIntent().hasExtra("extra_from_preview");
        this.app = AppState.instance;
        // Here the shared state comes from the static AppState.instance, whereas the photo
        // selection screen casts getApplicationContext.
        this.app.inSwipeMode = true;
        this.recyclerView = findViewById(R.id.rvVideoAlbum);
        init();
    }

    public final void finishSelection() {
        Analytics.logEvent(this, "btn_Photo_Swipe_DONE");
        this.app.inSwipeMode = false;
        // Coming from the preview, the screen closes with RESULT_OK; otherwise it stays in the
        // back stack beneath the new VideoPreviewActivity.
        if (this.fromPreview) {
            setResult(RESULT_OK);
            finish();
        } else {
            startActivity(new Intent(this, VideoPreviewActivity.class));
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.picture_selecting_menu, menu);
        // The clear item of the shared menu resource is removed, so it never shows on this screen.
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The toolbar up arrow, coming from the preview, acts like Done.
        if (itemId != android.R.id.home) {
            if (itemId == R.id.menu_done) {
                finishSelection();
            }
        } else if (this.fromPreview) {
            finishSelection();
        } else {
            // With no preview to return to, the up arrow uses the superclass back handling rather
            // than the finish() override above.
            super.onBackPressed();
            return super.onOptionsItemSelected(menuItem);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public final void onResume() {
        super.onResume();
        RecyclerView.Adapter<?> currentAdapter = this.adapter;
        if (currentAdapter != null) {
            // Rebinds every item so the grid reflects any change made to the shared list while the
            // screen was away.
            currentAdapter.notifyDataSetChanged();
        }
    }
}
