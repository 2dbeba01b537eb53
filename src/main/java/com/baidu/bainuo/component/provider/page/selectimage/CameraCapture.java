package com.baidu.bainuo.component.provider.page.selectimage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.baidu.cyvoto.component.context.HostContext;

import java.io.File;

/**
 * Takes a photo for the album picker: capture() asks the camera app (request code 1000) to write
 * a new JPEG file, whose path getPhotoPath() gives once the result comes back.
 */
public class CameraCapture {

    public static final int REQUEST_CODE = 1000;

    private Fragment fragment;

    private HostContext hostContext;

    private String photoPath;

    public CameraCapture(Fragment fragment) {
        this.fragment = fragment;
    }

    public CameraCapture(HostContext hostContext) {
        this.hostContext = hostContext;
    }

    public void capture() {
        Context context = fragment != null ? fragment.getActivity() : hostContext.getActivityContext();
        if (context == null) {
            return;
        }
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "baidu/cyvoto") : new File(context.getCacheDir(), "image");
        dir.mkdirs();
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE);
            } else {
                hostContext.startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (ActivityNotFoundException e) {
            photoPath = null;
        }
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
