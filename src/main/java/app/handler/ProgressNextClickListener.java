/*
 * Click handler that picks its work by action number. Action 0 builds an ffmpeg-style argument
 * list that rescales the effects screen's video to outputWidth x outputHeight with the mpeg4 codec
 * and copied audio, then starts the progress screen with it in a Bundle. Action 1 opens the
 * finished result from the progress screen and closes that screen.
 */
package app.handler;

import android.content.Intent;

import com.brirodor.videocompressor.activity.AudioPlayerActivity;
import com.brirodor.videocompressor.activity.CompareActivity;
import com.brirodor.videocompressor.activity.PrograssActivity;

import android.view.View;
import android.os.Build;
import android.os.Bundle;
import com.brirodor.videocompressor.activity.EffectsActivity;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Next and save buttons; the action number picks the screen.
 */
public final class ProgressNextClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ProgressNextClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.action) {
            case 0: {
                // Effects screen save: the video at the size applyAspectRatio set, into the
                // compressor's folder, run on the progress screen.
                EffectsActivity effects = (EffectsActivity) obj;
                // Pausing keeps the preview from playing while the progress screen runs.
                if (effects.mediaPlayer != null) {
                    effects.mediaPlayer.setPlayWhenReady(false);
                }
                String root = effects.getExternalFilesDir(null).getAbsolutePath();
                // From API 30 (R) the folder sits under the app's internal files dir; below that,
                // the external files path is cut before /Android, e.g.
                // /storage/emulated/0/Android/data/... gives /storage/emulated/0.
                File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new File(effects.getFilesDir(), "SlowMo/SlowMo Videos")
                        : new File(root.substring(0, root.indexOf("/Android")), "SlowMo/SlowMo Videos");
                dir.mkdirs();
                String input = effects.videoUri.getPath();
                // Names carry the local time to the second in ddMMyyyyHHmmss; -y in the command
                // lets an existing file of the same name be overwritten.
                String output = new File(dir, "VE_" + new SimpleDateFormat("ddMMyyyyHHmmss", Locale.US).format(new Date()) + ".mp4").getAbsolutePath();
                Bundle bundle = new Bundle();
                bundle.putStringArray("command", new String[]{"-y", "-i", input, "-s", effects.outputWidth + "x" + effects.outputHeight,
                        "-vcodec", "mpeg4", "-c:a", "copy", output});
                // The duration in milliseconds travels with the command: 0 without a player, and a
                // negative duration is clamped to 0.
                bundle.putLong("time", effects.mediaPlayer == null ? 0 : Math.max(0, effects.mediaPlayer.getDuration()));
                bundle.putString("type", "effects");
                bundle.putString("input_file", input);
                bundle.putString("output_file", output);
                effects.startActivity(new Intent(effects, PrograssActivity.class).putExtras(bundle));
                return;
            }
            case 1:
                // The progress screen's next button opens the result: audio or video.
                PrograssActivity prograssActivity = (PrograssActivity) obj;
                // mediaType 1 marks audio and opens AudioPlayerActivity; any other value opens
                // CompareActivity, and the item itself travels as the path extra.
                Class<?> screen = prograssActivity.previewItem.mediaType == 1 ? AudioPlayerActivity.class : CompareActivity.class;
                prograssActivity.startActivity(new Intent(prograssActivity, screen).putExtra("path", prograssActivity.previewItem));
                prograssActivity.finish();
                return;
            default:
                return;
        }
    }
}
