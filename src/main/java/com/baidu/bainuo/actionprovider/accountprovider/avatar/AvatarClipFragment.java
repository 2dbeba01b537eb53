/*
 * Shows an image picked by file path, lets the user crop it, compresses the crop to JPEG and
 * uploads it. onCreateView reads the "imgUrl" extra and starts an async decode, whose listener
 * callbacks set decodeSucceeded and load the bitmap into the clip view; the intent's data URI
 * supplies the action bar title and the isNative flag. Pressing the single menu item crops the
 * visible region with rotation, then a HandlerThread compresses and uploads it, and the upload
 * callbacks recycle the crop and finish the activity with the new avatar URL. onDestroyView
 * detaches the decode listener and onDestroy quits the upload thread.
 */
package com.baidu.bainuo.actionprovider.accountprovider.avatar;

import com.baidu.cyvoto.actionprovider.accountprovider.avatar.AvatarUploader;
import com.baidu.cyvoto.actionprovider.accountprovider.avatar.AvatarRectView;
import com.baidu.cyvoto.actionprovider.accountprovider.avatar.AvatarClipImageView;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.bainuo.common.async.DecodeImageAsyncTask;
import com.baidu.cyvoto.common.util.BitmapUtil;
import com.baidu.cyvoto.common.util.ImageSizes;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 头像裁剪Fragment
 */
public class AvatarClipFragment extends BNFragment implements DecodeImageAsyncTask.OnImageDecodeListener {
    private AvatarClipImageView clipImageView;
    private AvatarRectView rectView;

    /**
     * image decoder async task
     */
    private DecodeImageAsyncTask imageDecoder;

    private FrameLayout rootView;
    private Bitmap clipBitmap;
    /**
     * Byte limit for the compressed JPEG: 40 * 1024 = 40960 bytes.
     */
    private int maxSize = 40 * 1024;

    /**
     * Set from the URI's isNative query parameter; when true, a successful upload skips posting
     * the URL to AvatarNotifier.
     */
    private boolean fromNative = false;

    /**
     * 图片解析是否成功
     */
    private boolean decodeSucceeded = false;

    /**
     * Shown while an upload runs; cleared by finishWithResult or onDestroyView, which both null it
     * so it is dismissed at most once.
     */
    ProgressDialog progressDialog;

    /**
     * Looper thread for compression and upload, created on first use and quit in onDestroy.
     */
    private HandlerThread uploadThread;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rebuilds the options menu so onCreateOptionsMenu adds the select item to the host
        // activity's action bar.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View root = inflater.inflate(R.layout.avatar_clip_fragment, null);

        rootView = (FrameLayout) root.findViewById(R.id.container);
        clipImageView = (AvatarClipImageView) root.findViewById(R.id.avatar_pic);
        rectView = (AvatarRectView) root.findViewById(R.id.avatar_rect);

        // Expects the launching intent to carry extras; imgUrl is read as a local path, and
        // decoding starts only for an existing regular file, so otherwise the view stays empty and
        // decodeSucceeded stays false.
        Bundle extBundle = getActivity().getIntent().getExtras();
        String imgUrl = (String) extBundle.get("imgUrl");
        if (null != imgUrl) {
            File imgFile = new File(imgUrl);
            if (imgFile.exists() && imgFile.isFile()) {
                decodeImage(Uri.fromFile(imgFile));
            }
        }

        //get data as uri
        Uri uri = getActivity().getIntent().getData();
        // The data URI is optional; a missing title query parameter sets a null title, and
        // isNative defaults to false.
        if (uri != null) {
            String title = uri.getQueryParameter("title");
            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
            fromNative = uri.getBooleanQueryParameter("isNative", false);
        }

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is given id Menu.NONE, which is the id onOptionsItemSelected matches to start
        // the crop and upload.
        menu.add(Menu.NONE, Menu.NONE, 0, "选取");
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

