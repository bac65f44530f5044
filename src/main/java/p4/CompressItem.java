package p4;

import java.io.Serializable;

/** A video or audio file picked for a tool, sent as extra "path". */
public class CompressItem implements Serializable {
    public String filePath;
    public String fileName;
    public long fileSize;
    public long duration;
}
