// Stand-in for the Baidu Map SDK's RoutePlanSearch (not served by any registry): plans a driving route straight
// through the plan's nodes; answers on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() { return new RoutePlanSearch(); }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) { this.listener = listener; }

    /**
     * Unlike the Baidu SDK, which plans the route along roads through its online search, this stub
     * always reports one line with a single straight step from start to end and never an error;
     * the driving policy is ignored.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option.mFrom == null || option.mTo == null) throw new IllegalArgumentException("start and end node can not be null");
        LatLng[] nodes = {option.mFrom.getLocation(), option.mTo.getLocation()};
        DrivingRouteLine line = new DrivingRouteLine();
        line.starting = RouteNode.location(nodes[0]);
        line.terminal = RouteNode.location(nodes[nodes.length - 1]);
        line.steps = new ArrayList<DrivingRouteLine.DrivingStep>();
        for (int i = 1; i < nodes.length; i++) {
            DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
            step.entrance = RouteNode.location(nodes[i - 1]);
            step.exit = RouteNode.location(nodes[i]);
            step.wayPoints = Arrays.asList(nodes[i - 1], nodes[i]);
            step.direction = Place.bearing(nodes[i - 1], nodes[i]);
            line.steps.add(step);
        }
        final DrivingRouteResult result = new DrivingRouteResult();
        result.routeLines = Collections.singletonList(line);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }
}
