package filters;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The effect tile chosen on the effects screen, its check view, and the tiles locked for users
 * who are not premium.
 */
public final class EffectSelection {
    public static int selectedIndex;
    public static ImageView selectedView;
    public static final ArrayList<Integer> lockedIndices = new ArrayList<>();
}
