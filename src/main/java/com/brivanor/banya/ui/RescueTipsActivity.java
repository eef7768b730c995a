/*
 * Tips screen that keeps its own state in the "rescueTips" preferences: each opening increments
 * "count", and the "tips" flag is set false from the second showing on. The check box swaps its
 * drawable and rewrites "tips" on every change, false when checked and true when unchecked. Each
 * pause posts a "show_stop_tips" event on EventBus.
 */
package com.brivanor.banya.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.EventEntity;

import de.greenrobot.event.EventBus;

public class RescueTipsActivity extends Activity {

    @Bind(R.id.checkBox)
    CheckBox checkBox;

    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private int count;
    private Drawable on;
    private Drawable off;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_rescuetips);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        shared = getSharedPreferences("rescueTips",MODE_PRIVATE);
        editor = shared.edit();
        // Example: the first launch reads 0 and stores 1; the second reads 1, stores 2 and clears
        // tips, as does every later launch.
        count = shared.getInt("count",0);
        count += 1;
        editor.putInt("count",count);
        editor.commit();
        // 显示过两次后不再提示
        if (count >= 2){
            editor.putBoolean("tips",false);
            editor.commit();
        }
        Resources resources = getBaseContext().getResources();
        on = resources.getDrawable(R.mipmap.nomore_on);
        off = resources.getDrawable(R.mipmap.nomore_off);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking writes tips back to true even after the count rule cleared it, but
                // the next launch clears it again since count stays at 2 or more.
                if (isChecked){
                    checkBox.setButtonDrawable(on);
                    editor.putBoolean("tips",false);
                    editor.commit();
                }else{
                    checkBox.setButtonDrawable(off);
                    editor.putBoolean("tips",true);
                    editor.commit();
                }
            }
        });
    }


    @OnClick(R.id.iv_close)
    public void setIvClose() {
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Posted on every pause, not only when closing, so subscribers also get it when another
        // screen covers this one.
        EventBus.getDefault().post(new EventEntity("show_stop_tips"));
    }


    /**
     * Ignores every event; it gives this class an event method for the EventBus registration in
     * onCreate, which is undone in onDestroy.
     */
    public void onEventMainThread(EventEntity event){


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
