/*
 * Shows one recommended movie as a card: a poster sized to a 3:4 shape from the width given at
 * construction, a title, a score, and a row of stars cut from a five-star image. Callers build the
 * card with its width and then call setMovieItem. That method fills the child views from a
 * LikeItem.MovieInfo and makes the card open the item's schema through an ACTION_VIEW intent.
 * Every setter is private and is reached only through setMovieItem.
 */
package com.baidu.cyvoto.nativehome.like.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

/**
 * 猜你喜欢的电影
 */
public class MovieItemView extends LinearLayout {

    private Context context;
    private BgAutoNetworkThumbView image;
    private TextView titleView;
    private TextView scoreView;
    private ImageView starView;
    private int imageHeight;

    public MovieItemView(Context context, int size) {
        super(context);
        this.context = context;
        init(size);
    }

    public MovieItemView(Context context, @Nullable AttributeSet attrs, int size) {
        super(context, attrs);
        this.context = context;
        init(size);
    }

    private void init(int size) {
        inflate(context, R.layout.home_like_movie_item, this);
        image = (BgAutoNetworkThumbView) findViewById(R.id.home_like_movie_item_image);
        titleView = (TextView) findViewById(R.id.home_like_movie_item_title);
        scoreView = (TextView) findViewById(R.id.home_like_movie_item_score);
        starView = (ImageView) findViewById(R.id.home_like_movie_item_star);
        configureImage(size);
    }

    private void configureImage(int width) {
        // The poster height is 4/3 of the card width, truncated; a width of 300 gives 400, and 200
        // gives 266.
        imageHeight = width * 4 / 3;
        image.setBackgroundColor(Color.parseColor("#f9f9f9"));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        image.setLayoutParams(params);
    }

    private void setMovieImage(String _UrlImage) {
        image.setImage(_UrlImage);
    }

    private void setMovieTitleText(String _sTitleText) {
        titleView.setText(_sTitleText);
    }

    private void setScore(String _sScore) {
        //1. 设置分数
        scoreView.setText(_sScore);
    }

    /**
     * Crops the full five-star image down to its left part, so the star count sets how many fifths
     * of the bitmap show. For a 100-pixel-wide image and 3 stars: 100 / 5 = 20, and 20 * 3 = 60
     * pixels. Counts above 5 are capped at 5, and a count of zero or less gives a width of zero or
     * less, which clears the image.
     */
    private void setStar(int _iStar) {
        //2. 设置星星
        starView.setVisibility(VISIBLE);
        Bitmap starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.like_movie_star_full);
        //TODO: 此处避免代码错误,需要增加try-catch并添加补救机制
        int starWidth = starBitmap.getWidth() / 5 * Math.min(_iStar, 5);
        if (starWidth <= 0) {
            starView.setImageBitmap(null);
            return;
        }
        starBitmap = Bitmap.createBitmap(starBitmap, 0, 0, starWidth, starBitmap.getHeight());
        starView.setImageBitmap(starBitmap);

    }

    public void setMovieItem(final LikeItem.MovieInfo movieInfo) {
        // setImage is called on every bind, with an empty string when the item has no image URL.
        if (!ValueUtil.isEmpty(movieInfo.image)) {
            setMovieImage(movieInfo.image);
        } else {
            setMovieImage("");
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schema is parsed when the card is clicked, using the MovieInfo captured by
                // this listener.
                if (null != context)
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(movieInfo.schema)));

            }
        });
        // Title and score are set only when present, so an empty value leaves the text the view
        // already had.
        if (!TextUtils.isEmpty(movieInfo.name)) {
            setMovieTitleText(movieInfo.name);
        }

        if (!TextUtils.isEmpty(movieInfo.score)) {
            setScore(movieInfo.score);
        }

        setStar(movieInfo.star);
    }

}
