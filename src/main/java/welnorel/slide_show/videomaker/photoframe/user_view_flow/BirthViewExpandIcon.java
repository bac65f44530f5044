/*
 * Draws a stroked two-arm chevron whose arm ends are the two ends of a horizontal segment, each
 * rotated about the view center by mRotation degrees in opposite directions. The constructor
 * copies XML attributes into the paint and colors, then reset() sets the angle and builds the
 * path. onMeasure sizes the segment, stroke and center from the measured size and rebuilds the
 * path. onDraw only strokes the cached path, shifted by mTranslateY, so updatePath must run after
 * any point or angle change.
 */
package welnorel.slide_show.videomaker.photoframe.user_view_flow;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.videocutter.compressor.videosizereducer.trimmer.R;

public class BirthViewExpandIcon extends View {

    public final Point mLeftPoint = new Point();
    public final Point mRightPoint = new Point();
    public final Point mCenterPoint = new Point();
    public final Point mLeftArmEndPoint = new Point();
    public final Point mRightArmEndPoint = new Point();



    public final Path mPath = new Path();

    public final Paint mPaint;

    public float mTranslateY;
    public int mPadding;
    /**
     * Arm angle in degrees. reset() sets it to -45 + 90 * mFraction, so the fraction 1 it uses
     * gives 45.
     */
    public float mRotation = -45;
    public float mFraction = 1f;


    public boolean ismKeepColor = false;
    public final boolean ismAutoPadding;
    public int mColor = Color.BLACK;
    public int mColorMore;
    public int mColorLess;


    public BirthViewExpandIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context,attrs,0);
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BirthViewExpandIcon,0,0);
        try{
            final boolean mShouldUseRoundCap = typedArray.getBoolean(0,false);
            ismKeepColor = typedArray.getBoolean(1,false);
            mColor = typedArray.getColor(2, Color.WHITE);
            mColorMore = typedArray.getColor(3, mColor);
            mColorLess = typedArray.getColor(4, mColor);
            typedArray.getInteger(5,150);

            // Attribute index 6 defaults to -1, which marks the padding as automatic; onMeasure
            // then replaces it with a sixth of the width.
            mPadding = typedArray.getDimensionPixelSize(6,-1);
            ismAutoPadding = mPadding == -1;

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(mColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setDither(true);
            if (mShouldUseRoundCap){
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
            }
            reset();
        } finally {
            typedArray.recycle();

        }
    }

    public final void reset(){
        mFraction = 1;
        mRotation = -45 + 90*mFraction;
        if (ismKeepColor){
            updateColor(new ArgbEvaluator());
        }
        updatePath();
        invalidate();
    }
    private int getFinalStateByFraction(){
        if (mFraction <= 0.5f){
            return 0;
        }
        return  1;
    }
    public final void updateColor(ArgbEvaluator instanceArgbEvaluator){
        // Maps the angle range -45..45 onto 0..1. At the 45 degrees set by reset() the paint takes
        // exactly mColorLess, and at -45 it would take mColorMore.
        float value = (mRotation + 45)/90;
        mColor = (int) instanceArgbEvaluator.evaluate(value,mColorMore,mColorLess);
        mPaint.setColor(mColor);

    }
    public final void updatePath(){

        mPath.reset();
        if (this.mLeftPoint == null || this.mRightPoint == null){
            return;
        }
        // With rotation 45, the left point (cx - L, cy) rotated by -45 lands near (cx - 0.71L, cy
        // + 0.71L), and the right point lands near (cx + 0.71L, cy + 0.71L). Both arm ends sit
        // below the center, so the path forms a ^.
        rotatePoint(mLeftPoint, -mRotation, mLeftArmEndPoint);
        rotatePoint(mRightPoint, mRotation, mRightArmEndPoint);
        // Point coordinates are ints, so this halves with integer division. The result is negative
        // for the ^ shape and lifts the drawing by half the arm height, which centers it
        // vertically.
        mTranslateY = (mCenterPoint.y - mLeftArmEndPoint.y)/2;
        mPath.moveTo(mLeftArmEndPoint.x,mLeftArmEndPoint.y);
        mPath.lineTo(mCenterPoint.x, mCenterPoint.y);
        mPath.lineTo(mRightArmEndPoint.x, mRightArmEndPoint.y);

    }
    // Rotates point around mCenterPoint by d degrees and stores the result in outPoint
    public final void rotatePoint(Point point, double d, Point outPoint){
        double cosDegree = Math.toRadians(d);
        // Standard 2D rotation about mCenterPoint; both results are truncated toward zero by the
        // int casts.
        outPoint.set((int) ((mCenterPoint.x + Math.cos(cosDegree) * (point.x - mCenterPoint.x)) - Math.sin(cosDegree) * (point.y - mCenterPoint.y)), (int) ((mCenterPoint.y + Math.sin(cosDegree) * (point.x - mCenterPoint.x)) + Math.cos(cosDegree) * (point.y - mCenterPoint.y)));
    }


    @Override
    public final void onDraw(Canvas canvas){
        super.onDraw(canvas);
        canvas.translate(0, mTranslateY);
        canvas.drawPath(mPath, mPaint);


    }
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int width = getMeasuredWidth();
        int height =getMeasuredHeight();
        // len is the shorter side minus padding on both edges. It uses mPadding as it stands
        // before the automatic update below, so with auto padding the first pass still subtracts
        // -1.
        int len=0;
        int wid = width -2*mPadding;
        int hei = height - 2*mPadding;
        if (wid <= hei){
            len = wid;
        }else {
            len = hei;
        }
        if (ismAutoPadding){
            mPadding = (int) (width * 0.16666667f);
        }

        // Example: a 144x144 view with padding 24 gives len 96, stroke 13 (0.1388889 * 96
        // truncated), center (72,72) and segment ends (24,72) and (120,72). Auto padding would
        // compute 144 * 0.16666667 = 24.
        int strokeWidth = (int) (0.1388889f * len);
        mPaint.setStrokeWidth(strokeWidth);
        mCenterPoint.set(width/2, height/2);
        mLeftPoint.set(mCenterPoint.x - (len/2), mCenterPoint.y);
        mRightPoint.set(mCenterPoint.x + (len/2), mCenterPoint.y);
        updatePath();
    }

}
