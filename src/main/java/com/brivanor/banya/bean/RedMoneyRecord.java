/*
 * Lists Record entries with a total. Each Record holds ids, type codes, a String amount, two long
 * timestamps, a flag and a comment.
 */
package com.brivanor.banya.bean;

import java.util.List;

public class RedMoneyRecord extends BaseEntity{

    public int total;
    public List<Record> data;

    public static class Record {
        public String id;
        public String uid;
        public String rid;
        public String htype;
        public String atype;
        public String amount;
        public long create_time;
        public long update_time;
        public String flag;
        public String comment;
    }
}
