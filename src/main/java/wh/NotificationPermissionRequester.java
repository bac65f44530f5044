package wh;

/** A screen that asks for the permission to post notifications. */
public interface NotificationPermissionRequester {
    void requestNotificationPermission();
}
