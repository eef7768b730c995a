/*
 * A drawer panel showing one rescue order's location, distance, vehicle, time and costs, which it
 * slides by changing its scroll offset. The constructor inflates and binds the layout and starts
 * in the open state. Each onLayout reads the view, handle and oil-area heights and re-runs open or
 * close, and both start a one-second Scroller animation that computeScroll plays frame by frame
 * through scrollTo. Touches on the handle image drag the content directly while the finger moves.
 * On release they toggle between open (offset 0) and closed (offset up to viewHeight minus
 * handlerHeight). setContent fills the text fields and picks which group of fields is visible from
 * the order type.
 */
package com.brivanor.banya.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.util.DateUtil;

public class RescueDetailsSlidingDrawerUp extends LinearLayout implements View.OnTouchListener {

    /**
     * Drives the open and close animations; computeScroll applies its current Y, and it is aborted
     * when a new touch begins on the handle.
     */
    private Scroller mScroller;

    @Bind(R.id.content_rescue)
    RelativeLayout realContentRescue;
    @Bind(R.id.content_oil)
    RelativeLayout realContentOil;
    @Bind(R.id.tvLocation)
    TextView tvLocation;
    @Bind(R.id.tvKM)
    TextView tvKM;
    @Bind(R.id.tvCarType)
    TextView tvCarType;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.tv_oil_type)
    TextView tvOilType;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.tv_money_tips)
    TextView tvMoneyTips;
    @Bind(R.id.tv_acount_tips)
    TextView tvAcountTips;
    @Bind(R.id.tv_order_tips)
    TextView tvOrderTips;
    @Bind(R.id.tv_order_content)
    TextView tvOrderContent;
    @Bind(R.id.iv_drawer)
    ImageView ivDrawer;

    /**
     * viewHeight, handlerHeight and oilHeight are only set in onLayout; before the first layout
     * they are 0, so a close then would scroll by 0.
     */
    private int viewHeight;//整体界面高
    private int handlerHeight;//ivhandler高
    private int oilHeight;//油费区域高

    /**
     * Scroll offset the drawer is at or heading to: 0 when open, the closed resting offset after
     * close, and the clamped drag offset during a move. open and close both animate from this
     * value.
     */
    private int moveY;//每次滑动的刻度


    private float downY = 0;// 按下时的Y轴坐标
    protected static final int STATE_OPEN = 1;// 打开时状态常量
    protected static final int STATE_CLOSE = 2;// 关闭时状态常量
    /**
     * Holds 0 only until the constructor sets STATE_OPEN.
     */
    private int currentState = 0;// 当前状态	
    /**
     * When false, onTouch returns false and the handle ignores drags and taps.
     */
    boolean can = true;

    public RescueDetailsSlidingDrawerUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        View view = View.inflate(context, R.layout.slidingdrawerup_rescue_details, null);
        addView(view);
        // Binding after addView fills the @Bind fields through the generated binder; the listeners
        // set below need those fields to be non-null.
        ButterKnife.bind(this, view);

        //      防止触摸事件穿透
        realContentRescue.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the content area, so taps there do not
                // reach views behind the drawer.
                return true;
            }
        });
        realContentOil.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Only the handle image drives the drawer, through onTouch below.
        ivDrawer.setOnTouchListener(this);
        // Starting open means the first layout pass calls open() with moveY 0, a zero-length
        // scroll that leaves the content unshifted.
        currentState = STATE_OPEN;
    }

    /**
     * 控制抽屉打开关闭
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass re-reads the heights and restarts the animation from moveY toward the
        // resting offset of the current state.
        super.onLayout(changed, l, t, r, b);
        viewHeight = getHeight();

        // 获取"抽屉"高
        handlerHeight = ivDrawer.getHeight();
        oilHeight = realContentOil.getHeight();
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
        // Animates from the current offset to 0 over 1000 ms; for example, from a closed offset of
        // 460 it scrolls by -460.
        int cuY = moveY;
        if (oilHeight > 0) {
            mScroller.startScroll(0, cuY, 0, -cuY, 1000);
        } else {
            mScroller.startScroll(0, cuY, 0, -cuY, 1000);
        }
        invalidate();
        currentState = STATE_OPEN;
        // Resetting moveY after the scroll has started makes the next close or drag measure from
        // the open position.
        moveY = 0;
    }


    /**
     * 关闭抽屉
     */
    public void close() {
        int cuY = moveY;
        // viewHeight-handlerHeight 应该滑动的距离
        if (oilHeight > 0) {
            // The closed offset stops oilHeight short of viewHeight - handlerHeight: with
            // viewHeight 600, handlerHeight 40 and oilHeight 100 the target is 460, so from moveY
            // 0 the scroll runs +460 over 1000 ms.
            mScroller.startScroll(0, cuY, 0, (viewHeight - oilHeight - handlerHeight) - cuY, 1000);
            moveY = viewHeight - handlerHeight - oilHeight;
        } else {
            // Without an oil area the target is viewHeight - handlerHeight, which is 560 for the
            // numbers above.
            mScroller.startScroll(0, cuY, 0, (viewHeight - handlerHeight) - cuY, 1000);
            moveY = viewHeight - handlerHeight;
        }

        invalidate();
        currentState = STATE_CLOSE;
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
     * 设置正文内容
     */
    public void setContent(RescueInfos.RescueInfo bean) {
        // Showing new content first brings the drawer back to the open position.
        if (!isOpen()) {
            open();
        }

        tvLocation.setText(bean.user_address);
        tvKM.setText(bean.km + "km");
        tvCarType.setText(bean.truck_model + " " + bean.user_truck_num);
        tvTime.setText(DateUtil.getTime(bean.create_time));
        // Dispatch is on the order_type string; any value other than 1 to 4 leaves the visible
        // group and the texts from the previous call unchanged.
        switch (bean.order_type) {
            case "1":
                setTypeVisable(true);

                tvOrderTips.setText("预计费用");
                // An empty amount shows the pending text instead of a blank field.
                if (bean.order_amount.equals("")) {
                    tvOrderContent.setText("待定");
                } else {
                    tvOrderContent.setText(bean.order_amount);
                }

                break;
            case "2":
                setTypeVisable(true);

                tvOrderTips.setText("有无备胎");
                // Only the exact string 1 counts as having a spare; any other value shows the
                // no-spare text.
                if (bean.spares.equals("1")) {
                    tvOrderContent.setText("有备胎");
                } else {
                    tvOrderContent.setText("无备胎");
                }
                break;
            case "3":
                // Type 3 is the only case that shows the oil type and money fields instead of the
                // order tip pair.
                setTypeVisable(false);

                tvOilType.setText(bean.oil_type + " ¥" + bean.oil_amount);
                tvMoney.setText("¥" + bean.order_amount);
                break;
            case "4":
                setTypeVisable(true);
                tvOrderTips.setText("预计费用");
                if (bean.order_amount.equals("")) {
                    tvOrderContent.setText("待定");
                } else {
                    // Unlike type 1, a type 4 amount is shown with a currency sign before it and a
                    // unit after it.
                    tvOrderContent.setText("¥" + bean.order_amount + "元");
                }
                break;
        }
    }

    /**
     * true shows the order tip and content pair and hides the four oil/money views; false does the
     * reverse, so exactly one group is visible after either call.
     */
    public void setTypeVisable(boolean b) {
        if (b) {
            tvMoneyTips.setVisibility(GONE);
            tvAcountTips.setVisibility(GONE);
            tvOilType.setVisibility(GONE);
            tvMoney.setVisibility(GONE);

            tvOrderTips.setVisibility(VISIBLE);
            tvOrderContent.setVisibility(VISIBLE);
        } else {
            tvMoneyTips.setVisibility(VISIBLE);
            tvAcountTips.setVisibility(VISIBLE);
            tvOilType.setVisibility(VISIBLE);
            tvMoney.setVisibility(VISIBLE);

            tvOrderTips.setVisibility(GONE);
            tvOrderContent.setVisibility(GONE);
        }
    }

    /*隐藏油费内容区域*/
    public void setOilVisable() {
        // Hiding the oil area only requests a redraw; the heights used by close are re-read on the
        // next onLayout.
        realContentOil.setVisibility(View.GONE);
        postInvalidate();
    }


    /**
     * 展开抽屉；高亮样式只创建，不显示到界面上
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

    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs; each frame applies its Y and
        // posts another redraw, which calls this method again until the scroller finishes.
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
        // Returning true for every action keeps the handle receiving the rest of the gesture; when
        // dragging is disabled, returning false means the handle gets no further events after the
        // down.
        if (can) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    if (currentState == STATE_OPEN) {

                    } else if (currentState == STATE_CLOSE) {
                    }
                    // The raw screen Y is used so the measured distance stays correct even though
                    // the handle itself moves as the content scrolls.
                    downY = event.getRawY();
                    // Aborting a running animation lets the new drag take over from wherever the
                    // content currently sits.
                    if (mScroller.computeScrollOffset()) {
                        mScroller.abortAnimation();//打断滚动动画
                    }

                    break;

                case MotionEvent.ACTION_UP://离开
                    // Release always toggles the state, whatever the drag distance; the animation
                    // starts from the moveY left by the last move.
                    if (currentState == STATE_OPEN) {
                        close();
                    } else if (currentState == STATE_CLOSE) {
                        open();
                    }
                    break;

                case MotionEvent.ACTION_MOVE://拖动
                    if (currentState == STATE_OPEN) {//抽屉展开
                        // Open: moving the finger up gives a positive offset, e.g. downY 800 to
                        // rawY 700 gives 100, clamped to the range 0 to viewHeight -
                        // handlerHeight.
                        moveY = (int) (downY - event.getRawY());
                        if (moveY < 0) {//拖动到头了
                            moveY = 0;//重置滑动距离（拖动到头位置，没过的距离抹去）
                        } else if (moveY > viewHeight - handlerHeight) {//拖回到头了
                            moveY = viewHeight - handlerHeight;
                        }
                    } else if (currentState == STATE_CLOSE) {//抽屉收起

                        // Closed: a downward drag d maps to offset (viewHeight - handlerHeight) -
                        // d, so with 600 and 40 a 200 px drag gives 360; upward drags keep the
                        // closed offset and drags past the range give 0.
                        moveY = (int) (event.getRawY() - downY);//移动长度
                        if (moveY < 0) {//拖回到头了
                            moveY = viewHeight - handlerHeight;//重置滑动距离（拖动到头位置，没过的距离抹去）
                        } else if (moveY > viewHeight - handlerHeight) {//拖动到头了
                            moveY = 0;
                        } else {
                            moveY = (viewHeight - handlerHeight) - moveY;
                        }
                    }
                    // The drag is applied at once with no animation.
                    scrollTo(0, moveY);
                    break;
            }
            return true;
        } else
            return false;
    }

}
