/*
 * Shares the player's current video through the system share sheet. The file is exposed through
 * the app's FileProvider content URI rather than a raw file path. If the file no longer exists no
 * chooser is shown, but the share click is still logged.
 */
package app.handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brirodor.videocompressor.activity.VideoPlayerActivity;

import java.io.File;

import analytics.Analytics;
import androidx.core.content.FileProvider;
import p4.PreviewItem;

public final class ShareVideoClickListener implements View.OnClickListener {
    public final VideoPlayerActivity activity;
    public final PreviewItem video;

    public ShareVideoClickListener(VideoPlayerActivity videoPlayerActivity, PreviewItem previewItem) {
        this.activity = videoPlayerActivity;
        this.video = previewItem;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoPlayerActivity.DEFAULT_SOURCE;
        Context context = this.activity;
        String str = this.video.path;
        Intent intent = new Intent("android.intent.action.SEND");
        File file = new File(str);
        if (file.exists()) {
            intent.setType("video/*");
            // The authority is the package name plus ".provider", so it must match the provider
            // declared for this app. getUriForFile throws IllegalArgumentException for a file
            // outside that provider's configured paths.
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file));
            intent.putExtra("android.intent.extra.SUBJECT", "Sharing File...");
            intent.putExtra("android.intent.extra.TEXT", "Sharing File...");
            // Wrapping the intent in a chooser makes the user pick the receiving app on each
            // share.
            context.startActivity(Intent.createChooser(intent, "Share File"));
        }
        Analytics.logEvent(context, "btn_V_Player_Share");
    }
}
