/*
 * Upload reply whose data carries the oid, offsets, offsets_km, key and name strings as the server
 * returned them.
 */
package com.brivanor.banya.bean;

public class UploadPicResultBean extends BaseEntity {
    public UploadResult data;
    public static class UploadResult {
        public String oid;
        public String offsets;
        public String offsets_km;
        public String key;
        public String name;
    }
}
