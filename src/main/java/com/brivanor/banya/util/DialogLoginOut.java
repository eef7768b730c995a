/*
 * Shows a dialog with a given message and turns the text from a fixed phone number to the end of
 * the message into a green, underlined link. Tapping the link closes the dialog and passes that
 * number to PhoneUtil.startPanel. The other button closes the dialog and opens LoginActivity with
 * the extra "flag" set to "exit". getDialog builds and shows the dialog itself, so each call
 * creates and displays a new one.
 */
package com.brivanor.banya.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanor.banya.R;
import com.brivanor.banya.ui.LoginActivity;

public class DialogLoginOut {

    private Dialog dialog;
    TextView tvContent;

    LinearLayout cancle;

    public void getDialog(final Context context, String content) {
        View view = View.inflate(context, R.layout.dialog_login_out, null);

        tvContent = (TextView) view.findViewById(R.id.content);
        tvContent.setText(content);

        // The spannable is built from the text just set, so span offsets computed on content line
        // up with the displayed characters.
        SpannableString builder = new SpannableString(tvContent.getText());

        // The span runs from here to the end of content, so text after the number is clickable
        // too. For "call 055512345678", start is 5 and the span covers 5 to 17.
        int start = content.indexOf("055512345678");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.GREEN);
                ds.setUnderlineText(true);
            }


            @Override
            public void onClick(View widget) {
                dialog.dismiss();
                PhoneUtil.startPanel(context, "055512345678");
            }
        }, start, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight stops the link from flashing a background colour when it is
        // pressed.
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent.setText(builder);
        // Without LinkMovementMethod, the TextView does not pass touches to the ClickableSpan and
        // the link cannot be clicked.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        cancle = (LinearLayout) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent intent = new Intent(context,
                        LoginActivity.class);
                // LoginActivity receives "exit" under the "flag" key.
                intent.putExtra("flag", "exit");

                context.startActivity(intent);
            }
        });

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
    }
}
