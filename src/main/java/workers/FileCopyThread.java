package workers;

import android.media.MediaPlayer;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

/**
 * Action 4: prepares the welnorel editor's player on its track.
 */
public final class FileCopyThread extends Thread {
    public final VideoEditorActivity activity;
    public final int action;

    public FileCopyThread(VideoEditorActivity videoEditorActivity, int i) {
        this.activity = videoEditorActivity;
        this.action = i;
        if (videoEditorActivity.player != null) {
            videoEditorActivity.player.release();
            videoEditorActivity.player = null;
        }
    }

    @Override
    public void run() {
        if (action != 4) {
            return;
        }
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(activity.audioFile.getAbsolutePath());
            player.prepare();
            activity.player = player;
        } catch (Exception e) {
            // Without a player the editor shows the track but play() does nothing.
        }
    }
}
