/*
 * Loads the music list for VideoEditorActivity in two AsyncTask steps. doInBackground queries the
 * media store for music sorted by title and keeps .mp3 files larger than five bytes.
 * onPostExecute, on the main thread, stores the list and shows a toast if it is empty. Otherwise
 * it picks the track at DEFAULT_MODE, fills the RecyclerView and loads that file.
 */
package callbacks;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayList;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

import p4.AudioTrack;
import ui.MusicListAdapter;

/**
 * Action 1: lists the device's .mp3 music (by title) for the welnorel editor, then shows the list
 * and loads the first track.
 */
public final class LoadAudioTask extends AsyncTask<Void, Void, ArrayList<AudioTrack>> {
    public final VideoEditorActivity activity;
    public final int action;

    public LoadAudioTask(VideoEditorActivity videoEditorActivity, int i) {
        this.activity = videoEditorActivity;
        this.action = i;
    }

    @Override
    protected ArrayList<AudioTrack> doInBackground(Void... voids) {
        ArrayList<AudioTrack> list = new ArrayList<>();
        // Columns are read by position: 0 is the path, 1 the display name, 2 the duration.
        // Try-with-resources closes the cursor, and a null cursor yields an empty list.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "_display_name", "duration"}, "is_music != 0", null, "title ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // The size check also drops paths whose file is missing, since File.length gives 0
                // for them.
                if (path != null && path.endsWith(".mp3") && new File(path).length() > 5) {
                    AudioTrack track = new AudioTrack();
                    track.path = path;
                    track.title = cursor.getString(1);
                    track.duration = cursor.getLong(2);
                    list.add(track);
                }
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<AudioTrack> list) {
        VideoEditorActivity a = this.activity;
        // The list is stored even when empty, so the activity always holds the latest result.
        a.modelListReal = list;
        if (list.isEmpty()) {
            Toast.makeText(a, "No Music found in device\nPlease add music in sdCard", Toast.LENGTH_LONG).show();
            return;
        }
        a.selectedMusic = list.get(VideoEditorActivity.DEFAULT_MODE);
        a.filePath = a.selectedMusic.path;
        a.musicListAdapter = new MusicListAdapter(a, list);
        a.rvMusList.setLayoutManager(new LinearLayoutManager(a));
        a.rvMusList.setAdapter(a.musicListAdapter);
        VideoEditorActivity.loadFromFile(a);
        a.supportInvalidateOptionsMenu();
    }
}
