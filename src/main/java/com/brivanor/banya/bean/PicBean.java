package com.brivanor.banya.bean;

/**
 * A rescue photo. Kept in the local photo database (greenDAO entity, see photodao/PicBeanDao) and
 * read from the server's orders_attachment. name is the photo scene, key its slot in the scene,
 * status -1 failed upload, 0 not uploaded, 1 uploaded.
 */
public class PicBean {
    public Long id;
    public String oid;
    public String type;
    public String lat;
    public String name;
    public String path;
    public String offsets = "0";
    public String offsets_km;
    public String address;
    public int key;
    public int status;
    public long create_time;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getOid() { return oid; }
    public void setOid(String oid) { this.oid = oid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getOffsets() { return offsets; }
    public void setOffsets(String offsets) { this.offsets = offsets; }
    public String getOffsets_km() { return offsets_km; }
    public void setOffsets_km(String offsets_km) { this.offsets_km = offsets_km; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getKey() { return key; }
    public void setKey(int key) { this.key = key; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getCreate_time() { return create_time; }
    public void setCreate_time(long create_time) { this.create_time = create_time; }
}
