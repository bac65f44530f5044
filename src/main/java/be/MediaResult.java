package be;

import java.util.ArrayList;

/** The result of one load of the device's videos. */
public final class MediaResult {
    public final ArrayList<GalleryItem> items;

    public MediaResult(ArrayList<GalleryItem> items) {
        this.items = items;
    }
}
