/*
 * Holds what the POI position page shows, all read from the launch URI. That covers name, address,
 * latitude and longitude as strings, plus search type, an in-city flag and a marker icon URL. The
 * nested ModelControl only downloads that icon and stores the bitmap in the model's image field
 * without sending a change event, so readers must check image themselves. POIPositionData turns
 * its coordinate strings into doubles on demand.
 */
package com.baidu.cyvoto.hotelmap;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

public class POIPositionModel extends DefaultPageModel{
    public String mSearchType;
    public String mIsInCity;
    private String iconNormalUrl;
    public Bitmap image;
    public POIPositionData data;

    /**
     * Each field is null when its query parameter is absent.
     */
    public POIPositionModel(Uri uri){
        setStatus(ModelStatus.NORMAL);
        data = new POIPositionData();
        iconNormalUrl = uri.getQueryParameter("dotIcon");
        mSearchType = uri.getQueryParameter("category");
        mIsInCity = uri.getQueryParameter("isInCity");
        data.name = uri.getQueryParameter("name");
        data.poiAddress = uri.getQueryParameter("poiAddress");
        data.lat = uri.getQueryParameter("lat");
        data.lng = uri.getQueryParameter("lng");
    }

    static class ModelControl extends DefaultPageModelCtrl<POIPositionModel>{

        /**
         * Current icon request; replaced on each startLoad and matched by identity in
         * imageHandler.
         */
        ImageRequest iconNormalRequest;

        private RequestHandler<Request, Response> imageHandler = new RequestHandler<Request, Response>() {
            @Override
            public void onRequestStart(Request request) {

            }

            @Override
            public void onRequestProgress(Request request, int i, int i1) {

            }

            @Override
            public void onRequestFinish(Request request, Response response) {
                // Callbacks for a request that is no longer current are ignored.
                if (request == iconNormalRequest) {
                    getModel().image = (Bitmap) response.result();
                }
            }

            @Override
            public void onRequestFailed(Request request, Response response) {

            }
        };

        protected ModelControl(Uri uri){
            super(new POIPositionModel(uri));
        }

        protected ModelControl(POIPositionModel model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            return false;
        }

        @Override
        public void startLoad() {
            // A previous icon download is aborted before a new one starts.
            abortIconLoad();

            // Any non-empty URL is fetched; there is no http/https check here, unlike the map
            // model's loadIcons.
            if (!TextUtils.isEmpty(getModel().iconNormalUrl)) {
                iconNormalRequest = new ImageRequest(getModel().iconNormalUrl, 1, false);
                BNApplication.getInstance().imageService().exec(iconNormalRequest, imageHandler);
            }
        }

        @Override
        public void cancelLoad() {
            abortIconLoad();
        }

        private void abortIconLoad()
        {
            if (iconNormalRequest != null) {
                BNApplication.getInstance().imageService().abort(iconNormalRequest, imageHandler, true);
            }
        }

        static class POIPositionEvent extends PageModel.ModelChangeEvent {
            private static final int MESSAGE_IMAGE = 1000;
            private int message;
            private Bitmap image;

            protected POIPositionEvent() {
                super(0, 0, null);

            }
        }
    }

    public static class POIPositionData implements KeepAttr, Serializable {
        public String name;
        public String poiAddress;
        public String lat;
        public String lng;

        /**
         * Example: lat "31.23" gives 31.23. A null value (NullPointerException) or text like "abc"
         * (NumberFormatException) is caught, its stack trace printed, and 0 returned.
         */
        public double getLatitude() {
            double lat_double = 0;
            try {
                lat_double = Double.parseDouble(lat);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return lat_double;
        }

        /**
         * Same parsing and 0 fallback as getLatitude, applied to lng.
         */
        public double getLongitude() {
            double lng_double = 0;
            try {
                lng_double = Double.parseDouble(lng);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return lng_double;
        }
    }
}
