/* Stand-in for Baidu's map SDK search (com.baidu.mapapi.search, not served): no route or address service; plans are straight lines. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public final class PlanNode {
    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
