/*
 * Relative layout that keeps a fixed height-to-width ratio read from XML. onMeasure builds one
 * candidate from the width (height = width * ratio) and one from the height (width = height /
 * ratio). It passes on whichever fits the space the parent offered, with both specs rounded up.
 */
package welnorel.slide_show.videomaker.photoframe.user_view_flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.AppState;

import com.videocutter.compressor.videosizereducer.trimmer.R;

public class BirthViewProportionalRelativeLayout extends RelativeLayout {


    public float ratio;

    @SuppressLint("Recycle")
    public BirthViewProportionalRelativeLayout(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attr, R.styleable.BirthViewProportionalRelativeLayout);
        AppState appState = AppState.instance;
        // The default is 480f / 720, about 0.667.
        this.ratio = obtainStyledAttributes.getFloat(0, 480.0f / 720);

    }
    /*
    Sizes the layout by the ratio given in XML: the height is derived from the width (height = width * ratio).
     */

    @Override
    public final void onMeasure(int i, int i2) {
        int size = View.MeasureSpec.getSize(i);
        int size2 = View.MeasureSpec.getSize(i2);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                (int) Math.ceil(((double) (((float) size) * this.ratio)))
                , View.MeasureSpec.getMode(i2));
        // A zero height size, for example an unconstrained height, skips the fit check and always
        // uses the width-derived height.
        if (size2 != 0) {
            int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(
                    (int) Math.ceil(((double) (((float) size2) / this.ratio))),
                    View.MeasureSpec.getMode(i2));
            // Both specs carry the height's mode bits, so comparing the whole ints compares sizes.
            // Example with ratio 0.5 and width 1000: a height of 800 exceeds 500, giving 1000x500;
            // a height of 400 does not, giving width ceil(400 / 0.5) = 800 with height 400.
            if (i2 > makeMeasureSpec) {
                super.onMeasure(i, makeMeasureSpec);
            } else {
                super.onMeasure(makeMeasureSpec2, i2);
            }
        } else {
            super.onMeasure(i, makeMeasureSpec);
        }
    }

}
