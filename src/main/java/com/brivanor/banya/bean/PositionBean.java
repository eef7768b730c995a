package com.brivanor.banya.bean;

/**
 * A position fix queued while offline for an order (greenDAO entity, see
 * photodao/PositionBeanDao). point is "lng,lat"; the queue goes out as JSON in position_offline.
 */
public class PositionBean {
    public Long id;
    public String oid;
    public String point;
    public String time;
    public String flag;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getOid() { return oid; }
    public void setOid(String oid) { this.oid = oid; }
    public String getPoint() { return point; }
    public void setPoint(String point) { this.point = point; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
}
