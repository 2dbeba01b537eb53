/*
 * Extends the liked-item card with a fixed row of three numbered thumbnail slots for places. The
 * constructor inflates the three slot views once, sizes each image to the given width and height,
 * and adds them to imageList. bind reuses these slots, filling one per poiList entry and blanking
 * the rest. The labels, texts and thumbViews arrays stay index-aligned with the slots.
 */
package com.baidu.cyvoto.nativehome.travel.like.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.travel.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

public class LikePoiHolder extends LikeItemHolder {
    public BgAutoNetworkThumbView[] thumbViews;
    public LinearLayout imageList;

    private LayoutInflater mInflater;
    public TextView[] labels;
    public TextView[] texts;

    public LikePoiHolder(View itemView, LayoutInflater inflater, Context context, int type, int width, int height, int margin, int padding) {
        super(itemView, context, type);
        imageList = (LinearLayout) itemView.findViewById(R.id.home_like_item_image_list);
        thumbViews = new BgAutoNetworkThumbView[3];
        labels = new TextView[3];
        texts = new TextView[3];

        mInflater = inflater;
        for (int i = 0; i < 3; ++i) {
            // The slot is inflated with no parent, so its layout params are supplied explicitly
            // when it is added to imageList.
            View item = mInflater.inflate(R.layout.home_like_suggest_image_item, null);
            TextView label = (TextView) item.findViewById(R.id.home_like_item_label);
            TextView text = (TextView) item.findViewById(R.id.home_like_item_text);
            BgAutoNetworkThumbView imageView = (BgAutoNetworkThumbView) item.findViewById(R.id.home_like_item_image);
            // The cast requires the image's parent in the slot layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.height = height;
            params.width = width;
            imageView.setLayoutParams(params);


            label.setText(String.valueOf(i + 1));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Slot height is image height plus padding plus a 33dp text area converted to pixels;
            // with height 200, padding 10 and 66px of text area, the slot is 276px tall.
            int viewHeight = DpUtils.fromDPToPix(context, 33.0f);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(width, height + padding + viewHeight);
            // Only the first two slots get a right margin, leaving gaps between slots but none
            // after the last.
            if (i != 2) {
            	layoutparams.rightMargin = margin;
            }
            imageList.addView(item, layoutparams);
            labels[i] = label;
            texts[i] = text;
            thumbViews[i] = imageView;
        }
    }


    @Override
    public void bind(LikeItem likeItem) {

        super.bind(likeItem);

        // These visibility changes run on every bind, so the card is forced into the place-list
        // form whatever state it was left in before.
        itemView.findViewById(R.id.home_like_item_price_area_line).setVisibility(View.GONE);
        itemView.findViewById(R.id.home_like_item_line3).setVisibility(View.VISIBLE);
        imageList.setVisibility(View.VISIBLE);
        // With a null poiList, or fewer than three entries, the unused slots are cleared below.
        if(likeItem.poiList!=null){
        	for (int i = 0; i < likeItem.poiList.length; ++i) {
        		labels[i].setText(String.valueOf(i + 1));
        		if (!ValueUtil.isEmpty(likeItem.poiList[i].poiname)) {
        			texts[i].setText(likeItem.poiList[i].poiname);
        		} else {
        			texts[i].setText("");
        		}

        		if (!ValueUtil.isEmpty(likeItem.poiList[i].image)) {
        			thumbViews[i].setImage(likeItem.poiList[i].image);
        		} else {
        			thumbViews[i].setImage("");
        		}
        	}
        }
        // The clearing loop starts after the last filled slot: a poiList of length 1 blanks slots
        // 1 and 2, and a null list blanks all three. Labels keep the numbers set in the
        // constructor.
        int start = likeItem.poiList != null ? likeItem.poiList.length : 0;
        for (int i = start; i < 3; ++i) {
        	texts[i].setText("");
        	thumbViews[i].setImage("");
        }
    }
}
