/*
 * Shows two stacked home-channel entries, top and bottom, each with a name, a description and a
 * network image taken from an Advert. Construction inflates the layout and hides the whole view;
 * bindData fills both halves and only then makes the view visible. Each half stores its advert's
 * cont as a tag, and onClick reads that tag back and reports it to the ChannelClickListener, with
 * channelPosition for the top half and channelPosition + 1 for the bottom. The firstRow flag given
 * at construction decides which of the two dividers bindData shows.
 */
package com.baidu.bainuo.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bainuo.R;
import com.baidu.bainuo.home.model.Advert;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * 首页－频道，上下两个条目的样式。
 */
public class ChannelViewOne extends LinearLayout implements View.OnClickListener {

    /**
     * Set only by the four-argument constructor; in bindData, true shows the top divider and false
     * shows the bottom divider.
     */
    private boolean firstRow;

    /**
     * Index reported for the top entry; the bottom entry reports one more, e.g. 4 gives 4 and 5.
     */
    private int channelPosition;

    private ChannelClickListener clickListener;

    private RelativeLayout topLayout;

    private TextView topNameText;

    private TextView topDescText;

    private TextView bottomNameText;

    private TextView bottomDescText;

    private NetworkThumbView topImage;

    private NetworkThumbView bottomImage;

    private RelativeLayout bottomLayout;

    private View topDivider;

    private View bottomDivider;

    /**
     * initViews runs before the listener, position and row flag are assigned, which works because
     * it only looks up child views.
     */
    public ChannelViewOne(Context context,ChannelClickListener clickListener , int position , boolean firstRow){
        super(context);
        initViews();
        this.clickListener = clickListener;
        this.channelPosition = position;
        this.firstRow = firstRow;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }
    
    /**
     * Layout-inflation constructor: the listener stays null, so clicks report nothing, and
     * position and firstRow keep their defaults of 0 and false.
     */
    public ChannelViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public ChannelViewOne(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    private void initViews() {
        // Inflates into this LinearLayout itself, so the lookups below search the inflated
        // children; every id must exist in the layout from getInflateLayout, or the casts and
        // setOnClickListener calls fail.
        View.inflate(getContext(), getInflateLayout(), this);
        // Stays hidden until bindData receives both adverts, so an unfilled row is not shown.
        setVisibility(View.GONE);
        topLayout = (RelativeLayout)findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);
        topNameText = (TextView)findViewById(R.id.tv_name);
        topDescText = (TextView)findViewById(R.id.tv_desc);
        topImage = (NetworkThumbView)findViewById(R.id.divider_top);

        bottomLayout = (RelativeLayout)findViewById(R.id.rl_bottom);
        bottomLayout.setOnClickListener(this);
        bottomNameText = (TextView)findViewById(R.id.tv_name1);
        bottomDescText = (TextView)findViewById(R.id.tv_desc1);
        bottomImage = (NetworkThumbView)findViewById(R.id.divider_bottom);
        
        topDivider = findViewById(R.id.divider_rl_top);
        bottomDivider = findViewById(R.id.divider_rl_bottom);
    }
    
    public void bindData (Advert topAdvert , Advert bottomAdvert) {
        // Both adverts are required; if either is null the view keeps its previous content and
        // visibility.
        if (topAdvert == null || bottomAdvert == null) {
            return;
        }
        // onClick casts this tag to String before passing it on, so cont must be a String or null.
        topLayout.setTag(topAdvert.cont);
        topNameText.setText(topAdvert.advName);
        setTextColorSafely(topAdvert.advNameColor, topNameText);
        topDescText.setText(topAdvert.advDesc);
        setTextColorSafely(topAdvert.advDescColor, topDescText);
        topImage.setImage(topAdvert.pictureUrl);
        
        bottomLayout.setTag(bottomAdvert.cont);
        bottomNameText.setText(bottomAdvert.advName);
        setTextColorSafely(bottomAdvert.advNameColor, bottomNameText);
        bottomDescText.setText(bottomAdvert.advDesc);
        setTextColorSafely(bottomAdvert.advDescColor, bottomDescText);
        bottomImage.setImage(bottomAdvert.pictureUrl);
        
        // Exactly one divider is switched on, chosen by firstRow; nothing here switches either
        // divider off.
        if (firstRow) {
            topDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
    }


    /**
     * Overridable so a subclass can supply another layout, as long as it keeps the ids that
     * initViews looks up.
     */
    protected int getInflateLayout() {
        return R.layout.home_channel_view_one;
    }


    @Override
    public void onClick(View v) {
        // Null if bindData has not run yet, and that null is passed to the listener as is.
        String tag = (String)v.getTag();
        switch (v.getId()) {
            case R.id.rl_top:
                if (clickListener != null) {
                    clickListener.onChannelClick(tag ,channelPosition);
                }
                break;
            case R.id.rl_bottom:
                if (clickListener != null) {
                    clickListener.onChannelClick(tag ,channelPosition+1);
                }
                break;
        }
    }
    
    /**
     * A null or empty string leaves the current text color. A string that Color.parseColor
     * rejects, e.g. "#12", throws an exception that is caught, so the view also keeps its color in
     * that case.
     */
    private void setTextColorSafely(String colorStr, TextView view) {
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                int color = Color.parseColor(colorStr);
                view.setTextColor(color);
            } catch (Exception e) {
                // no op
            }
        }
    }
}
