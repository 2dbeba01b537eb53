/*
 * Opens a panorama for a place described by the launching intent's URI (uid, lat, lng, type,
 * title). Once the view exists it starts a loading animation and runs a background thread that
 * asks PanoramaRequest what is available, then reports back through numeric message codes to a
 * handler on the main looper. That handler either loads the panorama, by uid or by coordinates, or
 * shows the empty tip. The panorama listener posts the same codes when loading begins, ends or
 * fails. isLoading and animationStarted keep the tip animation from starting twice and stop it
 * only while it runs.
 */
package com.baidu.cyvoto.pano;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.lbsapi.model.BaiduPoiPanoData;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.pano.platform.plugin.indooralbum.IndoorAlbumPlugin;
import com.alvatix.R;

public class PanoFragment extends NoMVCFragment {

    PanoramaView mPanoView;

    private String uid;
    private String lat;
    private String lng;
    private String type;
    private String title = "";

    private TextView textView;
    private ImageView tipImage;
    private View tipView;

    // 65537: 室内全景, 65538: 街景
    private int panoType = 65538;
    /**
     * True only while the tip animation is running.
     */
    private boolean isLoading = false;

    private PanoHandler handler;
    /**
     * Set once and never cleared here, so the animation starts at most once per fragment instance.
     */
    private boolean animationStarted = false;
    private boolean destroyed = false;
    BMapManager mapManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mapManager == null) {
            mapManager = new BMapManager(BNApplication.getInstance());
        }
        // Bound to the main looper so results posted by the worker thread touch views on the UI
        // thread.
        this.handler = new PanoHandler(Looper.getMainLooper());
        IndoorAlbumPlugin.getInstance().init();
    }

    /**
     * 页面初始化
     *
     */
    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Uri uri = getActivity().getIntent().getData();
        // Without a URI every parameter stays null, so the worker thread ends with message 1002
        // and the empty tip.
        if (uri != null) {
            uid = uri.getQueryParameter("uid");
            lat = uri.getQueryParameter("lat");
            lng = uri.getQueryParameter("lng");
            type = uri.getQueryParameter("type");
            title = uri.getQueryParameter("title");
        }
        // Only type "1" requests the indoor code; any other value, including none, gives the
        // street code.
        panoType = "1".equals(type) ? 65537 : 65538;

        View view = inflater.inflate(R.layout.pano_fragment, null);

        // With no usable title from the URI, a fixed default title is shown.
        if (!ValueUtil.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("商家全景图");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mPanoView = (PanoramaView) view.findViewById(R.id.panorama);
        // The listener is attached before loading starts so that every load callback reaches the
        // handler.
        initPanoListener();

        tipView = view.findViewById(R.id.pano_tip);
        textView = (TextView) view.findViewById(com.baidu.cyvoto.R.id.page_tip_text);
        tipImage = (ImageView) view.findViewById(com.baidu.cyvoto.R.id.page_tip_img);
        mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);

        // The tip views must be looked up first, since the animation reads tipImage.
        startLoadingAnimation();
        loadPanoInfo();

        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected String getPageName() {
        return "PanoPage";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    private void initPanoListener() {
        mPanoView.setPanoramaViewListener(new PanoramaViewListener() {

            @Override
            public void onDescriptionLoadEnd(String json) {
            }

            @Override
            public void onMessage(String msg, int event) {
            }

            @Override
            public void onCustomMarkerClick(String key) {
            }

            @Override
            public void onLoadPanoramaBegin() {
                // Posts 1001 only when the animation is not already running; animationStarted
                // still blocks any second start.
                if (!isLoading) {
                    handler.sendEmptyMessage(1001);
                }

            }

            @Override
            public void onLoadPanoramaEnd(String json) {
                // 1003 hides the loading tip once the panorama has loaded.
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onLoadPanoramaError(String error) {
                // 1002 is not listed in the handler's switch, so it falls through to setEmpty.
                handler.sendEmptyMessage(1002);
            }

            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {

            }

        });

    }

    private void loadPanoInfo() {

        // The panorama queries run off the main thread, and their results reach the UI only as
        // handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PanoramaRequest request = PanoramaRequest
                        .getInstance(getActivity());
                if (!TextUtils.isEmpty(uid)) {
                    //有uid时首先查询uid的有内拍还是外拍
                    BaiduPoiPanoData panoData = request.getPanoramaInfoByUid(uid);
                    // Indoor is used only when it was requested and exists; otherwise a street
                    // panorama for the uid; otherwise a coordinate lookup. E.g. type "1" with a
                    // uid that has only a street panorama switches panoType to street and posts
                    // 1004.
                    if (65537 == panoType
                            && panoData.hasInnerPano()) {
                        //查看室内全景
                        handler.sendEmptyMessage(1004);
                    } else if (panoData.hasStreetPano()) {
                        //不看内拍或没内拍时, 有外拍则查外拍
                        panoType = 65538;
                        handler.sendEmptyMessage(1004);
                    } else if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                        // uid没有外景时以lbs搜索一遍
                        BaiduPanoData data = request
                                .getPanoramaInfoByLatLon(
                                        UiUtil.string2Double(lng),
                                        UiUtil.string2Double(lat));
                        // Coordinate lookups always show a street view, so the type is forced
                        // before the result is checked.
                        panoType = 65538;
                        if (data.hasStreetPano()) {
                            // 有外拍则显示外拍
                            handler.sendEmptyMessage(1005);
                        } else {
                            // 无数据
                            handler.sendEmptyMessage(1002);
                        }
                    } else {
                        handler.sendEmptyMessage(1002);
                    }
                } else {
                    // With no uid, only coordinates can be tried; longitude is passed first, then
                    // latitude.
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                        //没有uid只传经纬度
                        BaiduPanoData data = request
                                .getPanoramaInfoByLatLon(
                                        UiUtil.string2Double(lng),
                                        UiUtil.string2Double(lat));
                        if (data.hasStreetPano()) {
                            // 有外拍则显示外拍
                            panoType = 65538;
                            handler.sendEmptyMessage(1005);
                        } else {
                            // 无数据
                            handler.sendEmptyMessage(1002);
                        }
                    } else {
                        handler.sendEmptyMessage(1002);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Drops messages still queued and ignores any the worker thread posts later, so no result
        // reaches the destroyed panorama view.
        destroyed = true;
        if (mPanoView != null) {
            mPanoView.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 1004 loads by uid with the current panoType, 1005 loads by coordinates, 1001 starts the
     * animation, 1003 hides the tip, and every other code shows the empty tip.
     */
    class PanoHandler extends Handler {

        PanoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 1004:
                    mPanoView.setPanoramaByUid(uid, panoType);
                    break;
                case 1005:
                    mPanoView.setPanorama(UiUtil.string2Double(lng), UiUtil.string2Double(lat));
                    break;
                case 1001:
                    startLoadingAnimation();
                    break;
                case 1003:
                    hideLoadingTip();
                    break;
                default:
                    setEmpty();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Does nothing unless the image is an AnimationDrawable; in that case the flags stay false, so
     * a later 1001 can try again.
     */
    private void startLoadingAnimation() {
        if (!animationStarted) {
            if (AnimationDrawable.class.isInstance(tipImage.getDrawable())
                    && !isLoading) {
                AnimationDrawable animationDrawable = (AnimationDrawable) tipImage
                        .getDrawable();
                animationDrawable.start();
                isLoading = true;
                animationStarted = true;
            }
        }
    }

    /**
     * Stops the animation if it is running, then swaps in the empty image and message, leaving the
     * tip view visible.
     */
    private void setEmpty() {
        if (AnimationDrawable.class.isInstance(tipImage.getDrawable())
                && isLoading) {
            AnimationDrawable animationDrawable = (AnimationDrawable) tipImage
                    .getDrawable();
            animationDrawable.stop();
            isLoading = false;
        }
        tipImage.setImageDrawable(BNApplication.getInstance().getResources()
                .getDrawable(R.drawable.tip_empty));
        textView.setText("抱歉，没有找到你想要的~");
    }

    /**
     * Hides the whole tip and stops the animation only if it is running.
     */
    private void hideLoadingTip() {
        tipView.setVisibility(View.GONE);
        if (AnimationDrawable.class.isInstance(tipImage.getDrawable())
                && isLoading) {
            AnimationDrawable animationDrawable = (AnimationDrawable) tipImage
                    .getDrawable();
            animationDrawable.stop();
            isLoading = false;
        }
    }
}
