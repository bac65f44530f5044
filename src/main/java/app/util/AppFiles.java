package app.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's own folder for the files it makes (the trimmed music).
 */
public final class AppFiles {
    public static final File appDir = new File(AppState.instance.getExternalFilesDir(null), Environment.DIRECTORY_MUSIC);

    public static void delete(File file) {
        file.delete();
    }
}
