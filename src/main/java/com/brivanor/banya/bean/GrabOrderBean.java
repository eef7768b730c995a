/*
 * Uses RescueInfo as a raw type, so its generic service_score field is typed as Object.
 */
package com.brivanor.banya.bean;

import java.util.ArrayList;

public class GrabOrderBean extends BaseEntity{
    public String inname;
    public ArrayList<RescueInfos.RescueInfo> data;
}
