/*
 * Response whose data holds truck records of EmptyInfos.EmptyInfo and goods of MineLocationInfo,
 * with total as a string.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EmptyCarMapInfos extends BaseEntity {

    public String total;
    public Result data;

    public class Result implements Serializable {
        public ArrayList<EmptyInfos.EmptyInfo> truck;
        public ArrayList<MineLocationInfo> goods;
    }

}
