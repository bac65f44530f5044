package logging;

import android.util.Log;

/**
 * Records a caught error; here it is written to the log.
 */
public final class ErrorLogger {
    public static void log(Throwable error) {
        Log.e("ErrorLogger", String.valueOf(error), error);
    }
}
