/*
 * Image view that measures itself to the largest a:b box fitting the offered width and height. a
 * and b are static, so each constructor overwrites them for every instance, and all instances use
 * the last XML values read, 720 and 480 by default.
 */
package welnorel.slide_show.videomaker.photoframe.user_view_flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import app.util.AppState;

import com.videocutter.compressor.videosizereducer.trimmer.R;

public class BirthViewPreviewImageViews extends ImageView {

    public static  int a = 640;
    public static  int b = 360;
    public BirthViewPreviewImageViews(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.BirthViewPreviewImageViews);
        AppState appState = AppState.instance;
        a = obtainStyledAttributes.getInt(0, 720);
        b = obtainStyledAttributes.getInt(1, 480);
        Log.e("RatioWidth", "RatioWidth:" + a + " RatioHeight:" + b);
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void onMeasure(int i, int i2) {
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        // Example with 720:480: for a 1080x1920 space the height becomes 480*1080/720 = 720. For
        // 1080x600, 720 exceeds 600, so the width becomes 720*600/480 = 900 and the height stays
        // 600.
        int i3 = (int) ((float) (b * size) / a);
        if (i3 > size2) {
            size = (int) ((float) (a * size2) / b);
        } else {
            size2 = i3;
        }
        // Both dimensions are forced to EXACTLY, whatever modes the parent offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size2, MeasureSpec.EXACTLY));
    }
}
