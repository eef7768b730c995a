package com.brivanor.banya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

/**
 * Prize wheel. Its sectors are the prizes of the "all" set in the "user" preferences ("5元", ...).
 * The server lists them by amount and names the prize won by its index in that list ("yes"); the
 * set keeps no order, so the sectors are sorted by amount again and sector i is the server's
 * prize i. Sector 0 starts at the right and the sectors follow clockwise; the winning sector stops
 * under the top. luckyStart spins the wheel, luckyEnd slows it down until the given prize is at
 * the top.
 */
public class LuckyPanView extends View {
    private static final int[] COLORS = {0xFFFFC300, 0xFFF17E01};
    private static final float SPEED = 20f; // degrees a frame while spinning freely
    private static final int FRAME_MS = 16;

    private final String[] prizes;
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /** Rotation of sector 0's start, in degrees clockwise from the right. */
    private float angle;
    private boolean start;
    private boolean shouldEnd;
    private int target;
    private float endFrom, endDistance;
    private int endFrame, endFrames;

    private final Runnable spin = new Runnable() {
        @Override
        public void run() {
            if (!shouldEnd) {
                angle += SPEED;
            } else {
                // Decelerates evenly from SPEED to 0 over endDistance degrees.
                endFrame++;
                float t = Math.min(1f, (float) endFrame / endFrames);
                angle = endFrom + endDistance * (1 - (1 - t) * (1 - t));
                if (t >= 1f) {
                    start = false;
                }
            }
            invalidate();
            if (start) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Set<String> all = context.getSharedPreferences("user", Context.MODE_PRIVATE).getStringSet("all", null);
        prizes = all == null ? new String[0] : all.toArray(new String[all.size()]);
        Arrays.sort(prizes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Double.compare(amount(a), amount(b));
            }
        });
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    private static double amount(String prize) {
        try {
            return Double.parseDouble(prize.split("元")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Starts spinning; the spin will end on prize index once luckyEnd is called.
     */
    public void luckyStart(int index) {
        target = index;
        shouldEnd = false;
        if (!start) {
            start = true;
            post(spin);
        }
    }

    /**
     * Slows the wheel down over at least four more turns so that it stops with the target prize
     * centred at the top.
     */
    public void luckyEnd() {
        float sweep = 360f / sectorCount();
        float stopAt = 270f - (target + 0.5f) * sweep;
        float delta = ((stopAt - angle) % 360f + 360f) % 360f;
        endFrom = angle;
        endDistance = delta + 4 * 360f;
        endFrame = 0;
        endFrames = Math.round(2 * endDistance / SPEED);
        shouldEnd = true;
    }

    public boolean isStart() {
        return start;
    }

    private int sectorCount() {
        return Math.max(1, prizes.length);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(spin);
        start = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - getPaddingLeft();
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int count = sectorCount();
        float sweep = 360f / count;
        for (int i = 0; i < count; i++) {
            sectorPaint.setColor(COLORS[i % 2]);
            canvas.drawArc(rect, angle + i * sweep, sweep, true, sectorPaint);
            if (i < prizes.length) {
                canvas.save();
                // Turns the top of the wheel onto the middle of sector i.
                canvas.rotate(angle + (i + 0.5f) * sweep + 90, cx, cy);
                canvas.drawText(prizes[i], cx, cy - radius * 0.65f, textPaint);
                canvas.restore();
            }
        }
    }
}
