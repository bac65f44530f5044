package app.handler;

import android.os.Build;
import android.os.Environment;

import com.brirodor.videocompressor.activity.PrograssActivity;

import java.io.File;

import p4.PreviewItem;

/**
 * Background work of the progress screen; action 1: the run succeeded, so the output is kept
 * where the app keeps its results (Movies or Music on API 30 and up, else listed in place) and
 * becomes the screen's result item.
 */
public final class SaveOutputRunnable implements Runnable {
    public final int action;
    public final Object target;

    public SaveOutputRunnable(Object obj, int i) {
        this.target = obj;
        this.action = i;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 1:
                PrograssActivity activity = (PrograssActivity) this.target;
                String output = activity.extras.getString("output_file");
                File file = new File(output);
                boolean audio = "compressor_audio".equals(activity.extras.getString("type"));
                String path = output;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (audio) {
                        activity.saveAudioToMusic(output);
                        path = activity.outputDir + "/" + Environment.DIRECTORY_MUSIC + "/SlowMo/SlowMo Audios/" + file.getName();
                    } else {
                        PrograssActivity.saveVideoToMovies(activity, output);
                        path = activity.outputDir + "/" + Environment.DIRECTORY_MOVIES + "/SlowMo/SlowMo Videos/" + file.getName();
                    }
                } else if (!audio) {
                    PrograssActivity.addToMediaStore(activity, file);
                }
                activity.previewItem = new PreviewItem(file.getName(), path, audio ? 1 : 0);
                return;
            default:
                return;
        }
    }
}
