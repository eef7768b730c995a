/*
 * Carries one rescue record plus an inname String. It uses RescueInfo raw, so service_score is an
 * Object.
 */
package com.brivanor.banya.bean;

public class OneRescueInfoBean  extends BaseEntity{
    public RescueInfos.RescueInfo data;
    public String inname;
}
