package p4;

import java.io.Serializable;

/** A result file shown by the result screens, sent as extra "path" or "path_palyer". */
public class PreviewItem implements Serializable {
    public String name;
    public String path;
    /** 0 video, 1 audio. */
    public int mediaType;
    public int returnMode;

    public PreviewItem(String name, String path, int mediaType) {
        this.name = name;
        this.path = path;
        this.mediaType = mediaType;
    }
}
