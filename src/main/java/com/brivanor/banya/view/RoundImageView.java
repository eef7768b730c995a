package com.brivanor.banya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners (8dp).
 */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        addClip(clip, getWidth(), getHeight());
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Adds the outline the picture is clipped to, for a view of the given size.
     */
    protected void addClip(Path path, int width, int height) {
        float radius = 8 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, width, height);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }
}
