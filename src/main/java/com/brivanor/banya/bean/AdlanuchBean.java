/*
 * Response with an int total and a list of Serializable Data items, each holding url, img_url,
 * size, title and id strings.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;
import java.util.List;

public class AdlanuchBean extends BaseEntity {

    public int total;
    public List<Data> data ;
    public static class Data implements Serializable{

        public String url;
        public String img_url;
        public String size;
        public String title;
        public String id;
    }
}
