/*
 * Offers two paths. capture() starts the camera app through a fragment or host context and keeps
 * the photo path per instance. launch() starts it through an activity and keeps the path in one
 * static field. Both pick a new file and pass its file Uri as EXTRA_OUTPUT, so the camera app
 * writes there. The path is recorded before starting, and cleared to null when no camera app can
 * take the intent.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.app.Activity;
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

    /**
     * The request code that capture() uses.
     */
    public static final int REQUEST_CODE = 1000;

    private Fragment fragment;

    private HostContext hostContext;

    private String photoPath;

    /** The request code of {@link #launch(Activity)}. */
    public static final int LAUNCH_REQUEST_CODE = 1001;

    /**
     * Static, so only the most recent launch's path is kept; a second launch replaces it.
     */
    private static String lastPhotoPath;

    public CameraCapture(Fragment fragment) {
        this.fragment = fragment;
    }

    public CameraCapture(HostContext hostContext) {
        this.hostContext = hostContext;
    }

    public void capture() {
        // The fragment wins when set; hostContext is used only otherwise. A fragment with no
        // activity yet makes this a no-op.
        Context context = fragment != null ? fragment.getActivity() : hostContext.getActivityContext();
        if (context == null) {
            return;
        }
        File photo = newPhotoFile(context);
        // Recorded before starting so it can be read once the result arrives. The file itself is
        // written by the camera app, not here.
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
            // With no camera app, getPhotoPath gives null.
            photoPath = null;
        }
    }

    public String getPhotoPath() {
        return photoPath;
    }

    private static File newPhotoFile(Context context) {
        // Uses external storage when it is mounted, otherwise the app's cache folder.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "baidu/cyvoto") : new File(context.getCacheDir(), "image");
        // The result is ignored, and a folder that already exists is fine.
        dir.mkdirs();
        // Named by the current milliseconds, so two photos in the same millisecond would get the
        // same name.
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /** Starts the camera app for an activity (its result under LAUNCH_REQUEST_CODE); the photo's path is getLastPhotoPath(). */
    public static void launch(Activity activity) {
        File photo = newPhotoFile(activity);
        lastPhotoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        try {
            activity.startActivityForResult(intent, LAUNCH_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            lastPhotoPath = null;
        }
    }

    public static String getLastPhotoPath() {
        return lastPhotoPath;
    }
}
