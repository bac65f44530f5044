package effects;

/**
 * Random number helper of the effects screen.
 */
public final class RandomRange {
    /** A random value in [min, max). */
    public static double between(double min, double max) {
        return min + Math.random() * (max - min);
    }
}
