/*
 * Gives Universal Image Loader a drawable that rounds only chosen corners. display wraps each
 * bitmap in a RoundedDrawable. When bounds are set, onBoundsChange scales the bitmap shader to
 * fill them and rebuilds the rounded path from the corner bits, and draw fills that path.
 */
package com.brivanor.banya.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader displayer that rounds only some corners of the picture. corners is a bit
 * set: 1 top left, 2 top right, 4 bottom left, 8 bottom right; e.g. 5 rounds the two left corners.
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {
    private final int cornerRadius;
    private final int corners;

    public FlexibleRoundedBitmapDisplayer(int cornerRadiusPixels, int corners) {
        this.cornerRadius = cornerRadiusPixels;
        this.corners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new RoundedDrawable(bitmap));
    }

    /**
     * Draws the bitmap stretched over its bounds, inside a path whose chosen corners are rounded.
     */
    private class RoundedDrawable extends Drawable {
        private final Bitmap bitmap;
        private final BitmapShader shader;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        RoundedDrawable(Bitmap bitmap) {
            this.bitmap = bitmap;
            // The bitmap is painted through the shader, so filling the path shows the picture
            // without clipping the canvas.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            RectF rect = new RectF(bounds);
            Matrix matrix = new Matrix();
            // FILL scales each axis independently, so the aspect ratio is not kept: a 100x50
            // bitmap in 200x200 bounds stretches 2x across and 4x down.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            float[] radii = new float[8];
            int[] bits = {1, 2, 8, 4}; // clockwise from top left, as addRoundRect expects
            for (int i = 0; i < 4; i++) {
                // With corners 5 (bits 1 and 4), only i=0 and i=3 match, so radii becomes
                // r,r,0,0,0,0,r,r.
                float r = (corners & bits[i]) != 0 ? cornerRadius : 0;
                radii[2 * i] = r;
                radii[2 * i + 1] = r;
            }
            // Without the reset, each bounds change would add another rectangle to the path.
            path.reset();
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }

        @Override
        public void draw(Canvas canvas) {
            // Until bounds are set the path is empty, so nothing is drawn.
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bitmap.getHeight();
        }

        @Override
        public int getOpacity() {
            // Rounded corners leave transparent pixels, so the drawable is always reported as
            // translucent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter act through the shared paint on the next draw.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
