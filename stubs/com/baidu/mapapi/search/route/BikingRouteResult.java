/* Stand-in for Baidu's map SDK search (com.baidu.mapapi.search, not served): no route or address service; plans are straight lines. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public final class BikingRouteResult extends SearchResult {
}
