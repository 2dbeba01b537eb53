/*
 * Starts the system camera with a file-backed output URI, then opens the avatar crop page on the
 * captured photo. It is built from either a Fragment or a HostContext, and the other field stays
 * null; later steps branch on whether context is set. startCamera creates the target file and
 * registers a result listener, and handleCameraResult reads that file's path back. The isNative
 * flag only travels into the crop URI.
 */
package com.baidu.cyvoto.actionprovider.accountprovider.avatar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.mine.MyAccountPageCtrl;

import java.io.File;

/**
 * 拍照帮助类
 */
public class PhotoCapture {
	// 执行拍照逻辑的fragment
	private Fragment fragment;
	/**
	 * Non-null only with the HostContext constructor; both launching methods use it to choose how
	 * to start intents.
	 */
	private HostContext context;
    private Activity activity;
    private boolean isNative;

	// 拍照返回的相片文件
	private File photoFile = null;

	public PhotoCapture(Fragment fragment, boolean isNative) {
		this.fragment = fragment;
		this.isNative = isNative;
        this.activity = fragment.getActivity();
	}

    public PhotoCapture(HostContext context, boolean isNative) {
        this.context = context;
        this.isNative = isNative;
        this.activity = context.getActivityContext();
    }

	/**
	 * 打开系统相机，开始拍照
	 */
	public void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority, package name plus ".fileprovider", must match a FileProvider declared in
        // the manifest, or getUriForFile throws IllegalArgumentException.
        Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", createPhotoFile());//通过FileProvider创建一个content类型的Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                .FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		if (context != null) {
            context.replaceOnActivityResultListener(new ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    handleCameraResult(requestCode, resultCode, data);
                }
            });
            context.startActivityForResult(intent, 1000);
        } else {
            // With a plain fragment, the result is routed to this instance only when the fragment
            // is a MyAccountPageCtrl.
            if (fragment instanceof MyAccountPageCtrl) {
                ((MyAccountPageCtrl) fragment).setActivityResultListener(new MyAccountPageCtrl.ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        handleCameraResult(requestCode, resultCode, data);
                    }
                });
            }
            fragment.startActivityForResult(intent, 1000);
        }
	}

    public void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED counts as a capture; data is not read because the
        // photo was already written to photoFile.
        if (requestCode == 1000 && resultCode != Activity.RESULT_CANCELED) {
            // 拍照完成后，执行裁剪
            String photoPath = getPhotoPath();
            if (!TextUtils.isEmpty(photoPath)) {
                // 构建ChooserUri，打开裁剪activity
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://avatarclip?title=裁剪&isNative=" + isNative));
                // 设置图片位置信息
                intent.putExtra("imgUrl", photoPath);
                if (context != null) {
                    context.startActivity(intent);
                } else {
                    // From a fragment, the crop page starts with request code 2000, while a
                    // HostContext starts it with no result expected.
                    fragment.startActivityForResult(intent, 2000);
                }
            } else {
                Log.e("comp_photo", "take photo error, cannot get any photo");
            }
        }
    }

	/**
	 * 创建图片文件
	 */
	private File createPhotoFile() {
		// A plain file occupying the folder's name is deleted so the directory can be made.
		// Without mounted storage, the file goes to the app cache directory instead. Names use the
		// millisecond clock, so two captures in the same millisecond would share a file.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 创建临时相片目录，路径为SD卡/baidu/cyvoto
			File path = new File(Environment.getExternalStorageDirectory(), "/baidu/cyvoto");

			if (!path.exists()) {
				path.mkdirs();
			} else if (!path.isDirectory()) {
				path.delete();
				path.mkdirs();
			}
			photoFile = new File(path, System.currentTimeMillis() + ".jpg");// 文件名称为当前时间
		} else {
			photoFile = new File(BNApplication.getInstance().getCacheDir(), System.currentTimeMillis() + ".jpg");
		}

		return photoFile;
	}

	/**
	 * 获取相片文件的路径
	 */
	private String getPhotoPath() {
		// Empty until startCamera has run createPhotoFile, in which case handleCameraResult logs
		// an error instead of opening the crop page.
		return photoFile == null ? "" : photoFile.getPath();
	}
}
