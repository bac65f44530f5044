/*
 * Click handler for the result screens' share buttons: action 0 shares an audio file from
 * AudioPlayerActivity, and action 1, the default of the two-argument constructor, shares a video
 * from CompareActivity. Both wrap the item's path in a FileProvider content URI whose authority is
 * the package name plus .provider, then open the system chooser. A missing file does nothing.
 */
package app.handler;

import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.brirodor.videocompressor.activity.AudioPlayerActivity;
import com.brirodor.videocompressor.activity.CompareActivity;

import java.io.File;

import p4.PreviewItem;

/**
 * Share buttons of the result screens; the action number picks the screen.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final PreviewItem item;

    public ShareClickListener(Object obj, PreviewItem previewItem) {
        this(obj, previewItem, 1);
    }

    public ShareClickListener(Object obj, PreviewItem previewItem, int i) {
        this.action = i;
        this.target = obj;
        this.item = previewItem;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The audio result screen sends its file through the share chooser.
                AudioPlayerActivity audioPlayerActivity = (AudioPlayerActivity) this.target;
                File file = new File(this.item.path);
                // The existence check means a deleted result does nothing on tap.
                if (file.exists()) {
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI
                    // without a storage permission of its own.
                    Intent intent = new Intent(Intent.ACTION_SEND).setType("audio/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // FileProvider requires this authority to match the declared provider, here
                    // the package name followed by .provider.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(audioPlayerActivity, audioPlayerActivity.getPackageName() + ".provider", file));
                    audioPlayerActivity.startActivity(Intent.createChooser(intent, "Share File"));
                }
                return;
            case 1:
                // The compare screen sends its compressed video through the share chooser.
                CompareActivity compareActivity = (CompareActivity) this.target;
                File video = new File(this.item.path);
                if (video.exists()) {
                    Intent intent = new Intent(Intent.ACTION_SEND).setType("video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(compareActivity, compareActivity.getPackageName() + ".provider", video));
                    compareActivity.startActivity(Intent.createChooser(intent, "Share File"));
                }
                return;
            default:
                return;
        }
    }
}
