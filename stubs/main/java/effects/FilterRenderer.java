package effects;

/**
 * Stand-in for the effects screen's GPU filter (its shader program is not part of this build). It
 * holds the values the app sets for each frame: the effect type (0: none), its data, time, extra
 * and random values, and the scales that fit the video into the output size.
 */
public class FilterRenderer {
    public int filterType;
    public float[] filterData;
    public float timeValue;
    public float extraValue;
    public float randomValue;
    public float scaleX = 1f;
    public float scaleY = 1f;
}
