/*
 * Keeps several of the slide-show preview's buttons in one class, with the action code chosen at
 * construction picking the branch. The tab branches log an analytics event, then swap which list
 * is shown and recolour the icons and labels. The save branch first removes the posted playback
 * task, then starts the video-creation service and opens the preparing screen.
 */
package helpers;

import android.content.Intent;
import android.view.View;

import com.brirodor.videocompressor.activity.VideoPraparingActivity;
import com.brirodor.videocompressor.video_service.ProvideCreateVideoServices;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import analytics.Analytics;
import welnorel.slide_show.videomaker.photoframe.activities.VideoPreviewActivity;

/**
 * Buttons of the welnorel preview: 0 frames tab, 1 transition tab, 2 the bottom sheet, 3 back,
 * 4 done.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int action;
    public final VideoPreviewActivity target;

    public IndexedClickListener(VideoPreviewActivity activity, int i) {
        this.action = i;
        this.target = activity;
    }

    @Override
    public final void onClick(View view) {
        VideoPreviewActivity activity = this.target;
        switch (this.action) {
            case 0:
                Analytics.logEvent(activity, "btn_SS_V_Frames");
                // The themes list stays INVISIBLE so it keeps its layout space.
                activity.frameRecycler.setVisibility(View.VISIBLE);
                activity.themeRecycler.setVisibility(View.INVISIBLE);
                // The chosen tab gets the selected icon and coloricon text, and the other tab is
                // reset to its unselected icon and white, so only one tab looks selected.
                activity.framesImage.setImageResource(R.drawable.ic_frame_selected);
                activity.framesText.setTextColor(activity.getResources().getColor(R.color.coloricon));
                activity.transitionImage.setImageResource(R.drawable.ic_trans_unselected);
                activity.transitionText.setTextColor(activity.getResources().getColor(R.color.white));
                return;
            case 1:
                Analytics.logEvent(activity, "btn_SS_V_Transition");
                activity.showFrameTab();
                return;
            case 2:
                // Hiding the sheet does not resume playback: SheetStateCallback acts only when the
                // sheet expands.
                activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                return;
            case 3:
                activity.onBackPressed();
                return;
            // Code 4 and any code above 3 land here, so each of them starts a save.
            default:
                // The playback task is removed first so it stops running while the service builds
                // the video.
                activity.handler.removeCallbacks(activity.playbackTask);
                Analytics.logEvent(activity, "SS_V_SAVE");
                activity.startService(new Intent(activity, ProvideCreateVideoServices.class));
                activity.startActivity(new Intent(activity, VideoPraparingActivity.class));
        }
    }
}
