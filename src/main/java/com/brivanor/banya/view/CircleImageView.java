package com.brivanor.banya.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * ImageView whose picture is clipped to the largest circle centred in the view (user avatars).
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addClip(Path path, int width, int height) {
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
    }
}
