/*
 * Binds each AudioTrack of the list to a row and keeps one selected position. A tap goes through
 * select, which pauses playback, points the activity at the new track's path and reloads it, then
 * rebinds every row. The list is the one the activity passed in, so rows reflect that list as it
 * stands.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

import p4.AudioTrack;

/**
 * The welnorel editor's .mp3 tracks; tapping another row loads that track. The selected row's
 * animation runs while the editor plays.
 */
public final class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.Holder> {
    public final VideoEditorActivity activity;
    public final ArrayList<AudioTrack> tracks;
    /**
     * Starts at VideoEditorActivity.DEFAULT_MODE, so which row shows as selected before any tap
     * depends on that constant.
     */
    public int selected = VideoEditorActivity.DEFAULT_MODE;

    public MusicListAdapter(VideoEditorActivity videoEditorActivity, ArrayList<AudioTrack> list) {
        this.activity = videoEditorActivity;
        this.tracks = list;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView duration;
        public final LottieAnimationView animation;
        public final View playIcon;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.txtFolderName);
            duration = view.findViewById(R.id.txtSize);
            animation = view.findViewById(R.id.laPlayer);
            playIcon = view.findViewById(R.id.imgPlay);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.song_list_item_slide, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AudioTrack track = tracks.get(position);
        holder.title.setText(track.title);
        // The UTC zone keeps a millisecond duration from being shifted by the local offset, so 185
        // 000 ms prints as 03:05.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        holder.duration.setText(format.format(new Date(track.duration)));
        boolean isSelected = position == selected;
        holder.itemView.setBackgroundResource(isSelected ? R.drawable.ic_music_item_bg_selected : R.drawable.ic_music_item_bg_un_selected);
        holder.animation.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        holder.playIcon.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
        // Only the selected row animates, and only while the activity reports showingPause; every
        // other bind pauses the animation, so a recycled view doesn't keep playing.
        if (isSelected && activity.showingPause) {
            holder.animation.playAnimation();
        } else {
            holder.animation.pauseAnimation();
        }
        // The position is read when the click happens, not when the row was bound, so the tap goes
        // to the row's current place.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    public void select(int position) {
        // Pausing first stops the old track before a new one loads; tapping the already selected
        // row therefore only pauses.
        if (activity.is_play) {
            activity.pause();
        }
        // A repeat tap on the selected row skips the reload. Only a new position updates
        // selectedMusic and filePath before loadFromFile is called.
        if (position != selected) {
            selected = position;
            activity.selectedMusic = tracks.get(position);
            activity.filePath = activity.selectedMusic.path;
            VideoEditorActivity.loadFromFile(activity);
        }
        // Rebinding every row clears the old highlight, sets the new one and refreshes animations
        // after a pause.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
