/*
 * Builds, lazily and once, the table that maps a route host name to the activity that serves it,
 * and sometimes a fragment to show inside that activity, with BaseActivity as the table's default
 * activity.
 */
package com.baidu.cyvoto.component.context.route;

import com.baidu.cyvoto.component.context.BaseActivity;
import com.baidu.cyvoto.component.context.CompWebActivity;
import com.baidu.cyvoto.component.context.InnerLoaderActivity;
import com.baidu.cyvoto.component.context.QrcodeActivity;
import com.baidu.cyvoto.component.context.route.model.Route;
import com.baidu.cyvoto.component.context.route.model.RouteTable;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumLoadersFragment;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumPreviewFragment;
import com.baidu.bainuo.component.provider.page.selectimage.communityalbums.CommunityAlbumLoadersFragment;

import java.util.ArrayList;
import java.util.List;

public class RouteRegistry {
    private static final String TAG = RouteRegistry.class.getSimpleName();
    private RouteTable routeTable;

    public RouteTable getRouteTable() {
        // The table built on the first call is reused afterwards; subclasses can override
        // createRouteTable to change what this returns.
        if (routeTable == null) {
            routeTable = createRouteTable();
        }

        return routeTable;
    }

    protected RouteTable createRouteTable() {
        // Six routes: component and scanner open their own activities with no fragment, while the
        // four album hosts open InnerLoaderActivity with a fragment class. Every route is created
        // with its enabled flag false. Order matters, because RouteTable.findRoute returns the
        // first host that matches.
        List<Route> routes = new ArrayList<Route>();

        routes.add(new Route("component", null, CompWebActivity.class, false));
        routes.add(new Route("scanner", null, QrcodeActivity.class, false));
        routes.add(new Route("albums", AlbumLoadersFragment.class, 
                InnerLoaderActivity.class, false));
        routes.add(new Route("albumspre", AlbumPreviewFragment.class, 
                InnerLoaderActivity.class, false));
        routes.add(new Route("communityalbums", CommunityAlbumLoadersFragment.class, 
                InnerLoaderActivity.class, false));
        // This fragment has the same simple name as the AlbumPreviewFragment imported above, so it
        // is written with its full package name.
        routes.add(new Route("communityalbumspre", com.baidu.cyvoto.component.provider.page.selectimage.communityalbums.AlbumPreviewFragment.class, 
                InnerLoaderActivity.class, false));
        return new RouteTable(BaseActivity.class, routes.toArray(new Route[routes.size()]));
    }
}
