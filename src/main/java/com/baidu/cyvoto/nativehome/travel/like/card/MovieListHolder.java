/*
 * Builds a horizontal strip of movie cards for a LikeItem. Each bind clears the strip, creates one
 * MovieItemView per movieList entry, appends a freshly made more button, then fills the cards,
 * decides whether the more button shows and sets the scroll touch behaviour. Title and area line
 * share the margin as padding; area and distance are hidden when empty.
 */
package com.baidu.cyvoto.nativehome.travel.like.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.travel.like.LikeItem;
import com.baidu.cyvoto.nativehome.travel.like.widget.MovieItemView;
import com.alvatix.R;

public class MovieListHolder extends LikeViewHolder {
    private Context context;
    public View areaLine;
    public TextView title;
    public LinearLayout movieList;
    /**
     * Reallocated on every bind so its length always equals the current item's movie count.
     */
    public MovieItemView[] movieViews;
    public TextView area;
    public TextView distance;
    public TextView moreButton;
    private int margin;
    private int movieWidth;
    private int movieSpacing;
    public HorizontalScrollView scrollView;
    public MovieListHolder(View itemView, Context context, int margin, int movieWidth, int movieSpacing) {
        super(itemView);
        this.margin = margin;
        this.context = context;
        this.movieWidth = movieWidth;
        this.movieSpacing = movieSpacing;
        areaLine = itemView.findViewById(R.id.home_like_item_area_line);
        title = (TextView) itemView.findViewById(R.id.home_like_item_title);
        movieList = (LinearLayout) itemView.findViewById(R.id.home_like_item_movie_item_list);
        area = (TextView) itemView.findViewById(R.id.home_like_item_area);
        distance = (TextView) itemView.findViewById(R.id.home_like_item_distance);
        scrollView = (HorizontalScrollView) itemView.findViewById(R.id.home_like_scroll_view);
    }

    @Override
    public void bind(final LikeItem item) {
        boolean isLocked = false;
        title.setPadding(margin, 0, margin, 0);
        areaLine.setPadding(margin, 0, margin, 0);
        movieList.setVisibility(View.VISIBLE);
        // Old cards and the old more button are removed first, since every bind adds new ones.
        movieList.removeAllViews();
        if (!ValueUtil.isEmpty(item.title)) {
            title.setText(item.title);
        } else {
            title.setText("");
        }

        setTextOrHide(area, item.area, null, null);
        setTextOrHide(distance, item.distance , null, null);

        // A null movieList counts as zero movies: no cards are made, but the more button is still
        // added.
        int movieCount = item.movieList == null ? 0 : item.movieList.length;
        movieViews = new MovieItemView[movieCount];
        for(int i = 0;i < movieCount;i++) {
            MovieItemView movieItemView = new MovieItemView(context,movieWidth);
            movieViews[i] = movieItemView;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(movieWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The last card of four, or the fifth when hasMore is 0, ends with margin; all other
            // cards, including the last of three or fewer, use movieSpacing. With five movies and
            // hasMore 1 the fifth keeps movieSpacing and the more button supplies the closing
            // margin.
            if ((item.movieList.length == 4 && i == 3)
                    || (item.movieList.length == 5 && i ==4 && item.hasMore==0)) {// 最后一个视图的最后加边距
                lp.rightMargin = margin;
            } else {
                lp.rightMargin = movieSpacing;
            }
            // Only the first card gets the leading margin.
            if (i == 0) {
                lp.leftMargin = margin;
            }
            movieList.addView(movieItemView, lp);
            movieList.setPadding(1,1,1,1);
        }

        // A new more button is made per bind; the one from the previous bind went with
        // removeAllViews.
        moreButton = createMoreView(context,movieWidth);
        movieList.addView(moreButton);
        movieList.setPadding(1,1,1,1);

        // When movieList is null this block is skipped, so the more button keeps its default
        // visibility and the touch listener from an earlier bind stays in place.
        if(item.movieList != null) {
            for(int i = 0;i < item.movieList.length;i++) {
                movieViews[i].setMovieItem(item.movieList[i]);
            }

            // The more button shows only for exactly five movies with hasMore 1; its click opens
            // item.schema with ACTION_VIEW when both context and schema are present.
            if(item.hasMore == 1 && item.movieList.length == 5) {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context != null && !TextUtils.isEmpty(item.schema)){
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.schema)));
                        }
                    }
                });
            } else {
                moreButton.setVisibility(View.GONE);
            }

            // 超过3个时允许滑动，否则拦截触摸事件
            if (item.movieList.length >= 4) {
                isLocked = true;
            }

            setScrollLocked(isLocked);
        }
    }

    private void setScrollLocked(final boolean lock){
        if(scrollView != null) {
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch before the scroll view sees it, so lock
                    // false blocks scrolling and lock true lets the scroll view scroll.
                    return !lock;
                }
            });
        }
    }
    private TextView createMoreView(Context context,int movieWidth){
        TextView more = new TextView(context);
        more.setText("");
        more.setTextColor(Color.parseColor(""));
        more.setTextSize(12);
        more.setBackgroundColor(Color.parseColor(""));
        more.setGravity(Gravity.CENTER);
        // Height uses integer division, e.g. movieWidth 100 gives 100/3*4 = 33*4 = 132 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(movieWidth, movieWidth/3*4);
        layoutParams.rightMargin = margin;
        more.setLayoutParams(layoutParams);
        return more;
    }

    /**
     * Shows text with unit appended when unit is non-empty and makes the optional ring view
     * visible too; empty text hides both.
     */
    public void setTextOrHide(TextView textView, String text, View ring,String unit){
        String content = text;
        if (!ValueUtil.isEmpty(content)) {
            textView.setVisibility(View.VISIBLE);
            if(ring != null) {
                ring.setVisibility(View.VISIBLE);
            }
            if(!ValueUtil.isEmpty(unit)) {
                content += unit;
                textView.setText(content);
            } else {
                textView.setText(content);
            }
        } else {
            if(ring != null) {
                ring.setVisibility(View.GONE);
            }
            textView.setVisibility(View.GONE);
        }
    }
}
