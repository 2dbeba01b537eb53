/*
 * A compact weather widget showing the temperature, a description and an air quality line.
 * updateWeather animates the widget's width to fit the new content and cross-fades each value that
 * changed. Each value has two stacked slots. The new text goes into slot 1, slot 1 slides in while
 * slot 2 slides out, and the two references are then swapped so slot 1 again names the hidden
 * view. Widths come from measuring the ellipsized strings with the text views' paints, so they
 * match what is displayed. A null model shrinks the widget to zero width and then hides it.
 */
package com.baidu.bainuo.nativehome.homecommunity.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.actionbar.WeatherView;
import com.baidu.cyvoto.nativehome.homecommunity.model.WeatherModel;
import com.alvatix.R;

public class CommunityWeatherView extends LinearLayout {
    /**
     * Slot 1 of each pair always receives the next value; the references are swapped after each
     * cross-fade.
     */
    private View tempView1;
    private View tempView2;

    private TextView tempText1;
    private TextView tempText2;
    private TextView tagText1;
    private TextView tagText2;
    private TextView descText1;
    private TextView descText2;
    private TextView airQualityText1;
    private TextView airQualityText2;
    private View descGroup;
    private View divider;

    /**
     * Ellipsized values now displayed; an update only animates a field whose new value differs
     * from these.
     */
    private String shownTemp;
    private String shownDesc;
    private String shownAirQuality;

    /**
     * Model shown now; it is set when a non-null update's width animation starts, and it gives the
     * starting width of the next update.
     */
    private WeatherModel currentData;

    public CommunityWeatherView(Context context) {
        this(context, null);
    }

    public CommunityWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View child = inflater.inflate(R.layout.commuity_weather_view,this);

