/*
 * Keeps five static strings and renders them as brace-wrapped text through toString.
 */
package com.brivanor.banya.bean;

public class UploadSavePicBean  {
    /**
     * These fields are static, so every instance reads and writes the same values, and assigning
     * one through any instance changes what all instances print.
     */
    public static String id;
    public static String rescue_site;
    public static String loading;
    public static String arrive;
    public static String scene;
    @Override
    public String toString() {
        return "{" +
                "id:" + id +
                "rescue_site:" + rescue_site +
                ",loading:" + loading +
                ",arrive:" + arrive +
                ",scene:" + scene +
                '}';
    }
}
