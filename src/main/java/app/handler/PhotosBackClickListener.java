package app.handler;

import android.view.View;

import com.brirodor.videocompressor.activity.PhotosSelectionActivity;
import com.brirodor.videocompressor.activity.VideoPreviewActivity;
import com.brirodor.videocompressor.activity.EffectsActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Back and dismiss buttons of several screens; the action number picks the screen.
 */
public final class PhotosBackClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public PhotosBackClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.action) {
            case 1:
                ((PhotosSelectionActivity) obj).onBackPressed();
                return;
            case 3:
                // A tap on the open duration sheet hides it.
                ((VideoPreviewActivity) obj).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                return;
            case 0:
                ((EffectsActivity) obj).onBackPressed();
                return;
            case 4:
                // The home screen's exit dialog: cancel closes it.
                ((android.app.Dialog) obj).dismiss();
                return;
            default:
                return;
        }
    }
}
