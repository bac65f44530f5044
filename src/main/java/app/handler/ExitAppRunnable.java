/*
 * Runnable that dispatches on an action number. Action 1 calls finishAffinity on the MainActivity
 * target, closing it and the activities below it in its task that share its affinity; other
 * actions do nothing.
 */
package app.handler;

import com.brirodor.videocompressor.activity.MainActivity;

/** Confirmed actions: 1 leaves the app from the home screen. */
public final class ExitAppRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ExitAppRunnable(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 1:
                ((MainActivity) this.target).finishAffinity();
                return;
            default:
                return;
        }
    }
}
