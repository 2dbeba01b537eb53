/*
 * Extends the text card with a row of three numbered POI cells. The constructor inflates the three
 * cells once, sizes each image to the given width and height, and adds them side by side to
 * imageList. bind reuses the text binding, hides the price-area divider, shows line3, and fills
 * each cell by index from item.poiList. The three arrays are filled in parallel, so index i in
 * indexLabels, poiNames and thumbs always refers to the same cell.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

/**
 * 猜你喜欢卡片，展示三个带序号的商户图片。
 */
public class PoiListHolder extends LikeTextHolder {
    public LinearLayout imageList;
    public TextView[] indexLabels;
    public TextView[] poiNames;
    public BgAutoNetworkThumbView[] thumbs;
    private LayoutInflater mInflater;

    public PoiListHolder(View v, LayoutInflater inflater, Context context, int responseViewType, int width, int height, int margin, int imageBottomHeight) {
        super(v, context, responseViewType);
        imageList = (LinearLayout) v.findViewById(R.id.home_like_item_image_list);
        thumbs = new BgAutoNetworkThumbView[3];
        indexLabels = new TextView[3];
        poiNames = new TextView[3];
        this.mInflater = inflater;
        for (int i = 0; i < 3; i++) {
            // The cell is inflated with no parent; its size in the row comes from the LinearLayout
            // params passed to addView below.
            View cellLayout = mInflater.inflate(
                    R.layout.home_like_suggest_image_item, null);
            TextView label = (TextView) cellLayout
                    .findViewById(R.id.home_like_item_label);
            TextView text = (TextView) cellLayout
                    .findViewById(R.id.home_like_item_text);
            BgAutoNetworkThumbView image = (BgAutoNetworkThumbView) cellLayout
                    .findViewById(R.id.home_like_item_image);

            // set relativelayout's width and height 
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // The image's own RelativeLayout params are changed in place so the picture uses the
            // caller's width and height in pixels.
            layoutParams.height = height;
            layoutParams.width = width;
            image.setLayoutParams(layoutParams);

            label.setText(String.valueOf(i + 1));
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            // The cell height is a 33dp text area plus the image height plus imageBottomHeight; at
            // density 2 with height 200 and imageBottomHeight 10, that is 66 + 200 + 10 = 276 px.
            int bottomHeight = DpUtils.fromDPToPix(context, 33);
            LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(width, bottomHeight + (height + imageBottomHeight));
            // Only the first two cells get a right margin, so the row has no trailing gap; with
            // margin 8 the row spans 3 × width + 16.
            if (i != 2) {
                imageParam.rightMargin = margin;
            }
            imageList.addView(cellLayout, imageParam);
            indexLabels[i] = label;
            poiNames[i] = text;
            thumbs[i] = image;
        }
    }

    @Override
    public void bind(LikeItem item) {
        super.bind(item);
        // This card hides the price-area divider and shows line3 on every bind, whatever the text
        // binding left.
        itemView.findViewById(R.id.home_like_item_price_area_line).setVisibility(View.GONE);
        itemView.findViewById(R.id.home_like_item_line3).setVisibility(View.VISIBLE);
        imageList.setVisibility(View.VISIBLE);

        // Entries beyond the three cells built in the constructor are not shown, and cells
        // without an entry are cleared. A null list leaves the cells as they are.
        if (item.poiList != null) {
            for (int i = 0; i < indexLabels.length; i++) {
                // With a poiList of length 2, cells 0 and 1 are filled and cell 2 gets an empty
                // name and an empty image.
                boolean hasPoi = i < item.poiList.length;
                indexLabels[i].setText(String.valueOf(i + 1));
                if (hasPoi && !ValueUtil.isEmpty(item.poiList[i].poiname)) {
                    poiNames[i].setText(item.poiList[i].poiname);
                } else {
                    poiNames[i].setText("");
                }
                if (hasPoi && !ValueUtil.isEmpty(item.poiList[i].image)) {
                    thumbs[i].setImage(item.poiList[i].image);
                } else {
                    thumbs[i].setImage("");
                }
            }
        }
    }
}
