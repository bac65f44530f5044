/*
 * Owns one progress notification under ID 101. The constructor creates the low-importance
 * "progress" channel where needed and an ongoing, alert-once builder at 0%. build gives the
 * notification for the first post, and update redraws it in place with a new percentage.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * The ongoing notification of a processing run: its channel and a builder whose progress is
 * updated as the run goes.
 */
public class NotificationService {
    public static final int ID = 101;
    public static final String CHANNEL = "progress";
    public final NotificationManager manager;
    public final NotificationCompat.Builder builder;

    public NotificationService(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from VERSION_CODES.O on; older versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        this.builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.processing))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
    }

    public Notification build() {
        return builder.build();
    }

    public void update(int percent) {
        // percent is used as given, out of 100: 45 shows a 45% bar and the text "45%". Reusing ID
        // replaces the earlier notification instead of adding one.
        builder.setProgress(100, percent, false).setContentText(percent + "%");
        manager.notify(ID, builder.build());
    }
}
