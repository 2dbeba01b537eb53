/*
 * Binds a friend post card with text and a row of three images. The constructor creates three
 * ImageCell objects, and each one inflates a thumbnail view and adds it to imageList. The third is
 * wrapped in a RelativeLayout with a centered countLabel overlay, so countLabel exists only once
 * that cell is built. bind shows the post text and, when at least three picture URLs exist, loads
 * the first three and shows the total count only when there are more than three. Tapping a cell
 * opens the full picture list at that cell's index.
 */
package com.baidu.cyvoto.nativehome.like.card.social;

import com.baidu.bainuo.nativehome.like.card.social.FriendMultiHolder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.cyvoto.view.FoldableTextView;
import com.alvatix.R;

import java.util.Arrays;

public class MultiImageHolder extends FriendMultiHolder {
    public LinearLayout imageList;
    public FoldableTextView content;
    public ImageCell[] cells;
    /**
     * countLabel is created in buildCellLayout while the third cell is constructed, so it is null
     * until the constructor loop reaches index 2.
     */
    private TextView countLabel;

    private int imageHeight;
    private int imageWidth;

    public MultiImageHolder(View v, int responseViewType, int imageWidth, int imageHeight, int margin) {
        super(v, responseViewType);
        imageList = (LinearLayout) v.findViewById(R.id.home_like_item_image_list);
        content = (FoldableTextView) v.findViewById(R.id.home_like_item_comment);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        cells = new ImageCell[3];
        // Cells are built in index order, so the last one, index 2, gets the count overlay and no
        // right margin.
        for (int i = 0; i < 3; i++) {
            cells[i] = new ImageCell(i, margin);
        }
        // Tapping the text only tracks an event; it does not open anything.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent("Guesslike_trends_economic_click", R.string.Guesslike_trends_economic_click);
            }
        });
    }

    private void setCountVisible(boolean visible) {

        if (visible) {
            countLabel.setVisibility(View.VISIBLE);
            // 0x6f000000 is black at alpha 0x6f (111 of 255), so the image stays visible under the
            // count.
            countLabel.setBackgroundColor(0x6f000000);
        } else
            countLabel.setVisibility(View.GONE);
    }

    private class ImageCell {
        public View view;
        public BgAutoNetworkThumbView image;
        public View imageBg;

        public ImageCell(int index, int margin) {
            // The cell is inflated with no parent; its size in the row comes from the params
            // passed to addView.
            view = LayoutInflater.from(context).inflate(R.layout.home_like_image_layout, null);
            image = (BgAutoNetworkThumbView) view.findViewById(R.id.home_like_item_one_image);
            imageBg = view.findViewById(R.id.home_like_item_one_image_bg);
            image.setPlaceholderEmpty(R.drawable.native_home_default_image);
            image.setPlaceholderError(R.drawable.native_home_default_image);
            image.setPlaceholderLoading(R.drawable.native_home_default_image);
            image.setBackgroundColor(Color.parseColor("#f9f9f9"));
            // This runs once per cell and sets the same 1 px padding each time.
            imageList.setPadding(1,1,1,1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            // the third cell is wrapped so the picture count can overlay it
            if (index == 2) {
                // The wrapper takes the cell's place in the row at the same size, and the inner
                // view now sits inside the RelativeLayout instead of directly in imageList.
                RelativeLayout relativeLayout = buildCellLayout(this);
                imageList.addView(relativeLayout, layoutParams);
            } else {
                if (index != 2)
                    layoutParams.rightMargin = margin;
                imageList.addView(view, layoutParams);
            }

        }
    }

    private RelativeLayout buildCellLayout(ImageCell thirdImage) {
        RelativeLayout parent = new RelativeLayout(context);
        parent.addView(thirdImage.view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        countLabel = new TextView(context);
        countLabel.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        countLabel.setLayoutParams(params);
        countLabel.setGravity(Gravity.CENTER);
        countLabel.setTextSize(14);
        parent.addView(countLabel);
        parent.setLayoutParams(layoutParams);
        return parent;
    }

    /**
     * The loop reads urls[0] to urls[2], so the array must hold at least three entries; bind calls
     * this only in that case.
     */
    private void bindImages(final String[] urls) {
        for (int i = 0; i < cells.length; i++) {
            BgAutoNetworkThumbView image = cells[i].image;
            View imageBg = cells[i].imageBg;
            image.setImage(urls[i]);
            // The loop index is copied into a final local so each anonymous listener captures its
            // own cell's index.
            final int index = i;
            imageBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole URL array is passed, not only the three shown, so tapping cell 1
                    // of a five-picture post opens a five-item list at position 1.
                    openCommentList(Arrays.asList(urls),index);
                }
            });
        }
    }

    @Override
    public void bind(LikeItem item) {
        super.bind(item);
        content.setFold(false);
        LikeItem.ActionDetail actionDetail = item.socialDynamic.actionDetail;
        if (actionDetail != null) {
            content.setText(actionDetail.content);
            // Five pictures load the first three and show "共5张"; exactly three hide the overlay
            // but still set its text; fewer than three leave the images and overlay as they were.
            if (null != actionDetail.contentPics && actionDetail.contentPics.length >= 3) {
                int count = actionDetail.contentPics.length;
                setCountVisible(count > 3);
                countLabel.setText("共" + count + "张");
                bindImages(actionDetail.contentPics);
            }
        }
        // The show event is tracked on every bind, even when actionDetail is null.
        trackEvent("Guesslike_trends_economic_show", R.string.Guesslike_trends_economic_show);
    }
}
