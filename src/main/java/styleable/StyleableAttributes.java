package styleable;

import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * The attribute sets of the welnorel views, declared in res/values/attrs.xml.
 */
public final class StyleableAttributes {
    public static final int[] PREVIEW_IMAGE_VIEW = R.styleable.BirthViewPreviewImageViews;
    public static final int[] PROPORTIONAL_RELATIVE_LAYOUT = R.styleable.BirthViewProportionalRelativeLayout;
    public static final int[] EXPAND_ICON = R.styleable.BirthViewExpandIcon;
}
