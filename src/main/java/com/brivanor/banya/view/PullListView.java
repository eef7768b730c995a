/*
 * onTouchEvent moves the header through DONE, PULL, RELEASE and REFRESHING by changing its top
 * padding, and setState keeps the spinner and text in step with the state. The list is its own
 * scroll listener, and onScrollStateChanged requests more data once per round, guarded by
 * loadingMore. The owner has to call onRefreshComplete after a refresh and onUpRefreshComplete
 * after loading more; without them the header stays open or no further onScrollEnd comes. Each
 * footer flag prevents a second add or the removal of a footer that is not there.
 */
package com.brivanor.banya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down-to-refresh header (always row 0, so item positions start at 1) and
 * two footers: "foot" (loading more, present from the start) and "end foot" (nothing more). When
 * a scroll comes to rest on the last row while the foot is shown, OnScrollEndListener.onScrollEnd
 * is called once; onUpRefreshComplete allows the next call. Pulling the header down further than
 * its height and releasing calls OnRefreshListener.onRefresh; onRefreshComplete hides it again.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnScrollEndListener {
        void onScrollEnd();
    }

    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private final LinearLayout header;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    /**
     * 50dp; DONE sets the top padding to minus this height, so the header is exactly hidden.
     */
    private final int headerHeight;
    private final TextView foot;
    private final TextView endFoot;
    private boolean footAdded;
    private boolean endFootAdded;
    private boolean loadingMore;
    private int state = DONE;
    /**
     * -1 means no pull origin has been recorded for this gesture.
     */
    private float startY = -1;
    private OnRefreshListener onRefreshListener;
    private OnScrollEndListener onScrollEndListener;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (50 * density);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        header.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER_VERTICAL);
        headerText.setPadding((int) (8 * density), 0, 0, 0);
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headerHeight));
        // Added as not selectable, so the header row takes no clicks.
        addHeaderView(header, null, false);
        foot = footView(context, "正在加载...", density);
        endFoot = footView(context, "没有更多数据了", density);
        setState(DONE);
        // The loading foot is present from the start, so scroll-end detection works before the
        // owner touches the footers.
        addFoot();
        // The list listens to its own scrolling; a later setOnScrollListener by the owner would
        // replace this and stop the onScrollEnd calls.
        setOnScrollListener(this);
    }

    private static TextView footView(Context context, String text, float density) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (45 * density)));
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnScrollEndListener(OnScrollEndListener listener) {
        onScrollEndListener = listener;
    }

    public void addFoot() {
        if (!footAdded) {
            addFooterView(foot, null, false);
            footAdded = true;
        }
    }

    public void removeFoot() {
        if (footAdded) {
            removeFooterView(foot);
            footAdded = false;
        }
    }

    public void addEndFoot() {
        if (!endFootAdded) {
            addFooterView(endFoot, null, false);
            endFootAdded = true;
        }
    }

    public void removeEndFoot() {
        if (endFootAdded) {
            removeFooterView(endFoot);
            endFootAdded = false;
        }
    }

    /**
     * Shows the header in its refreshing state without calling the listener.
     */
    public void loading() {
        setState(REFRESHING);
        // Scrolls to row 0 so the now fully shown header is on screen.
        setSelection(0);
    }

    public void onRefreshComplete() {
        setState(DONE);
    }

    public void onUpRefreshComplete() {
        // Re-arms onScrollEnd for the next time the list rests at the bottom.
        loadingMore = false;
    }

    private void setState(int newState) {
        state = newState;
        headerProgress.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
        if (newState == REFRESHING) {
            headerText.setText("正在刷新...");
            // REFRESHING shows the whole header at zero padding.
            header.setPadding(0, 0, 0, 0);
        } else if (newState == RELEASE) {
            headerText.setText("松开刷新");
        } else {
            headerText.setText("下拉刷新");
            // PULL and RELEASE keep the padding onTouchEvent sets; only DONE hides the header.
            if (newState == DONE) {
                header.setPadding(0, -headerHeight, 0, 0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An origin is recorded only when the header row is first visible; otherwise -1
                // lets the list scroll normally.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // During a refresh, moves fall through to ordinary list scrolling.
                if (state == REFRESHING) {
                    break;
                }
                // If the list reaches the top during the gesture, the pull is measured from that
                // point.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                // Halved, so the finger travels twice the header height: with a 100 px header, 200
                // px down gives a pull of 100 and RELEASE.
                float pull = startY < 0 ? 0 : (ev.getY() - startY) / 2;
                if (pull > 0 && getFirstVisiblePosition() == 0) {
                    if (state == DONE) {
                        // The gesture is a pull from now on, so no row gets a click or long click.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    setState(pull >= headerHeight ? RELEASE : PULL);
                    // A pull of 40 with a 100 px header gives padding -60, leaving 60 px of the
                    // header hidden.
                    header.setPadding(0, (int) pull - headerHeight, 0, 0);
                    // Skips super so the list itself does not scroll while the header is being
                    // pulled.
                    return true;
                } else if (state != DONE) {
                    // Dragging back above the origin, or leaving the top, drops the pull.
                    setState(DONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Only a lift past the threshold starts a refresh; a shorter pull just closes the
                // header.
                if (state == RELEASE) {
                    setState(REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else if (state == PULL) {
                    setState(DONE);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footers, so the last visible row being the last row
        // means the bottom footer is on screen.
        if (scrollState == SCROLL_STATE_IDLE && footAdded && !loadingMore && onScrollEndListener != null
                && getLastVisiblePosition() == getCount() - 1) {
            loadingMore = true;
            onScrollEndListener.onScrollEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
