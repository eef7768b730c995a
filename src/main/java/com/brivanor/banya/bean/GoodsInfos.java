/*
 * Holds a list of goods records with a total count. Each GoodsInfo is a static nested Serializable
 * holder of route, truck, contact and status fields.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsInfos extends BaseEntity{
	public int total;
	public ArrayList<GoodsInfo> data;

	@Override
	public String toString() {
		return "GoodsInfos{" +
				"data=" + data +
				", total=" + total +
				'}';
	}

	/**
	 * Static nested, so it can be created and serialized without a GoodsInfos instance, and other
	 * beans refer to it as GoodsInfos.GoodsInfo.
	 */
	public static class GoodsInfo implements Serializable {
		public String id;
		public int user_id;
		public String true_name;
		public String mobile_num;
		public String SN;
		public String truck_models;
		public String truck_tonnage;
		public String mat_truck_sum;
		public String agreement_price;
		public long start_time;
		public String province;
		public String city;
		public String county;
		/**
		 * Coordinates are Strings here but doubles in GoodsDetailInfo, so moving values between
		 * the two needs parsing.
		 */
		public String start_point_X;
		public String start_point_Y;
		public String goods_start_address;

		public String s_province;
		public String s_city;
		public String s_county;
		public String end_point_X;
		public String end_point_Y;
		public String goods_end_address;
		public String goods_driver_type;
		public String goods_type;
		public int status;
		public int status_name;
		public String mate_id;
		public long release_time;

		public String is_review;
		public String company_name;
		/**
		 * Starts as an empty string rather than null, unlike the other String fields.
		 */
		public String com_status = "";
		public String end_info;
		public String sf;
		public String km;
		public String order_sum;
		public int order_num;

		public String truck_pic;
		public String truck_license_plate;
		public String truck_type;
		public String user_mobile;
		public String way_city;
		public int is_push;
		public int is_self;
		public int is_grab;
		public int is_expired;


		@Override
		public String toString() {
			// Joins labels and values without separators: id 7, city A, s_city B and goods_type C
			// give id:7city:As_city:Btype:C.
			return "id:" + id + "city:" + city + "s_city:" + s_city + "type:" + goods_type;
		}

	}
}
