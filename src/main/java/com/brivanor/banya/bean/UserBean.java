/*
 * Login-style reply holding a user_token string and a UserInfo record. Almost all UserInfo fields
 * are strings, and codes are explained in their own comments. The nested Oauth record holds WECHAT
 * and ALIPAY bind values.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;

public class UserBean extends BaseEntity {
    public UserInfo data;
    public String user_token;

    /**
     * This class is inner, not static, so each UserInfo keeps a reference to its enclosing
     * UserBean and needs one to be created. Serializing a UserInfo also writes that outer object,
     * which must itself be serializable for this to succeed.
     */
    public class UserInfo implements Serializable {
        public String id;
        public int user_id;
        public String area_id;
        public String com_id;
        public String type;            // 1:车主经纪人,2:物流运营
        public String points;
        public String stat;               // 连带次数
        public String number;
        public String company_shortname;     // 单位简称
        public String status;         // 是否认证 1:未提交,3:未通过,2:已通过
        public String head_pic;
        public String is_start; // 接单状态
        public String is_accept;          // 0:分配中1:无接单权2: 接单状态
        public String order_status;          // 订单状态1:无接单权2: 接单状态 0隐藏状态:接单中3出车4:接单5拒绝6,:结束7开始救援
        public String truck_status;
        public String com_status;
        public String truck_id;
        public String truck_license_plate;        // 车牌号
        public String today_orders;         // 今日订单数
        public String today_orders_amount;
        public String surplus_time;     // 剩余充电时长
        public String incomplete;           // 证件是否完整,1:已完整,0:未完整
        public String is_open_rescue;      // 是否开启救援  1:是
        public String truck_models; // 车型
        public String user_mobile;
        public String rescue_user_id;
        public String is_details;        // 任务计算规则1:无需计算2:需要计算
        public String driver_status;     // 司机认证状态1:已认证 0:未认证
        public String truck_pic;
        public String true_name;
        /**
         * These two start as "0" and "1" and keep those values until something assigns them.
         */
        public String is_appointment="0";
        public String is_show_amount="1";
        public String truck_tonnage;     // 车吨位
        public Oauth oauth_bind;
        /**
         * Also an inner class, so each Oauth is tied to the UserInfo that created it and
         * serializes along with it.
         */
        public class Oauth implements Serializable {
            public String WECHAT;
            public String ALIPAY;
        }

    }
}
