// Stand-in for the Baidu Map SDK's DrivingRoutePlanOption (not served by any registry).
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    public enum DrivingPolicy { ECAR_DIS_FIRST }

    PlanNode mFrom, mTo;

    public DrivingRoutePlanOption from(PlanNode from) { mFrom = from; return this; }
    public DrivingRoutePlanOption to(PlanNode to) { mTo = to; return this; }
    public DrivingRoutePlanOption policy(DrivingPolicy policy) { return this; }
}