        tempView1 = child.findViewById(R.id.native_home_actionbar_weather_temp1_layout);
        tempView2 = child.findViewById(R.id.native_home_actionbar_weather_temp2_layout);
        tempText1 = (TextView) child.findViewById(R.id.native_home_actionbar_weather_temp1);
        tempText2 = (TextView) child.findViewById(R.id.native_home_actionbar_weather_temp2);
        tagText1 = (TextView) child.findViewById(R.id.native_home_actionbar_weather_tag1);
        tagText2 = (TextView) child.findViewById(R.id.native_home_actionbar_weather_tag2);
        descText1 = (TextView) child.findViewById(R.id.native_home_actionbar_weather_desc1);
        descText2 = (TextView) child.findViewById(R.id.native_home_actionbar_weather_desc2);
        airQualityText1 = (TextView) child.findViewById(R.id.native_home_actionbar_weather_air_quality1);
        airQualityText2 = (TextView) child.findViewById(R.id.native_home_actionbar_weather_air_quality2);
        descGroup = child.findViewById(R.id.native_home_actionbar_weather_desc_group);
        divider = child.findViewById(R.id.native_home_actionbar_weather_divider);
    }

    public void updateWeather(final WeatherModel newData, boolean animated) {
        // Strips the degree sign from the temperature; this changes the passed model itself.
        if(newData != null && newData.currentTemp.contains("℃")){
            newData.currentTemp = newData.currentTemp.replace("℃","");
        }
        // Measured before currentData is replaced, so this is the width of the content shown now,
        // or 0 if none.
        int oldWidth       = getActualWidth();
        int preferredWidth = measureContentWidth(newData);
        // A duration of 0 applies the new width at once through the same listeners.
        long duration      = animated ? 300L : 0L;

        ValueAnimator animator = ValueAnimator.ofInt(oldWidth, preferredWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = value;
                setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A non-null model becomes current, and the widget is shown as the resize begins.
                if(null != newData){
                    currentData = newData;
                    setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With null data the widget is hidden only once it has shrunk to zero width.
                if(null == newData){
                    setVisibility(View.GONE);
                }
            }
        });

        // Started before the text checks below, so the width change and the cross-fades run
        // together.
        animator.setDuration(duration).start();

        // Null data leaves the shown strings as they are; only currentData is cleared.
        if (newData == null) {
            currentData = null;
        } else {

            // check temp change
            if (!TextUtils.equals(ellipsize(newData.currentTemp, 5), shownTemp)) {
                shownTemp = ellipsize(newData.currentTemp, 5);
                tempText1.setText(shownTemp);
                // Temperature cross-fades the layouts that hold the texts, and the swap exchanges
                // both text and layout references so they stay paired.
                crossFadeViews(tempView1, tempView2, new WeatherView.AnimationEndListener() {
                    @Override
                    public void onEnd() {
                        TextView temp = tempText1;
                        tempText1 = tempText2;
                        tempText2 = temp;

                        View tempview = tempView1;
                        tempView1 = tempView2;
                        tempView2 = tempview;
                    }
                });

            }

            // check desc change
            if (!TextUtils.equals(ellipsize(newData.currentDesc, 5), shownDesc)) {
                shownDesc = ellipsize(newData.currentDesc, 5);
                descText1.setText(shownDesc);
                crossFadeViews(descText1, descText2, new WeatherView.AnimationEndListener() {
                    @Override
                    public void onEnd() {
                        TextView desc = descText1;
                        descText1 = descText2;
                        descText2 = desc;
                    }
                });
            }


            // checkout pm2.5 change
            String aqText = String.valueOf(newData.pm25) + " " +
                            (ValueUtil.isEmpty(newData.airquality) ? "" : newData.airquality);
            if (!TextUtils.equals(ellipsize(aqText, 8), shownAirQuality)) {
                shownAirQuality = ellipsize(aqText, 8);
                airQualityText1.setText(shownAirQuality);
                crossFadeViews(airQualityText1, airQualityText2, new WeatherView.AnimationEndListener() {
                    @Override
                    public void onEnd() {
                        TextView aq = airQualityText1;
                        airQualityText1 = airQualityText2;
                        airQualityText2 = aq;
                    }
                });
            }



        }

    }

    /**
     * 新旧trans的交叉动画
     * @param in   进入view
     * @param out  退出view
     * @param listener listener
     */
    public void crossFadeViews(final View in, final View out, final WeatherView.AnimationEndListener listener) {

        // The in view jumps to one height above its place and slides down while fading in over 700
        // ms. When that starts, out slides down by its own height while fading out, then becomes
        // GONE, and listener.onEnd runs, so listener must be non-null. A view that has not been
        // laid out has height 0 and only fades.
        in.setVisibility(View.VISIBLE);
        ObjectAnimator instart = ObjectAnimator.ofFloat(in, "translationY", 0f, -in.getHeight());
        instart.setDuration(0).start();
        ObjectAnimator alpha_in = ObjectAnimator.ofFloat(in, "alpha", 0, 1f);
        ObjectAnimator y_in = ObjectAnimator.ofFloat(in, "translationY", -in.getHeight(), 0f);

        y_in.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clears any translation left from an earlier run, so out starts from its resting
                // place.
                ObjectAnimator outstart = ObjectAnimator.ofFloat(out, "translationY", 0f, 0f);
                outstart.setDuration(0).start();
                ObjectAnimator alpha_out = ObjectAnimator.ofFloat(out, "alpha", 1f, 0);
                ObjectAnimator y_out = ObjectAnimator.ofFloat(out, "translationY", 0f, out.getHeight());
                y_out.addListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        out.setVisibility(View.GONE);

                        listener.onEnd();

                    }
                });
                AnimatorSet outSet = new AnimatorSet();
                outSet.playTogether(alpha_out, y_out);
                outSet.setDuration(700L);
                outSet.start();

            }
        });
        AnimatorSet inSet = new AnimatorSet();
        inSet.playTogether(alpha_in, y_in);
        inSet.setDuration(700L);
        inSet.start();
    }

    /**
     * Width needed for nextData: the temperature text plus a gap, the wider of the description and
     * air quality lines, and four fixed spacings sized by DpUtils.uePercentPx. It uses the same
     * ellipsis limits as updateWeather, so the width matches the shown text; null gives 0.
     */
    private int measureContentWidth(WeatherModel nextData) {
        if (nextData == null) {
            return 0;
        }

        float width = 0;
        float tempwidth = tempText1.getPaint()
        .measureText(ellipsize(nextData.currentTemp, 5));
        width += (tempwidth + DpUtils.uePercentPx(0.015F));
        float nodesWidth = Math.max(descText1.getPaint()
        .measureText(ellipsize(nextData.currentDesc, 5)),
        airQualityText1
        .getPaint()
        .measureText(ellipsize(String.valueOf(nextData.pm25) + " "
                               + (!ValueUtil.isEmpty(nextData.airquality) ?
                                  nextData.airquality : ""),
        8)));
        width += nodesWidth;
        width += DpUtils.uePercentPx(0.01F);
        width += DpUtils.uePercentPx(0.016F);
        width += DpUtils.uePercentPx(0.003F);
        width += DpUtils.uePercentPx(0.02F);
        return (int)width;
    }

    /**
     * Keeps the first maxEms chars and appends an ellipsis: "Thundershower" with 5 becomes
     * "Thund…". Null or empty text gives "", and text of exactly maxEms chars is unchanged.
     */
    private String ellipsize(String text,int maxEms) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if(text.length() > maxEms){
            text = text.substring(0,maxEms);
            text = text + "…";
        }
        return text;
    }

    /**
     * Recomputed by measuring the text of currentData rather than read from the layout, so it is 0
     * when nothing is shown.
     */
    public int getActualWidth(){
        return currentData == null ? 0 : measureContentWidth(currentData);
    }

    public WeatherModel getCurrentData() {
        return currentData;
    }
}
