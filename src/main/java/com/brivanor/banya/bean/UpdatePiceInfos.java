/*
 * Serializable reply whose data holds a single order_amount_user string, plus an inname string.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;

public class UpdatePiceInfos extends BaseEntity implements Serializable {

    public UpdatePice data;
    public String inname;

    public static class UpdatePice implements Serializable {
        public String order_amount_user;
    }
}
