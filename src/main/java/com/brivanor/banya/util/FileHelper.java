package com.brivanor.banya.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Driver diagnostic logs: text files in 110/ on external storage, one time-stamped line per
 * entry. rescue.txt (initData(msg)) is uploaded and deleted after a rescue; driver.txt
 * (initData(msg, "driver")) is zipped and uploaded on a push.
 */
public class FileHelper {
    private static final String RESCUE = "rescue";
    private static final String SOCKET = "socket";

    public static void initData(String msg) {
        initData(msg, RESCUE);
    }

    public static synchronized void initData(String msg, String fileName) {
        File file = logFile(fileName);
        file.getParentFile().mkdirs();
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(DateUtil.getCurrentTimeNormal() + msg + "\n");
            writer.close();
        } catch (IOException e) {
            Log.e("FileHelper", "initData: " + e.getMessage());
        }
    }

    /** The rescue log, or null when there is none. */
    public static File getFile() {
        return existing(RESCUE);
    }

    /** The socket log, or null when there is none. */
    public static File getSocketFile() {
        return existing(SOCKET);
    }

    private static File existing(String fileName) {
        File file = logFile(fileName);
        return file.exists() ? file : null;
    }

    private static File logFile(String fileName) {
        return new File(Environment.getExternalStorageDirectory(), "110/" + fileName + ".txt");
    }
}
