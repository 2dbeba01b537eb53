/*
 * Controls one thumbnail slot in the comment form. It binds a take-photo button, an image, a
 * circular progress bar and a failure mark found under a root view, and switches between an empty
 * take-photo state, a default placeholder, and an image with an upload indicator. showImage and
 * updateStatus map UploadThumbBean.uploadStatus the same way: 2 shows the failure mark, 0 hides
 * both indicators, and any other value shows progress from percent. Taps on the button and the
 * image are forwarded to a ThumbClickListener along with this slot.
 */
package com.baidu.cyvoto.comment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.alvatix.R;

public class CommentThumbView implements View.OnClickListener {

    /**
     * Each callback receives the slot itself, so one listener can serve several thumbnails and
     * tell which one was tapped.
     */
    public interface ThumbClickListener {
        void onTakePhotoClick(CommentThumbView view);

        void onShowImageClick(CommentThumbView view);
    }

    private View rootView;

    private ImageView imageView, takePhotoView;

    private CircularProgressBar progressBar;

    private View failureView;

    private ThumbClickListener listener;

    /**
     * With a null root nothing is bound, and every show, hide and update method dereferences these
     * views, so a non-null root is a precondition for calling them.
     */
    public CommentThumbView(View root) {
        if (root != null) {
            rootView = root;
            takePhotoView = (ImageView) root.findViewById(R.id.comment_take_photo);
            takePhotoView.setOnClickListener(this);
            imageView = (ImageView) root.findViewById(R.id.comment_show_image);
            imageView.setOnClickListener(this);
            progressBar = (CircularProgressBar) root.findViewById(R.id.comment_circular);
            failureView = root.findViewById(R.id.comment_failure);
        }
    }

    public void setListener(ThumbClickListener listener) {
        this.listener = listener;
    }

    /**
     * INVISIBLE keeps the slot's space in the layout, whereas GONE would collapse it.
     */
    public void hide() {
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the bitmap and hides the take-photo button, then picks the indicator from the bean's
     * status.
     */
    public void showImage(Bitmap bitmap, UploadThumbBean entity) {
        rootView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        takePhotoView.setVisibility(View.GONE);

        // 2: failed, 0: succeeded
        if (entity.uploadStatus == 2) {
            progressBar.setVisibility(View.GONE);
            failureView.setVisibility(View.VISIBLE);
        } else if (entity.uploadStatus == 0) {
            progressBar.setVisibility(View.GONE);
            failureView.setVisibility(View.GONE);
        } else {
            // default or uploading.
            progressBar.setVisibility(View.VISIBLE);
            // The upload manager stores percent as a fraction, current/total, e.g. 512 of 2048
            // bytes gives 0.25; CircularProgressBar decides how that value is drawn.
            progressBar.setProgress(entity.percent);
            failureView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the drawable from com.baidu.cyvoto.R, not the imported com.alvatix.R, and clears both
     * indicators.
     */
    public void showDefaultImage() {
        rootView.setVisibility(View.VISIBLE);
        imageView.setImageResource(com.baidu.cyvoto.R.drawable.bg_icon_default);
        imageView.setVisibility(View.VISIBLE);
        takePhotoView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
    }

    public void showTakePhoto() {
        rootView.setVisibility(View.VISIBLE);
        takePhotoView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
    }

    /**
     * Keeps whatever bitmap the image already shows and only refreshes visibility and progress, so
     * it can be called on every upload progress tick.
     */
    public void updateStatus(UploadThumbBean entity) {
        // update status of uploading.
        rootView.setVisibility(View.VISIBLE);
        takePhotoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        if (entity.uploadStatus == 2) {
            progressBar.setVisibility(View.GONE);
            failureView.setVisibility(View.VISIBLE);
        } else if (entity.uploadStatus == 0) {
            progressBar.setVisibility(View.GONE);
            failureView.setVisibility(View.GONE);
        } else {
            // default or uploading.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(entity.percent);
            failureView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; clicks from any other view, or when no listener is set, are
        // dropped.
        if (v.getId() == R.id.comment_take_photo) {
            if (listener != null) {
                listener.onTakePhotoClick(this);
            }
        } else if (v.getId() == R.id.comment_show_image) {
            if (listener != null) {
                listener.onShowImageClick(this);
            }
        }
    }
}
