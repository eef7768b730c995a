// Stand-in for the Baidu Map SDK's DrivingRouteLine (not served by any registry): a driving route, one step a leg.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine {
    RouteNode starting, terminal;
    List<DrivingStep> steps;

    public RouteNode getStarting() { return starting; }
    public RouteNode getTerminal() { return terminal; }
    public List<DrivingStep> getAllStep() { return steps; }

    public static class DrivingStep {
        RouteNode entrance, exit;
        List<LatLng> wayPoints;
        int direction;

        public RouteNode getEntrance() { return entrance; }
        public RouteNode getExit() { return exit; }
        public List<LatLng> getWayPoints() { return wayPoints; }
        /** Degrees clockwise from north at the entrance. */
        public int getDirection() { return direction; }
        /** Traffic per segment; none, since routes are planned without traffic. */
        public int[] getTrafficList() { return null; }
    }
}
