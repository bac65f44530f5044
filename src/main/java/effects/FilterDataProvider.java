package effects;

/**
 * Random data for the renderer's effects (jitter offsets, dust and shake values).
 */
public final class FilterDataProvider {
    public static float[] randomData() {
        float[] data = new float[8];
        for (int i = 0; i < data.length; i++) {
            data[i] = (float) Math.random();
        }
        return data;
    }
}
