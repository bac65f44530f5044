package effects;

/**
 * Labels of the filter tiles; index 0 is shown as "NONE".
 */
public final class FilterNames {
    public static final String[] names = {"NONE", "Sepia", "Grayscale", "Invert", "Vignette", "Sketch",
            "Posterize", "Contrast", "Brightness", "Exposure", "Gamma", "Hue", "Haze", "Monochrome",
            "Sharpen", "Saturation", "Solarize", "Toon", "Emboss", "Pixelate"};
}
