/*
 * Holds one truck location entry, the element type of the truck list in GoodsMapInfos.Result. Ids
 * and distance are kept as Strings, but the four endpoint coordinates are doubles.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;

public class MineLocationInfo implements Serializable{
	public String user_id;
	public String id;
	public String city;
	public String s_city;
	public String km;
	public String way_city;
	public double self_start_point_X;
	public double self_start_point_Y;
	public double self_end_point_X;
	public double self_end_point_Y;

}
