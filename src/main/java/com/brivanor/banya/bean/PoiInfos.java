/*
 * Pairs a Baidu map search PoiInfo with a double distance, which stays 0.0 until set.
 */
package com.brivanor.banya.bean;

import com.baidu.mapapi.search.core.PoiInfo;

public class  PoiInfos {
	public PoiInfo poiInfo;
	public double distance;//距离
}
