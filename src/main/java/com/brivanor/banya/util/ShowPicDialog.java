/*
 * Pops up a dialog holding a TouchImageView as soon as it is constructed. It then loads the
 * picture from the URL into that view through the shared ImageLoader. Tapping the picture
 * dismisses the dialog.
 */
package com.brivanor.banya.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowPicDialog {
    private Dialog dialog;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TouchImageView ivPic;

    public ShowPicDialog(Context context, String url) {
        View view = View.inflate(context, R.layout.dialog_show_pic, null);
        ivPic = (TouchImageView) view.findViewById(R.id.ivPic);

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        // The dialog is shown before the image request is made, so it is already on screen while
        // the picture is still loading.
        dialog.show();

        imageLoader = ImageLoader.getInstance();
        // The display options come from MainApplication.getOptions with the loading drawable
        // passed in.
        options = MainApplication.getOptions(R.drawable.image_loading);
        imageLoader.displayImage(url, ivPic, options);

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
