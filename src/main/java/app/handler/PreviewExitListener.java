package app.handler;

import android.content.Intent;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import app.util.DialogHelper;
import welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity;

/**
 * The app's confirm action of the welnorel preview's exit dialog (action 25): open the main
 * screen, named by a string resource, and close the preview.
 */
public final class PreviewExitListener implements DialogHelper.ConfirmListener {
    public final int action;
    public final Object target;

    public PreviewExitListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onConfirm() {
        switch (this.action) {
            case 25:
                VideoPreviewActivity activity = (VideoPreviewActivity) this.target;
                try {
                    activity.startActivity(new Intent(activity.getApplicationContext(), Class.forName(activity.getString(R.string.pack_name_parent_path))));
                    activity.finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }
    }
}
