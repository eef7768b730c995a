/*
 * Pairs goods entries with truck locations in an inner Result, reusing GoodsInfos.GoodsInfo and
 * MineLocationInfo.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsMapInfos extends BaseEntity{
	public String total;
	public Result data;
	public class Result implements Serializable{
		public ArrayList<GoodsInfos.GoodsInfo> goods;
		public ArrayList<MineLocationInfo> truck;
	}
}
