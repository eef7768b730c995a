package com.brivanor.banya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows visibleItems rows of the adapter's items around the current one,
 * which sits between two lines in the middle with the label to its right. Dragging or flinging
 * turns the wheel, and it settles on the nearest item. A cyclic wheel wraps from the last item to
 * the first.
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    /** How far the items are dragged off their rest position, in pixels; positive is downwards. */
    private float offset;
    private float lastY;
    private int lastScrollerY;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFling;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(0xFF999999);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF333333);
        linePaint.setColor(0xFFE6E6E6);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        itemHeight = (int) (textSize * 2.2f);
        scroller = new Scroller(context);
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * Replaces the items; a current item past the new end moves to the last item.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects an item and tells the changing listeners when it differs from the current one. On a
     * cyclic wheel an index out of range wraps around (e.g. 24 of 0..23 is 0); otherwise it is ignored.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = adapter == null ? 2 : adapter.getMaximumLength();
        float width = centerPaint.measureText("0") * (length + 2);
        if (label != null) {
            width += 2 * centerPaint.measureText(label);
        }
        setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(visibleItems * itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int half = visibleItems / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + k * itemHeight + offset + baseline;
            if (k == 0) {
                String text = adapter.getItem(index);
                float textWidth = centerPaint.measureText(text);
                canvas.drawText(text, centerX - textWidth / 2, y, centerPaint);
                if (label != null) {
                    canvas.drawText(label, centerX + textWidth / 2 + centerPaint.measureText(" "), y, centerPaint);
                }
            } else {
                canvas.drawText(adapter.getItem(index), centerX, y, itemPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                doScroll(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFling) {
                    lastScrollerY = 0;
                    scroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                } else {
                    justify();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                justify();
            }
            postInvalidateOnAnimation();
        }
    }

    /**
     * Moves the items by dy pixels; every whole item passed the middle becomes the current one.
     */
    private void doScroll(float dy) {
        int count = adapter.getItemsCount();
        offset += dy;
        int steps = Math.round(offset / itemHeight);
        if (steps != 0 && count > 0) {
            int item = currentItem - steps;
            if (!cyclic) {
                item = Math.max(0, Math.min(count - 1, item));
            }
            offset -= (currentItem - item) * itemHeight;
            setCurrentItem(item);
        }
        // No dragging past the ends of a wheel that does not wrap.
        if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem >= count - 1 && offset < 0))) {
            offset = 0;
        }
    }

    /**
     * Scrolls the rest of the offset away so the current item comes to rest in the middle.
     */
    private void justify() {
        if (Math.abs(offset) < 1) {
            offset = 0;
            return;
        }
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, -Math.round(offset), 200);
        postInvalidateOnAnimation();
    }
}
