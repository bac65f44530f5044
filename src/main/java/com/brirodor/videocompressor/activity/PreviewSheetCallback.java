/*
 * Pauses the preview's playback when its bottom sheet reaches the expanded state; sliding and all
 * other states are ignored.
 */
package com.brirodor.videocompressor.activity;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The preview pauses while the duration sheet is open.
 */
public final class PreviewSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final VideoPreviewActivity activity;

    public PreviewSheetCallback(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }

    @Override
    public void onStateChanged(View view, int newState) {
        // Nothing here resumes playback, so collapsing the sheet leaves the preview paused.
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            this.activity.playbackTask.pausePlayback();
        }
    }

    @Override
    public void onSlide(View view, float slideOffset) {
    }
}
