/*
 * A drawer that scrolls its inflated tip panel between open (offset 0) and closed (offset
 * viewHeight minus handlerHeight) with a one-second Scroller animation. The constructor inflates
 * and binds the layout and starts open. Every onLayout re-reads the heights and re-runs open or
 * close for the current state, and computeScroll plays the animation frame by frame. Touches on
 * the handle image drag the panel and toggle it on release. Dragging and reopening need tvTips to
 * hold text, while closing does not. setContent and setContent_have_color set that text and reopen
 * the drawer.
 */
package com.brivanor.banya.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class SlidingDrawerUp extends LinearLayout implements View.OnTouchListener {

    private Scroller mScroller;

    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.tv_tips)
    TextView tvTips;
    @Bind(R.id.ll_panel)
    LinearLayout llPanel;
    @Bind(R.id.iv_drawer)
    ImageView ivDrawer;


    private int viewHeight;//整体界面高
    private int handlerHeight;//ivhandler高

    private int moveY;//每次滑动的刻度


    private float downY = 0;// 按下时的Y轴坐标
    protected static final int STATE_OPEN = 1;// 打开时状态常量
    protected static final int STATE_CLOSE = 2;// 关闭时状态常量
    /**
     * Holds 0 only until the constructor sets STATE_OPEN.
     */
    private int currentState = 0;// 当前状态	
    boolean can = true;

    public SlidingDrawerUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        View view = View.inflate(context, R.layout.content_up, null);
        addView(view);
        ButterKnife.bind(this, view);

        //      防止触摸事件穿透
        llPanel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel consumes every touch, so taps do not fall through to views behind it.
                return true;
            }
        });
        ivDrawer.setOnTouchListener(this);

        currentState = STATE_OPEN;
    }

    /**
     * 控制抽屉打开关闭
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Heights are read here because they are 0 before the first layout; each pass restarts the
        // animation toward the current state's resting offset.
        viewHeight = getHeight();

        // 获取"抽屉"高
        handlerHeight = ivDrawer.getHeight();

        if (currentState == STATE_OPEN) {
            open();
        } else {
            close();
        }


    }

    /**
     * 打开抽屉
     */
    public void open() {
        int cuY = moveY;
        // From a closed offset of 560 (viewHeight 600, handlerHeight 40) this scrolls by -560 over
        // 1000 ms.
        mScroller.startScroll(0, cuY, 0, -cuY, 1000);
        invalidate();
        currentState = STATE_OPEN;
        moveY = 0;
    }


    /**
     * 关闭抽屉
     */
    public void close() {
        // The scroll runs from the current offset to viewHeight - handlerHeight, e.g. from 0 by
        // +560 for 600 and 40; moveY is then set to that target.
        int cuY = moveY;
        // viewHeight-handlerHeight 应该滑动的距离
        mScroller.startScroll(0, cuY, 0, (viewHeight - handlerHeight) - cuY, 1000);
        invalidate();
        currentState = STATE_CLOSE;
        moveY = viewHeight - handlerHeight;
    }

    /**
     * 返回当前抽屉的状态
     *
     * @return true==展开，false==收起
     */
    public boolean isOpen() {
        return currentState == STATE_OPEN;
    }

    /**
     * 设置默认显示内容
     */
    public void setContent(String content) {
        if (!isOpen()) {
            open();
        }
        // The text set here is what later lets the handle drag and reopen the drawer.
        tvTips.setText(content);
    }

    /**
     * 设置正文内容高亮部分
     *
     * @param content 需要进行设置字符串的完整内容
     * @param start   匹配内容开始位置
     * @param end     匹配内容结束未知
     * @param color   需要修改的字体颜色
     */
    public void setContent_have_color(String content, int start, int end, int color) {
        if (!isOpen()) {
            open();
        }

        SpannableStringBuilder style = new SpannableStringBuilder(content);
        ForegroundColorSpan extra_color = new ForegroundColorSpan(color);
        // The span covers start inclusive to end exclusive, so start 1 and end 3 colour the second
        // and third characters; bounds outside content make setSpan throw
        // IndexOutOfBoundsException.
        style.setSpan(extra_color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tvTips.setText(style);

    }

    @Override
    public void computeScroll() {
        // Runs on each draw while the scroller is active, posting another redraw until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    // 控制是否可拖动
    public void setCanScroll(boolean can) {
        this.can = can;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (can) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    if (currentState == STATE_OPEN) {

                    } else if (currentState == STATE_CLOSE) {
                    }
                    downY = event.getRawY();
                    // Stopping a running animation lets the new drag start from where the content
                    // currently sits.
                    if (mScroller.computeScrollOffset()) {
                        mScroller.abortAnimation();//打断滚动动画
                    }

                    break;

                case MotionEvent.ACTION_UP://离开
                    if (currentState == STATE_OPEN) {
                        // Closing on release does not depend on the text, but reopening needs a
                        // non-empty tvTips, so an empty drawer stays closed.
                        close();
                    } else if (currentState == STATE_CLOSE) {
                        //没内容时不打开列表
                        if (!TextUtils.isEmpty(tvTips.getText().toString())) {
                            open();
                        }

                    }
                    break;
                case MotionEvent.ACTION_MOVE://拖动
                    //没内容时不可以拖动
                    if (!TextUtils.isEmpty(tvTips.getText().toString())) {
                        if (currentState == STATE_OPEN) {//抽屉展开
                            // Open: a finger moving up by d gives offset d, clamped to 0 to
                            // viewHeight - handlerHeight.
                            moveY = (int) (downY - event.getRawY());
                            if (moveY < 0) {//拖动到头了
                                moveY = 0;//重置滑动距离（拖动到头位置，没过的距离抹去）
                            } else if (moveY > viewHeight - handlerHeight) {//拖回到头了
                                moveY = viewHeight - handlerHeight;
                            }
                        } else if (currentState == STATE_CLOSE) {//抽屉收起

                            // Closed: a downward drag d becomes offset (viewHeight -
                            // handlerHeight) - d, e.g. 560 - 200 = 360; an upward drag keeps the
                            // closed offset and an over-long drag gives 0.
                            moveY = (int) (event.getRawY() - downY);//移动长度
                            if (moveY < 0) {//拖回到头了
                                moveY = viewHeight - handlerHeight;//重置滑动距离（拖动到头位置，没过的距离抹去）
                            } else if (moveY > viewHeight - handlerHeight) {//拖动到头了
                                moveY = 0;
                            } else {
                                moveY = (viewHeight - handlerHeight) - moveY;
                            }
                        }
                        scrollTo(0, moveY);
                    }

                    break;
            }
            // Returning true keeps the handle receiving the rest of the gesture; when dragging is
            // off, false stops further events.
            return true;
        } else
            return false;
    }

}
