/*
 * Shows a voice guide route on the Baidu map. When the view is created, each voice node with a
 * point becomes a marker that carries the node in its extra info, and the camera is fitted to all
 * marker positions. Tapping a marker reveals the hidden TTS media controller with that node,
 * highlights the marker and moves the map to it. A location bubble sits at the bottom-left until
 * the first tap, then is rebuilt above the player. It follows the player's fold animation through
 * onPullProgress.
 */
package com.baidu.scenery.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.scenery.R;
import com.baidu.scenery.model.VoiceRouteInfo;
import com.baidu.scenery.tts.PullProgressListener;
import com.baidu.scenery.tts.TTSMediaController;
import com.baidu.scenery.util.DensityUtil;
import com.baidu.scenery.util.SceneryLog;
import com.baidu.scenery.util.VoiceMarkerFactory;
import com.baidu.scenery.widget.MapLocationView;

import java.util.ArrayList;
import java.util.List;

public class VoiceRouteFragment extends BaseSceneryFragment implements View.OnClickListener,
        BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMarkerClickListener, PullProgressListener {

    /**
     * Hidden until the first marker tap.
     */
    private TTSMediaController mediaController;

    private VoiceRouteInfo routeInfo;

    /**
     * Marker currently highlighted; its icon goes back to the default when another marker is
     * tapped.
     */
    private Marker selectedMarker;

    private VoiceMarkerFactory markerHelper;

    private MapLocationView bubbleView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_route;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_back).setOnClickListener(this);

        markerHelper = new VoiceMarkerFactory(getActivity());
        mediaController = (TTSMediaController) view.findViewById(R.id.media_controller);
        mediaController.setOnTTSBarPullListener(this);
        mediaController.setVisibility(View.GONE);

        // sceneryData is not declared here; only a VoiceRouteInfo value produces markers, and any
        // other value leaves the map without them.
        if (sceneryData != null && sceneryData instanceof VoiceRouteInfo) {
            routeInfo = (VoiceRouteInfo) sceneryData;

            // A failure while building markers is printed and does not stop logPageDuration.
            try {
                addMarkers(routeInfo.voiceNodes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            logPageDuration();
        }

    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();


    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        pageName = "voicePg";
        addBubble(view,false);

    }

    /**
     * Removes any earlier bubble before adding a new one, so only one is attached at a time.
     */
    private void addBubble(final View view,boolean abovePlayer) {
        if (bubbleView != null) {
            ((ViewGroup) view).removeView(bubbleView);
        }
        bubbleView = new MapLocationView(getActivity(), new LocateClickListener(this));

        RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // abovePlayer anchors the bubble just above the media controller; otherwise it sits at the
        // parent's bottom.
        if(abovePlayer){
            bubbleParams.addRule(RelativeLayout.ABOVE, R.id.media_controller);

        }else {
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        }
        // 12dp left and bottom margin, converted to pixels for the screen density.
        int offset = DensityUtil.dip2px(getActivity(), 12.0F);
        bubbleParams.setMargins(offset, 0, 0, offset);
        ((ViewGroup) view).addView(bubbleView, bubbleParams);
    }


    private void addMarkers(ArrayList<VoiceRouteInfo.VoiceNode> nodes) {

        List<OverlayOptions> options = new ArrayList<>();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();


        // Nodes without a point are skipped but keep their index, so zIndex still follows list
        // position.
        for (int i = 0; i < nodes.size(); i++) {
            VoiceRouteInfo.VoiceNode item = nodes.get(i);


            VoiceRouteInfo.Point point = item.point;
            if (point != null) {
                MarkerOptions markerOption = markerHelper.createMarkerOptions(point.latitude, point.longitude);

                // Each position widens the bounds later used to fit the camera.
                builder.include(markerOption.getPosition());

                Bundle extra = new Bundle();
                extra.putSerializable("data", item);
                markerOption.extraInfo(extra);

                //标注上方的marker层级高于其他marker。序号是从上到下，因此越大的层级应该设置越低
                markerOption.zIndex(nodes.size() - i);

                // Example: with 4 nodes, i = 0..3 gives zIndex 4, 3, 2, 1, so the first node draws
                // on top.
                options.add(markerOption);
            }


        }
        // All markers are added in one call, then the camera moves to bounds that enclose every
        // included position.
        baiduMap.addOverlays(options);

        applyMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }


    @Override
    public void onClick(View view) {
        if (R.id.btn_back == view.getId()) {
            getActivity().finish();
        }
    }

    @Override
    public void onPullProgress(boolean fold, int offset, long duration) {
        SceneryLog.debug(duration + "onBarPull " + fold + " -  " + offset);
        // When folded, the bubble slides down by offset pixels over duration milliseconds; when
        // unfolded, it returns to its laid-out place.
        bubbleView.animate().translationY(fold?offset:0).setDuration(duration);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The extra info is the bundle attached in addMarkers, so "data" holds this marker's
        // VoiceNode.
        Bundle bundle = marker.getExtraInfo();
        VoiceRouteInfo.VoiceNode item = (VoiceRouteInfo.VoiceNode) bundle.getSerializable("data");
        SceneryLog.debug(bundle.getSerializable("data") + "");

        // First tap only: the player appears and the bubble is rebuilt above it; later taps just
        // swap the content.
        if(mediaController.getVisibility()!=View.VISIBLE){
            mediaController.setVisibility(View.VISIBLE);
            addBubble(rootView,true);
        }
        mediaController.setContent(item);

        // The previous marker's icon is restored before this one is highlighted; setToTop raises
        // the selected marker above overlapping ones.
        if (selectedMarker != null) {
            selectedMarker.setIcon(markerHelper.getDefaultIcon());
        }
        marker.setIcon(markerHelper.getSelectedIcon());
        marker.setToTop();

        selectedMarker = marker;

        moveToLatLng(marker.getPosition());

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // markerHelper exists only once onViewCreated has run.
        if(markerHelper!=null){
            markerHelper.clearIcons();
        }
    }
}
