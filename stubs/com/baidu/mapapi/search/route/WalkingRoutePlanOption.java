/* Stand-in for Baidu's map SDK search (com.baidu.mapapi.search, not served): no route or address service; plans are straight lines. */
package com.baidu.mapapi.search.route;

public final class WalkingRoutePlanOption {
    PlanNode from;
    PlanNode to;
    String city;

    public WalkingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public WalkingRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }
}
