/*
 * Keeps a window of instantiated pages keyed by position and lays each child at its position times
 * the pager width, so the horizontal scroll offset alone decides which page shows. setAdapter,
 * setCurrentItem, setOffscreenPageLimit and the end of a drag change currentItem and then call
 * populate, which reconciles the window inside one startUpdate/finishUpdate pair and requests a
 * layout. A touch that moves past the touch slop starts a drag that scrolls directly. The release
 * picks a target page, and smoothScrollTo animates there with the Scroller, driven a frame at a
 * time by computeScroll. The listener hears scroll offsets from onScrollChanged, selections only
 * when currentItem changes, and state changes only on transitions.
 */
package com.brivanor.banya.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Horizontal pager over a support PagerAdapter. Each page fills the pager; the pages within
 * offscreenPageLimit of the current one are instantiated (the adapter adds them to this view) and
 * the others are destroyed. A horizontal swipe or fling moves to the neighbouring page.
 */
public class LazyViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    /**
     * Maps a page position to the adapter's object for that page, holding just the positions
     * populate left in the window; positionOf searches it to find a child's page.
     */
    private final SparseArray<Object> items = new SparseArray<>();
    private int currentItem;
    /**
     * Kept at 1 or more by the setter, so the page on each side of the current one exists and a
     * drag reveals real content.
     */
    private int offscreenPageLimit = 1;
    private OnPageChangeListener listener;
    private int scrollState = SCROLL_STATE_IDLE;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFling;
    private VelocityTracker velocityTracker;
    private float downX, downY, lastX;
    /**
     * Set by startDrag and cleared on up or cancel; while it is true, onInterceptTouchEvent takes
     * the gesture away from the children.
     */
    private boolean dragging;

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter destroys every page it made, inside its own update pair, and items
            // is cleared so populate never hands its objects to the new adapter.
            this.adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) {
                this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        // Old positions mean nothing for the new adapter, so the pager goes back to page 0 at
        // scroll 0; no onPageSelected is sent here.
        currentItem = 0;
        scrollTo(0, 0);
        populate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Clamps into range: with 5 pages, 7 becomes 4 and -2 becomes 0.
        item = Math.max(0, Math.min(adapter.getCount() - 1, item));
        // Stops any settle animation so computeScroll cannot move the view away from the jump
        // below.
        scroller.forceFinished(true);
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        // If the width is still 0 before layout, onSizeChanged later scrolls to currentItem times
        // the real width.
        scrollTo(item * getWidth(), 0);
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Instantiates the pages near the current one and destroys those further away.
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        // Window example: currentItem 3, limit 1 and 10 pages give 2..4; currentItem 0 gives 0..1;
        // with 0 pages last is -1, so every page is destroyed and none is made.
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        adapter.startUpdate(this);
        // Walks backwards so removeAt does not shift entries that have not been visited yet.
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position < first || position > last) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        // The current page is absent only when the adapter has no pages.
        if (items.get(currentItem) != null) {
            adapter.setPrimaryItem(this, currentItem, items.get(currentItem));
        }
        adapter.finishUpdate(this);
        // New children need onLayout to place them at their page offsets.
        requestLayout();
    }

    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            // Linear search of the window; a child no item claims gives -1.
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every child is given exactly the pager's inner size, so each page is one pager width
        // wide minus padding.
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that belong to no item are left where they are.
            int position = adapter == null ? -1 : positionOf(child);
            if (position < 0) {
                continue;
            }
            // Example: width 1080 and page 2 put the child at 2160 plus the left padding, which
            // scrollTo(2 * 1080) brings into view.
            int left = position * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scroller.forceFinished(true);
        // Keeps the same page in view after a resize: page 1 moves from scroll 1080 to 1920 when
        // the width goes from 1080 to 1920.
        scrollTo(currentItem * w, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        if (listener != null && width > 0) {
            // Example: width 1000 and scroll 2350 give position 2, 350 pixels and an offset of
            // 0.35.
            int position = l / width;
            int pixels = l - position * width;
            listener.onPageScrolled(position, (float) pixels / width, pixels);
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Catches a page that is still settling.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Only a mostly horizontal move past the slop starts a drag, so vertical moves
                // stay with the children.
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        scroller.forceFinished(true);
        // The parent stops intercepting for the rest of this gesture, so an outer scroller cannot
        // take over a drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An empty pager consumes nothing.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // This path checks only the horizontal slop; it runs when no child took the down
                // event.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    int max = (adapter.getCount() - 1) * getWidth();
                    // Moving the finger right makes lastX minus x negative and scrolls back; the
                    // result is clamped to 0..(count - 1) * width, for example 0..2000 for 3 pages
                    // 1000 wide.
                    int x = (int) Math.max(0, Math.min(max, getScrollX() + lastX - ev.getX()));
                    scrollTo(x, 0);
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Velocity is in pixels per second, the same unit as minFling.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    float position = (float) getScrollX() / getWidth();
                    int target;
                    if (Math.abs(velocity) > minFling) {
                        // Negative velocity means a leftward fling toward the next page: at
                        // position 1.2, a left fling goes to 2 and a right fling to 1. A slow
                        // release rounds 1.2 to 1.
                        target = velocity < 0 ? (int) Math.ceil(position) : (int) Math.floor(position);
                    } else {
                        target = Math.round(position);
                    }
                    smoothScrollTo(Math.max(0, Math.min(adapter.getCount() - 1, target)));
                }
                // The tracker is recycled at the end of each gesture and obtained again on the
                // next event.
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Always consuming keeps the whole gesture coming to this view.
        return true;
    }

    private void smoothScrollTo(int item) {
        boolean changed = item != currentItem;
        currentItem = item;
        // populate runs first so the destination page and its neighbours exist before the scroll
        // reaches them.
        populate();
        setScrollState(SCROLL_STATE_SETTLING);
        // Animates the remaining distance in 300 ms: from 1200 to page 2 at width 1000 is a move
        // of 800.
        scroller.startScroll(getScrollX(), 0, item * getWidth() - getScrollX(), 0, 300);
        // Makes the next frame call computeScroll, which advances the animation.
        postInvalidateOnAnimation();
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Keeps posting until the scroller finishes; the call after that reports idle.
            postInvalidateOnAnimation();
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }
}
