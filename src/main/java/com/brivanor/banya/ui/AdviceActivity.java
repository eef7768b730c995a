/*
 * Collects user feedback: text limited to 200 weighted units and a category chosen by radio
 * button, sent with the header's right button. A TextWatcher trims input past the limit and
 * refreshes the counter after every edit. right() rejects empty text and otherwise posts the map
 * from getParams. The activity is its own HTTP callback, registered in initHead. onSuccess parses
 * a BaseEntity, finishes on status 1 and shows a failure toast otherwise.
 */
package com.brivanor.banya.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.BaseEntity;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;

import java.util.TreeMap;

public class AdviceActivity extends BaseActivity implements OnHeadClick, HttpCallBack {
    @Bind(R.id.feedbackitem)
    EditText feedbackitem;
    @Bind(R.id.feedbackcount)
    TextView feedbackcount;
    @Bind(R.id.radioSoftbug)
    RadioButton radioSofebug;

    @Bind(R.id.radiocontext)
    RadioButton radiocontext;
    @Bind(R.id.radioother)
    RadioButton radioother;
    /**
     * Category sent with the feedback: 0, 1 or 2 for the three radio buttons. It keeps its last
     * value when none is checked.
     */
    private int feedbacktype = 0;
    private RadioButton radioButton;

    private int start;
    private int end;

    private final TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // The watcher is removed first so that delete and setText do not trigger it again. Each
        // pass deletes the character before the cursor. Example: with the cursor at the end of a
        // 201-unit text ending in a non-ASCII character, one pass removes 2 units and stops at
        // 199.
        public void afterTextChanged(Editable editable) {
            start = feedbackitem.getSelectionStart();
            end = feedbackitem.getSelectionEnd();
            feedbackitem.removeTextChangedListener(mTextWatcher);
            while (calculateLength(editable.toString()) > 200L) {
                editable.delete(start - 1, end);
                start--;
                end--;
            }
            // Putting the trimmed text back moves the cursor, so the cursor is restored to start
            // before the watcher is added again.
            feedbackitem.setText(editable);
            feedbackitem.setSelection(start);
            feedbackitem.addTextChangedListener(mTextWatcher);
            setLeftCount();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initHead();
        initView();
    }

    private void initHead() {
        setTitle("意见反馈");
        isShowRightView("提交", true);
        setOnHeadClick(this);
        http.setHttpCallBack(this);
    }

    private void initView() {
        feedbackitem.clearFocus();
        feedbackitem.setSelection(feedbackitem.length());
        feedbackitem.addTextChangedListener(mTextWatcher);
        setLeftCount();

    }

    @Override
    public void onError(Exception e, int resquest) {

    }

    @Override
    public void onSuccess(String response, int resquest) {
        BaseEntity bean = gson.fromJson(response, BaseEntity.class);
        if (bean.status == 1) {
            showToast("提交成功");
            finish();
        } else {
            showToast("提交失败");
        }
    }

    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {
        // Trimming makes whitespace-only input count as empty.
        String content = feedbackitem.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的宝贵建议");
        } else {
            http.postStringParams(1, "https://api.shop.example/Api/MyAccount/Feedback/", getParams(content));
        }
    }

    public TreeMap getParams(String content) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("content", content);
        if (radioSofebug.isChecked()) {
            feedbacktype = 0;
        } else if (radiocontext.isChecked()) {
            feedbacktype = 1;
        } else if (radioother.isChecked()) {
            feedbacktype = 2;
        }
        map.put("feedbacktype", String.valueOf(feedbacktype));
        return map;
    }

    /**
     * Characters 1 to 126 weigh 1 and all others, including non-ASCII ones, weigh 2. For example,
     * "ab中" gives 1 + 1 + 2 = 4.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0, l = c.length(); i < l; i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127)
                len += 1;
            else
                len += 2;
        }
        return Math.round(len);
    }

    private void setLeftCount() {
        String num = getInputCount() + "/200";
        feedbackcount.setText(num);

    }

    private long getInputCount() {
        return calculateLength(feedbackitem.getText().toString());
    }

    /**
     * Counts each character above 0xff as two by replacing it with two asterisks, so "ab中" becomes
     * "ab**", length 4. Unlike calculateLength, this counts characters 0 and 127 to 255 as one.
     */
    public static int getWordCount(String s) {
        int length = 0;
        length = s.replaceAll("[^\\x00-\\xff]", "**").length();
        return length;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
