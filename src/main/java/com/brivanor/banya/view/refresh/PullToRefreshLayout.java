package com.brivanor.banya.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanor.banya.R;

/**
 * Pull-down-to-refresh and pull-up-to-load-more around one content view. Its three children, in
 * this order: the refresh head (shown above the content; its first child is the part that must be
 * pulled into view, it may hold pull_icon and state_tv), the content, and the load-more view
 * (shown below the content; its first child is the part that must be pulled into view). The
 * content can be pulled down when it is a Pullable that allows it or, otherwise, when it is
 * scrolled to its top (to its bottom for pulling up). Pulled far enough and released, the layout
 * calls OnRefreshListener.onRefresh / onLoadMore and stays open until refreshFinish /
 * loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final int SUCCEED = 0;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** Finger distance per pixel of pull. */
    private static final float RESISTANCE = 2f;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private int state = INIT;
    private float pullDownY;
    private float pullUpY;
    private float lastY;
    private boolean touching;
    private View refreshView, pullableView, loadmoreView;
    private float refreshDist, loadmoreDist;

    /** Slides the pull back to where the state leaves it: open for a running refresh/load, else shut. */
    private final Runnable hideStep = new Runnable() {
        @Override
        public void run() {
            float downTarget = state == REFRESHING ? refreshDist : 0;
            float upTarget = state == LOADING ? -loadmoreDist : 0;
            pullDownY = approach(pullDownY, downTarget);
            pullUpY = approach(pullUpY, upTarget);
            if (pullDownY == 0 && pullUpY == 0 && state == DONE) {
                changeState(INIT);
            }
            requestLayout();
            if (!touching && (pullDownY != downTarget || pullUpY != upTarget)) {
                postDelayed(this, 10);
            }
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int refreshResult) {
        finish(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
    }

    /**
     * The load-more view has no state text of its own, so the result is not shown there.
     */
    public void loadmoreFinish(int refreshResult) {
        finish(null);
    }

    /**
     * Shows the result text (if any) in the head for a second, then closes the pulled-out view.
     */
    private void finish(String text) {
        if (text != null) {
            setStateText(text);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                changeState(DONE);
                hide();
            }
        }, 1000);
    }

    private static float approach(float value, float target) {
        float step = Math.max(4f, Math.abs(value - target) / 5f);
        return Math.abs(value - target) <= step ? target : value + Math.signum(target - value) * step;
    }

    private void hide() {
        removeCallbacks(hideStep);
        post(hideStep);
    }

    private void changeState(int newState) {
        state = newState;
        View icon = refreshView == null ? null : refreshView.findViewById(R.id.pull_icon);
        if (icon != null) {
            icon.setRotation(newState == RELEASE_TO_REFRESH ? 180 : 0);
        }
        switch (newState) {
            case INIT:
                setStateText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                setStateText("释放立即刷新");
                break;
            case REFRESHING:
                setStateText("正在刷新...");
                break;
        }
    }

    private void setStateText(String text) {
        View stateView = refreshView == null ? null : refreshView.findViewById(R.id.state_tv);
        if (stateView instanceof TextView) {
            ((TextView) stateView).setText(text);
        }
    }

    private boolean canPullDown() {
        return pullableView instanceof Pullable ? ((Pullable) pullableView).canPullDown() : !pullableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return pullableView instanceof Pullable ? ((Pullable) pullableView).canPullUp() : !pullableView.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                touching = true;
                removeCallbacks(hideStep);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastY = ev.getY(ev.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) / RESISTANCE;
                lastY = ev.getY();
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown() && state != LOADING)) {
                    pullDownY = Math.max(0, Math.min(getMeasuredHeight(), pullDownY + dy));
                } else if (pullUpY < 0 || (dy < 0 && canPullUp() && state != REFRESHING)) {
                    pullUpY = Math.min(0, Math.max(-getMeasuredHeight(), pullUpY + dy));
                } else {
                    break;
                }
                if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD || state == DONE) {
                    if (pullDownY > 0) {
                        changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                    } else if (pullUpY < 0) {
                        changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
                    }
                }
                requestLayout();
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    // The content must not scroll or click while it is being pulled.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                }
                hide();
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (refreshView == null) {
            refreshView = getChildAt(0);
            pullableView = getChildAt(1);
            loadmoreView = getChildAt(2);
            changeState(state);
        }
        refreshDist = ((ViewGroup) refreshView).getChildAt(0).getMeasuredHeight();
        loadmoreDist = ((ViewGroup) loadmoreView).getChildAt(0).getMeasuredHeight();
        int offset = (int) (pullDownY + pullUpY);
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + pullableView.getMeasuredHeight());
        loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(), loadmoreView.getMeasuredWidth(),
                offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
    }
}
