package analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records a named event. The analytics service itself is not part of this build: the event name
 * goes to the log.
 */
public final class Analytics {
    public static void logEvent(Context context, String event) {
        Log.d("Analytics", event);
    }
}
