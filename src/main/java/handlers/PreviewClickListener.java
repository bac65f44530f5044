/*
 * Opens the player screen for a picked video by wrapping its name and path in a PreviewItem of
 * type 0. The item is sent under the extra key "path_palyer", which the receiving screen must read
 * with exactly that spelling.
 */
package handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirodor.videocompressor.activity.VideoPlayerActivity;

import p4.CompressItem;
import p4.PreviewItem;

/**
 * Tapping the picked video's preview plays it in the player screen.
 */
public final class PreviewClickListener implements View.OnClickListener {
    public final Activity activity;
    public final CompressItem item;

    public PreviewClickListener(Activity activity, CompressItem compressItem) {
        this.activity = activity;
        this.item = compressItem;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, VideoPlayerActivity.class)
                .putExtra("path_palyer", new PreviewItem(this.item.fileName, this.item.filePath, 0)));
    }
}
