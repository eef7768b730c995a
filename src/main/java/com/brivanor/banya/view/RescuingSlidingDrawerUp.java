/*
 * Implements a bottom drawer for a rescue order: a LinearLayout that scrolls its inflated content
 * with a Scroller, fills it with order details and rotates tips in a TextSwitcher. Dragging either
 * arrow drives onTouch, which scrolls to a clamped offset while the finger moves and calls open or
 * close on release. Those start a 500 ms settle scroll that computeScroll advances, play arrow
 * animations and notify the Listener. moveY, currentState and the heights cached in onLayout are
 * shared by these paths. A background thread ticks every 5 s through a Handler to advance the tip
 * index, and window attach and detach start and stop it.
 */
package com.brivanor.banya.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.ui.SelectEndAddressActivity;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.DisplayUtil;
import com.brivanor.banya.util.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the inflated layout as its one child and moves it with scrollTo. Offset 0 is where open
 * settles, and larger positive offsets shift the content further up. It also serves as the touch
 * listener for both arrow images.
 */
public class RescuingSlidingDrawerUp extends LinearLayout implements View.OnTouchListener {

    /**
     * Values of currentState. The constructor sets STATE_OPEN, and after that only open and close
     * change it.
     */
    protected static final int STATE_OPEN = 1;
    protected static final int STATE_CLOSE = 2;
    /**
     * Current scroll offset in pixels. It is set from the finger while dragging, and by open (0)
     * and close (the closed offset) to the settle target, so the next scroll starts from it.
     */
    private int moveY;
    /**
     * Raw screen y of the last ACTION_DOWN. Raw coordinates stay fixed while the arrow under the
     * finger scrolls with the content.
     */
    private float downY = 0;

