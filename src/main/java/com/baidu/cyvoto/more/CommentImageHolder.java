/*
 * Binds the views of one image slot in a comment form and switches the slot between an empty
 * take-photo placeholder, a shown image and hidden. Clicks on the placeholder, the image area and
 * the delete button are forwarded to one ImageActionListener, with the holder itself as the
 * argument, so a single listener can serve several slots. The view passed to the constructor must
 * be non-null before hide, showImage, showPreview or showTakePhoto are called. Only the two
 * setters check for missing views.
 */
package com.baidu.cyvoto.more;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.baidu.cyvoto.comment.CircularProgressBar;
import com.alvatix.R;

/**
 * 用户添加图片是一个综合控件 这个类相当于适配器
 */
public class CommentImageHolder implements View.OnClickListener {

    private ImageView takePhotoView; //图片默认时展示 拍照或相册选取
    private ImageView imageView; //图片内容
    private View showAreaView; //布局展示区：为了添加点击事件
    private ImageView deleteButton; //删除按钮
    private CircularProgressBar progressBar; //加载进度条
    private View failureView; //加载失败
    private View rootView; //整个控件布局
    private ImageActionListener clickListener; //用于回调、拍照、浏览、删除

    /**
     * Looks up each child by id once and registers this holder as click listener on the three
     * clickable ones. A null view returns early and leaves every field null.
     */
    public CommentImageHolder(View view) {
        if (view == null) {
            return;
        }
        rootView = view;
        takePhotoView = (ImageView) view.findViewById(R.id.comment_take_photo);
        takePhotoView.setOnClickListener(this);
        imageView = (ImageView) view.findViewById(R.id.comment_show_image);
        showAreaView = view.findViewById(R.id.comment_show_area);
        showAreaView.setOnClickListener(this);
        deleteButton = (ImageView)view.findViewById(R.id.show_image_del);
        deleteButton.setOnClickListener(this);
        progressBar = (CircularProgressBar)view.findViewById(R.id.comment_circular);
        failureView = view.findViewById(R.id.comment_failure);
    }

    public void setListener(ImageActionListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * INVISIBLE keeps the slot's space in the layout, unlike GONE.
     */
    public void hide() {
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * The progress bar and failure view are left as they were, so a caller showing a finished
     * image must hide them separately.
     */
    public void showImage(Bitmap bitmap) {
        rootView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
        showAreaView.setVisibility(View.VISIBLE);
        takePhotoView.setVisibility(View.GONE);
    }

    public void setDeleteVisibility(int visibility) {
        if (deleteButton != null) {
            deleteButton.setVisibility(visibility);
        }
    }

    public void setShowAreaClickable(boolean clickable) {
        if (showAreaView != null) {
            showAreaView.setClickable(clickable);
        }
    }

    /**
     * Same as showImage without setting a bitmap, so the image view keeps whatever it last
     * displayed.
     */
    public void showPreview() {
        rootView.setVisibility(View.VISIBLE);
        showAreaView.setVisibility(View.VISIBLE);
        takePhotoView.setVisibility(View.GONE);
    }

    /**
     * Restores the empty placeholder and also hides the progress and failure overlays, which the
     * two show methods leave untouched.
     */
    public void showTakePhoto() {
        rootView.setVisibility(View.VISIBLE);
        takePhotoView.setVisibility(View.VISIBLE);
        showAreaView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_take_photo) {
            if(clickListener != null) {
                clickListener.onTakePhoto(this);
            }
        } else if (v.getId() == R.id.comment_show_area) {
            if(clickListener != null) {
                clickListener.onShowArea(this);
            }
        } else if (v.getId() == R.id.show_image_del) {
            if(clickListener != null) {
                clickListener.onDelete(this);
            }
        }
    }

    /**
     * Each callback receives the holder, so a shared listener can tell which slot was clicked.
     */
    public static interface ImageActionListener {
        void onTakePhoto(CommentImageHolder holder);
        void onShowArea(CommentImageHolder holder);
        void onDelete(CommentImageHolder holder);
    }
}
