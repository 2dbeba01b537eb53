/*
 * Holds the POI map page's state and loads it. The constructor reads center, search, city and icon
 * parameters from the launch URI, and the nested ModelController issues POI searches and marker
 * icon downloads. startLoad sends the initial search and restarts icon loads, while loadMovedPois
 * searches around moveLocation. Both searches hit the same endpoint through one shared
 * mapiHandler, which tells them apart by request identity. Each successful reply stores its bean
 * and its resx/resy, which the next request sends back, then notifies listeners with a
 * POIMapEvent; icon bitmaps arrive as separate marker events.
 */
package com.baidu.cyvoto.hotelmap;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.locationservice.LocationService;

import java.io.Serializable;
import java.util.HashMap;

public class POIMapMainModel extends DefaultPageModel {
    private POIMapBean mPoiMapBean;
    /**
     * Null until the first successful reply; afterwards sent back as resx/resy in each search
     * query.
     */
    private String mResX;
    private String mResY;

    public String centerLat;
    public String centerLng;
    /**
     * A "lat,lng" string sent as moveLocation; POIMapCtrl.setMoveLocation replaces it before
     * loadMovedPois.
     */
    public String moveLocation;

    private String searchValues;

    private String searchType;

    private String mapCityId;

    private String iconNormal;
    private String iconSelected;

    public POIMapMainModel(Uri uri) {
        setStatus(ModelStatus.NORMAL);
        centerLat = uri.getQueryParameter("centerLat");
        centerLng = uri.getQueryParameter("centerLng");
        searchValues = uri.getQueryParameter("search_value");
        searchType = uri.getQueryParameter("category");

        mapCityId = uri.getQueryParameter("map_city_id");

        iconNormal = uri.getQueryParameter("dotIcon");
        iconSelected = uri.getQueryParameter("clickIcon");

        // Example: centerLat "31.2" and centerLng "121.5" give "31.2,121.5". If either is empty,
        // the location service's current latitude and longitude are joined the same way.
        if (!TextUtils.isEmpty(centerLat) && !TextUtils.isEmpty(centerLng)) {
            moveLocation = centerLat + "," + centerLng;
        } else {
            LocationService s = BNApplication.getInstance().locationService();
            moveLocation = s.getLatitude() + "," + s.getLongitude();
        }
    }

    public String getSearchType() {
        return searchType;
    }

    static class ModelController extends DefaultPageModelCtrl<POIMapMainModel> {

        MApiRequest searchRequest;
        MApiRequest moveRequest;

        ImageRequest iconNormalRequest;
        ImageRequest iconSelectedRequest;

        private RequestHandler<MApiRequest, MApiResponse> mapiHandler =
                new RequestHandler<MApiRequest, MApiResponse>() {
                    @Override
                    public void onRequestStart(MApiRequest mApiRequest) {
                    }

                    @Override
                    public void onRequestProgress(MApiRequest mApiRequest, int i, int i1) {
                    }

                    @Override
                    public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                        // The status is reset for any finished request, not only the two checked
                        // below.
                        getModel().setStatus(ModelStatus.NORMAL);
                        if (mApiRequest == searchRequest || mApiRequest == moveRequest) {
                            POIMapEvent event = new POIMapEvent(POIMapEvent.MESSAGE_POI_MAP);
                            event.poiMapBean = (POIMapBean) mApiResponse.result();
                            // Only the startLoad search is marked first-time, so listeners can
                            // tell an initial result from a moved-area refresh.
                            event.isFirstTime = (mApiRequest == searchRequest);
                            getModel().mResX = event.poiMapBean.getResX();
                            getModel().mResY = event.poiMapBean.getResY();
                            getModel().mPoiMapBean = event.poiMapBean;
                            getModel().notifyDataChanged(event);
                        }
                    }

