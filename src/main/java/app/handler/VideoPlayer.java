/*
 * Click handler that opens VideoPlayerActivity for one PreviewItem. Only action 0 acts; it passes
 * the item as the extra "path_palyer".
 */
package app.handler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirodor.videocompressor.activity.VideoPlayerActivity;

import p4.PreviewItem;

/**
 * Plays a result video in the player screen; action 0 the compare screen's preview.
 */
public final class VideoPlayer implements View.OnClickListener {
    public final int action;
    public final Activity activity;
    public final PreviewItem item;

    public VideoPlayer(Activity activity, PreviewItem previewItem, int i) {
        this.activity = activity;
        this.item = previewItem;
        this.action = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The key is spelled "path_palyer"; the receiving screen must read it with exactly
                // that spelling.
                this.activity.startActivity(new Intent(this.activity, VideoPlayerActivity.class).putExtra("path_palyer", this.item));
                return;
            default:
                return;
        }
    }
}
