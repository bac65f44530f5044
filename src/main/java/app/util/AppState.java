package app.util;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.brirodor.videocompressor.activity.MainActivity;
import com.brirodor.videocompressor.activity.VideoPraparingActivity;
import com.brirodor.videocompressor.video_service.ProvideImageCreatorServices;
import com.zipoapps.premiumhelper.PremiumHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import p4.AudioTrack;
import p4.CompressItem;
import p4.ImageItem;

/**
 * The app's one Application: state shared by the screens.
 */
public class AppState extends Application {
    public static AppState instance;
    public static boolean slideShowFlag;
    public static final MutableLiveData<Object> slideShowState = new MutableLiveData<>();
    public static int trimmerMode;
    public final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    public final ArrayList<ImageItem> imageList = new ArrayList<>();
    public CompressItem selectedVideo;
    public AudioTrack selectedAudio;
    /** Slideshow: transition frames made so far (paths), written by the image creator. */
    public final List<String> frames = Collections.synchronizedList(new ArrayList<>());
    public int frameLimit = Integer.MAX_VALUE;
    public static boolean needRestart;
    public int selectedTheme;
    /** Drawable of the chosen overlay frame, 0 for none. */
    public int selectedFrame;
    public float secondsPerImage = 2f;
    public boolean isEditing;
    public boolean musicSelected;
    public boolean inSwipeMode;
    public VideoPraparingActivity preparingActivity;
    /** Told of each new frame while the welnorel slideshow preview is visible. */
    public Runnable previewCallback;
    public ProvideImageCreatorServices creator;
    public static boolean playerOpened;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PremiumHelper.initialize(MainActivity.class);
    }

    public int getSelectedTheme() {
        return selectedTheme;
    }

    public void setSelectedVideo(CompressItem item) {
        this.selectedVideo = item;
    }

    /** Bytes as "12.3 MB" (or KB below one megabyte). */
    public static String formatSize(long bytes) {
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }
}
