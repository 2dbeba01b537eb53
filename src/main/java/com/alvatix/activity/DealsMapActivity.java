/*
 * Shows deals on a map. At start it centers on the user's last known location, unless a saved city
 * is set and lies far away, in which case it centers on that city. Once the map is ready,
 * nearbyDeals is filled from the selected catalog's sub-catalogs, the popup adapter is refreshed,
 * and a search of the visible bounds runs.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.alvatix.R;
import com.alvatix.entity.Catalog;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.data.DealStore;
import com.alvatix.thirdparty.CategoryPopupAdapter;
import com.alvatix.util.DistanceUtil;
import com.alvatix.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class DealsMapActivity extends BaseMapActivity implements PopupWindow.OnDismissListener {

    
    protected CategoryPopupAdapter mapAdapter;
    
    /**
     * Catalog choices for the category popup, rebuilt each time the map becomes ready.
     */
    protected final ArrayList<Catalog> nearbyDeals = new ArrayList<Catalog>();

    protected final List<Catalog> mapDeals = new ArrayList<Catalog>();

	@Override
	public void onDismiss() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map layout is set before super.onCreate runs, so the base class's setup already sees
		// these views.
		setContentView(R.layout.map);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.backBtn)).setOnClickListener(new DealsMapBackListener(this));
	
		((Button) findViewById(R.id.rightBtn)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleTV)).setText(R.string.deals_map_title);
		((Button) findViewById(R.id.myLocationBtn)).setOnClickListener(new MyLocationClickListener(this));
		GeoPoint point = LocationUtil.getLastLocation();
		// With no last known location the map is not re-centered here at all.
		if (point != null) {
			float cityLocationLat = PrefsHelper.getCityLatitude(prefs);
			float cityLocationLon = PrefsHelper.getCityLongitude(prefs);

			// A saved city coordinate below 0.1 on either axis, including any negative value, is
			// treated as unset, so the map centers on the user.
			if (cityLocationLat < 0.1 || cityLocationLon < 0.1) {
				centerOn(point);
			} else {
				// center on the city when the user is more than 100 km away from it
				double distance = DistanceUtil.getDistance(cityLocationLat, cityLocationLon,
												point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
				if (distance > 100000) {
					// Degrees are scaled by 1E6 and truncated to the map's integer form, so 39.9
					// becomes 39900000.
					GeoPoint cityGeo = new GeoPoint((int) (cityLocationLat * 1E6), (int) (cityLocationLon * 1E6));
					centerOn(cityGeo);
				} else {
					point = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
					centerOn(point);
				}
			}
		}
	}

    @Override
    protected final void onMapReady() {
        super.onMapReady();
        // Cleared first so a second onMapReady does not add the same catalogs twice.
        nearbyDeals.clear();
        Catalog catalog = DealStore.getSelectedCatalog();
        if (catalog != null) {
            List<Catalog> children = catalog.subCatalogs;
            if (children != null) {
            	nearbyDeals.addAll(children);
            } else {
            	nearbyDeals.add(Catalog.ALL);
            }
      	
            if (mapAdapter != null) {
            	mapAdapter.notifyDataSetChanged();
            }
        }
        searchInBounds();
    }
}
