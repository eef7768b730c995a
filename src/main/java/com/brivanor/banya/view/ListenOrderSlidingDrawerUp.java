/*
 * A LinearLayout that inflates one order card and slides its content vertically as a drawer,
 * between an open offset of 0 and a closed offset that leaves only the handle's height in view.
 * Drags on realContent or drawerUp move the content directly with scrollTo, while open(), close()
 * and onClose() start a Scroller animation that computeScroll applies frame by frame. The touch
 * handler and those methods share moveY and currentState: each drag reads the state to pick its
 * direction, and open() and close() reset moveY to the offset they end on. onLayout measures the
 * heights the offsets depend on, and setContent fills the card from one RescueInfo, reopening a
 * closed drawer first.
 */
package com.brivanor.banya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import com.brivanor.banya.util.StringUtil;

public class ListenOrderSlidingDrawerUp extends LinearLayout implements View.OnTouchListener {
    /**
     * Refreshed on every onLayout, and each offset is measured against it, so before the first
     * layout it is 0 and open or close scroll by nothing.
     */
    private int viewHeight;    //view的高度
    /**
     * Current scroll offset in pixels from the open position; the touch handler keeps it between 0
     * and viewHeight - handlerHeight.
     */
    private int moveY; //移动距离
    private Scroller mScroller;
    /**
     * Raw screen y of the last ACTION_DOWN; every drag distance is measured from it.
     */
    private float downY = 0;
    /**
     * Starts at 0, which matches neither state constant, until the constructor sets STATE_OPEN.
     */
    private int currentState = 0;


