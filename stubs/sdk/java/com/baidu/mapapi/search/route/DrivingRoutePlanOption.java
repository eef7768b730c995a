// Stand-in for the Baidu Map SDK's DrivingRoutePlanOption (not served by any registry).
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    public enum DrivingPolicy { ECAR_TIME_FIRST, ECAR_DIS_FIRST }

    PlanNode mFrom, mTo;
    DrivingPolicy mPolicy = DrivingPolicy.ECAR_TIME_FIRST;

    public DrivingRoutePlanOption from(PlanNode from) { mFrom = from; return this; }
    public DrivingRoutePlanOption to(PlanNode to) { mTo = to; return this; }
    public DrivingRoutePlanOption policy(DrivingPolicy policy) { mPolicy = policy; return this; }
}
