/*
 * Lists the seconds-per-image values held in the activity's speedValues, one row per value,
 * checking the current one. A tap writes the value into both the activity and its shared appState,
 * rebinds all rows, shows the new end time and hides the sheet. The adapter keeps no data of its
 * own: count and values are read from the activity on each call.
 */
package helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity;

/**
 * The seconds-per-image choices of the welnorel preview's duration sheet; the current one is
 * checked, and a click makes it current and closes the sheet.
 */
public final class DurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final VideoPreviewActivity activity;

    public DurationAdapter(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.layoutInflater.inflate(R.layout.music_duration_list_item_slide, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check compares floats with ==, which matches only when secondsPerImage was set from
        // this same array, as a tap does.
        float duration = activity.speedValues[position];
        CheckedTextView label = holder.itemView.findViewById(R.id.text1);
        label.setText(String.format("%.1f Second", duration));
        label.setChecked(duration == activity.secondsPerImage);
        label.setOnClickListener(v -> {
            activity.secondsPerImage = duration;
            activity.appState.secondsPerImage = duration;
            // Rebinding every row clears the old check mark and sets the new one.
            notifyDataSetChanged();
            // The end time is the gap count times the duration: 81 items at 2.0 seconds give
            // (81-1)*2.0 = 160 s, shown as 02:40.
            int secs = (int) ((activity.items.size() - 1) * duration);
            activity.endTimeText.setText(String.format("%02d:%02d", secs / 60, secs % 60));
            activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
    }

    @Override
    public final int getItemCount() {
        return activity.speedValues.length;
    }
}
