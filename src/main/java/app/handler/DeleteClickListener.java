package app.handler;

import android.app.AlertDialog;
import android.view.View;

import com.brirodor.videocompressor.activity.AudioPlayerActivity;
import com.brirodor.videocompressor.activity.CompareActivity;

import java.io.File;

import p4.PreviewItem;

/**
 * Delete buttons of the result screens; the target type picks the screen.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final Object target;
    public final PreviewItem item;

    public DeleteClickListener(Object obj, PreviewItem previewItem) {
        this.target = obj;
        this.item = previewItem;
    }

    @Override
    public final void onClick(View view) {
        if (this.target instanceof AudioPlayerActivity) {
            AudioPlayerActivity audioPlayerActivity = (AudioPlayerActivity) this.target;
            String path = this.item.path;
            // Nothing is deleted unless Delete is chosen; then the screen leaves as back does.
            new AlertDialog.Builder(audioPlayerActivity).setMessage("Do you want to Delete this Audio ?").setPositiveButton("Delete", (dialog, which) -> {
                audioPlayerActivity.playerView.release();
                new File(path).delete();
                audioPlayerActivity.onBackPressed();
            }).setNegativeButton("cancel", new CancelClickListener()).create().show();
            return;
        }
        if (this.target instanceof CompareActivity) {
            CompareActivity compareActivity = (CompareActivity) this.target;
            String path = this.item.path;
            // The compressed video is deleted only when Delete is chosen; then the screen closes.
            new AlertDialog.Builder(compareActivity).setMessage("Do you want to Delete this Video ?").setPositiveButton("Delete", (dialog, which) -> {
                new File(path).delete();
                compareActivity.finish();
            }).setNegativeButton("cancel", new CancelClickListener()).create().show();
        }
    }
}
