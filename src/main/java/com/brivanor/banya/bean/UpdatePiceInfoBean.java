/*
 * Reply wrapping one RescueInfos.RescueInfo record plus an inname string.
 */
package com.brivanor.banya.bean;

public class UpdatePiceInfoBean extends BaseEntity {

    public RescueInfos.RescueInfo data;
    public String inname;

}
