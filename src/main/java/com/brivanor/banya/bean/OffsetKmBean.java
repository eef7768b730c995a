/*
 * Extends BaseBean with a single float offset distance in a static nested Data.
 */
package com.brivanor.banya.bean;

public class OffsetKmBean extends BaseBean {

        public Data data;


    public static class Data {
        public float offsets_km;
    }
}