   @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()) {
            case Menu.NONE:
                // Offline: the activity finishes with RESULT_OK but no data, so the caller gets no
                // INTENT_REVISED_AVATAR extra.
                if (!NetworkUtil.isOnline(getActivity())) {
                    Toast.makeText(BNApplication.getInstance(), "网络不给力哦~\n再试试吧", Toast.LENGTH_SHORT).show();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return super.onOptionsItemSelected(item);
                } else {
                    /**
                     * 如果解析失败了，就不让点确定按钮了
                     */
                    if (!decodeSucceeded) {
                        Toast.makeText(BNApplication.getInstance(), "图片解析失败，请选择其他图片", Toast.LENGTH_SHORT).show();
                        // Breaking here reaches the final return true, so the press is consumed
                        // and the screen stays open for another choice.
                        break;
                    }

                    // 提取图像
                    clipBitmap = cropAvatar();
                    // cropAvatar returns null when there is no drawable or bitmap to crop.
                    if (clipBitmap != null && !clipBitmap.isRecycled()) {
                        // Not cancelable, so the user cannot dismiss it while the upload runs.
                        progressDialog = ProgressDialog.show(getActivity(), null, "头像上传中...", false);
                        // Compression and upload run off the main thread on this fragment's HandlerThread.
                        if (null == uploadThread) {
                            uploadThread = new HandlerThread("uploadThread");
                            uploadThread.start();
                        }
                        // A new Handler is made per press, but all share the one looper, so
                        // repeated presses queue their uploads in order.
                        Handler uploadHandler = new Handler(uploadThread.getLooper());
                        uploadHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                // 压缩质量为80
                                clipBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                                // After the first try at 80, quality starts at 50 and each pass
                                // subtracts 10 before compressing, so retries use 40, 30, 20, 10,
                                // then 0. The loop ends at 0 whatever the size, so that last
                                // result is uploaded even if it is still over maxSize.
                                int quality = 50;
                                // 超过 maxSize 时从 40 起逐步降低压缩质量
                                while (out.size() > maxSize && quality > 0) {
                                    out.reset();
                                    quality -= 10;
                                    clipBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                                }
                                // The uploader reads from a stream, so the final JPEG bytes are
                                // wrapped in memory rather than written to a file.
                                BufferedInputStream fileIn = new BufferedInputStream(new ByteArrayInputStream(out.toByteArray()));
                                AvatarUploader helper = new AvatarUploader();
                                helper.upload(fileIn, new AvatarUploader.UploadCallback() {
                                    @Override
                                    public void onSuccess(String url) {
                                        // Account listeners are told of the change before the
                                        // result is returned to the caller.
                                        BNApplication.getInstance().accountService().dispatchAccountChanged();
                                        if(!AvatarClipFragment.this.fromNative) {
                                            AvatarNotifier notifier = AvatarNotifier.getInstance();
                                            notifier.postEvent(url);
                                        }

                                        // Recycling here also nulls clipBitmap, so a later
                                        // recycleClipBitmap call does nothing.
                                        recycleClipBitmap();
                                        finishWithResult(url);
                                    }

                                    @Override
                                    public void onFailure(String errmsg) {
                                        recycleClipBitmap();
                                        Toast.makeText(BNApplication.getInstance(), errmsg, Toast.LENGTH_SHORT).show();

                                        // An empty URL makes finishWithResult only dismiss the
                                        // progress dialog; the activity stays open after the
                                        // toast.
                                        finishWithResult("");
                                    }
                                });
                            }
                        });
                    } else {
                        Toast.makeText(BNApplication.getInstance(), "图像生成失败，请重试", Toast.LENGTH_SHORT).show();
                        // No progress dialog exists on this path, so passing "" changes nothing
                        // and the screen stays open.
                        finishWithResult("");
                    }
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Every handled path that falls out of the switch reports the item as consumed.
        return true;
    }

    /**
     * Can be called more than once; after the first call clipBitmap is null and the check skips
     * it.
     */
    private void recycleClipBitmap() {
        if (null != clipBitmap && !clipBitmap.isRecycled()) {
            clipBitmap.recycle();
            clipBitmap = null;
        }
    }

    @Override
    protected String getPageName() {
        return "avatarclip";
    }

    /**
     * Dismisses the dialog only while UiUtil.checkActivity accepts the activity; sets RESULT_OK
     * with the URL under "INTENT_REVISED_AVATAR" and finishes only for a non-empty URL.
     */
    private void finishWithResult(String url) {
        if (UiUtil.checkActivity(getActivity()) && null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (!TextUtils.isEmpty(url) && UiUtil.checkActivity(getActivity())) {
            Intent data = new Intent();
            data.putExtra("INTENT_REVISED_AVATAR", url);

            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed with the view so the dialog does not outlive the fragment's window.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (null != imageDecoder) {
            // A decode still running will no longer call back into this fragment; onDecodeComplete
            // also checks clipImageView for null.
            imageDecoder.setOnLoadListener(null);
        }
        clipImageView = null;
        rectView = null;
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // HandlerThread.quit drops queued runnables that have not started; an upload already
        // running keeps going on that thread.
        if (null != uploadThread) {
            uploadThread.quit();
            uploadThread = null;
        }
    }

    /**
     * 将图片路径的图片解析为bitmap，设置到clipImageView中
     */
    protected void decodeImage(Uri decodeUri) {
        // Only the newest decode reports back: the previous task's listener is cleared, though the
        // task itself is not cancelled.
        if (null != imageDecoder) {
            imageDecoder.setOnLoadListener(null);
        }

        imageDecoder = new DecodeImageAsyncTask(decodeUri, 0);
        imageDecoder.setOnLoadListener(this);
        // Runs on the shared thread pool and is handed the application context rather than the
        // activity.
        imageDecoder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity().getApplication());
    }

    /**
     * 裁剪头像，含旋转
     */
    public Bitmap cropAvatar() {
        // The do-while(false) acts as a block that any break leaves, making the method return
        // null.
        Bitmap rotateBitmap = null;

        do {
            if (null == clipImageView || null == clipImageView.getDrawable()) {
                break;
            }
            // Assumes the clip view's drawable is a BitmapDrawable.
            Bitmap srcBitmap = ((BitmapDrawable) clipImageView.getDrawable()).getBitmap();
            if (null == srcBitmap || srcBitmap.isRecycled()) {
                break;
            }

            // 旋转角度：
            double rotateAngle = clipImageView.getImageRotation();
            // Rounds the rotation in radians to the nearest quarter turn. For π/3: (1.047 + 0.785)
            // / 1.571 = 1.17, floor 1, so 90 degrees; for 0.7: 0.95, floor 0, no rotation; for
            // −π/2: −0.5, floor −1, so −90 degrees.
            int side = (int) Math.floor((rotateAngle + Math.PI / 4) / (Math.PI / 2));// 0为无旋转，1为90度，2为180度，3为270度
            if (side != 0) {
                rotateBitmap = BitmapUtil.rotate(srcBitmap, side * 90);
            } else {
                // With no rotation the view's own bitmap is cropped directly; no copy is made
                // here.
                rotateBitmap = srcBitmap;
            }

            // 待裁剪图像：
            Bitmap cropBitmap = BitmapUtil.makeCropBitmap(rotateBitmap, rectView.getCropRect(), clipImageView.getMatrixRect());

            return cropBitmap;

        } while (false);

        // Reached only through one of the breaks above.
        return null;
    }

    @Override
    public void onDecodeStart() {

    }

    @Override
    public void onDecodeComplete(Bitmap bitmap, ImageSizes imageSizes) {
        // Marked true even if the view is already gone, which only matters for the menu check.
        decodeSucceeded = true;
        if (null != clipImageView) {
            clipImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDecodeError(String errorMsg) {
        // Makes later menu presses show the same failure toast instead of cropping.
        decodeSucceeded = false;
        Toast.makeText(BNApplication.getInstance(), "图片解析失败，请选择其他图片", Toast.LENGTH_SHORT).show();
    }
}
