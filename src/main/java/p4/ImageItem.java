package p4;

import java.io.Serializable;

/** A picked photo. */
public class ImageItem implements Serializable {
    public String path;
}
