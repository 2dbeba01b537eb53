/*
 * Shows one comment image in a zoomable view and lets the user save it to the device. The URL
 * arrives through the fragment arguments and decides how it loads: http or https addresses go to
 * the photo view's setImage, and any other non-empty string is decoded as a local file. A single
 * tap closes the page. A long press asks for confirmation and then runs SaveImageTask. That task
 * downloads the image into a fixed folder under the public Pictures directory, registers it with
 * the media store, and reports the result with a toast.
 */
package com.baidu.cyvoto.comment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.view.photoview.PhotoViewAttacher;
import com.baidu.bainuo.view.photoview.ZoomPhotoView;
import com.baidu.bainuolib.util.Md5Utils;
import com.alvatix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AlbumPageFragment extends BNFragment implements View.OnLongClickListener,
        PhotoViewAttacher.OnViewTapListener {

    /**
     * Puts the URL into the arguments Bundle under "tag_url", where onCreateView reads it back, so
     * the value survives when the system recreates the fragment from its arguments.
     */
    static AlbumPageFragment newInstance(String url) {
        AlbumPageFragment fragment = new AlbumPageFragment();
        Bundle bn = new Bundle();
        bn.putString("tag_url", url);
        fragment.setArguments(bn);
        return fragment;
    }

    private String imageUrl;
    private ZoomPhotoView photoView;
    private boolean visibleToUser;
    /**
     * Destination folder for saved images, a fixed subfolder of the public Pictures directory;
     * SaveImageTask builds every target path from it.
     */
    private String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/alvatix";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        imageUrl = getArguments().getString("tag_url");
        View view = layoutInflater.inflate(R.layout.comment_album_page_fragment, null);
        photoView = (ZoomPhotoView) view.findViewById(R.id.album_image);
        photoView.setOnLongClickListener(this);
        photoView.setOnViewTapListener(this);
        if (TextUtils.isEmpty(imageUrl)) {
            UiUtil.showToast(R.string.comment_album_page_error);
        } else if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            photoView.setImage(imageUrl);
        } else {
            showImage(photoView, imageUrl);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Resets the zoom only when the page changes from visible to hidden while zoomed, so a
        // page swiped away and later revisited starts at scale 1; the stored flag lets the code
        // detect that change.
        if (!isVisibleToUser && visibleToUser && photoView != null && photoView.getScale() != 1) {
            photoView.zoomTo(1, 0, 0);
        }
        visibleToUser = isVisibleToUser;
    }

    @Override
    protected String getPageName() {
        return "CommentListOverAlbumPage";
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        back();
    }

    @Override
    public boolean onLongClick(View view) {
        // The negative button only closes the dialog; the positive button starts a download of
        // this page's imageUrl, and the result is reported later in onSaveResult.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(BNApplication.getInstance().getString(R.string.comment_album_page_save_tips));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.comment_album_page_save_left), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.comment_album_page_save_right), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new SaveImageTask(imageUrl).execute();
            }
        });
        alertDialog.show();
        return false;
    }

    /**
     * Decodes the local file through ImageSampler, passing the screen's pixel width and height as
     * the target size, and shows the resulting bitmap directly.
     */
    private void showImage(ImageView imageView, String url) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Bitmap bitmap = ImageSampler.getSampleBitmap(new File(url), metrics.widthPixels, metrics.heightPixels);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Non-static inner task, so it reads the outer fragment's saveDir; the download runs in
     * doInBackground and the result toast runs in onPostExecute on the UI thread.
     */
    private class SaveImageTask extends AsyncTask<Object, Object, Boolean> {

        private String imageUrl;
        private String imageName;
        private String imagePath;

        public SaveImageTask(String imageUrl) {
            this.imageUrl = imageUrl;
            // The file name is the Md5Utils.md5 value of the URL bytes plus ".jpg" under saveDir,
            // so saving the same URL again targets the same path.
            imageName = Md5Utils.md5(imageUrl.getBytes());
            imagePath = saveDir + "/" + imageName + ".jpg";
        }

        /**
         * Returns true without any network access when a non-empty file already exists at
         * imagePath; otherwise it fetches and writes the image, and returns false when any step
         * throws.
         */
        protected Boolean download(Object... objects) {
            Boolean result = false;
            File folder = new File(saveDir);
            if (!folder.exists()) {
                // Creates saveDir and any missing parents before the target file is opened for
                // writing.
                folder.mkdirs();
            }
            File temp = new File(imagePath);
            if (temp.exists() && temp.length() > 0) {
                result = true;
            } else {
                InputStream inputStream = null;
                try {
                    // Opens the URL and casts its content to an InputStream; if the cast or the
                    // connection throws, result stays false and no file is written.
                    inputStream = (InputStream) new URL(imageUrl).getContent();
                    result = writeStream(temp, inputStream);
                    // Removes a partly written file, so the exists-and-non-empty check above does
                    // not later mistake it for a finished save.
                    if (!result) {
                        temp.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onSaveResult(aBoolean);
        }

        /**
         * Creates the file if needed, then copies the stream into it; returns false when creation
         * or any read or write throws, and closes only the output stream.
         */
        private boolean writeStream(File f, InputStream inputStream) {
            if (f != null && !f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            FileOutputStream fileOutputStream = null;
            boolean result = true;
            try {
                fileOutputStream = new FileOutputStream(f);
                // Copies in 10240-byte chunks until read returns -1; a zero-length read writes
                // nothing and the loop continues.
                byte[] b = new byte[10240];
                int readSize = 0;
                while ((readSize = inputStream.read(b)) != -1) {
                    if (readSize > 0) {
                        fileOutputStream.write(b, 0, readSize);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * On success it shows a toast and then makes the file visible to gallery apps; on failure
         * it chooses between a network-error message and a generic save-failure message.
         */
        protected void onSaveResult(Boolean aBoolean) {
            if (aBoolean) {
                UiUtil.showToast(R.string.comment_album_page_save_success);

                // for image gallery.
                try {
                    // Inserts the saved file into the system image store under imageName; a
                    // failure here is only logged and does not change the success toast already
                    // shown.
                    MediaStore.Images.Media.insertImage(BNApplication.getInstance().getContentResolver(),
                            imagePath, imageName, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Asks the media scanner to index the file at imagePath as well.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(imagePath));
                intent.setData(uri);
                BNApplication.getInstance().sendBroadcast(intent);
            } else if (!NetworkUtil.isOnline(BNApplication.getInstance())) {
                UiUtil.showToast(R.string.tip_net_error);
            } else {
                UiUtil.showToast(R.string.comment_album_page_save_failure);
            }
        }
    }
}
