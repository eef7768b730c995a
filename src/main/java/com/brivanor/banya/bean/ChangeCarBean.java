/*
 * Response extending BaseBean whose data holds a true_name and mobile_num pair.
 */
package com.brivanor.banya.bean;

public class ChangeCarBean extends BaseBean{

    public Data data;

    public static class Data {
        public String true_name;
        public String mobile_num;
    }
}
