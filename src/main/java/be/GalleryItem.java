package be;

import p4.CompressItem;

/** A video of the device's media store. */
public final class GalleryItem {
    public String path;
    public String name;
    public long size;
    public long duration;

    /** The item the editors take as extra "path". */
    public CompressItem toCompressItem() {
        CompressItem item = new CompressItem();
        item.filePath = path;
        item.fileName = name;
        item.fileSize = size;
        item.duration = duration;
        return item;
    }
}