    protected static final int STATE_OPEN = 1;
    protected static final int STATE_CLOSE = 2;
    @Bind(R.id.rescueType)
    TextView rescueType;
    @Bind(R.id.tvHave)
    TextView tvHave;
    @Bind(R.id.tvPrice)
    TextView tvPrice;
    @Bind(R.id.rlTitle)
    RelativeLayout rlTitle;
    @Bind(R.id.line)
    ImageView line;
    @Bind(R.id.iv_tips)
    ImageView ivTips;
    @Bind(R.id.tvKM)
    TextView tvKM;
    @Bind(R.id.tvLocation)
    TextView tvLocation;
    @Bind(R.id.llLocation)
    RelativeLayout llLocation;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.bottom_line)
    ImageView bottomLine;
    @Bind(R.id.tvCatType)
    TextView tvCatType;
    @Bind(R.id.tvTypeNumber)
    TextView tvTypeNumber;
    @Bind(R.id.tvSubscribe)
    TextView tvSubscribe;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.appointment)
    TextView appointment;
    @Bind(R.id.real_content)
    RelativeLayout realContent;
    @Bind(R.id.iv_up)
    ImageView ivUp;
    @Bind(R.id.tv_up)
    TextView tvUp;
    @Bind(R.id.drawerUp)
    RelativeLayout drawerUp;

    /**
     * Height of the drawerUp handle, the part still in view when the drawer is closed.
     */
    private int handlerHeight;
    /**
     * When true, the next onLayout plays open() or close() for currentState and then clears it.
     */
    boolean isFirst=true;
    /**
     * When false, onTouch ignores every event and returns false.
     */
    boolean can=true;
    /**
     * Starts in STATE_OPEN, so the first layout pass plays open() from the full height down to 0.
     */
    public ListenOrderSlidingDrawerUp(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScroller = new Scroller(context);
        View view = LayoutInflater.from(context).inflate(R.layout.listenorder_slidingdrawerup, null);
        addView(view);
        ButterKnife.bind(this, view);
        // Content and handle feed the same onTouch, so a drag on either one moves the whole
        // drawer.
        realContent.setOnTouchListener(this);
        drawerUp.setOnTouchListener(this);
        currentState= STATE_OPEN;
    }
    /**
     * After 2000 ms, posted through ivUp onto the UI thread, swaps the arrow image for the tvUp
     * text; each call posts another runnable.
     */
    public void setVisable(){
        ivUp.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvUp.setVisibility(View.VISIBLE);
                ivUp.setVisibility(View.GONE);
            }
        },2000);
    }
    /**
     * Makes the next layout pass replay the open or close animation for currentState.
     */
    public void setIsFirst(){
        isFirst=true;
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewHeight = getHeight(); //渲染完成后，会回调这个方法
        // Both heights are read on every layout, so later drags and animations use the current
        // sizes.
        handlerHeight= drawerUp.getHeight();
            if(isFirst) {
                if (currentState == STATE_OPEN) {
                    open();
                } else {
                    close();
                }
                // Cleared after the call, so when open() ran from here its own isFirst=true is
                // undone and later layouts leave the offset alone.
                isFirst=false;
            }
    }
    /**
     * Scrolls from viewHeight back to 0 over 1000 ms. It sets isFirst again, so the next layout
     * pass calls open() once more with the fresh height. moveY is reset, so the next touch starts
     * from the open position.
     */
    public void open(){
        isFirst=true;
        //open()将view从底部滚动回顶端,也就是view向上滑动.
        mScroller.startScroll(0, viewHeight, 0, -viewHeight, 1000);
        postInvalidate(); //导致view树重绘.
        currentState=STATE_OPEN;
        moveY=0;
    }
    /**
     * Hides the whole height, scrolling from 0 to viewHeight in 500 ms whatever the current
     * offset; unlike close(), it leaves moveY unchanged.
     */
    public void onClose(){
        mScroller.startScroll(0, 0, 0, viewHeight, 500);
        postInvalidate();
        currentState=STATE_CLOSE;
    }
    /**
     * Ends at viewHeight - handlerHeight, leaving the handle showing. For example, moveY 300 with
     * height 900 and a 150 handle scrolls from 300 to 750 over 2000 ms.
     */
    public void close(){
        int cuY=moveY;
        mScroller.startScroll(0, cuY,0,viewHeight-handlerHeight-cuY, 2000 );
        postInvalidate();
        currentState=STATE_CLOSE;
        moveY=viewHeight-handlerHeight;
    }
    public boolean isOpen(){
        return (currentState == STATE_OPEN);
    }

    /**
     * rescueType first receives the raw order_type and is replaced only for codes 1, 2, 3, 4, 6
     * and 7, so any other code is shown as received. order_type and is_appointment, plus
     * destination for code 1 and spares for code 2, are compared with equals and must not be null.
     */
    public void setContent(RescueInfos.RescueInfo bean){
        if(currentState==STATE_CLOSE){
            open();
        }
        tvKM.setText("距您"+bean.distance+"km");
        tvLocation.setText(bean.poi_name);
        tvTypeNumber.setText(bean.truck_model+" ["+bean.user_truck_num+"]");
        tvTime.setText(DateUtil.getTime(bean.create_time));
        tvPrice.setText("约¥ "+bean.order_amount);
        rescueType.setText(bean.order_type);
        if(bean.order_type.equals("1")){
            tvStatus.setVisibility(View.VISIBLE);
            rescueType.setText("拖车");
            // An empty destination means no end point yet, so the status shows the pending text
            // and the price is blanked.
            if(bean.destination.equals("")){
                tvStatus.setText("待定");
                tvPrice.setText(" ");
            }else{
                tvStatus.setText(StringUtil.splitCity(bean.destination));
            }
            tvHave.setVisibility(GONE);
        }
        if(bean.order_type.equals("2")){
            rescueType.setText("换胎");
            tvHave.setVisibility(View.VISIBLE);
            // Only spares equal to "1" counts as having a spare tyre.
            if(bean.spares.equals("1")){
                tvHave.setText("有备胎");
            }else{
                tvHave.setText("无备胎");
            }
            tvStatus.setVisibility(GONE);
        }
        if(bean.order_type.equals("3")){
            rescueType.setText("送油");
            tvHave.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(GONE);
            tvHave.setText(bean.oil_type+" ¥"+bean.oil_amount);
        }
        // Codes 4, 6 and 7 differ only in their label; the extra detail line is hidden and
        // emptied.
        if(bean.order_type.equals("4")){
            tvHave.setVisibility(View.GONE);
            rescueType.setText("搭电");
            tvStatus.setVisibility(GONE);
            tvHave.setText(" ");
        }
        if(bean.order_type.equals("6")){
            tvHave.setVisibility(View.GONE);
            rescueType.setText("送水");
            tvStatus.setVisibility(GONE);
            tvHave.setText(" ");
        }
        if(bean.order_type.equals("7")){
            tvHave.setVisibility(View.GONE);
            rescueType.setText("送钥匙");
            tvStatus.setVisibility(GONE);
            tvHave.setText(" ");
        }
        // Only is_appointment equal to "1" shows the appointment mark.
        if(!bean.is_appointment.equals("1")){
            appointment.setVisibility(View.GONE);
        }else{
            appointment.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Runs during each draw. While the Scroller is active it applies the animated offset, and
     * scrollTo invalidates the view, which draws again and calls this again until
     * computeScrollOffset returns false.
     */
    @Override
    public void computeScroll() {

        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());   //getCurrY()方法获得当前ScrollY值
        }
    }
    public void setCanScroll(boolean can){
        this.can = can;
    }
    /**
     * When scrolling is allowed, every event is consumed, so the touched view receives the rest of
     * the gesture.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if(!can)return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (currentState == STATE_OPEN) {
                }else if (currentState == STATE_CLOSE) {
                }
                // Raw screen coordinates keep the distance right while the content under the
                // finger moves.
                downY = event.getRawY();  //按下的y的值
                if (mScroller.computeScrollOffset()) {
                    //设置mScrollX的值为当前的scrollX值,mScrollY的值为当前的scrollY值,
                    // 并且停止正在进行的滑动过程
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Open: moveY is the upward drag clamped to 0..viewHeight-handlerHeight. With
                // height 900 and handle 150 the range is 0..750, and an upward drag beyond 300
                // calls close(). That sets moveY to 750 and the state to closed, so later moves of
                // the same gesture take the closed branch.
                if (currentState == STATE_OPEN) {
                    moveY = (int) (downY - event.getRawY());
                    if (moveY < 0) {
                        moveY = 0;
                    } else if (moveY > viewHeight - handlerHeight) {
                        moveY = viewHeight - handlerHeight;
                    }
                    if(moveY>viewHeight/3){
                        close();
                        if (close != null) {
                            close.setClose();
                        }
                    }

                } else if (currentState == STATE_CLOSE) {
                    moveY = (int) (event.getRawY() - downY);  //手指向下滑动的距离
                    // Closed, in the 900/150 example: a downward drag d gives 750 - d, so d 200
                    // gives 550; an upward drag keeps 750, and a drag beyond 750 gives 0, fully
                    // open.
                    if (moveY < 0) {
                        moveY = viewHeight-handlerHeight;
                    } else if (moveY > viewHeight - handlerHeight) {
                        moveY = 0;
                    } else {
                        moveY = viewHeight -handlerHeight - moveY;
                    }
                }
                // Follows the finger directly, with no animation.
                scrollTo(0, moveY);
                break;
            case MotionEvent.ACTION_UP:
                // Offset 0 or exactly half starts nothing. A closed panel dragged down past half
                // opens; otherwise it stays at its last dragged offset.
                if (currentState == STATE_OPEN) {
                    // With height 900, an open drawer released between 1 and 449 animates back to
                    // 0.
                    if(moveY>viewHeight/2){
                        close();
                        if(close!=null){
                            close.setClose();
                        }
                    }else if(moveY<viewHeight/2&&moveY>0){
                        open();
                    }
                }else if (currentState == STATE_CLOSE && moveY<viewHeight/2) {
                    open();
                }
                break;
        }
        return true;
    }
    /**
     * Told only when a drag or release closes the drawer, not when close() is called directly;
     * while null, no one is told.
     */
    CloseCallBack close;
    public interface CloseCallBack{
        public void setClose();
    }
    public void setCloseCallBack(CloseCallBack close) {
        this.close = close;
    }
    /**
     * Maps an order code to the same label setContent shows. Any other code, 5 included, gives an
     * empty string, and a null code throws NullPointerException.
     */
    public String type(String type){
        String string="";
        switch (type){
            case "1":
                string="拖车";
                break;
            case "2":
                string="换胎";
                break;
            case "3":
                string="送油";
                break;
            case "4":
                string="搭电";
                break;
            case "6":
                string="送水";
                break;
            case "7":
                string="送钥匙";
                break;
        }
        return string;
    }
}
