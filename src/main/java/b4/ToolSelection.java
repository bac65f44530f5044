package b4;

/**
 * The tool chosen on the home screen, read by the media picker: 0 video compressor, 1 video or
 * audio cutter, 4 audio compressor, 5 slow motion.
 */
public final class ToolSelection {
    public static int toolType;
}
