/*
 * A Runnable whose action code picks its work. Code 3 casts the untyped target to
 * VideoDetailsActivity and asks the shared MediaLoader to load, handing it a ResultCallback bound
 * to that activity.
 */
package j1;

import com.brirodor.videocompressor.activity.ResultCallback;
import com.brirodor.videocompressor.activity.VideoDetailsActivity;

import ae.MediaLoader;

/**
 * Action 3: loads the device's videos for VideoDetailsActivity; ResultCallback takes the result.
 */
public final class LoadVideosTask implements Runnable {
    public final int action;
    public final Object target;

    public LoadVideosTask(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 3:
                // With code 3 the target must be that activity, or the cast throws.
                VideoDetailsActivity activity = (VideoDetailsActivity) this.target;
                MediaLoader.instance.load(activity, new ResultCallback(activity));
                return;
            default:
                return;
        }
    }
}
