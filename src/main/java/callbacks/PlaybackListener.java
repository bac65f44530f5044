package callbacks;

/**
 * The screen that a BirthViewMyVideoViews reports its play and pause to.
 */
public interface PlaybackListener {
}
