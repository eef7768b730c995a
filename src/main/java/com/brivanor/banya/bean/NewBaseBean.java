/*
 * Extends BaseBean with a data object whose only field is an int status, which stays 0 when unset.
 */
package com.brivanor.banya.bean;

public class NewBaseBean extends BaseBean{

    public Data data;

    public static class Data {
        public int status;
    }
}
