/*
 * String helpers for Chinese place names and for converting text to and from ByteBuffers.
 */
package com.brivanor.banya.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class StringUtil {
    /**
     * Cuts the text before 省, 自治区 or 自治县, and a later match overrides an earlier one. It then
     * drops 市 only when the first 市 is the last character of what is left. Null or "" comes back
     * unchanged. For example, "浙江省杭州市" becomes "浙江" and "北京市" becomes "北京".
     */
    public static String split(String str) {
        String temp = str;
        if (str != null && !str.equals("")) {
            int provinceIndex = str.indexOf("省");

            if (provinceIndex != -1) {
                temp = str.substring(0, provinceIndex);
            }
            int otherIndex = str.indexOf("自治区");
            if (otherIndex != -1) {
                temp = str.substring(0, otherIndex);
            }

            int xianIndex = str.indexOf("自治县");
            if (xianIndex != -1) {
                temp = str.substring(0, xianIndex);
            }

            int cityIndex = str.indexOf("市");
            if (cityIndex != -1) {
                if (cityIndex == temp.length() - 1) {
                    temp = str.substring(0, cityIndex);
                }
            }
        }
        return temp;
    }

    /**
     * Returns the text after the first 市, so "北京市朝阳区" gives "朝阳区". Text without 市 is returned as
     * is; unlike split, the argument must not be null.
     */
    public static String splitCity(String str) {
        String temp = str;

        int cityIndex = str.indexOf("市");
        if (cityIndex != -1) {
            temp = str.substring(cityIndex + 1, str.length());


        }
        return temp;
    }

    public static ByteBuffer getByteBuffer(String str) {
        // Encodes with the platform default charset, which is UTF-8 on Android and matches the
        // decoder below.
        ByteBuffer byteBuffer = ByteBuffer.wrap(str.getBytes());
        return byteBuffer;
    }

    public static String getStringByByteBuffer(ByteBuffer byteBuffer) {
        CharBuffer charBuffer;
        String str = "";
        try {
            Charset charset = Charset.forName("UTF-8");
            CharsetDecoder decoder = charset.newDecoder();
            // Decoding a read-only view leaves the caller's buffer position untouched. Malformed
            // UTF-8 throws, and the method then returns "".
            charBuffer = decoder.decode(byteBuffer.asReadOnlyBuffer());
            str = charBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return str;
    }
}
