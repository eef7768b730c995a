/*
 * Shows a settings prompt whose button launches every entry in Util.intentList that canResolve
 * reports as resolvable, then closes the prompt.
 */
package com.brivanor.banya.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.R;
import com.brivanor.banya.util.Util;

/*设置后台运行提示*/
public class SetBackRunTipsActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting);
        ButterKnife.bind(this);

    }

    @OnClick(R.id.real_setting)
    public void setRealSetting() {
        // The loop does not stop at the first match, so every resolvable entry is launched before
        // finish runs.
        for (Util util :
                Util.intentList) {
            if (util.canResolve()) {
                util.launch(this);
            }
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
