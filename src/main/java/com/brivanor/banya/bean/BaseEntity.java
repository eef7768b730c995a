/*
 * Same two fields as BaseBean, and several responses here extend this one.
 */
package com.brivanor.banya.bean;

public class BaseEntity {
    public int status;
    public String info ;
}