                    @Override
                    public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                        // For the initial search, errorNo -1 switches the model to LOAD_FAILED_NET
                        // and still notifies with dataError false. -2 gets a fixed server-error
                        // text, and any other code passes the server's message through.
                        if (mApiRequest == searchRequest) {
                            POIMapEvent poiMapEvent = new POIMapEvent(POIMapEvent.MESSAGE_POI_MAP);
                            MApiMsg mApiMsg = mApiResponse.message();
                            // With no message, nothing is notified and the status is left
                            // unchanged.
                            if (mApiMsg != null) {
                                if (mApiMsg.getErrorNo() == -1) {
                                    getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                                } else if (mApiMsg.getErrorNo() == -2) {
                                    poiMapEvent.dataError = true;
                                    poiMapEvent.errorMessage = "服务器开小差，请返回列表页重试";
                                } else {
                                    poiMapEvent.dataError = true;
                                    poiMapEvent.errorMessage = mApiMsg.getErrorMsg();
                                }
                                getModel().notifyDataChanged(poiMapEvent);
                            }
                        } else if (mApiRequest == moveRequest) {
                            // Moved-area failures never change the model status; each coded
                            // failure sets dataError, and -1 gets a fixed network text.
                            POIMapEvent poiMapEvent = new POIMapEvent(POIMapEvent.MESSAGE_POI_MAP);
                            MApiMsg mApiMsg = mApiResponse.message();
                            if (mApiMsg != null) {
                                poiMapEvent.dataError = true;
                                if (mApiMsg.getErrorNo() == -1) {
                                    poiMapEvent.errorMessage = "网络连接异常，请检查网络";
                                } else if (mApiMsg.getErrorNo() == -2) {
                                    poiMapEvent.errorMessage = "服务器开小差，请返回列表页重试";
                                } else {
                                    poiMapEvent.errorMessage = mApiMsg.getErrorMsg();
                                }
                                getModel().notifyDataChanged(poiMapEvent);
                            }
                        }
                    }
                };

        private RequestHandler<Request, Response> imageHandler = new RequestHandler<Request, Response>() {

            @Override
            public void onRequestStart(Request request) {

            }

            @Override
            public void onRequestProgress(Request request, int i, int i1) {

            }

            @Override
            public void onRequestFinish(Request request, Response response) {
                // Identity checks ignore callbacks for requests the fields no longer point to.
                if (request == iconNormalRequest) {
                    POIMapEvent event = new POIMapEvent(POIMapEvent.MESSAGE_MARKER_NORMAL);
                    // The normal-marker event also carries the current POI bean, which is still
                    // null if no search has finished. The selected-marker event carries only its
                    // bitmap.
                    event.poiMapBean = getModel().mPoiMapBean;
                    event.iconNormalBitmap = (Bitmap) response.result();
                    getModel().notifyDataChanged(event);
                } else if (request == iconSelectedRequest) {
                    POIMapEvent event = new POIMapEvent(POIMapEvent.MESSAGE_MARKER_SELECTED);
                    event.iconSelectedBitmap = (Bitmap) response.result();
                    getModel().notifyDataChanged(event);
                }
            }

            // Icon failures are ignored and send no event.
            @Override
            public void onRequestFailed(Request request, Response response) {
            }
        };

        protected ModelController(POIMapMainModel model) {
            super(model);
        }

        protected ModelController(Uri uri) {
            super(new POIMapMainModel(uri));
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void startLoad() {
            // Icons are refreshed with every initial search, including reloads from
            // POIMapCtrl.handleTipViewEvent.
            loadIcons(getModel().iconNormal, getModel().iconSelected);

            // Aborting the previous search keeps only one in flight. Once searchRequest is
            // replaced, a late reply to the old request would no longer match it in mapiHandler.
            if (searchRequest != null) {
                BNApplication.getInstance().mapiService().abort(searchRequest, mapiHandler, true);
            }
            HashMap<String, String> query = new HashMap<>();
            // Entries may be null, for example resx before the first reply or a parameter missing
            // from the URI; they are passed to BasicMApiRequest as they are.
            query.put("resx", getModel().mResX);
            query.put("resy", getModel().mResY);
            query.put("searchType", getModel().searchType);
            query.put("moveLocation", getModel().moveLocation);
            query.put("search_value", getModel().searchValues);
            query.put("map_city_id", getModel().mapCityId);

            // Caching is disabled, so each search goes to the server.
            searchRequest = BasicMApiRequest.mapiGet(
                    BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/mappoiinfo",
                    CacheType.DISABLED,
                    POIMapBean.class, query);
            BNApplication.getInstance().mapiService().exec(searchRequest, mapiHandler);
        }

        public void loadMovedPois() {
            if (moveRequest != null) {
                BNApplication.getInstance().mapiService().abort(moveRequest, mapiHandler, true);
            }
            // Same endpoint and parameters as startLoad, except that search_value is left out.
            HashMap<String, String> query = new HashMap<>();
            query.put("resx", getModel().mResX);
            query.put("resy", getModel().mResY);
            query.put("searchType", getModel().searchType);
            query.put("moveLocation", getModel().moveLocation);
            query.put("map_city_id", getModel().mapCityId);

            moveRequest = BasicMApiRequest.mapiGet(
                    BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/mappoiinfo",
                    CacheType.DISABLED,
                    POIMapBean.class, query);
            BNApplication.getInstance().mapiService().exec(moveRequest, mapiHandler);
        }

        @Override
        public void cancelLoad() {
            if (searchRequest != null) {
                BNApplication.getInstance().mapiService().abort(searchRequest, mapiHandler, true);
            }
            if (moveRequest != null) {
                BNApplication.getInstance().mapiService().abort(moveRequest, mapiHandler, true);
            }
            // Icon downloads are aborted as well as both searches.
            abortIconLoads();
        }

        private void loadIcons(String normalUrl, String selectedUrl) {
            // Earlier icon downloads are aborted before new ones start.
            abortIconLoads();

            if (!TextUtils.isEmpty(normalUrl) &&
                    (normalUrl.startsWith("http://") || normalUrl.startsWith("https://"))) {
                iconNormalRequest = new ImageRequest(normalUrl,
                        1,
                        false);
                BNApplication.getInstance().imageService().exec(iconNormalRequest, imageHandler);
            }

            if (!TextUtils.isEmpty(selectedUrl) &&
                    (selectedUrl.startsWith("http://") || selectedUrl.startsWith("https://"))) {
                iconSelectedRequest = new ImageRequest(selectedUrl,
                        1,
                        false);
                BNApplication.getInstance().imageService().exec(iconSelectedRequest, imageHandler);
            }
        }

        private void abortIconLoads() {
            if (iconNormalRequest != null) {
                BNApplication.getInstance().imageService().abort(
                        iconNormalRequest, imageHandler, true);
            }
            if (iconSelectedRequest != null) {
                BNApplication.getInstance().imageService().abort(
                        iconSelectedRequest, imageHandler, true);
            }
        }

        static class POIMapEvent extends PageModel.ModelChangeEvent {
            /**
             * The three codes let listeners tell event kinds apart through the is...Message
             * methods.
             */
            private static final int MESSAGE_POI_MAP = 1000;

            private static final int MESSAGE_MARKER_NORMAL = 1001;

            private static final int MESSAGE_MARKER_SELECTED = 1002;

            private int message;
            public String errorMessage;
            /**
             * Set when a failure should be shown as a message rather than through the model
             * status.
             */
            public boolean dataError = false;
            public boolean isFirstTime = false;
            public POIMapBean poiMapBean;
            public Bitmap iconNormalBitmap;
            public Bitmap iconSelectedBitmap;

            protected POIMapEvent(int message) {
                super(0, 0, "_ALL");
                this.message = message;
            }

            public boolean isPoiMapMessage() {
                return message == MESSAGE_POI_MAP;
            }

            public boolean isNormalMarkerMessage() {
                return message == MESSAGE_MARKER_NORMAL;
            }

            public boolean isSelectedMarkerMessage() {
                return message == MESSAGE_MARKER_SELECTED;
            }
        }
    }

    public static class POIMapBean extends BaseNetBean {

        public POIMapData data;

        /**
         * Null when the reply had no data block.
         */
        public POIMapItem[] getPoiList() {
            return data != null ? data.poiList : null;
        }

        public String getResX() {
            // Without data, "0.0" is returned and stored as mResX for the next query.
            return data != null ? data.resx : "0.0";
        }

        public String getResY() {
            return data != null ? data.resy : "0.0";
        }

        public boolean isEmpty() {
            // True for a missing data block, a missing list or a zero-length list.
            return data == null || data.poiList == null || data.poiList.length == 0;
        }
    }

    /**
     * One POI as read from the search reply; Serializable, so items can be put into Bundles or
     * Intents.
     */
    public static class POIMapItem implements KeepAttr, Serializable {
        public String area;
        public String name;
        public String distance;
        public String price;
        public String level;

        public float lng;
        public float lat;

        public String image;
        public String words;

        public String specialTag;
        public String schema;
        public int[] iconFlags;
        public int cateFlag;
        public String[] iconSet;
        public String activityFlag;
    }

    /**
     * Payload of a search reply: the resx/resy values to send back and the POI list.
     */
    public static class POIMapData implements KeepAttr, Serializable {
        public String resx;
        public String resy;
        public POIMapItem[] poiList;
    }
}
