/*
 * Listens to the preview's bottom sheet and pauses the playback task when the sheet reaches its
 * expanded state. Every other state, hidden included, does nothing, so closing the sheet does not
 * restart playback.
 */
package helpers;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity;

/**
 * The welnorel preview's duration sheet: playback pauses while it is open.
 */
public final class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final VideoPreviewActivity activity;

    public SheetStateCallback(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            activity.playbackTask.pause();
        }
    }

    @Override
    public final void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
