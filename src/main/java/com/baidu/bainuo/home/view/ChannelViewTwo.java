/*
 * Shows four home-channel entries, each with a name, a description and a network image taken from
 * an Advert. Every constructor inflates the layout, wires the four row click handlers and hides
 * the view; bindData fills all four rows and only then makes the view visible. Each row stores its
 * advert's cont as a tag, and onClick reports that tag to the ChannelClickListener together with
 * channelPosition plus the row's offset, from 0 to 3.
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
 * 首页－频道，四个条目的样式。
 */
public class ChannelViewTwo extends LinearLayout implements View.OnClickListener {

    /**
     * Index of the first entry; rows two to four report it plus 1, 2 and 3, e.g. 8 gives 8, 9, 10
     * and 11.
     */
    private int channelPosition;

    private ChannelClickListener clickListener;

    private RelativeLayout row1;

    private TextView row1NameText;

    private TextView row1DescText;

    private NetworkThumbView row1Image;

    private TextView row2NameText;

    private TextView row2DescText;

    private NetworkThumbView row2Image;

    private RelativeLayout row2;

    private RelativeLayout row3;

    private TextView row3NameText;

    private TextView row3DescText;

    private NetworkThumbView row3Image;

    private RelativeLayout row4;

    private TextView row4NameText;

    private TextView row4DescText;

    private NetworkThumbView row4Image;

    /**
     * initViews runs before the listener and position are assigned; it only looks up child views,
     * so that order is fine.
     */
    public ChannelViewTwo(Context context,ChannelClickListener clickListener , int position){
        super(context);
        initViews();
        this.clickListener = clickListener;
        this.channelPosition = position;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }
    
    /**
     * Layout-inflation constructor: the listener stays null, so clicks report nothing, and
     * channelPosition stays 0.
     */
    public ChannelViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public ChannelViewTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    private void initViews() {
        // Inflates into this LinearLayout, so the lookups below search the inflated children; any
        // id missing from the layout makes its cast or setOnClickListener call fail.
        View.inflate(getContext(), getInflateLayout(), this);
        // Hidden until bindData receives all four adverts.
        setVisibility(View.GONE);
        row1 = (RelativeLayout)findViewById(R.id.rl_row1);
        row1.setOnClickListener(this);
        row1NameText = (TextView)findViewById(R.id.tv_row1_name);
        row1DescText = (TextView)findViewById(R.id.tv_row1_desc);
        row1Image = (NetworkThumbView)findViewById(R.id.divider_row1);

        row2 = (RelativeLayout)findViewById(R.id.rl_row2);
        row2.setOnClickListener(this);
        row2NameText = (TextView)findViewById(R.id.tv_row2_name);
        row2DescText = (TextView)findViewById(R.id.tv_row2_desc);
        row2Image = (NetworkThumbView)findViewById(R.id.divider_row2);
        
        row3 = (RelativeLayout)findViewById(R.id.rl_row3);
        row3.setOnClickListener(this);
        row3NameText = (TextView)findViewById(R.id.tv_row3_name);
        row3DescText = (TextView)findViewById(R.id.tv_row3_desc);
        row3Image = (NetworkThumbView)findViewById(R.id.divider_row3);
        
        row4 = (RelativeLayout)findViewById(R.id.rl_row4);
        row4.setOnClickListener(this);
        row4NameText = (TextView)findViewById(R.id.tv_row4_name);
        row4DescText = (TextView)findViewById(R.id.tv_row4_desc);
        row4Image = (NetworkThumbView)findViewById(R.id.divider_row4);        
    }
    
    public void bindData (Advert advert1 , Advert advert2 , Advert advert3 , Advert advert4) {
        // All four adverts are required; if any is null the view keeps its previous content and
        // visibility.
        if (advert1 == null || advert2 == null || advert3 == null || advert4 == null) {
            return;
        }
        // onClick casts this tag to String, so cont must be a String or null.
        row1.setTag(advert1.cont);
        row1NameText.setText(advert1.advName);
        setTextColorSafely(advert1.advNameColor, row1NameText);
        row1DescText.setText(advert1.advDesc);
        setTextColorSafely(advert1.advDescColor, row1DescText);
        row1Image.setImage(advert1.pictureUrl);
        
        row2.setTag(advert2.cont);
        row2NameText.setText(advert2.advName);
        setTextColorSafely(advert2.advNameColor, row2NameText);
        row2DescText.setText(advert2.advDesc);
        setTextColorSafely(advert2.advDescColor, row2DescText);
        row2Image.setImage(advert2.pictureUrl);
        
        row3.setTag(advert3.cont);
        row3NameText.setText(advert3.advName);
        setTextColorSafely(advert3.advNameColor, row3NameText);
        row3DescText.setText(advert3.advDesc);
        setTextColorSafely(advert3.advDescColor, row3DescText);
        row3Image.setImage(advert3.pictureUrl);
        
        row4.setTag(advert4.cont);
        row4NameText.setText(advert4.advName);
        setTextColorSafely(advert4.advNameColor, row4NameText);
        row4DescText.setText(advert4.advDesc);
        setTextColorSafely(advert4.advDescColor, row4DescText);
        row4Image.setImage(advert4.pictureUrl);
        
        // Made visible only after all four rows are filled.
        setVisibility(View.VISIBLE);
    }


    /**
     * Overridable so a subclass can use another layout that keeps the same ids.
     */
    protected int getInflateLayout() {
        return R.layout.home_channel_view_two;
    }


    @Override
    public void onClick(View v) {
        // Null if bindData has not run yet; that null is passed on unchanged.
        String tag = (String)v.getTag();
        // Only the four row ids are handled; a click from any other view matches no case and is
        // ignored.
        switch (v.getId()) {
            case R.id.rl_row1:
                if (clickListener != null) {
                    clickListener.onChannelClick(tag ,channelPosition);
                }
                break;
            case R.id.rl_row2:
                if (clickListener != null) {
                    clickListener.onChannelClick(tag ,channelPosition + 1);
                }
                break;
            case R.id.rl_row3:
                if (clickListener != null) {
                    clickListener.onChannelClick(tag ,channelPosition + 2);
                }
                break;
            case R.id.rl_row4:
                if (clickListener != null) {
                    clickListener.onChannelClick(tag ,channelPosition + 3);
                }
                break;
        }
    }
    
    /**
     * A null or empty string leaves the current color. Strings that Color.parseColor cannot parse
     * raise an exception, which is caught, so the color again stays unchanged.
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
