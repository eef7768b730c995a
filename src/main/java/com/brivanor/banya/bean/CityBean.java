package com.brivanor.banya.bean;

import java.util.List;

/**
 * Provinces, cities and districts read from the asset myjson.json. level "1" is a province, "2" a
 * city and "3" a district; pid is the id of the entry one level up.
 */
public class CityBean {
    public List<CityEntity> city;

    public static class CityEntity {
        private String id;
        private String pid;
        private String value;
        private String level;

        public String getId() {
            return id;
        }

        public String getPid() {
            return pid;
        }

        public String getValue() {
            return value;
        }

        public String getLevel() {
            return level;
        }
    }
}
