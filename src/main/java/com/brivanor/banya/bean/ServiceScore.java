/*
 * Holds a score breakdown, score_rule, a ranking and a total score. ServiceDetail and ScoreRule
 * list the same twelve criteria, the detail as Strings and the rule as ints.
 */
package com.brivanor.banya.bean;

public class ServiceScore {

    public ServiceDetail score_detail;
    public ScoreRule score_rule;
    public String service_ranking;
    public String service_score;

    public static class ServiceDetail {
        public String contact_user_in_1min;
        public String harsh_steering;
        public String start_off_in_3min;
        public String speeding;
        public String base;
        public String arrive_scence_in_25min;
        public String track_offset_pic;
        public String harsh_breaking;
        public String harsh_acceleration;
        public String track_offset_arrive_scence;
        public String track_offset_trunk_dest;
        public String well_received;
    }

    /**
     * Field names match ServiceDetail one for one but in a different order, so pairing the two
     * must go by name, not by position.
     */
    public static class ScoreRule {
        public int harsh_acceleration;
        public int harsh_steering;
        public int harsh_breaking;
        public int speeding;
        public int track_offset_pic;
        public int track_offset_arrive_scence;
        public int track_offset_trunk_dest;
        public int start_off_in_3min;
        public int arrive_scence_in_25min;
        public int base;
        public int well_received;
        public int contact_user_in_1min;
    }
}
