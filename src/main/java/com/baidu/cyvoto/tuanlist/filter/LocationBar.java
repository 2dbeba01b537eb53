/*
 * Shows the current address with a refresh button and runs a location lookup through the app's
 * LocationService. startLocating registers a listener, spins the button and asks the service to
 * refresh. The listener turns each update into a message for LocationHandler, whose handleMessage
 * calls onLocated or onFailed on the bar. Both end the lookup through stopLocating, write the
 * address or a failure text, and send a LocateFinishEvent to the observer set through
 * setLocationChangeListener. The locating flag keeps refresh from overwriting the in-progress
 * text, and onDestroy unregisters the listener and drops the observer.
 */
package com.baidu.cyvoto.tuanlist.filter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;
import com.alvatix.R;

import java.lang.ref.WeakReference;

public class LocationBar extends LinearLayout {
    /**
     * Assigned before initView, which can start a lookup whose results later come back through
     * this handler.
     */
    private final LocationHandler handler;

    private View locateLayout;
    private TextView addressView;
    private View refreshButton;
    private Animation rotateAnimation;

    /**
     * True from startLocating until stopLocating; while it is true, refresh leaves the address
     * text alone.
     */
    private boolean locating;
    private LocationServiceListener locationListener;
    /**
     * Held as a WeakReference, so the bar does not keep the observer alive; notifyObserver skips
     * it once it has been cleared.
     */
    private WeakReference<PageModel.ModelObserver> observerRef;

    public LocationBar(Context context) {
        super(context);
        locating = false;
        handler = new LocationHandler(this);
        initView();
    }

    public LocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        locating = false;
        handler = new LocationHandler(this);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LocationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        locating = false;
        handler = new LocationHandler(this);
        initView();
    }

    @Override
    public void setVisibility(int visibility) {
        locateLayout.setVisibility(visibility);

        if (visibility == VISIBLE) {
            refresh();
        }
    }

    /**
     * Shows the service's last known address, or the failure text when it has none; does nothing
     * during a lookup so the locating text stays.
     */
    public void refresh() {
        if (!locating) {
            LocationService location = BNApplication.getInstance().locationService();
            if (location.hasLocation()) {
                addressView.setText(location.address());
            } else {
                addressView.setText(R.string.tuanlist_common_locate_fail);
            }
        }
    }

    public void setLocationChangeListener(PageModel.ModelObserver observer) {
        observerRef = new WeakReference<PageModel.ModelObserver>(observer);
    }

    /**
     * The same listener instance is reused across lookups, and the button stays disabled until
     * stopLocating, so a tap can't start another lookup in the meantime.
     */
    public void startLocating() {
        locating = true;
        LocationService ls = BNApplication.getInstance().locationService();
        if (locationListener == null) {
            locationListener = new LocationServiceListener();
        }
        ls.addListener(locationListener);
        refreshButton.setEnabled(false);

        // rotate locate button
        if (rotateAnimation == null) {
            // The animation is loaded once and reused; a linear interpolator keeps the spin at a
            // steady speed.
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.locating_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
        }
        refreshButton.startAnimation(rotateAnimation);

        // show locating text
        addressView.setText(R.string.tuanlist_common_locating);

        // execute locating
        ls.refresh();
    }

    /**
     * Works even when no lookup is running: the listener is removed only if one was created, and
     * the button is re-enabled and stops spinning.
     */
    public void stopLocating() {
        locating = false;

        if (locationListener != null) {
            LocationService ls = BNApplication.getInstance().locationService();
            if (null != ls) {
                ls.removeListener(locationListener);
            }
        }
        refreshButton.setEnabled(true);
        refreshButton.clearAnimation();
    }

    /**
     * Dropping the listener and the observer reference after stopLocating lets them be collected
     * along with the bar.
     */
    public void onDestroy() {
        stopLocating();
        locationListener = null;

        if (observerRef != null) {
            observerRef.clear();
        }

        observerRef = null;
    }

    private void initView() {
        // In the layout editor nothing is inflated, so the view fields stay null there.
        if (!isInEditMode()) {
            // Inflated without a root, then added below with match_parent on both axes so the
            // content fills the bar.
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.tuanlist_common_locationbar, null);
            locateLayout = layout.findViewById(R.id.tuanlist_common_locate_layout);
            addressView = (TextView) layout.findViewById(R.id.tuanlist_common_locate_address);
            refreshButton = layout.findViewById(R.id.tuanlist_common_locate_refresh);

            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLocating();
                }
            });

            LocationService location = BNApplication.getInstance().locationService();
            if (location.hasLocation()) {
                addressView.setText(location.address());
            } else {
                addressView.setText(R.string.tuanlist_common_locate_fail);
                // With no cached location, a lookup starts at once while the failure text is
                // shown.
                startLocating();
            }

            addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Results are handed to the handler as messages, so onLocated and onFailed run from
     * handleMessage, which first checks for a missing bar or a rejected activity.
     */
    private void postLocation(BDLocation location) {
        Message msg = new Message();
        msg.what = LocationHandler.WHAT_LOCATED;
        msg.obj = location;
        handler.sendMessage(msg);
    }

    private void postLocateFailed() {
        handler.sendEmptyMessage(LocationHandler.WHAT_LOCATE_FAILED);
    }

    /**
     * stopLocating runs first, so the listener is removed and the button released before the
     * address is shown and the observer is told.
     */
    private void onLocated(BDLocation location) {
        stopLocating();
        addressView.setText(location.getAddress());

        notifyObserver(new LocateFinishEvent(System.currentTimeMillis(), location));
    }

    private void onFailed() {
        stopLocating();
        addressView.setText(R.string.tuanlist_common_locate_fail);

        // A failure event carries no location, so its getLocation returns null.
        notifyObserver(new LocateFinishEvent(System.currentTimeMillis()));
    }

    private void notifyObserver(LocateFinishEvent event) {
        if (event != null && observerRef != null) {
            PageModel.ModelObserver observer = observerRef.get();
            if (observer != null) {
                observer.onDataChanged(event);
            }
        }
    }

    private static class LocationHandler extends WeakHandler<LocationBar> {

        static final int WHAT_LOCATED = 1;
        static final int WHAT_LOCATE_FAILED = 2;

        private LocationHandler(LocationBar owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            LocationBar bar = getOwner();
            if (bar == null) {
                return;
            }

            // When the bar sits in an Activity that UiUtil.checkActivity rejects, the message is
            // dropped and the bar is left unchanged.
            if (Activity.class.isInstance(bar.getContext())
                    && !UiUtil.checkActivity((Activity) bar.getContext())) {
                return;
            }

            switch (msg.what) {
                case WHAT_LOCATED:
                    bar.onLocated((BDLocation) msg.obj);
                    break;
                case WHAT_LOCATE_FAILED:
                    bar.onFailed();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private class LocationServiceListener implements LocationListener {
        @Override
        public void onLocationChanged(LocationService locationService) {
            if (locationService.hasLocation()) {
                postLocation(locationService.location());
            } else if (1 != locationService.status()) {
                postLocateFailed();
            }
        }
    }

    /**
     * Observers tell a success from a failure by whether getLocation returns null.
     */
    public static class LocateFinishEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = -2015451202245608100L;
        public static final String ATTR_LOCATION = "location";
        final BDLocation location;

        LocateFinishEvent(long createTime) {
            super(createTime, 0, ATTR_LOCATION);
            this.location = null;
        }

        LocateFinishEvent(long createTime, BDLocation location) {
            super(createTime, 0, ATTR_LOCATION);
            this.location = location;
        }

        public BDLocation getLocation() {
            return location;
        }
    }
}
