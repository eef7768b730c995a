/*
 * Gathers the string keys used to tag events, each an implicit public static final String constant
 * of the interface. Any class can use them as EventType.NAME or by implementing the interface.
 * They are compile-time constants, so their values are copied into the classes that use them, and
 * a changed value takes effect there only after those classes are recompiled.
 */
package com.brivanor.banya.bean;

public interface EventType {
		  /**
		   * A constant's name and its value are independent: renaming a constant leaves its string
		   * unchanged, and only the value is seen by an equals comparison.
		   */
		  String HIDE_FLOAT="hide_float";
		   String SHOW_FLOAT="show_float";
		   String ORDER_REFERSH="order_refersh";
		   String ERROR="error";
		   String EXIT="exit";
		   String LISTEN="listen";
		   String NETWORK="network";
		   String NONETWORK="no_network";
		   String LOGIN_OUT="login_out";
		   String START_LOCATION="start_location";
		   String STOP_LOCATION="stop_location";
		   String START_LISTEN="start_listen";
		   String STOP_LISTEN="stop_listen";
	       String CLOSE="close";
	       String CANCEL_ORDER="cancel_order";
	       String IV_CALL="iv_call";
	       String LOCATION="location";
	       String POSITION="position";
	       String DISPATCH="dispatch";
	       String DISPATCH_OTHER="dispatch_other";
	       String COLLECTION="collecction";
	       String AGAIN_LOCATION="again_location";
	       String UPDATE_PRICE="update_price";
	       String CANCEL_GRAB_ORDER="cancel_grab_order";
	       String ADD_MONEY="add_money";
	       String SHOW_RESCUING="shwo_rescuing";
	       String RESCUING="rescuing";
	       String SERVICE_CANCEL_ORDER="service_cancel_order";
	       String SHOW_STOP_TIPS="show_stop_tips";
	       String SET_LISTENER="set_listener";
	       String NOW_START="now_start";
	       String APPOINTMENT="appointment";
	       String BOOKING="booking";
	       String RESCUE_FINISH="rescue_finish";
	       String SAVE_PHOTO="save_photo";
	       String SAVE_PHOTO_OTHER="save_photo_other";
	       String USER_INFO="user_info";
	       String SHOW_SETTING="show_setting";
	       String CANCEL_ORDER_NEXT="cancel_order_next";
	       String SERVICE_CHANGE_ORDER="service_change_rescueorder";
	       /**
	        * Holds the same string as BOSS_DISPATCH_TO_DRIVER below, so String.equals cannot tell
	        * the two apart, and a test against either name matches both.
	        */
	       String BOSSDISPATCHTODRIVER="boss_dispatch_to_driver";
	       String USER_REPLENISH_DESTINATION="user_replenish_destination";
	       String BOSS_DISPATCH_TO_DRIVER="boss_dispatch_to_driver";
	       String ARRIVE_RESCUESCENE="arrive_rescuescene";
	       String GRAB_RE_REQUEST="grab_re_request";
	       String JPUSH_ORDER_DETAILS = "jpush_order_details";
	       String GRAB_ORDER = "grab_order";
	}
