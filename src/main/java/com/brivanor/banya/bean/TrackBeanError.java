/*
 * Has the same reply shape as TrackBean except that track_list is a single string instead of a
 * list. A reply whose track_list value is plain text can therefore still be mapped field by field.
 */
package com.brivanor.banya.bean;

public class TrackBeanError extends BaseEntity {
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
        /**
         * Stored as raw text here, whereas TrackBean expects a list of objects under the same key.
         */
        public String track_list;

        @Override
        public String toString() {
            // Writes every field for logging and quotes the string fields. A null string prints as
            // the word null inside the quotes, for example grab_point='null'.
            return "DataEntity{" +
                    "grab_point='" + grab_point + '\'' +
                    ", user_point='" + user_point + '\'' +
                    ", destination_point='" + destination_point + '\'' +
                    ", order_type='" + order_type + '\'' +
                    ", grab_time=" + grab_time +
                    ", start_time=" + start_time +
                    ", arrive_time=" + arrive_time +
                    ", arrive_times=" + arrive_times +
                    ", finish_time=" + finish_time +
                    ", is_appointment='" + is_appointment + '\'' +
                    ", all_times=" + all_times +
                    ", trailer_times=" + trailer_times +
                    ", track_list='" + track_list + '\'' +
                    '}';
        }
    }
}
