/*
 * Holds one amount, kept as a String, in a static nested Data beside a total count.
 */
package com.brivanor.banya.bean;

public class RedAmountEntity extends BaseEntity{

    public Data data;
    public int total;

    public static class Data {
        public String amount;
    }
}
