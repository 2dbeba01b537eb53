/*
 * Upload tile that shows either a take-photo placeholder or a chosen image's thumbnail with a
 * circular progress ring. It also carries an UploadThumbBean and a timestamp for whatever owns it.
 * Every constructor calls initView, so the child views exist before any setter runs.
 */
package com.baidu.cyvoto.mitu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.cyvoto.album.ThumbnailImageView;
import com.baidu.cyvoto.comment.CircularProgressBar;
import com.baidu.cyvoto.comment.UploadThumbBean;
import com.alvatix.R;

public class MituItemPic extends FrameLayout {
    private ThumbnailImageView thumbnailView;
    private ImageView takePhotoView;
    private UploadThumbBean uploadBean;
    private CircularProgressBar progressBar;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private long timeStamp;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long time) {
        this.timeStamp = time;
    }

    public void setBean(UploadThumbBean uploadBean) {
        this.uploadBean = uploadBean;
    }

    public UploadThumbBean getBean() {
        return this.uploadBean;
    }


    /**
     * Showing an image swaps the placeholder for the thumbnail and turns the ring on, and the ring
     * stays visible until hideProgress is called.
     */
    public void setImage(String file) {
        thumbnailView.setImage(file);
        takePhotoView.setVisibility(View.GONE);
        thumbnailView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setCircleProgress(float progress) {
        progressBar.setProgress(progress);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * True once hideProgress has run after the last setImage.
     */
    public boolean isProgressGone() {
        return progressBar.getVisibility() == View.GONE;
    }

    private void initView() {
        // Inflating into this frame attaches the layout, so the findViewById calls below search
        // it.
        inflate(getContext(), getInflateLayout(), this);
        takePhotoView = (ImageView) findViewById(R.id.mitu_take_photo);
        thumbnailView = (ThumbnailImageView) findViewById(R.id.mitu_show_image);
        progressBar = (CircularProgressBar) findViewById(R.id.mitu_post_circular);
    }

    public MituItemPic(Context context) {
        super(context);
        initView();
    }

    public MituItemPic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MituItemPic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A subclass may return another layout, but it must contain the three ids initView looks up.
     * This runs inside the constructor, before the subclass's own fields are set.
     */
    protected int getInflateLayout() {
        return R.layout.mitu_pic_create_upload_view;
    }

}
