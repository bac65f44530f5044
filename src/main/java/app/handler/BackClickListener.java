package app.handler;

import android.view.View;

import com.brirodor.videocompressor.activity.AudioCompressorActivity;
import com.brirodor.videocompressor.activity.CompareActivity;
import com.brirodor.videocompressor.activity.VideoEditorActivity;

/**
 * Back buttons of several screens; the action number and the target type pick the screen.
 */
public final class BackClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public BackClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.action) {
            case 1:
                if (obj instanceof CompareActivity) {
                    ((CompareActivity) obj).onBackPressed();
                } else if (obj instanceof VideoEditorActivity) {
                    // The music editor leaves with RESULT_CANCELED.
                    ((VideoEditorActivity) obj).onBackPressed();
                }
                return;
            case 0:
                // The audio compressor asks before leaving.
                ((AudioCompressorActivity) obj).onBackPressed();
                return;
            default:
                return;
        }
    }
}
