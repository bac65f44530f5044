/*
 * Click handler for the swipe screen's done control: action 0 calls the activity's
 * finishSelection, and any other action ignores the click.
 */
package app.handler;

import android.view.View;

import com.brirodor.videocompressor.activity.PicturesSwipeActivity;

/**
 * Done on the swipe screen: action 0 finishes the ordering.
 */
public final class SwipeDoneClickListener implements View.OnClickListener {
    public final int action;
    public final PicturesSwipeActivity activity;

    public SwipeDoneClickListener(PicturesSwipeActivity picturesSwipeActivity, int i) {
        this.activity = picturesSwipeActivity;
        this.action = i;
    }

    @Override
    public final void onClick(View view) {
        // The code is fixed at construction; 0 is the only value handled.
        switch (this.action) {
            case 0:
                this.activity.finishSelection();
                return;
            default:
                return;
        }
    }
}
