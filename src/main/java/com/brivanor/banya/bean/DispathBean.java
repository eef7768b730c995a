/*
 * Response adding an inname string and one RescueInfos.RescueInfo record as data.
 */
package com.brivanor.banya.bean;

public class DispathBean extends BaseEntity{

    public String inname;

    public RescueInfos.RescueInfo data;

}
