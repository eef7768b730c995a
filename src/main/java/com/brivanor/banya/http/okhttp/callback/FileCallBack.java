/*
 * Streams the reply body into a file in 8 KB chunks on the network thread, creating the directory
 * first. After each chunk it posts the running fraction to the shared delivery. RequestCall then
 * passes the returned File to onResponse.
 */
package com.brivanor.banya.http.okhttp.callback;

import com.brivanor.banya.http.okhttp.OkHttpUtils;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the reply body to destFileDir/destFileName, reporting inProgress on the main thread,
 * and hands on the written file.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws IOException {
        // contentLength is -1 when the length is unknown. The total > 0 check below then skips
        // progress, and it also keeps a zero total from being a divisor.
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        // The mkdirs result is ignored; if the directory can't be made, the FileOutputStream below
        // throws instead.
        dir.mkdirs();
        File file = new File(dir, destFileName);
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // Example: 16384 of 65536 bytes gives 0.25. progress is final, so the
                    // Runnable, which runs later, keeps this chunk's value.
                    final float progress = sum * 1.0f / total;
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress);
                        }
                    });
                }
            }
            fos.flush();
            return file;
        } finally {
            // Both streams close on success and on failure. An exception still reaches
            // RequestCall, which reports it through onError.
            is.close();
            fos.close();
        }
    }
}
