/*
 * Drives the in-app upgrade: showUpdateDialog shows the new version's subject and notes with two
 * buttons. Cancel closes the dialog and, on Wi-Fi, downloads the APK in the background so a later
 * upgrade can reuse it. Confirm either reuses a complete local file or downloads one with a
 * progress dialog, then hands the APK to the package installer. A local file counts as complete
 * when it is less than half a megabyte short of the advertised file_size. Both dialogs share a key
 * listener that swallows Back.
 */
package com.brivanor.banya.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.GetVersion;
import com.brivanor.banya.http.okhttp.OkHttpUtils;
import com.brivanor.banya.http.okhttp.callback.FileCallBack;
import com.squareup.okhttp.Request;

import java.io.File;

public class UpdateVersionUtils {
    /**
     * Created lazily by getInstance; its dialog fields are overwritten each time a dialog is
     * shown.
     */
    private static UpdateVersionUtils updateVersionUtils;
    private Dialog updateDialog;
    /**
     * Replaced by every showProgressDialog call; the download callbacks dismiss whichever progress
     * dialog was created last.
     */
    public Dialog progressDialog;

    /**
     * Progress bar inside the current progress dialog. The download callbacks set it to values
     * from 0 to 100.
     */
    public ProgressBar bar;

    private UpdateVersionUtils() {
    }

    public static UpdateVersionUtils getInstance() {
        if (updateVersionUtils == null) {
            updateVersionUtils = new UpdateVersionUtils();
        }
        return updateVersionUtils;
    }

    /**
     * The listeners are built before updateDialog is assigned. They can still dismiss it because a
     * click only arrives after the dialog is created and shown at the end of this method.
     */
    public void showUpdateDialog(final Context context, final GetVersion versionBean) {
        //显示升级窗口
        View view = View.inflate(context, R.layout.dialog_update, null);
        TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        RelativeLayout confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        RelativeLayout cancle = (RelativeLayout) view.findViewById(R.id.cancle);

        tvVersion.setText("发现新版本 V" + versionBean.data.version_subject);
        tvContent.setText(versionBean.data.version_content);
        // The path includes the version subject, so each version's APK gets its own file name on
        // external storage.
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Banyar_Driver" + versionBean.data.version_subject + ".apk");
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateDialog.dismiss();
                // Pre-downloading only happens on Wi-Fi; on other networks cancel just closes the
                // dialog.
                if (NetWorkInfoUtil.GetNetworkType(context).equals("WIFI")) {
                    //判断本地文件是否存在
                    if (!file.exists()) {
                        //如果文件不存在，开始下载，以便下次更新的时候，不需要再重头下载
                        OkHttpUtils
                                .get()
                                .url(versionBean.data.version_file_apk)
                                .build()
                                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Banyar_Driver" + versionBean.data.version_subject + ".apk") {
                                    // Background download errors are only logged and the user is
                                    // not told. The next confirm will find the file missing or
                                    // short and download it again.
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        Log.e("tag", "onError:" + e.getMessage());
                                    }

                                    // On success nothing more is done; the downloaded file is left
                                    // on storage.
                                    @Override
                                    public void onResponse(File response) {
                                    }

                                    @Override
                                    public void inProgress(float progress) {
                                        Log.e("tag", "progress:" + progress);
                                    }
                                });
                    } else {
                        // An existing file is downloaded again only if the size check below finds
                        // it too small.
                        Log.e("tag", "文件已存在");
                        if (NetWorkInfoUtil.GetNetworkType(context).equals("WIFI")) {
                            //判断本地文件是否下载正常
                            if (file.length() < (Float.parseFloat(versionBean.data.file_size) * 1024 * 1024) - 524288.0) {
                                //再次下载
                                OkHttpUtils
                                        .get()
                                        .url(versionBean.data.version_file_apk)
                                        .build()
                                        .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Banyar_Driver" + versionBean.data.version_subject + ".apk") {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                Log.e("tag", "onError:" + e.getMessage());
                                            }

                                            @Override
                                            public void onResponse(File response) {
                                            }

                                            @Override
                                            public void inProgress(float progress) {
                                                Log.e("tag", "progress:" + progress);
                                            }
                                        });
                            }

                        }
                    }
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //防止重复点击
                if (!Utils.isFastClick()) {
                    // Reached only when Utils.isFastClick() returns false, so a quick second tap
                    // does not dismiss and download again.
                    updateDialog.dismiss();
                    //判断本地文件是否存在
                    if (file.exists()) {
                        // file_size is read as megabytes, with 524288 bytes of slack. For
                        // file_size "20" the limit is 20 × 1048576 − 524288 = 20,447,232 bytes. A
                        // 20,000,000-byte file is then downloaded again, while a 20,500,000-byte
                        // file is installed as is. A non-numeric file_size makes parseFloat throw.
                        if (file.length() < (Float.parseFloat(versionBean.data.file_size) * 1024 * 1024) - 524288.0) {
                            Log.e("tag", "文件已存在，重新下载");
                            // The progress dialog is shown before the request, so bar already
                            // exists when inProgress first runs.
                            showProgressDialog(context);
                            OkHttpUtils
                                    .get()
                                    .url(versionBean.data.version_file_apk)
                                    .build()
                                    .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "Banyar_Driver" + versionBean.data.version_subject + ".apk") {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            // On failure the progress dialog is closed and no
                                            // install is attempted.
                                            progressDialog.dismiss();
                                        }

                                        @Override
                                        public void onResponse(File response) {
                                            // The isShowing check skips dismissing a progress
                                            // dialog that is no longer on screen.
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            // Opens the downloaded file with the package-archive
                                            // MIME type, so the system offers to install it.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.fromFile(response), "application/vnd.android.package-archive");
                                            context.startActivity(intent);
                                        }

                                        @Override
                                        public void inProgress(float progress) {
                                            // progress is treated as a fraction, so 0.42 shows as
                                            // 42 on the bar.
                                            bar.setProgress((int) (100 * progress));
                                        }
                                    });
                        } else {
                            // A file that passes the size check is installed straight away, with
                            // no network request.
                            Log.e("tag", "文件已存在，并且下载没问题");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            context.startActivity(intent);
                        }
                    } else {
                        // With no local file, the first download goes through the same
                        // progress-and-install flow as the retry above.
                        showProgressDialog(context);
                        OkHttpUtils
                                .get()
                                .url(versionBean.data.version_file_apk)
                                .build()
                                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "Banyar_Driver" + versionBean.data.version_subject + ".apk") {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onResponse(File response) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(response), "application/vnd.android.package-archive");
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void inProgress(float progress) {
                                        bar.setProgress((int) (100 * progress));
                                    }
                                });
                    }
                }
            }
        });
        // The dialog cannot be closed by tapping outside or by Back, so the user has to pick one
        // of the two buttons.
        updateDialog = new Dialog(context, R.style.dialog);
        updateDialog.setOnKeyListener(keylistener);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setContentView(view);
        updateDialog.show();
    }

    /**
     * Creates a fresh progress dialog on each call and points bar and progressDialog at it.
     */
    private void showProgressDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_update_progress, null);
        bar = (ProgressBar) view.findViewById(R.id.progress);
        progressDialog = new Dialog(context, R.style.dialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(keylistener);
        progressDialog.setContentView(view);
        progressDialog.show();
    }

    /**
     * Consumes Back key events with repeat count 0, which covers both the down and the up of a
     * normal press, so Back does not cancel either dialog. Other keys and held-key repeats are
     * passed on.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog,
                             int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    return true;
                }
            }
            return false;
        }
    };

}
