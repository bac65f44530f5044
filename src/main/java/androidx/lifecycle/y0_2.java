package androidx.lifecycle;

/**
 * Random number helper of the effects screen.
 */
public final class y0_2 {
    /** A random value in [min, max). */
    public static double c(double min, double max) {
        return min + Math.random() * (max - min);
    }
}
