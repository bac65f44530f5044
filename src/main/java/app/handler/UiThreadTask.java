package app.handler;

import android.content.Intent;
import android.os.Bundle;

import com.brirodor.videocompressor.activity.PrograssActivity;
import com.brirodor.videocompressor.activity.SlowMotionActivity;

/**
 * Action 0: slow motion's FFmpeg arguments are ready; PrograssActivity runs them on the input
 * (data) and shows the result.
 */
public final class UiThreadTask implements Runnable {
    public final int action;
    public final Object target;
    public final Object data;

    public UiThreadTask(Object obj, int i, Object obj2) {
        this.action = i;
        this.target = obj;
        this.data = obj2;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                SlowMotionActivity activity = (SlowMotionActivity) this.target;
                Bundle bundle = new Bundle();
                bundle.putStringArray("command", activity.ffmpegArgs);
                // The expected output length in ms, for the progress.
                bundle.putLong("time", (long) activity.outputDuration);
                bundle.putString("type", "slow_motion");
                bundle.putString("input_file", (String) this.data);
                bundle.putString("output_file", activity.outputPath);
                activity.startActivity(new Intent(activity, PrograssActivity.class).putExtras(bundle));
                return;
            default:
                return;
        }
    }
}
