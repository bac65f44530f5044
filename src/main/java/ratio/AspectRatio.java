package ratio;

/**
 * Output ratios of the effects screen; r_ori keeps the video's own.
 */
public enum AspectRatio {
    r_ori, r_1_1, r_16_9, r_9_16, r_4_3, r_3_4, r_4_5
}
