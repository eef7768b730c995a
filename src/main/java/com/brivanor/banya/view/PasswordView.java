/*
 * Implements a two-stage login panel: a phone number is typed on an on-screen 12-key pad, then a
 * 4-digit code is typed into four boxes. Every key press goes through the adapter callback set in
 * setupView, which branches on type: stage 1 edits etPhone, stage 2 fills or clears tvList using
 * currentIndex. The host gets the phone through SubmitCallBack.next and must call getCodeAfter to
 * switch to stage 2, after which SubmitCallBack.submit receives the phone and code. A long press
 * in stage 1 starts a background loop that posts to MyHandler, which trims the phone text until
 * the shared flag is set.
 */
package com.brivanor.banya.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanor.banya.R;
import com.brivanor.banya.adapter.KeyBoardAdapter;
import com.brivanor.banya.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasswordView extends RelativeLayout{

    private String TAG=getClass().getSimpleName();
    private EditText etPhone;
    private Button btNext;
    private View view;
    private GridView gridView;
    private EditText[] tvList;
    private KeyBoardAdapter keyBoardAdapter;
    private Context mContext;
    private VirtualKeyboardView virtualKeyboardView;
    /**
     * Index of the last filled code box; -1 means none is filled, and key handling keeps it within
     * -1..3.
     */
    private int currentIndex=-1;
    private TextView tvTips,tvHeadTips;
    private LinearLayout linearPhone,linearPassword,linearInput;
    public SubmitCallBack submitCallBack;
    public RelativeLayout real;
    /**
     * Input stage: 1 edits the phone number, any other value (set to 2 by getCodeAfter) edits the
     * four code boxes.
     */
    private int type=1;
    /**
     * Gates the confirm key in both stages; cleared by setErrorTipsInfo and set again by
     * setTipsInfo or setCodeTips.
     */
    private boolean isCanClick=true;
    /**
     * The order is required: setupView hands valueList to the adapter and uses gridView, so
     * initValueList and initView must run first.
     */
    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initValueList();
        initView(context);
        setupView();
        addView(view);

    }
    public PasswordView(Context context) {
        this(context,null);
    }

    /**
     * Labels for the 12 keypad cells, read by position under the key "name".
     */
    private ArrayList<Map<String, String>> valueList;
    //初始化控件
    private void initView(final Context context) {
        // The layout is inflated without a parent and attached only at the end of the constructor
        // through addView.
        this.view = View.inflate(context, R.layout.layout_login, null);
        virtualKeyboardView=(VirtualKeyboardView)view.findViewById(R.id.virtualKeyboardView);
        gridView = virtualKeyboardView.getGridView();
        tvHeadTips=(TextView)view.findViewById(R.id.tv_head_tips);
        tvTips=(TextView)view.findViewById(R.id.tv_tips);
        etPhone=(EditText)view.findViewById(R.id.et_phone);
        btNext=(Button)view.findViewById(R.id.bt_next);
        linearPhone=(LinearLayout)view.findViewById(R.id.linear_phone);
        linearPassword=(LinearLayout)view.findViewById(R.id.linear_password);
        linearInput=(LinearLayout)view.findViewById(R.id.linear_input);
        real=(RelativeLayout)view.findViewById(R.id.real);
        tvList=new EditText[4];
        tvList[0] = (EditText) view.findViewById(R.id.et_pass1);
        tvList[1] = (EditText) view.findViewById(R.id.et_pass2);
        tvList[2] = (EditText) view.findViewById(R.id.et_pass3);
        tvList[3] = (EditText) view.findViewById(R.id.et_pass4);
        tvList[0].requestFocus();
        // The back control hides the pad and shrinks it to 200dp; the click handlers below restore
        // 300dp when they show it again.
        this.virtualKeyboardView.getLayoutBack().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                virtualKeyboardView.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = (LayoutParams) virtualKeyboardView.getLayoutParams();
                params.height = DisplayUtil.dip2px(context, 200);
                // 使设置好的布局参数应用到键盘控件
                virtualKeyboardView.setLayoutParams(params);
                Log.e(TAG, "onClick: virtualKeyboardView");
            }
        });
        linearPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the pad is hidden, so repeated taps on a visible pad do not touch
                // its layout.
                if(virtualKeyboardView.getVisibility()== View.INVISIBLE) {
                    virtualKeyboardView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (LayoutParams) virtualKeyboardView.getLayoutParams();
                    params.height = DisplayUtil.dip2px(context, 300);
                    // 使设置好的布局参数应用到键盘控件
                    virtualKeyboardView.setLayoutParams(params);
                }

            }
        });
        etPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if(virtualKeyboardView.getVisibility()== View.INVISIBLE) {
                    virtualKeyboardView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (LayoutParams) virtualKeyboardView.getLayoutParams();
                    params.height = DisplayUtil.dip2px(context, 300);
                    // 使设置好的布局参数应用到键盘控件
                    virtualKeyboardView.setLayoutParams(params);
                }
            }
        });
        // Consumes taps on the input area without doing anything, so they do not fall through to
        // views behind it.
        linearInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        linearPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: "+(virtualKeyboardView.getVisibility()== View.INVISIBLE) );
                if(virtualKeyboardView.getVisibility()== View.INVISIBLE) {
                    virtualKeyboardView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (LayoutParams) virtualKeyboardView.getLayoutParams();
                    params.height = DisplayUtil.dip2px(context, 300);
                    // 使设置好的布局参数应用到键盘控件
                    virtualKeyboardView.setLayoutParams(params);
                }
            }
        });
        // Every code box reopens a hidden pad, the same way the phone row does.
        for(EditText tv:tvList){
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: "+(virtualKeyboardView.getVisibility()== View.INVISIBLE) );
                    if(virtualKeyboardView.getVisibility()== View.INVISIBLE) {
                        virtualKeyboardView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (LayoutParams) virtualKeyboardView.getLayoutParams();
                        params.height = DisplayUtil.dip2px(context, 300);
                        // 使设置好的布局参数应用到键盘控件
                        virtualKeyboardView.setLayoutParams(params);
                    }
                }
            });
        }
    }
    /**
     * Builds the pad as positions 0-8 showing 1-9, position 9 with an empty label (used as
     * delete), position 10 showing 0 and position 11 as the next/confirm key.
     */
    private void initValueList() {
        valueList = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            } else if (i == 12) {
                map.put("name", "下一步");
            }

            valueList.add(map);
        }
    }

    private void setupView() {
        keyBoardAdapter = new KeyBoardAdapter(mContext, valueList);
        gridView.setAdapter(keyBoardAdapter);
        keyBoardAdapter.setOnClickCallBack(new KeyBoardAdapter.OnClickCallBack() {
            @Override
            public void onClick(int position) {
                Log.e(TAG, "onClick: "+position);
                String text=etPhone.getText().toString();
                // The caret position decides where a new digit goes in the phone text.
                int index=etPhone.getSelectionStart();
                int length=etPhone.getText().length();
                if(type==1) {
                    if (position < 11 && position != 9) {
                        // Any digit press resets the tips to normal and re-enables the pad and
                        // next button, undoing an earlier error state.
                        setTipsInfo(mContext.getResources().getString(R.string.login_phone_tips));
                        // With 0 or 1 characters the digit is always appended, whatever the caret;
                        // longer text is split by caret position.
                        if(length>1) {
                            if (index == 0) {
                                // Every insert path stops at 11 characters, so a 12th digit is
                                // dropped silently.
                                if(length<11) {
                                    etPhone.setText(valueList.get(position).get("name") + etPhone.getText().toString());
                                    etPhone.setSelection(index + 1);
                                }

                            } else if (index > 0 && index < length) {
                                if(text.length()<11) {
                                    // Inserts at the caret, e.g. text "138", caret 1, key position
                                    // 4 gives "1538" with the caret moved to 2.
                                    String temp = text.substring(0, index) + valueList.get(position).get("name") + text.substring(index);
                                    etPhone.setText(temp);
                                    etPhone.setSelection(index + 1);
                                }
                            } else {
                                if(length<11) {
                                    text = text + valueList.get(position).get("name");
                                    etPhone.setText(text);
                                    try {

                                        etPhone.setSelection(text.length());
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }else{
                            if(length<11) {
                                text = text + valueList.get(position).get("name");
                                etPhone.setText(text);
                                try {

                                    etPhone.setSelection(text.length());
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else if (position == 9) {

                        Log.e("tag", "delect: " + index);
                        Editable editable = etPhone.getText();
                        // Removes the character before the caret; at caret 0 nothing is deleted,
                        // but the tips are still reset.
                        if (index - 1 >= 0)
                            editable.delete(index - 1, index);
                        setTipsInfo(mContext.getResources().getString(R.string.login_phone_tips));
                    } else if (position == 11) {
                        if (isCanClick) {
                            // Checks run in order: empty text, then a length other than 11, then
                            // the callback; only an 11-character number reaches next.
                            if (TextUtils.isEmpty(text)) {
                                setErrorTipsInfo("请输入电话号码");
                            } else if (length != 11) {
                                setErrorTipsInfo("请输入正确的电话号码");
                            } else {
                                if (submitCallBack != null) {
                                    submitCallBack.next(text);
                                    // The next button stays disabled until setTipsInfo re-enables
                                    // it.
                                    btNext.setClickable(false);
                                }
                            }
                        }
                    }

                }else{
                    if (position < 11 && position != 9) {
                        // Each digit advances currentIndex, clamped at 3: after four digits it
                        // stays 3, and because box 3 is already filled, further digits are
                        // ignored.
                        if(currentIndex>=-1&&currentIndex<4) {
                            currentIndex++;
                            if(currentIndex==4)
                                currentIndex=3;
                            Log.e(TAG, "onItemClick: "+currentIndex );
                            Log.e(TAG, "onItemClick: "+tvList[currentIndex].getText().toString());
                            if(TextUtils.isEmpty(tvList[currentIndex].getText().toString())) {
                                tvList[currentIndex].setText(valueList.get(position).get("name"));
                                setCodeTips();
                            }

                        }



                    } else if (position == 9) {

                        // True only when currentIndex is 0 or more: clears that box and steps
                        // back, so with no boxes filled a delete does nothing.
                        if(currentIndex-1>=-1) {
                            tvList[currentIndex].setText("");
                            if(currentIndex>-1)
                                currentIndex--;
                        }
                        setCodeTips();

                    } else if (position == 11) {
                        if (isCanClick) {
                            // Joins the four boxes; a length other than 4 means at least one box
                            // is empty.
                            String strPassword = "";
                            for (int i = 0; i < 4; i++) {
                                strPassword += tvList[i].getText().toString().trim();
                            }
                            if (TextUtils.isEmpty(strPassword))
                                setErrorTipsInfo("请输入验证码");
                            else if (strPassword.length() != 4)
                                setErrorTipsInfo("请输入正确的验证码");
                            else {
                                Log.e(TAG, "onItemClick: " + strPassword);
                                if (submitCallBack != null) {
                                    submitCallBack.submit(etPhone.getText().toString(), strPassword);
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void onLongClick() {
                // Long press only does continuous deletion in the phone stage.
                if(type==1) {
                    // The no-argument Handler binds to the looper of the thread running this
                    // callback, so the phone text is changed on that thread rather than on the
                    // worker.
                    myHandler = new MyHandler();
                    // 设置保存布尔值的变量为false
                    flag = false;
                    // 创建任务
                    MyThread m = new MyThread();
                    // 创建线程
                    Thread t = new Thread(m);
                    // 启动线程
                    t.start();
                    //触摸点击事件监听
                    view.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP)// 手指抬起时
                            {
                                // 停止连续删除
                                flag = true;
                            }
                            return false;
                        }
                    });
                }
            }
            @Override
            public void onTouch(MotionEvent event) {
                // A second stop path: the adapter forwards touch events here, and lifting the
                // finger ends the deletion loop.
                if(event.getAction()==MotionEvent.ACTION_UP){
                    // 停止连续删除
                    flag = true;
                }
            }

        });
        // Same validation as confirm key 11 in stage 1, for the visible next button.
        btNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone=etPhone.getText().toString();
                if(TextUtils.isEmpty(phone))
                    setErrorTipsInfo("请输入电话号码");
                else if(phone.length()!=11)
                    setErrorTipsInfo("请输入正确的电话号码");
                else{
                   if(submitCallBack!=null){
                       submitCallBack.next(phone);
                      btNext.setClickable(false);
                    }
                }
            }
        });
        // Registered once here, so filling the fourth box submits automatically, in addition to
        // the confirm key.
        setOnFinishInput();
    }
    /**
     * Shows the masked phone and re-enables the confirm key; e.g. "13812345678" becomes
     * "138****5678". substring(7) throws if the phone has fewer than 7 characters.
     */
    private void setCodeTips() {
        String phone=etPhone.getText().toString();
        String message="验证码已发送至"+phone.substring(0,3)+"****"+ phone.substring(7, phone.length());
        tvTips.setText(message);
        tvTips.setTextColor(mContext.getResources().getColor(R.color.word_999999));
        tvTips.setBackgroundResource(R.drawable.white);
        isCanClick=true;
        keyBoardAdapter.setCanClick(isCanClick);
    }

    /**
     * Stop signal shared by MyThread, MyHandler and the touch listeners; true means the deletion
     * loop must end.
     */
    boolean flag=true;
    /**
     * 完成最后一个文本输入时触发
     */
    public void setOnFinishInput() {
        tvList[3].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Fires only when the fourth box holds exactly one character, so clearing it by
                // delete does not submit.
                if (s.toString().length() == 1) {
                    String strPassword = "";
                    for (int i = 0; i < tvList.length; i++) {
                        strPassword += tvList[i].getText().toString().trim();
                    }
                    Log.e("tag", "afterTextChanged: " + strPassword);
                    if (submitCallBack != null) {
                        submitCallBack.submit(etPhone.getText().toString(), strPassword);
                    }
                }
            }
        });
    }
    public void setSubmit() {
        // Relabels the last pad key to "确定" and redraws the grid; the key still maps to position
        // 11.
        valueList.get(valueList.size()-1).put("name", "确定");
        keyBoardAdapter.notifyDataSetChanged();
    }

    public VirtualKeyboardView getVirtualKeyboardView() {
        return virtualKeyboardView;
    }

    public EditText getEtPhone() {
        return etPhone;
    }

    public EditText[] getEt(){
        return tvList;
    }
    public Button getBtNext() {
        return btNext;
    }
    /**
     * Shows the message in red, grays the next button and blocks the confirm key and the next
     * button until setTipsInfo runs.
     */
    public void setErrorTipsInfo(String message){
        tvTips.setText(message);
        tvTips.setTextColor(mContext.getResources().getColor(R.color.red));
        tvTips.setBackgroundResource(R.drawable.login_error_shape);
        isCanClick=false;
        btNext.setBackgroundResource(R.drawable.login_radius_grey);
        keyBoardAdapter.setCanClick(false);
        btNext.setClickable(false);
    }
    public void setTipsInfo(String message){
        tvTips.setText(message);
        tvTips.setTextColor(mContext.getResources().getColor(R.color.word_999999));
        tvTips.setBackgroundResource(R.drawable.white);
        isCanClick=true;
        btNext.setBackgroundResource(R.drawable.login_next_selector);
        keyBoardAdapter.setCanClick(true);
        btNext.setClickable(true);
    }
    /**
     * Switches to the code stage: hides the phone row, shows the code row, relabels the confirm
     * key and sets type to 2. Like setCodeTips, it needs a phone of at least 7 characters.
     */
    public void getCodeAfter(){
        Log.e(TAG, "getCodeAfter: " );
        linearPhone.setVisibility(View.GONE);
        linearPassword.setVisibility(View.VISIBLE);
        setSubmit();
        type=2;
        tvHeadTips.setText("输入验证码");
        String phone=etPhone.getText().toString();
        String message="验证码已发送至"+phone.substring(0,3)+"****"+ phone.substring(7, phone.length());
        tvTips.setText(message);
    }
    /**
     * Worker for long-press deletion: while flag is false it sleeps 200ms and then posts an empty
     * message, so MyHandler deletes about five times a second.
     */
    class MyThread implements Runnable{
        boolean nullf = false;
        @Override
        public void run() {
            // 长按期间循环发送删除消息
            while (!nullf) {
                // flag is checked before each sleep, so after release at most one more message is
                // posted.
                if (flag) {
                    //循环停止
                    break;
                } else {
                    try {
                        //  休眠0.2秒
                        Thread.sleep(200);
                    } catch (Exception e) {

                    }

                    Message msg = new Message();
                    myHandler.sendMessage(msg);
                }
            }
        }
    }

    MyHandler myHandler;
   class MyHandler extends Handler {
       public MyHandler() {
       }
       public MyHandler(Looper L) {
           super(L);
       }
       // 子类必须重写此方法,接受数据
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);

           String text = etPhone.getText().toString();
           if(!TextUtils.isEmpty(text)) {
               int length = text.length();
               if (length - 2 > 0) {
                   etPhone.setText(text.subSequence(0, length - 2));
                   etPhone.setSelection(etPhone.getText().toString().length());
                   etPhone.requestLayout();
               } else {
                   etPhone.setText("");
               }
           }else{
               // Finding the field empty sets flag itself, which stops the worker even while the
               // finger is still down.
               flag=true;
           }

       }
   }
    public void setSubmitCallBack(SubmitCallBack submitCallBack) {
        this.submitCallBack = submitCallBack;
    }
    // 输入完成的回调接口
    public interface SubmitCallBack {
        void submit(String phone,String password);
        void next(String phone);

    }
}
