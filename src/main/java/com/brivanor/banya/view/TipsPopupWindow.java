/*
 * Shows one-time guide tips as popups over the window of a given view. Each show method reads its
 * own flag from the app-private "guide" preferences file, which defaults to true. Only while the
 * flag is true does it inflate the shared popup_tips layout, set a tip-specific background and
 * text, and show a focusable, animated popup at a fixed gravity and dp offset. It then stores
 * false under that key, so each tip appears at most once until the preferences are cleared. The
 * most recently created popup is kept in a field that dismiss() closes.
 */
package com.brivanor.banya.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanor.banya.R;
import com.brivanor.banya.util.DisplayUtil;

public class TipsPopupWindow extends PopupWindow {
    /**
     * Log tag, used only by showHomeLeftPopWindows.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Popup built by the latest show call; each call replaces it, so dismiss() can reach only the
     * last one.
     */
    private PopupWindow popupWindow;
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * One editor is created up front and reused by every show method; each write is followed by
     * commit(), which saves synchronously.
     */
    private SharedPreferences.Editor editor;

    public TipsPopupWindow(Context context) {
        this.context = context;
        // Holds one boolean per tip; an absent key means that tip has not been shown yet.
        sharedPreferences = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void showHomeLeftPopWindows(final View tipsView) {
        Log.e(TAG, "showHomeLeftPopWindows: ");
        // The default of true makes the tip show on first run, before the key exists.
        final boolean isFirst = sharedPreferences.getBoolean("guide_home_left", true);
        if (isFirst) {
            View view = View.inflate(context, R.layout.popup_tips, null);
            ((RelativeLayout) (view.findViewById(R.id.real))).setBackgroundResource(R.mipmap.guide_left);
            ((TextView) (view.findViewById(R.id.tv))).setText(R.string.guide_home_left);
            // WRAP_CONTENT lets the popup take the size of its background image and text.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popAnimation);
            // A non-null background lets the focusable popup close on an outside touch or Back on
            // older Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // tipsView is used only for its window; with TOP|LEFT the popup sits 0 dp from the
            // left and 78 dp down from the top, converted to pixels for the device density.
            popupWindow.showAtLocation(tipsView, Gravity.TOP | Gravity.LEFT, DisplayUtil.dip2px(context, 0), DisplayUtil.dip2px(context, 78));
            // The flag is cleared as soon as the tip is shown, whether or not the user reads it.
            editor.putBoolean("guide_home_left", false);
            editor.commit();
        }
    }

    public void showHomeListenPopWindows(final View tipsView) {
        final boolean isFirst = sharedPreferences.getBoolean("guide_stop_listen", true);
        if (isFirst) {
            View view = View.inflate(context, R.layout.popup_tips, null);
            ((RelativeLayout) (view.findViewById(R.id.real))).setBackgroundResource(R.mipmap.guide_pop_downright);
            ((TextView) (view.findViewById(R.id.tv))).setText(R.string.guide_stop_listen);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popAnimation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // With BOTTOM the y offset counts up from the bottom edge: 72 dp above the bottom and
            // 50 dp in from the left.
            popupWindow.showAtLocation(tipsView, Gravity.BOTTOM | Gravity.LEFT, DisplayUtil.dip2px(context, 50), DisplayUtil.dip2px(context, 72));
            editor.putBoolean("guide_stop_listen", false);
            editor.commit();
        }
    }

    public void showDetailsPopWindows(final View tipsView) {
        final boolean isFirst = sharedPreferences.getBoolean("guide_details", true);
        if (isFirst) {
            View view = View.inflate(context, R.layout.popup_tips, null);
            ((RelativeLayout) (view.findViewById(R.id.real))).setBackgroundResource(R.mipmap.guide_pop_downleft);
            TextView tv = ((TextView) (view.findViewById(R.id.tv)));
            tv.setText(context.getResources().getString(R.string.guide_details));
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popAnimation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(tipsView, Gravity.BOTTOM | Gravity.LEFT, DisplayUtil.dip2px(context, 54), DisplayUtil.dip2px(context, 48));
            editor.putBoolean("guide_details", false);
            editor.commit();
        }
    }

    public void showPhotoPopWindows(final View tipsView) {
        final boolean isFirst = sharedPreferences.getBoolean("guide_photo", true);
        if (isFirst) {
            View view = View.inflate(context, R.layout.popup_tips, null);
            ((RelativeLayout) (view.findViewById(R.id.real))).setBackgroundResource(R.mipmap.guide_pop_downright);
            TextView tv = ((TextView) (view.findViewById(R.id.tv)));
            tv.setText(context.getResources().getString(R.string.guide_photo));
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popAnimation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // With RIGHT the x offset counts in from the right edge, here 5 dp, and sits 52 dp
            // above the bottom.
            popupWindow.showAtLocation(tipsView, Gravity.BOTTOM | Gravity.RIGHT, DisplayUtil.dip2px(context, 5), DisplayUtil.dip2px(context, 52));
            editor.putBoolean("guide_photo", false);
            editor.commit();
        }
    }

    public void showNaviPopWindows(final View tipsView) {
        final boolean isFirst = sharedPreferences.getBoolean("guide_navi", true);
        if (isFirst) {
            View view = View.inflate(context, R.layout.popup_tips, null);
            ((RelativeLayout) (view.findViewById(R.id.real))).setBackgroundResource(R.mipmap.guide_pop_downright);
            TextView tv = ((TextView) (view.findViewById(R.id.tv)));
            tv.setText(context.getResources().getString(R.string.guide_navi));
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popAnimation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Same corner as the photo tip, but 207 dp above the bottom and 4 dp from the right.
            popupWindow.showAtLocation(tipsView, Gravity.BOTTOM | Gravity.RIGHT, DisplayUtil.dip2px(context, 4), DisplayUtil.dip2px(context, 207));
            editor.putBoolean("guide_navi", false);
            editor.commit();
        }
    }

    public void showAddDesPopWindows(final View tipsView) {
        final boolean isFirst = sharedPreferences.getBoolean("guide_add_des", true);
        if (isFirst) {
            View view = View.inflate(context, R.layout.popup_tips, null);
            ((RelativeLayout) (view.findViewById(R.id.real))).setBackgroundResource(R.mipmap.guide_left);
            TextView tv = ((TextView) (view.findViewById(R.id.tv)));
            tv.setText(context.getResources().getString(R.string.guide_add_des));
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popAnimation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Same background as the home-left tip, placed 5 dp from the left and 130 dp below the
            // top.
            popupWindow.showAtLocation(tipsView, Gravity.TOP | Gravity.LEFT, DisplayUtil.dip2px(context, 5), DisplayUtil.dip2px(context, 130));
            editor.putBoolean("guide_add_des", false);
            editor.commit();
        }
    }

    @Override
    public void dismiss() {
        // Closes only the inner popup, and only while it is showing. Before any tip has been shown
        // the field is null and nothing happens. PopupWindow's own dismiss is not called.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