    private Scroller mScroller;
    /**
     * Drawer height cached on the first layout after construction or after setContent. It is 0
     * until then.
     */
    private int viewHeight;
    /**
     * When true, the next onLayout re-reads the drawer and row heights. setContent sets it because
     * it changes which rows are visible.
     */
    private boolean isFirst = true;
    private int currentState = 0;
    private final String TAG = getClass().getSimpleName();
    /**
     * When false, onTouch ignores the arrows. Set through setCanScroll.
     */
    boolean can = true;

    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.tv_grab_time)
    TextView tvGrabTime;
    @Bind(R.id.real)
    RelativeLayout real;
    @Bind(R.id.content_rescue)
    RelativeLayout contentRescue;
    @Bind(R.id.real_handler)
    RelativeLayout realHandler;
    @Bind(R.id.tvLocation)
    TextView tvLocation;
    @Bind(R.id.tvCarType)
    TextView tvCarType;
    @Bind(R.id.tv_tuoche_run_distance)
    TextView tvTuocheRunDistance;
    @Bind(R.id.tv_tuoche_yuji_distance)
    TextView tvTuocheYujiDistance;
    @Bind(R.id.linear_tuoche_distance)
    LinearLayout linearTuocheDistance;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.tv_run_distance)
    TextView tvRunDistance;
    @Bind(R.id.tv_yuji_distance)
    TextView tvYujiDistance;
    @Bind(R.id.linear_distance)
    LinearLayout linearDistance;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.linear_time)
    LinearLayout linearTime;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.linear_money)
    LinearLayout linearMoney;
    @Bind(R.id.tv_cash_money)
    TextView tvCashMoney;
    @Bind(R.id.linear_cash)
    LinearLayout linearCash;
    @Bind(R.id.iv_des_address)
    ImageView ivDesAddress;
    @Bind(R.id.tv_end_address)
    TextView tvEndAddress;
    @Bind(R.id.lineaer_add_addresss)
    LinearLayout lineaerAddAddresss;
    @Bind(R.id.rela_add_address)
    RelativeLayout relaAddAddress;
    @Bind(R.id.voice)
    ImageView voice;
    @Bind(R.id.text_switcher)
    TextSwitcher textSwitcher;
    @Bind(R.id.linear_voice)
    LinearLayout linearVoice;
    @Bind(R.id.iv_drawer_down)
    ImageView ivDrawerDown;
    @Bind(R.id.iv_drawer_up)
    ImageView ivDrawerUp;

    /**
     * Order last passed to setContent. close reads its order_type, and it is sent with the
     * end-address intent.
     */
    private RescueInfos.RescueInfo data;
    String text;
    /**
     * Tips shown in textSwitcher, rebuilt by each setContent. It is null until the first call,
     * which onAttachedToWindow checks before starting the ticker.
     */
    private List<String> voices;
    /**
     * Position of the next tip to show. setAddlaunch and BitHandler read and advance it, and
     * MyThread checks it.
     */
    private int index = 0;
    /**
     * Created the first time close shows the add-destination hint. Once it is set, this drawer
     * does not show the hint again.
     */
    private TipsPopupWindow tipsPopupWindow;

    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Told before each open or close starts its scroll, whether the change came from a release in
     * onTouch or from a direct call.
     */
    public static interface Listener {
        void open();

        void close();
    }

    /**
     * Inflates with a null parent, so the root's layout attributes are ignored and addView gives
     * the root this LinearLayout's default params.
     */
    public RescuingSlidingDrawerUp(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mScroller = new Scroller(context);
        View view = LayoutInflater.from(context).inflate(R.layout.sliding_rescuing, null);
        // Fills the @Bind fields from the inflated view through the generated binder. The
        // listeners below need these fields to be non-null.
        ButterKnife.bind(this, view);
        addView(view);

        // Consuming every touch on the content area keeps taps there from reaching views behind
        // the drawer. Only the arrow images start drags.
        contentRescue.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Both arrows share onTouch, which reads currentState rather than which arrow was touched.
        ivDrawerDown.setOnTouchListener(this);
        ivDrawerUp.setOnTouchListener(this);
        currentState = STATE_OPEN;

        // One orange span object, reused for the highlighted words of the first tip.
        foreSpan = new ForegroundColorSpan(context.getResources().getColor(
                R.color.orange));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Heights are read only after a layout pass, when getHeight returns real sizes. Before the
        // first pass they would all be 0.
        if (isFirst) {
            isFirst = false;
            viewHeight = getHeight();
            Log.e(TAG, "onLayout: " + viewHeight);
            handlerHeight = realHandler.getHeight();
            addressHeight = relaAddAddress.getHeight();
            voiceHeight = linearVoice.getHeight();
        }
    }

    /**
     * Row heights cached with viewHeight. close subtracts them from the drawer height to get the
     * closed offset.
     */
    private int handlerHeight;
    private int addressHeight;
    private int voiceHeight;

    @Override
    public void computeScroll() {
        // Called during drawing. While the Scroller runs, each frame moves to its current y and
        // requests another frame, which drives the 500 ms settle of open and close.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        } else {
            isFirst = false;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch pass on instead of dragging.
        if (!can) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                // Stops a settle scroll still in progress, so the new drag starts from the finger
                // and not from an animation that keeps moving the content.
                if (mScroller.computeScrollOffset()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentState == STATE_OPEN) {
                    // While open, dragging up increases the offset, clamped to [0, viewHeight -
                    // handlerHeight]. Example: with viewHeight 800 and handlerHeight 60, a 900 px
                    // upward drag gives 740.
                    moveY = (int) (downY - event.getRawY());
                    if (moveY < 0) {
                        moveY = 0;
                    } else if (moveY > viewHeight - handlerHeight) {
                        moveY = viewHeight - handlerHeight;
                    }
                    Log.e(TAG, "onTouch: STATE_OPEN");
                } else if (currentState == STATE_CLOSE) {

                    // While closed, a downward drag d from the press point is mapped to an offset
                    // that shrinks as d grows.
                    moveY = (int) (event.getRawY() - downY);
                    if (moveY < 0) {
                        // Dragging up while closed gives viewHeight - content height -
                        // handlerHeight + |d|. Example: 800 - 600 - 60 + 20 = 160.
                        moveY = viewHeight - contentRescue.getHeight() - handlerHeight - moveY;
                    } else if (moveY > viewHeight - handlerHeight) {
                        moveY = 0;
                    } else if ((viewHeight - handlerHeight - moveY) - (relaAddAddress.getVisibility() == View.VISIBLE ? relaAddAddress.getHeight() + DisplayUtil.dip2px(context, 4) : 0) - linearVoice.getHeight() > 0) {
                        moveY = (viewHeight - handlerHeight - moveY) - (relaAddAddress.getVisibility() == View.VISIBLE ? relaAddAddress.getHeight() + DisplayUtil.dip2px(context, 4) : 0) - linearVoice.getHeight();
                    } else {
                        moveY = 0;
                    }
                }
                // Offsets at or beyond the full height are not applied.
                if (moveY < viewHeight) {

                    scrollTo(0, moveY);
                }
                break;
            // Release always toggles the state, whatever the drag distance, so a plain tap on an
            // arrow opens or closes the drawer.
            case MotionEvent.ACTION_UP:
                if (currentState == STATE_OPEN) {
                    close();
                } else if (currentState == STATE_CLOSE) {
                    open();
                }
                break;
        }
        return true;
    }

    /**
     * Scrolls from moveY back to 0 over 500 ms. The arrows cross-fade in 400 ms, and after that
     * the up arrow's top margin bounces from -52 dp through 0, -10 dp, 0 and -4 dp to 0 over 500
     * ms.
     */
    public void open() {

        if (listener != null) {
            listener.open();
        }

        int cuY = moveY;
        // startScroll takes a delta, so -cuY lands exactly on 0 from wherever the drag left off.
        // invalidate is needed so that computeScroll runs.
        mScroller.startScroll(0, cuY, 0, -cuY, 500);
        invalidate();
        currentState = STATE_OPEN;
        moveY = 0;
        ObjectAnimator anim = ObjectAnimator.ofFloat(ivDrawerDown, "alpha", 1f, 0f);
        anim.setDuration(400);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(ivDrawerUp, "alpha", 0f, 1f);
        anim1.setDuration(400);
        ValueAnimator animator2 = ValueAnimator.ofFloat(DisplayUtil.dip2px(context, -52), 0, DisplayUtil.dip2px(context, -10), 0, DisplayUtil.dip2px(context, -4), 0);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast expects RelativeLayout params on the up arrow. Any exception is
                // dropped, and that frame's margin is left unchanged.
                try {
                    float value = (float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivDrawerUp.getLayoutParams();
                    layoutParams.setMargins(0, (int) value, 0, 0);
                    ivDrawerUp.setLayoutParams(layoutParams);
                } catch (Exception e) {
                }
            }
        });
        animator2.setDuration(500);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(ivDrawerUp, "translationX", ivDrawerUp.getX(), ivDrawerUp.getX() + 100);
        anim2.setDuration(1000);
        anim2.setInterpolator(new OvershootInterpolator(6.0f));
        AnimatorSet animSet = new AnimatorSet();
        // play/with starts both fades together, and before makes the bounce wait until they end.
        animSet.play(anim).with(anim1).before(animator2);
        animSet.start();

    }

    /**
     * Scrolls from moveY to the closed offset over 500 ms and records that offset in moveY.
     */
    public void close() {

        if (listener != null) {
            listener.close();
        }

        int cuY = moveY;
        // A gone address row takes no space, so its cached height is zeroed. It stays 0 until
        // onLayout measures again after setContent.
        if (relaAddAddress.getVisibility() == View.GONE) {
            addressHeight = 0;
        }
        if (addressHeight > 0) {
            // startScroll takes a delta, so subtracting cuY lands exactly on the closed offset.
            // Example: viewHeight 800, address 80, handler 60 and voice 50 give 610, whatever cuY
            // was.
            mScroller.startScroll(0, cuY, 0, viewHeight - addressHeight - handlerHeight - voiceHeight - cuY, 500);
            moveY = viewHeight - handlerHeight - addressHeight - voiceHeight;
        } else {
            mScroller.startScroll(0, cuY, 0, viewHeight - handlerHeight - voiceHeight - cuY, 500);
            moveY = viewHeight - handlerHeight - voiceHeight;
        }
        invalidate();
        currentState = STATE_CLOSE;

        ObjectAnimator anim = ObjectAnimator.ofFloat(ivDrawerDown, "alpha", 0f, 1f);
        anim.setDuration(200);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(ivDrawerUp, "alpha", 1f, 0f);
        anim1.setDuration(200);

        ValueAnimator animator2 = ValueAnimator.ofFloat(0, DisplayUtil.dip2px(context, -52));
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    float value = (float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivDrawerUp.getLayoutParams();
                    layoutParams.setMargins(0, (int) value, 0, 0);
                    ivDrawerUp.setLayoutParams(layoutParams);
                } catch (Exception e) {
                }
            }
        });
        animator2.setDuration(500);
        AnimatorSet animSet = new AnimatorSet();
        // after makes both fades wait for the up arrow's 500 ms slide to -52 dp, the reverse of
        // open's order.
        animSet.play(anim).with(anim1).after(animator2);
        animSet.start();


        // status stays 0 until setContent, so data is not read before it is set. The hint appears
        // only for status 2 and order_type "1", at most once per drawer, 500 ms later, once the
        // settle scroll has finished.
        if (status == 2 && TextUtils.equals(data.order_type, "1") && tipsPopupWindow == null) {
            lineaerAddAddresss.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsPopupWindow = new TipsPopupWindow(context);
                    tipsPopupWindow.showAddDesPopWindows(lineaerAddAddresss);
                }
            }, 500);
        }
    }

    public void autoClose() {
        // Posting through the arrow's message queue runs close on the UI thread 500 ms later.
        ivDrawerUp.postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 500);
    }

    public boolean isOpen() {
        return currentState == STATE_OPEN;
    }

    /**
     * Order stage passed to setContent. 1 hides the tow distance and time rows; 2 adds a third tip
     * and allows the close hint.
     */
    private int status;

    /**
     * Fills every row from bean. user_truck_num needs at least two characters; "AB1234" shows as
     * "[AB 1234]". order_amount and pay_type must be non-null because equals is called on them. A
     * non-empty cash_amount must parse as a double.
     */
    public void setContent(RescueInfos.RescueInfo bean, int status) {
        data = bean;
        this.status = status;
        tvLocation.setText(bean.county + bean.user_address + bean.poi_name);
        tvCarType.setText(bean.truck_model + " [" + bean.user_truck_num.substring(0, 2) + " " + bean.user_truck_num.substring(2) + "]");
        tvGrabTime.setText(DateUtil.getTime(bean.create_time));

        // Only order_type "1" shows the add-destination row and the tow distances. For that type,
        // destination_point must be non-null, since setTuoCheContent calls equals on it.
        if (!TextUtils.equals(bean.order_type, "1"))
            relaAddAddress.setVisibility(GONE);
        else {
            relaAddAddress.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(bean.destination_point)) {
                setAddress(bean);
            }
            setTuoCheContent(bean);

            // A distance of "0" shows as "--". An empty value leaves the previous text in place,
            // and the same holds for the two distances below.
            if (!TextUtils.isEmpty(bean.driving_km)) {
                if (bean.driving_km.equals("0"))
                    tvTuocheRunDistance.setText("--");
                else {
                    tvTuocheRunDistance.setText(bean.driving_km + "公里");
                }
            }

        }

        // status 1 hides both tow distance and time. Any other status shows time, and shows tow
        // distance only for order_type "1".
        if (status == 1) {
            linearTuocheDistance.setVisibility(GONE);
            linearTime.setVisibility(GONE);

        } else {
            linearTime.setVisibility(VISIBLE);
            linearTuocheDistance.setVisibility(TextUtils.equals(bean.order_type, "1") ? VISIBLE : GONE);
        }

        if (!TextUtils.isEmpty(bean.arrive_scene_gps_km)) {
            if (bean.arrive_scene_gps_km.equals("0"))
                tvYujiDistance.setText(" / --");
            else
                tvYujiDistance.setText(" / " + bean.arrive_scene_gps_km + "公里");
        }

        if (!TextUtils.isEmpty(bean.arrive_scene_km)) {
            if (bean.arrive_scene_km.equals("0"))
                tvRunDistance.setText("--");
            else
                tvRunDistance.setText(bean.arrive_scene_km + "公里");
        }
        // For pay_type "1", the amount shows only if the user's show-amount setting is "1". Other
        // pay types always show it.
        if (bean.order_amount.equals("0"))
            tvMoney.setText("--");
        else {
            if (bean.pay_type.equals("1")) {
                if (UserInfoUtils.getInstance().getIsShowAmount(context).equals("1")) {
                    tvMoney.setText(bean.order_amount + "元");
                } else {
                    tvMoney.setText("--");
                }
            } else
                tvMoney.setText(bean.order_amount + "元");
        }

        // The cash row shows only for a positive amount, so "0.00" hides it. Its value is masked
        // by the same show-amount setting.
        if (!TextUtils.isEmpty(bean.cash_amount) && Double.parseDouble(bean.cash_amount) > 0) {
            linearCash.setVisibility(VISIBLE);
            if (UserInfoUtils.getInstance().getIsShowAmount(context).equals("1")) {
                tvCashMoney.setText(bean.cash_amount + "元");
            } else {
                tvCashMoney.setText("--");
            }
        } else {
            linearCash.setVisibility(GONE);
        }

        // The list always has 2 or 3 tips. The first depends on pay_type, and the third is added
        // only for status 2.
        // The new list's tips start from the first; a stale index could pass its end.
        index = 0;
        voices = new ArrayList<>();
        if (bean.pay_type.equals("1")) {
            voices.add("到达现场后，请补充拖车目的地");
        } else {
            voices.add("本单为现金单，服务结束由客户支付");
        }
        voices.add("未按流程完成订单，将无法结算救援费用");

        if (status == 2)
            voices.add("请拍摄现场照片");

        // removeAllViews clears the two children a previous setFactory created. setFactory then
        // builds two fresh TextViews through makeView.
        textSwitcher.removeAllViews();
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                textView.setSingleLine();
                // Each new view starts with the first tip of the list current at that moment.
                textView.setText(voices.get(0));
                textView.setTextSize(15);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(lp);
                return textView;
            }
        });
        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_out));
        // If the ticker already runs, tip 0 of the new list shows at once; otherwise the ticker
        // starts. isFirst then makes the next layout re-read the row heights that the visibility
        // changes above may have altered.
        setAddlaunch();
        isFirst = true;
        postInvalidate();
    }

    public void setDistance(String distance) {
        // Unlike setContent, a "0" distance is shown as is.
        tvRunDistance.setText(distance + "公里");
    }

    public void setTuocheDistance(String distance) {
        tvTuocheRunDistance.setText(distance + "公里");
    }

    public void setTuoCheContent(RescueInfos.RescueInfo bean) {
        // An empty destination_point or a missing gps_km both show " / -.-".
        if (bean.destination_point.equals("")) {
            tvTuocheYujiDistance.setText(" / -.-");

        } else if (TextUtils.isEmpty(bean.gps_km)) {
            tvTuocheYujiDistance.setText(" / -.-");
        } else {
            tvTuocheYujiDistance.setText(" / " + bean.gps_km + "公里");
        }
    }

    /**
     * Created together on the first setAddlaunch. onDetachedFromWindow clears myThread so that the
     * next attach starts a new one.
     */
    private MyThread myThread;
    private BitHandler bitHandler;
    private ForegroundColorSpan foreSpan;
    private SpannableString span;

    /**
     * The first call starts the 5-second ticker. Later calls show the tip at index at once.
     */
    public void setAddlaunch() {
        // The new thread's first tick posts at once, so the first tip shows without a 5 s wait.
        // BitHandler is created on the calling thread and uses that thread's Looper, so this must
        // run on the UI thread.
        if (myThread == null) {
            bitHandler = new BitHandler();
            myThread = new MyThread();
            myThread.start();
        } else {
            text = voices.get(index);
            if (index == 0) {
                span = new SpannableString(text);
                // Span indices are end-exclusive: 2 to 6 colours four characters, and 3 to 6
                // colours three.
                if (text.contains("平台支付"))
                    span.setSpan(foreSpan, 2, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (text.contains("现金单"))
                    span.setSpan(foreSpan, 3, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textSwitcher.setText(span);
            } else
                textSwitcher.setText(text);

            // Wraps after the last tip, so the index stays within [0, size); setContent resets it
            // to 0 when it swaps the list.
            index++;
            if (index == voices.size())
                index = 0;
        }
    }

    // Shows the next tip in the text switcher on each tick of MyThread
    class BitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Same steps as the else branch of setAddlaunch, run on the UI thread. Only tip 0 gets
            // the orange span, and index wraps to 0 after the last tip.
            text = voices.get(index);
            if (index == 0) {
                span = new SpannableString(text);
                if (text.contains("平台支付"))
                    span.setSpan(foreSpan, 2, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (text.contains("现金单"))
                    span.setSpan(foreSpan, 3, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textSwitcher.setText(span);
            } else
                textSwitcher.setText(text);
            index++;
            if (index == voices.size())
                index = 0;
        }
    }

    /**
     * Only posts an empty message on each tick. Every view change happens in BitHandler.
     */
    private class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Ticks every 5 s until interrupted, when the drawer leaves its window.
            while (true) {
                // Exits if the index is not below the current list size.
                if (index >= voices.size())
                    return;
                try {
                    // Holds its own monitor while sleeping. interrupt still wakes sleep with
                    // InterruptedException, which ends the loop.
                    synchronized (this) {
                        bitHandler.sendEmptyMessage(0);
                        sleep(5000);
                    }
                } catch (InterruptedException e) {
                    return;
                }

            }
        }
    }

    /**
     * The ticker ends when the drawer leaves its window and starts again if it comes back.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (myThread != null) {
            // interrupt wakes the sleep and ends run. Clearing the field lets onAttachedToWindow
            // start a fresh thread.
            myThread.interrupt();
            myThread = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // voices is null until setContent, so no ticker runs before content exists.
        if (myThread == null && voices != null) {
            setAddlaunch();
        }
    }

    public void setTime(int time) {
        tvTime.setText(DateUtil.rescueTime(time));
    }

    @OnClick(R.id.lineaer_add_addresss)
    public void setLinearAddAddress() {
        Intent intent = new Intent(context, SelectEndAddressActivity.class);
        intent.putExtra("bean", data);
        ac.startActivityForResult(intent, 3);
    }

    /**
     * false makes onTouch return false at once, so the arrows neither drag nor toggle.
     */
    public void setCanScroll(boolean can) {
        this.can = can;
    }

    /**
     * Kept from the constructor for inflating tip views, dp conversion, resources, preferences and
     * intents.
     */
    private Context context;

    /**
     * Activity that starts the end-address screen and receives its result. Set through
     * setActivity.
     */
    Activity ac;

    public void setActivity(Activity ac) {
        this.ac = ac;
    }

    private void isVisableAddress() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "grabAddress", Activity.MODE_PRIVATE);
        boolean hasAddress = sharedPreferences.getBoolean("hasAddress", true);
        if (hasAddress) {
            relaAddAddress.setVisibility(GONE);
            postInvalidate();
            isFirst = true;
        }
    }


    public void setAddress(RescueInfos.RescueInfo bean) {
        // Shows the chosen destination and switches the icon. The three parts are joined with no
        // separator.
        tvEndAddress.setText(bean.s_county + bean.destination + bean.s_poi_name);
        ivDesAddress.setImageResource(R.mipmap.input_destination);
    }


    TellPhoneCallBack tellPhoneCallBack;

    public void setTellCallBack(TellPhoneCallBack tellCallBack) {
        tellPhoneCallBack = tellCallBack;
    }

    public interface TellPhoneCallBack {
        void call();
    }
}
