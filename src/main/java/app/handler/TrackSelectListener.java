/*
 * Selects one music row in the editor's list. It marks the row as the only selected item and calls
 * startPlayback(-1). If the row differs from the last one clicked, it loads that track into the
 * editor. It then refreshes the list so every row redraws its state.
 */
package app.handler;

import android.view.View;

import com.brirodor.videocompressor.activity.VideoEditorActivity;

import p4.AudioTrack;

public final class TrackSelectListener implements View.OnClickListener {
    public final VideoEditorActivity.MusicListAdapter adapter;
    public final int position;

    public TrackSelectListener(VideoEditorActivity.MusicListAdapter musicListAdapter, int i) {
        this.adapter = musicListAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        VideoEditorActivity.MusicListAdapter musicListAdapter = this.adapter;
        // Clearing before putting keeps at most one row marked as selected.
        musicListAdapter.selectedItems.clear();
        int i = this.position;
        musicListAdapter.selectedItems.put(i, true);
        int i2 = VideoEditorActivity.defaultIndex;
        musicListAdapter.activity.startPlayback(-1);
        // Clicking the row already chosen skips reloading the file but still resets playback and
        // redraws the list.
        if (musicListAdapter.lastClickedItem != i) {
            VideoEditorActivity videoEditorActivity = musicListAdapter.activity;
            AudioTrack audioTrack = videoEditorActivity.musicList.get(i);
            videoEditorActivity.selectedMusic = audioTrack;
            videoEditorActivity.musicPath = audioTrack.path;
            VideoEditorActivity.loadSelectedMusicFile(videoEditorActivity);
        }
        // Updated only after the comparison, so the next click is compared against this row.
        musicListAdapter.lastClickedItem = i;
        musicListAdapter.activity.playerReady = true;
        musicListAdapter.notifyDataSetChanged();
    }
}
