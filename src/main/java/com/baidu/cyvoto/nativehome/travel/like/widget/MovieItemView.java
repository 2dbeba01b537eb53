/*
 * Shows one movie card: a poster sized from a width given at construction, a title, a score text
 * and a row of stars cropped to the rating. Both constructors inflate the layout and size the
 * poster through init, so setMovieItem can be called right after construction. It fills the card
 * from one MovieInfo and makes the whole card open the item's schema link on click.
 */
package com.baidu.cyvoto.nativehome.travel.like.widget;

import android.content.ActivityNotFoundException;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.travel.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

public class MovieItemView extends LinearLayout {

    private Context context;
    private BgAutoNetworkThumbView thumbView;
    private TextView titleView;
    private TextView scoreView;
    private ImageView starView;
    /**
     * Poster height in pixels, set once from the constructor's width.
     */
    private int  imageHeight;

    public MovieItemView(Context context, int imageWidth) {
        super(context);
        this.context = context;
        init(imageWidth);
    }

    public MovieItemView(Context context, @Nullable AttributeSet attrs, int imageWidth) {
        super(context, attrs);
        this.context = context;
        init(imageWidth);
    }

    private void init(int imageWidth){
        inflate(context, R.layout.home_like_movie_item, this);
        thumbView= (BgAutoNetworkThumbView) findViewById(R.id.home_like_movie_item_image);
        titleView= (TextView) findViewById(R.id.home_like_movie_item_title);
        scoreView= (TextView) findViewById(R.id.home_like_movie_item_score);
        starView= (ImageView) findViewById(R.id.home_like_movie_item_star);
        applyImageSize(imageWidth);
    }

    private void applyImageSize(int imageWidth){
        // Keeps a 3:4 portrait ratio with integer math, so a width of 300 gives 400 and a width of
        // 100 gives 133.
        imageHeight=imageWidth*4/3;
        thumbView.setBackgroundColor(Color.parseColor("#f9f9f9"));
        thumbView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,imageHeight));
    }

    private void setMovieImage(String url){
        thumbView.setImage(url);
    }

    private void setMovieTitleText(String text){
        titleView.setText(text);
    }

    private void setScore(String score){
        scoreView.setText(score);
    }

    private void setStar(int number){
        starView.setVisibility(VISIBLE);
        // Ratings above 5 draw five stars; zero or negative ones leave the view visible but with
        // no bitmap.
        number=Math.min(number,5);
        if(number<=0){
            starView.setImageBitmap(null);
            return;
        }
        Bitmap starBitmap=BitmapFactory.decodeResource(context.getResources(),R.drawable.like_movie_star_full);
        // The drawable is treated as five stars side by side, so the crop keeps number fifths of
        // its width: a 100 px wide image and a rating of 3 keep the left 60 px.
        Bitmap bitmap=Bitmap.createBitmap(starBitmap,0,0,starBitmap.getWidth()/5*number,starBitmap.getHeight());
        starView.setImageBitmap(bitmap);
    }

    /**
     * movieInfo must not be null. Name and score are written only when non-empty, so a reused card
     * keeps its earlier text for an empty field, while the image and stars are written every time.
     */
    public void setMovieItem(final LikeItem.MovieInfo movieInfo){
        if(!ValueUtil.isEmpty(movieInfo.image)){
            setMovieImage(movieInfo.image);
        }else {
            setMovieImage("");
        }
        // Replaces any earlier listener; with no schema a click does nothing, and a link that no
        // installed app handles is ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context!=null && !TextUtils.isEmpty(movieInfo.schema)){
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(movieInfo.schema)));
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this link.
                    }
                }
            }
        });
        if(!TextUtils.isEmpty(movieInfo.name)){
            setMovieTitleText(movieInfo.name);
        }
        if(!TextUtils.isEmpty(movieInfo.score)){
            setScore(movieInfo.score);
        }
        setStar(movieInfo.star);
    }

}
