/*
 * Drives the bottom panel of the route screen: numbered path buttons for up to three routes, a
 * summary of the chosen route, and a TTS media bar for a single scenic spot. Tapping a path button
 * swaps which button is disabled, hides the TTS bar and reports the route index through
 * OnPageSelectedListener. showVoiceNode fills the media controller from a leg and shows it in
 * place of the path bar. Drags on the media controller arrive in onPullProgress, which moves the
 * icon layout, remembers the offset and duration for later show/hide calls, and forwards the event
 * to the listener given in the constructor. setRoutes must run before onClick or
 * setBottomBarVisible, since it creates the icon layout's children and selectedChild.
 */
package com.baidu.scenery.widget.route;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.scenery.R;
import com.baidu.scenery.model.SceneryRouteInfo.Leg;
import com.baidu.scenery.model.SceneryRouteInfo.Route;
import com.baidu.scenery.model.VoiceRouteInfo.Point;
import com.baidu.scenery.model.VoiceRouteInfo.VoiceNode;
import com.baidu.scenery.tts.PullProgressListener;
import com.baidu.scenery.tts.TTSMediaController;
import com.baidu.scenery.util.DensityUtil;
import com.baidu.scenery.util.SceneryLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @description: 导航路线的底部面板
 */
public class RouteBottomBar implements View.OnClickListener, PullProgressListener {
    /**
     * The path button currently shown as chosen; it is kept disabled so it cannot be tapped again.
     */
    private View selectedChild;
    private MapView mapView;
    private TextView routeNameText, legCountText, timeText, descriptionText, distanceText, preferText, routeName2Text;
    private LinearLayout iconLayout;
    private OnPageSelectedListener listener;
    private List<Route> routes;
    private View rootView, pathBar;
    private TTSMediaController mediaController;
    private PullProgressListener ttsListener;
    /**
     * Offset and duration from the last pull; both stay 0 until the first pull, so showing the bar
     * before that moves nothing.
     */
    private long animDuration;
    int translationOffset;

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.path_child == id) {
            // Re-enable the previous choice before disabling the tapped one, so exactly one button
            // stays disabled.
            this.selectedChild.setEnabled(true);
            v.setEnabled(false);
            this.selectedChild = v;

            this.setBottomBarVisible(false);

            if (this.listener != null) {
                // The tag is the route index set in addPathChildren, 0 for the first route.
                this.listener.onPageSelected(((Integer) v.getTag()).intValue());
            }
        }
    }

    public RouteBottomBar(View view, MapView mapView, PullProgressListener listener) {
        this.mapView = mapView;
        this.rootView = view;
        this.ttsListener = listener;
        this.bindViews(view);
    }

    public void setRoutes(List<Route> list) {
        if (list != null) {
            // At most three routes are kept; a list of five yields indexes 0 to 2, and subList
            // gives a view backed by the caller's list.
            this.routes = (list.size() > 3 ? list.subList(0, 3) : list);
            // Children are appended to the icon layout; ones added by earlier calls are not
            // removed here.
            this.addPathChildren(this.rootView);
        }
    }

    public void setListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    private void addPathChildren(View view) {
        this.iconLayout = (LinearLayout) view.findViewById(R.id.path_icon_layout);

        // A single route gets one plain button tagged 0, already disabled as the selection, with
        // no number text or special background.
        if (this.routes.size() == 1) {
            View inflate = View.inflate(view.getContext(), R.layout.layout_path_child, null);
            this.selectedChild = inflate;
            inflate.setEnabled(false);

            inflate.setTag(0);

            inflate.setOnClickListener(this);
            this.iconLayout.addView(inflate);
        } else {
            // With several routes the first gets the top background and starts selected, the last
            // the bottom one, and any middle button a fixed 39dp height; for three routes index 1
            // is the middle.
            for (int i = 0; i < this.routes.size(); ++i) {
                View inflate = View.inflate(view.getContext(), R.layout.layout_path_child, null);

                inflate.setOnClickListener(this);
                inflate.setTag(i);
                ((Button) inflate.findViewById(R.id.button)).setText(String.valueOf(i + 1));
                if (i == 0) {
                    this.selectedChild = inflate;
                    inflate.setBackgroundResource(R.drawable.route_pathbutton_top);
                    inflate.setEnabled(false);
                } else if (i == this.routes.size() - 1) {
                    inflate.setBackgroundResource(R.drawable.route_pathbutton_bottom);
                } else {
                    inflate.setBackgroundResource(R.drawable.route_pathbutton_zhong);
                    // -1 is MATCH_PARENT, so the middle button fills the layout's width.
                    inflate.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtil.dip2px(view.getContext(), 39.0f)));
                }

                this.iconLayout.addView(inflate);
            }
        }

    }

    private void bindViews(View view) {
        this.pathBar = view.findViewById(R.id.pathbar);
        this.routeNameText = (TextView) view.findViewById(R.id.tv_route_name);
        this.legCountText = (TextView) view.findViewById(R.id.tv_scenery_total_count);
        this.timeText = (TextView) view.findViewById(R.id.tv_scenery_total_time);
        this.descriptionText = (TextView) view.findViewById(R.id.message_textview);
        this.distanceText = (TextView) view.findViewById(R.id.tv_scenery_total_distance);
        this.preferText = (TextView) view.findViewById(R.id.tv_route_result_perfer);
        this.routeName2Text = (TextView) view.findViewById(R.id.tv_route_name2);
        this.mediaController = (TTSMediaController) view.findViewById(R.id.media_controller);
        // Registering here makes onPullProgress receive the media controller's drag events.
        this.mediaController.setOnTTSBarPullListener(this);
    }

    public void showVoiceNode(Leg leg, String s) {
        // s only gates the call; it must be non-empty but its text is never used.
        if (leg != null && !TextUtils.isEmpty(s)) {
            VoiceNode dto = new VoiceNode();

            dto.uid = leg.uid;
            dto.name = leg.start_name;
            dto.description = leg.description;
            // If scene_ext cannot give an image_url string, the node keeps a null image URL and is
            // still shown.
            try {
                dto.image_url = (String) new JSONObject(leg.scene_ext).get("image_url");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Point point = new Point();
            // start_location holds latitude at index 0 and longitude at index 1.
            point.longitude = leg.start_location.get(1);
            point.latitude = leg.start_location.get(0);

            dto.point = point;
            this.mediaController.setContent(dto);
            this.setBottomBarVisible(true);
        }
    }

    public void setBottomBarVisible(boolean isVisible) {
        // Hiding pauses playback first so audio does not continue once the controller is gone.
        if (!isVisible) {
            this.mediaController.pausePlayback();
        }

        // The media controller and the path bar are shown in turn, never both at once.
        this.mediaController.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        this.pathBar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        // When shown, the icons shift by the last pulled offset; when hidden they return to 0.
        this.iconLayout.animate().translationY(isVisible ? this.translationOffset : 0f).setDuration(this.animDuration);
    }

    @Override
    public void onPullProgress(boolean isUp, int translationY, long translationDuration) {

        // Stored so setBottomBarVisible can replay the same offset and speed later.
        this.animDuration = translationDuration;
        this.translationOffset = translationY;

        this.iconLayout.animate().translationY(isUp ? translationY : 0f).setDuration(translationDuration);
        // The constructor's listener must be non-null, since every pull is forwarded to it.
        this.ttsListener.onPullProgress(isUp, translationY, translationDuration);
    }

    /**
     * pos indexes the route list, and also that route's legs when it has at least pos + 1 legs.
     * Fields skipped by a check keep their earlier text and visibility.
     */
    public void setBottomBar(int pos, ArrayList<Route> routes) {
        SceneryLog.debug("setBottomBar:  " + pos);

        // pos must be within routes, because get throws before the null check can return.
        if (routes == null || routes.get(pos) == null) {
            return;
        } else {
            Route route = routes.get(pos);
            ArrayList<Leg> legs = route.legs;
            Leg leg = legs.size() > pos ? legs.get(pos) : null;
            // An empty leg list leaves the count text as it was.
            if (route == null || route.legs.size() == 0) {

            } else {
                legCountText.setVisibility(View.VISIBLE);
                legCountText.setText(Html.fromHtml("<font color='#47b0ff'>" + legs.size() + "</font>个景点"));
            }

            // The total is in hours with one decimal; 0.5 shows as 30.0 minutes and 1.5 as 1.5
            // hours.
            double totalTime = computeTotalDuration(legs);
            if (totalTime != 0) {
                timeText.setVisibility(View.VISIBLE);
                if (totalTime < 1) {
                    timeText.setText(Html.fromHtml("<font color='#47b0ff'>" + totalTime * 60 + "</font>分钟"));
                } else {
                    timeText.setText(Html.fromHtml("<font color='#47b0ff'>" + totalTime + "</font>小时"));
                }
            }

            try {
                String description = (String) new JSONObject(route.route_ext).get("route_description");
                descriptionText.setText(description);
                descriptionText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                descriptionText.setVisibility(View.GONE);
            }

            routeNameText.setVisibility(View.VISIBLE);
            // The name set here is replaced straight away, so the final text depends only on pos.
            routeNameText.setText(leg != null ? leg.start_name : null);

            // pos 0 shows the recommended-route title; pos 2 shows the title with number 3.
            if (pos == 0) {
                routeNameText.setText("推荐路线");
            } else {
                routeNameText.setText("方案" + (pos + 1));
            }

            double totalDistance = computeTotalDistance(legs);
            if (totalDistance != 0) {
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(Html.fromHtml("<font color='#47b0ff'>" + totalDistance + "</font>公里"));
            }

            List<String> tags = route.tags;

            if (tags != null && tags.size() > 0) {

                // The first tag is shown in full-width-open, ASCII-close parentheses next to the
                // route name.
                if (tags.size() >= 1) {
                    routeName2Text.setText(("（" + tags.get(0) + ")"));
                    routeName2Text.setVisibility(View.VISIBLE);
                }

                if (tags.size() >= 2) {
                    // A second tag is shown only when it is not empty.
                    if (!TextUtils.isEmpty(tags.get(1))) {
                        preferText.setText(tags.get(1));
                        preferText.setVisibility(View.VISIBLE);
                    }
                }

            }
        }

    }

    /**
     * Sums every leg's duration, divides by 3600 and rounds to one decimal; 5400 gives 1.5, while
     * 100 gives 0.027…, formats as 0.0 and returns 0, so setBottomBar then leaves the time text as
     * it was.
     */
    private double computeTotalDuration(ArrayList<Leg> legs) {
        double totalDuration = 0;

        if (legs != null && legs.size() > 0) {

            for (int i = 0; i < legs.size(); i++) {
                totalDuration += legs.get(i).duration;
            }
        }
        if (totalDuration != 0) {
            // US symbols make the formatted text use a dot, which Double.parseDouble needs to read
            // it back.
            DecimalFormat df = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));

            double newDuration = (totalDuration / 3600);

            try {
                newDuration = Double.parseDouble(df.format(newDuration));
                totalDuration = newDuration;
            } catch (Exception e) {
                // If the round trip fails, the raw unscaled sum is returned.
                SceneryLog.error("scenery");
            }
        }

        return totalDuration;

    }

    /**
     * Sums every leg's distance, divides by 1000 and rounds to one decimal; 12345 gives 12.3, and
     * 40 rounds to 0.0, so no distance is shown.
     */
    private double computeTotalDistance(ArrayList<Leg> legs) {
        double totalDistance = 0;

        if (legs != null && legs.size() > 0) {

            for (int i = 0; i < legs.size(); i++) {
                totalDistance += legs.get(i).distance;
            }
        }

        if (totalDistance != 0) {
            DecimalFormat df = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));

            double newDistantce = (totalDistance / 1000);

            // On a parse failure the empty catch leaves the raw unscaled sum as the result.
            try {
                newDistantce = Double.parseDouble(df.format(newDistantce));
                totalDistance = newDistantce;
            } catch (Exception e) {

            }
        }
        return totalDistance;

    }

}
