package j1;

import wh.NotificationPermissionRequester;

/** Runs after the home screen's storage permission was granted: action 1 asks for notifications. */
public final class OpenScreenRunnable implements Runnable {
    public final int action;
    public final Object target;

    public OpenScreenRunnable(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 1:
                ((NotificationPermissionRequester) this.target).requestNotificationPermission();
                return;
            default:
                return;
        }
    }
}
