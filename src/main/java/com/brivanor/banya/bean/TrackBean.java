/*
 * Holds a parsed order track reply: a total count and one data record with grab, user and
 * destination points as strings, integer times and counts, and a list of entries that each carry
 * one point string.
 */
package com.brivanor.banya.bean;

import java.util.List;

public class TrackBean extends BaseEntity {
    public int total;
    public DataEntity data;

    public static class DataEntity {
        public String grab_point;
        public String user_point;
        public String destination_point;
        public String order_type;
        public int grab_time;
        public int start_time;
        public int arrive_time;
        public int arrive_times;
        public int finish_time;
        public String is_appointment;
        public int all_times;
        public int trailer_times;
        public List<TrackListEntity> track_list;
        public static class TrackListEntity {
           public String point_str;
        }
    }
}
