/*
 * Queries the media store's external videos on a background thread, newest first by date_added. It
 * builds a GalleryItem for each row whose file still exists on disk. Items whose path contains
 * /DCIM/ also go to a second list. Back on the main thread, the DCIM list replaces
 * GalleryRepository's items and, when a callback is given, the full list reaches it wrapped in a
 * MediaResult.
 */
package ae;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import app.util.AppState;
import be.GalleryItem;
import be.MediaResult;
import ce.ResultBase;
import o4.GalleryRepository;

/**
 * Loads the device's videos from the media store off the main thread, newest first. On the main
 * thread it then stores the gallery's (DCIM) videos in GalleryRepository and hands all of them to
 * the callback as a MediaResult.
 */
public final class MediaLoader {
    public static final MediaLoader instance = new MediaLoader();

    public static MediaLoader getInstance() {
        return instance;
    }

    public void load() {
        // Uses AppState.instance as the context and no callback, so only GalleryRepository is
        // updated.
        load(AppState.instance, null);
    }

    public void load(Context context, ResultBase callback) {
        Context appContext = context.getApplicationContext();
        // Each call creates its own single-thread executor, so overlapping calls load in parallel
        // and whichever posts last sets GalleryRepository's items.
        Executors.newSingleThreadExecutor().execute(() -> {
            ArrayList<GalleryItem> all = new ArrayList<>();
            ArrayList<GalleryItem> gallery = new ArrayList<>();
            try (Cursor cursor = appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_data", "_display_name", "_size", "duration"}, null, null, "date_added DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    GalleryItem item = new GalleryItem();
                    item.path = cursor.getString(0);
                    // Rows with no path, or whose file no longer exists, are skipped before any
                    // other column is read.
                    if (item.path == null || !new File(item.path).exists()) continue;
                    item.name = cursor.getString(1);
                    item.size = cursor.getLong(2);
                    item.duration = cursor.getLong(3);
                    all.add(item);
                    if (item.path.contains("/DCIM/")) gallery.add(item);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                GalleryRepository.getInstance().setItems(gallery);
                if (callback != null) callback.onResult(new MediaResult(all));
            });
        });
    }
}
