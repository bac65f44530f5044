/*
 * Gives the welnorel VideoPreviewActivity a theme list built from adapter.ThemeAdapter's THUMBS
 * and Holder and the slideshow_themes names, with the selection held in appState.selectedTheme.
 * The switch happens inline in the click listener. It records the theme, rebinds the rows and
 * stops ProvideImageCreatorServices. It then restarts the playback task and runs
 * PostedTaskRunnable with action 19.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;
import app.handler.PostedTaskRunnable;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity;

/**
 * The welnorel preview's themes, as the app's preview lists them; choosing another one makes the
 * frames again in it.
 */
public class ThemeAdapter extends RecyclerView.Adapter<adapter.ThemeAdapter.Holder> {
    public final VideoPreviewActivity activity;
    public final String[] names;

    public ThemeAdapter(Context context, VideoPreviewActivity activity) {
        this.activity = activity;
        this.names = context.getResources().getStringArray(R.array.slideshow_themes);
    }

    @Override
    public adapter.ThemeAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new adapter.ThemeAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_option, parent, false));
    }

    @Override
    public void onBindViewHolder(adapter.ThemeAdapter.Holder holder, int position) {
        holder.thumb.setImageResource(adapter.ThemeAdapter.THUMBS[position]);
        holder.name.setText(names[position]);
        // The position is compared, so appState.selectedTheme holds an index into THUMBS.
        holder.itemView.setAlpha(position == activity.appState.selectedTheme ? 1f : 0.5f);
        holder.itemView.setOnClickListener(view -> {
            // Tapping the current theme does nothing, so nothing is stopped or rerun.
            if (position != activity.appState.selectedTheme) {
                activity.appState.selectedTheme = position;
                notifyDataSetChanged();
                activity.stopService(new Intent(activity, ProvideImageCreatorServices.class));
                // The playback task is restarted here, where adapter.ThemeAdapter.select calls
                // stop on it.
                activity.playbackTask.restart();
                new PostedTaskRunnable(activity, 19).run();
            }
        });
    }

    @Override
    public int getItemCount() {
        return adapter.ThemeAdapter.THUMBS.length;
    }
}
