/*
 * Binds a card with a title, an area and distance line, and a horizontal row of movie tiles
 * followed by a "more" tile. Each bind clears the row and rebuilds it: first one MovieItemView per
 * entry in item.movieList, then a new more view. After that it sets each movie's data and chooses
 * the more view's visibility and click target. Scrolling of the row is switched by movie count
 * through a touch listener.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.like.widget.MovieItemView;
import com.alvatix.R;

/**
 * 电影票电影列表组件
 *
 */
public class MovieListHolder extends CompStorage {

    private int margin;
    public TextView title;
    public MovieItemView[] movieViews;
    public LinearLayout movieList;
    public View areaLine;
    public TextView area;
    public TextView distance;
    public HorizontalScrollView scrollView;
    private int movieWidth;
    private int itemGap;
    public TextView moreView;
    private Context context;

    public MovieListHolder(View view, Context context, int margin, int mMovieWidth, int mItemGap) {
        super(view);
        this.margin = margin;
        this.context = context;
        this.movieWidth = mMovieWidth;
        this.itemGap = mItemGap;
        areaLine = view.findViewById(R.id.home_like_item_area_line);
        title = (TextView) view.findViewById(R.id.home_like_item_title);
        movieList = (LinearLayout) view.findViewById(R.id.home_like_item_movie_item_list);
        area = (TextView) view.findViewById(R.id.home_like_item_area);
        distance = (TextView) view.findViewById(R.id.home_like_item_distance);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.home_like_scroll_view);
    }

    @Override
    public void bind(final LikeItem item) {
        title.setPadding(margin, 0, margin, 0);
        areaLine.setPadding(margin, 0, margin, 0);

        movieList.setVisibility(View.VISIBLE);
        // Removing all children first keeps tiles from the previously bound item out of a reused
        // row.
        movieList.removeAllViews();
        if (!ValueUtil.isEmpty(item.title)) {
            title.setText(item.title);
        } else {
            title.setText("");
        }

        bindText(area, item.area, null, null);
        bindText(distance, item.distance, null, null);

        int movieCount = item.movieList == null ? 0 : item.movieList.length;
        movieViews = new MovieItemView[movieCount];
        for (int i = 0; i < movieCount; i++) {

            MovieItemView movie = new MovieItemView(context, movieWidth);
            movieViews[i] = movie;

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams
                    (movieWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The last tile gets the outer margin instead of the gap when the list has 4 items, or
            // 5 items with hasMore 0. With 5 items and hasMore 1, the more tile follows and
            // carries that margin itself.
            if ((item.movieList.length == 4 &&
                    i == 3) || (item.movieList.length == 5 && i == 4
                    && item.hasMore == 0)) {
                layoutParam.rightMargin = margin;
            } else {
                layoutParam.rightMargin = itemGap;
            }
            // Only the first tile gets a left margin, which lines the row up with the title's
            // padding.
            if (i == 0) {
                layoutParam.leftMargin = margin;
            }
            movieList.addView(movie, layoutParam);
            movieList.setPadding(1, 1, 1, 1);
        }

        moreView = createMoreView(context, movieWidth);
        // The more view is added without params, so it keeps the params set in createMoreView.
        movieList.addView(moreView);
        movieList.setPadding(1, 1, 1, 1);

        if (item.movieList != null) {
            for (int i = 0; i < item.movieList.length; i++) {
                movieViews[i].setMovieItem(item.movieList[i]);
            }
            // 是否有更多
            if (item.hasMore == 1 && item.movieList.length == 5) {
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null && !TextUtils.isEmpty(item.schema)) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.schema)));
                        }
                    }
                });
            } else {
                moreView.setVisibility(View.GONE);
            }
            // 判断是否滑动
            setScrollLocked(item.movieList.length >= 4);
        }
    }

    //是否滑动
    private void setScrollLocked(final boolean locked) {
        // An OnTouchListener that returns true consumes the touch before the scroll view handles
        // it. So locked false (fewer than four movies) freezes the row, and locked true lets it
        // scroll. Each call replaces the previous listener.
        if (scrollView != null) {
            scrollView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !locked;
                }
            });
        }
    }


    // 查看更多 布局
    private TextView createMoreView(Context context, int movieWidth) {
        TextView moreMovie = new TextView(context);
        moreMovie.setText("");
        moreMovie.setTextColor(Color
                .parseColor(""));
        moreMovie.setTextSize(12);
        moreMovie.setBackgroundColor(Color
                .parseColor(""));
        moreMovie.setGravity(Gravity.CENTER);

        // Height keeps a 3:4 ratio, but the integer division happens first, so width 200 gives
        // 200/3*4 = 264, not 266.
        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams
                (movieWidth,
                        movieWidth / 3 * 4);
        moreParams.rightMargin = margin;
        moreMovie.setLayoutParams(moreParams);

        return moreMovie;
    }

    /**
     * This is the same show-or-hide helper as in the base holder, repeated because this class
     * extends CompStorage directly. It shows the content plus any non-empty suffix, or sets the
     * view and the optional companion to GONE.
     */
    public void bindText(TextView view, String content, View additionView, String suffix) {
        if (!ValueUtil.isEmpty(content)) {
            view.setVisibility(View.VISIBLE);
            if (additionView != null) {
                additionView.setVisibility(View.VISIBLE);
            }
            if (!ValueUtil.isEmpty(suffix)) {
                view.setText(content + suffix);
            } else {
                view.setText(content);
            }

        } else {
            if (additionView != null) {
                additionView.setVisibility(View.GONE);
            }
            view.setVisibility(View.GONE);
        }
    }

}
