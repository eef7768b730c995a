/*
 * Shows a lucky-draw pan that can be spun once per screen, posts a transfer request when the spin
 * starts, and blinks a light image in the background. onCreate reads the prize strings, the stored
 * oid and the stored integer yes from the "user" preferences, starts the blink timer, binds the
 * views and wires the start button. The Timer thread only posts messages, and mHandler makes every
 * visibility change on the main thread. onDestroy cancels the timer.
 */
package com.brivanor.banya.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.brivanor.banya.R;
import com.brivanor.banya.http.okhttp.HttpMethod;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.view.LuckyPanView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class CjActivity extends Activity {
    /**
     * 灯光闪烁间隔(毫秒)
     */
    private static final long ONE_WHEEL_TIME = 500;

    /**
     * 奖项金额
     */
    Integer[] mStrs;

    /**
     * The stored prize strings in set order. Entry i of mStrs is the number parsed from entry i
     * here, because both arrays are filled by walking the same unchanged set.
     */
    String[] mStrshg;
    private LuckyPanView mLuckyPanView;
    private ImageView mStartBtn;

    private ImageView lightIv;
    private HttpMethod http;
    Boolean flag = true;
    /**
     * Loaded from the "yes" preference, default 0, in onCreate. It is passed to luckyStart and
     * sent as rid in the transfer request.
     */
    private int yes = 0;

    /**
     * Mirrors lightIv's current visibility so each handler message can flip it. It starts true, so
     * the first tick hides the image.
     */
    private boolean lightsOn = true;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private Timer timer;

    /**
     * Replaced in onCreate by the openId intent extra, which is null when the extra is absent. It
     * is sent as openid.
     */
    String openId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cj);
        openId = getIntent().getStringExtra("openId");
        oid = getSharedPreferences("user", MODE_PRIVATE).getString("oid", "");
        // The default empty set yields two empty arrays.
        Set<String> staffsSet = getSharedPreferences("user", MODE_PRIVATE).getStringSet("all", new HashSet<String>());
        List<Integer> list = new ArrayList<Integer>();
        List<String > liststring= new ArrayList<String>();

        for (Iterator it = staffsSet.iterator(); it.hasNext(); ) {
            String str = (String) it.next();

            // Takes the text before the first 元 and parses it: "50元" gives 50. Text that does not
            // parse leaves 0, so every string still gets a slot in list.
            int num=0;
            try {
                num = Integer.valueOf(str.split("元")[0]);
            } catch (Exception e1) {
            }

            list.add(num);
        }

        // Walks the same set instance a second time, so liststring lines up with list by position.
        for (String item : staffsSet) {
            liststring.add(item);
        }
        mStrshg = liststring.toArray(new String[liststring.size()]);
        mStrs = list.toArray(new Integer[list.size()]);

        // This runs before lightIv is assigned below. The first message is handled only after
        // onCreate returns, because mHandler runs on the main thread that is executing onCreate.
        flashLights();

        http = new HttpMethod(this);
        mLuckyPanView = (LuckyPanView) findViewById(R.id.id_luckypan);
        mStartBtn = (ImageView) findViewById(R.id.id_start_btn);
        lightIv = (ImageView) findViewById(R.id.light);

        yes = getSharedPreferences("user", MODE_PRIVATE).getInt("yes", 0);

        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the pan is turning or once flag is false. Nothing sets
                // flag back to true, so each activity instance allows a single spin.
                if (mLuckyPanView.isStart() || !flag) {

                } else {
                    // Cleared before the request is sent, so a second tap during the call is
                    // ignored even if isStart() still returns false.
                    flag = false;

                    // The pan is given the stored yes value, and luckyEnd is called right after.
                    // Nothing from the server response feeds into the spin.
                    mLuckyPanView.luckyStart(yes);
                    mLuckyPanView.luckyEnd();

                    // An exception thrown while issuing the request is only printed. The pan calls
                    // above have already run.
                    try {
                        http.postStringParams(1, "https://www.api.example/Apiv/Driver/transfer/", getTransferParams());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback is installed after the post call. A successful response is not
                    // read, and errors are only printed.
                    http.setHttpCallBack(new HttpCallBack() {

                        @Override
                        public void onSuccess(String response, int resquest) {
                        }
                        @Override
                        public void onError(Exception e, int resquest) {
                            e.printStackTrace();
                        }
                    });

                }
            }
        });

    }
    /**
     * Filled from the oid preference in onCreate. getTransferParams reads the preference again
     * rather than this field.
     */
    String oid = "";
    /**
     * Returns a TreeMap, so the keys come out sorted: oid, openid, rid, user_token. Token and oid
     * default to empty strings. rid is yes as text, for example "0" when the preference is unset.
     */
    private Map getTransferParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getSharedPreferences("user", MODE_PRIVATE).getString("user_token", ""));
        map.put("oid", getSharedPreferences("user", MODE_PRIVATE).getString("oid", ""));
        map.put("openid", openId);
        map.put("rid", String.valueOf(yes));
        return map;
    }
    TreeMap<String, String> map = new TreeMap<String, String>();

    /**
     * Created during field initialisation on the main thread, so it uses the main looper and may
     * touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 is the only message the timer sends. Any other code is ignored.
                case 0:
                    if (lightsOn) {
                        lightIv.setVisibility(View.INVISIBLE);
                        lightsOn = false;
                    } else {
                        lightIv.setVisibility(View.VISIBLE);
                        lightsOn = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 闪烁灯光
     */
    private void flashLights() {
        timer = new Timer();
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        };
        // The first tick fires at once, then one every 500 ms on the timer's own thread, so a full
        // off-on cycle takes 1000 ms.
        timer.schedule(tt, 0, ONE_WHEEL_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer's thread ends with the screen.
        timer.cancel();
    }
}
