/*
 * Built once in the static initializer. r_ori is never set, so it keeps the array's default 0,
 * which is the no-case value. The entries are keyed by constant, not by position, so the map stays
 * right if the enum is reordered.
 */
package ratio;

/**
 * Maps an AspectRatio ordinal to its case in EffectsActivity.applyAspectRatio (0: none).
 */
public final class AspectRatioSizeMap {
    public static final int[] caseByOrdinal = new int[AspectRatio.values().length];

    static {
        caseByOrdinal[AspectRatio.r_1_1.ordinal()] = 1;
        caseByOrdinal[AspectRatio.r_16_9.ordinal()] = 2;
        caseByOrdinal[AspectRatio.r_9_16.ordinal()] = 3;
        caseByOrdinal[AspectRatio.r_4_3.ordinal()] = 4;
        caseByOrdinal[AspectRatio.r_3_4.ordinal()] = 5;
        caseByOrdinal[AspectRatio.r_4_5.ordinal()] = 6;
    }
}
