/*
 * Shows one comment image full screen, either from the network or from a local file. newInstance
 * stores the URL in the arguments under "tag_url", and onCreateView reads it back. http and https
 * URLs go straight to NetworkPhotoView.setImage. Any other non-empty string is decoded on a
 * background AsyncTask, scaled to the screen size, and set on the view. The running task is kept
 * in currentTask so onDestroyView can cancel it before the view goes away.
 */
package com.baidu.cyvoto.comment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuolib.widget.NetworkPhotoView;
import com.alvatix.R;

import java.io.File;

/**
 * 创建评价完成页的图片全屏
 */
public class CommentAlbumFragment extends BNFragment {
    /**
     * Only local-file loads set this. Cancelling it in onDestroyView stops AsyncTask from calling
     * onPostExecute, so the decoded bitmap is never applied to a destroyed view.
     */
    private BitmapLoadTask currentTask;

    /**
     * The URL given here is the only input onCreateView reads.
     */
    static CommentAlbumFragment newInstance(String url) {
        CommentAlbumFragment f = new CommentAlbumFragment();

        Bundle args = new Bundle();
        args.putString("tag_url", url);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = getArguments().getString("tag_url");
        View view = inflater.inflate(R.layout.comment_create_over_page, null);
        NetworkPhotoView imageView = (NetworkPhotoView) view.findViewById(R.id.page_image);
        // For a null or "" URL, a toast is shown and the inflated view is returned with no image
        // set.
        if (TextUtils.isEmpty(url)) {
            UiUtil.showToast(R.string.comment_album_page_error);
        } else {
            // Only these exact lowercase prefixes count as network URLs; anything else, e.g.
            // "/sdcard/a.jpg", is treated as a file path.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                imageView.setImage(url);
            } else {
                // 本地图片
                loadLocalImage(imageView, url);
            }

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        super.onDestroyView();
    }
    


    private void loadLocalImage(ImageView imageView, String url) {
        // The display size in pixels, e.g. 1080x1920, is the target passed to the sampler, so the
        // decoded bitmap is sized to the screen.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        currentTask = new BitmapLoadTask(imageView, url, dm.widthPixels, dm.heightPixels);
        currentTask.execute();
    }

    @Override
    protected boolean enableDispatchInterceptor() {
    	return false;
    }
    
    private class BitmapLoadTask extends AsyncTask<Void, Integer, Boolean> {
        private Bitmap bitmap;

        private String url;

        private int width, height;

        private ImageView imageView;

        public BitmapLoadTask(ImageView img, String url, int width, int height) {
            this.imageView = img;
            this.width = width;
            this.height = height;
            this.url = url;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Runs off the main thread; a null bitmap from the sampler is reported as false.
            bitmap = ImageSampler.getSampleBitmap(new File(url), width, height);
            if (bitmap == null) {
                return false;
            } else
                return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread and only when decoding produced a bitmap.
            if (result && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected String getPageName() {
        return "CommentCreateAlbumPage";
    }
}
