/*
 * Copies a file, or packs it as the only entry of a zip archive. Both paths stream the bytes
 * through the same 8 KB read-write loop.
 */
package com.brivanor.banya.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /** Copies src to dest; returns dest, or null when src is missing or the copy fails. */
    public static File copyFile(String src, String dest) {
        File srcFile = new File(src);
        // isFile rejects both missing paths and directories, so no destination is created for
        // them.
        if (!srcFile.isFile()) {
            return null;
        }
        File destFile = new File(dest);
        try {
            // An existing dest is truncated; the finally block closes it even when copying fails,
            // and null is then returned.
            OutputStream out = new FileOutputStream(destFile);
            try {
                copy(srcFile, out);
            } finally {
                out.close();
            }
            return destFile;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes src (a file) as the single entry of the zip file zipPath and returns it. */
    public static File zipFile(String src, String zipPath) throws IOException {
        File srcFile = new File(src);
        File zip = new File(zipPath);
        // An existing archive at zipPath is overwritten; unlike copyFile, IO errors reach the
        // caller.
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        try {
            // The entry carries only the source's file name, so the archive holds no directory
            // path.
            zos.putNextEntry(new ZipEntry(srcFile.getName()));
            copy(srcFile, zos);
            zos.closeEntry();
        } finally {
            zos.close();
        }
        return zip;
    }

    /**
     * The caller owns out and closes it; only the input stream is closed here.
     */
    private static void copy(File src, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
    }
}
