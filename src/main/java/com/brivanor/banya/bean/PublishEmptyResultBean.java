/*
 * Holds a result id, message and status as three Strings, with no base class and no logic.
 */
package com.brivanor.banya.bean;

public class PublishEmptyResultBean {

    public String id;
    public String info;
    public String status;

}
