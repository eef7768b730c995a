/*
 * Wraps a PopupWindow that is configured once from a builder and then shown below an anchor view.
 * The builder collects the content view and the dismiss listener, and create hands them to the
 * private constructor. Showing measures that content view to centre it.
 */
package com.brivanor.banya.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow sized to its content that closes on a touch outside or on Back. Built with
 * PopupWindowBuilder.
 */
public class CustomPopWindow {
    private final PopupWindow popupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        popupWindow = new PopupWindow(builder.context);
        popupWindow.setContentView(builder.view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Outside-touch dismissal relies on a background drawable being set; a transparent one
        // keeps the content's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // If the builder never set a listener, this is null and dismissing triggers no callback.
        popupWindow.setOnDismissListener(builder.onDismissListener);
    }

    /**
     * Shows the message popup just below the anchor, centred on it horizontally.
     */
    public void showAsDropDownForMsg(View anchor) {
        View content = popupWindow.getContentView();
        // Before the first show the content has not been laid out, so it is measured unconstrained
        // to learn its width.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The offset centres the popup: a 300 px anchor and 200 px content give (300-200)/2 = 50;
        // content wider than the anchor gives a negative offset, shifting it left.
        popupWindow.showAsDropDown(anchor, (anchor.getWidth() - content.getMeasuredWidth()) / 2, 0);
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private PopupWindow.OnDismissListener onDismissListener;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Each setter stores its value for create and returns the builder for chaining.
         */
        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
