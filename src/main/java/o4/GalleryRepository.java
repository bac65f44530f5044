package o4;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import ae.MediaLoader;
import be.GalleryItem;

/** Holds the videos of the device's gallery (its camera folder, DCIM), as last loaded. */
public final class GalleryRepository {
    private static final GalleryRepository instance = new GalleryRepository();
    private final MutableLiveData<List<GalleryItem>> items = new MutableLiveData<>();

    public static GalleryRepository getInstance() {
        return instance;
    }

    /** Starts a load when nothing has been loaded yet. */
    public MutableLiveData<List<GalleryItem>> getItems() {
        if (items.getValue() == null) {
            MediaLoader.getInstance().load();
        }
        return items;
    }

    public void setItems(List<GalleryItem> list) {
        items.setValue(list);
    }
}
