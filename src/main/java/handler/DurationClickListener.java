package handler;

import android.view.View;

import com.brirodor.videocompressor.activity.VideoPreviewActivity;

/**
 * A choice of seconds per photo: the preview and the video to be made use it, the end time follows
 * and the sheet closes (5 is STATE_HIDDEN).
 */
public final class DurationClickListener implements View.OnClickListener {
    public final VideoPreviewActivity.DurationAdapter adapter;
    public final float duration;

    public DurationClickListener(VideoPreviewActivity.DurationAdapter durationAdapter, float f) {
        this.adapter = durationAdapter;
        this.duration = f;
    }

    @Override
    public final void onClick(View view) {
        VideoPreviewActivity activity = this.adapter.activity;
        activity.secondsPerImage = this.duration;
        activity.app.secondsPerImage = this.duration;
        int seconds = (int) (this.duration * (activity.pictures.size() - 1));
        activity.endTimeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        this.adapter.notifyDataSetChanged();
        activity.bottomSheetBehavior.setState(5);
    }
}
