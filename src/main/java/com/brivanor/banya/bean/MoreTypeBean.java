/*
 * Declares status, info and total itself rather than extending BaseEntity. Each MoreDataEntity
 * carries ids, ordering numbers, title, name and url fields, with display_order a String but
 * listorder an int.
 */
package com.brivanor.banya.bean;

import java.util.List;

public class MoreTypeBean {

    public int total;
    public String info;
    public int status;
    public List<MoreDataEntity> data;

    public static class MoreDataEntity {
        public int id;
        public String display_order;
        public int listorder;
        public int pid;
        public String title;
        public int cat_id;
        public int value;
        public String name;
        public String url;
        public String img_url;
        public int is_del;
    }
}
