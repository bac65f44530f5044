package effects;

/**
 * The renderer's effect types, numbered from 1 in this order; an effect tile picks the type equal
 * to its index, and 0 is no effect.
 */
public enum FilterType {
    JITTER, JITTER_2, LINES, LINE_WAVES, VHS, VHS_2, SOUL, HBEAT, HBEAT_2, CURVES, CURVES_2, WHITES,
    WHITES_2, SHAKE, SHAKE_2, OLD_CINEMA, OLD_CINEMA_2, LEAK, LEAK_2;

    public int getType() {
        return ordinal() + 1;
    }
}
