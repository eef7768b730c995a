/*
 * The ScaleGestureDetector feeds zoom. On first use, zoom switches to MATRIX with a matrix equal
 * to the current fit, then scales about the fingers' focus with the total kept between 1x and 4x.
 * onTouchEvent runs the detector on every event, pans on one-finger moves while zoomed, and
 * restores the base scale type at lift when the zoom is back at 1x. gestureUsed records whether
 * the gesture zoomed or panned; if it did, the superclass gets a cancel instead of the up.
 */
package com.brivanor.banya.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with two fingers (1x to 4x of how the picture was shown) and pans with one
 * finger while zoomed. Zooming back to 1x restores the original scale type. A tap still clicks,
 * but a gesture that zoomed or panned does not.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Null until the first zoom records the scale type to return to.
     */
    private ScaleType baseScaleType;
    /**
     * Zoom relative to the fitted picture, kept in 1..4 by zoom.
     */
    private float scale = 1f;
    /**
     * NaN marks that there is no usable previous point for panning.
     */
    private float lastX = Float.NaN, lastY;
    private boolean gestureUsed;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    private void zoom(float factor, float focusX, float focusY) {
        Drawable d = getDrawable();
        // Without a drawable or an intrinsic size there is no rectangle to fit, so nothing zooms.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Start from the picture as it is shown now: stretched for FIT_XY, fitted and centred otherwise.
            baseScaleType = getScaleType();
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()),
                    baseScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
            scale = 1f;
            setScaleType(ScaleType.MATRIX);
        }
        // Clamps the step so the total stays in range: at scale 3 a factor of 1.5 becomes 4/3,
        // giving 4; at scale 1.2 a factor of 0.5 becomes 1/1.2, giving 1.
        factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
        scale *= factor;
        // Scaling about the focus keeps the point between the fingers fixed on screen.
        matrix.postScale(factor, factor, focusX, focusY);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress()) {
            gestureUsed = true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gestureUsed = false;
                lastX = event.getX();
                lastY = event.getY();
                // While zoomed, a swipe pans the picture instead of paging.
                getParent().requestDisallowInterceptTouchEvent(scale > 1f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A change in finger count would make the next move's delta jump, so one move is
                // skipped.
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and only while zoomed in.
                if (scale > 1f && event.getPointerCount() == 1 && !Float.isNaN(lastX)) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                    gestureUsed = true;
                }
                // The point is updated even when not panning, so a later pan starts from the
                // current position.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (scale <= 1f && baseScaleType != null) {
                    // Leaving MATRIX discards both zoom and pan, and the next zoom rebuilds the
                    // matrix from the fit.
                    setScaleType(baseScaleType);
                }
                break;
        }
        // A gesture that zoomed or panned ends with a cancel, so the superclass fires no click.
        if (gestureUsed && event.getActionMasked() == MotionEvent.ACTION_UP) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        super.onTouchEvent(event);
        // Always consuming keeps move and pointer events coming to the detector.
        return true;
    }
}
