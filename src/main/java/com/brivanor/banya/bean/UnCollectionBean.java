/*
 * Reply holding a total count and a list of records that carry only an id.
 */
package com.brivanor.banya.bean;

import java.util.List;

public class UnCollectionBean extends BaseBean {
    public int total;
    public List<Data> data;
    public static class Data {
        public String id;
    }
}
