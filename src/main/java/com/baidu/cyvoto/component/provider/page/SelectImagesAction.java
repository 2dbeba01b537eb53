/*
 * Lets a script pick images from the camera, from the album, or from a dialog offering both. It
 * answers with a JSON list of compressed paths, MD5 sums and sizes. doAction stores the callback,
 * sets the compression quality, chooses the source from type, and replaces the context's
 * activity-result listener. Results come back on request code 1001 from the album or 1000 from the
 * camera. Both sources first ask for storage and camera permissions, and a denial answers the
 * stored callback with 50017.
 */
package com.baidu.cyvoto.component.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.cyvoto.component.R;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumLauncher;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumLoadersFragment;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumSourceDialog;
import com.baidu.bainuo.component.provider.page.selectimage.CameraCapture;
import com.baidu.bainuo.component.provider.page.selectimage.ImageCompressor;
import com.baidu.bainuo.component.provider.page.selectimage.ImageSourceListener;
import com.baidu.cyvoto.component.utils.Md5Utils;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectImagesAction extends Action {
    /**
     * Set when a capture is launched after permission is granted, and cleared after every activity
     * result. A code 1000 result with no pending capture is therefore ignored.
     */
    CameraCapture pendingCapture = null; // 记录当前的正在拍照
    /**
     * Used by the permission callbacks, which cannot see doAction's callback parameter. A later
     * doAction call replaces it.
     */
    ResultCallback pendingCallback = null;

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext context, JSONObject args, final ResultCallback callback, Component baseComp, String fromJS) {

        pendingCallback = callback;
        // type 1 opens the camera and 2 shows a source dialog. Any other value, including the
        // default 0, opens the album.
        int mode = args.optInt("type", 0);
        int quality = args.optInt("quality", 0);
        // The quality is set on ImageCompressor itself, so it also applies to later compressions,
        // not only to this call's.
        ImageCompressor.setmQuality(quality);
        int count = args.optInt("count", 1);
        // count is capped at 9: for example, 12 becomes 9 and 3 stays 3. Zero or negative values
        // pass through unchanged.
        final int finalMaxCount = count > 9 ? 9 : count;
        if (mode == 1) {
            openCamera(context);
        } else if (mode == 2) {
            final AlbumSourceDialog albumSourceDialog = new AlbumSourceDialog(context, new ImageSourceListener() {
                @Override
                public void onCapture() {
                    openCamera(context);
                }

                @Override
                public void onGallery() {
                    openAlbum(context, finalMaxCount);
                }

                // Cancelling calls neither source and sends no result.
                @Override
                public void onCancel() {

                }
            });
            albumSourceDialog.show();
        } else {
            openAlbum(context, finalMaxCount);
        }

        // Replacing means only the most recent call's listener receives activity results on this
        // context.
        context.replaceOnActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ArrayList<AlbumLoadersFragment.SelectReturnModel> list;
                if (requestCode == 1001) {
                    // A cancelled album, or one that returns no data, answers 50017.
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        callback.onResult(new ActionResult(50017L, "用户取消操作", ""));
                    } else {
                        list = data.getParcelableArrayListExtra("result");
                        returnResults(callback, list);
                    }
                } else if (requestCode == 1000 && pendingCapture != null) {
                    // Only RESULT_CANCELED counts as a cancelled capture. Any other code goes on
                    // to read the photo path.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onResult(new ActionResult(50017L, "用户取消操作", ""));
                    } else {
                        String fileName = pendingCapture.getPhotoPath();
                        if (!TextUtils.isEmpty(fileName)) {
                            list = new ArrayList<>();
                            AlbumLoadersFragment.SelectReturnModel result = new AlbumLoadersFragment.SelectReturnModel();
                            // The photo is compressed first and the MD5 is taken of the compressed
                            // file, so the returned path points to that compressed copy.
                            result.compressedPath = ImageCompressor.getCompressImage(fileName);
                            result.md5 = Md5Utils.md5(new File(result.compressedPath));
                            list.add(result);
                            returnResults(callback, list);
                        } else { //无拍照
                            callback.onResult(new ActionResult(50028L, "拍照异常", ""));
                        }
                    }
                }
                pendingCapture = null;
            }
        });

    }

    /**
     * Produces {"list":[{path, md5, height, width}, ...]} with one object per image, in list
     * order. An empty list gives an empty array.
     */
    private String buildResultJson(ArrayList<AlbumLoadersFragment.SelectReturnModel> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (AlbumLoadersFragment.SelectReturnModel ret : list) {
            JSONObject object = new JSONObject();
            object.put("path", ret.compressedPath);
            object.put("md5", ret.md5);
            object.put("height", ret.height);
            object.put("width", ret.width);
            array.put(object);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("list", array);
        return jsonObject.toString();
    }

    private void returnResults(ResultCallback callback, ArrayList<AlbumLoadersFragment.SelectReturnModel> list) {
        String result = "";
        try {
            result = buildResultJson(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSON error the answer is still code 0, with result left as the empty string.
        callback.onResult(new ActionResult(0L, "success", result));
    }

    private void openCamera(final HostContext context) {// 打开相机拍照
        // Both permissions are requested for either source. The rationale request is answered
        // straight away without showing anything.
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet result) {
                if (result.areAllPermissionsGranted()) {
                    AlbumLauncher launcher = new AlbumLauncher();
                    // The selector returned here is kept so its photo path can be read when
                    // request code 1000 comes back.
                    pendingCapture = launcher.createSelector(context);
                } else {
                    // Both sources show the same permission string in the dialog.
                    PermissionDialogUtils.showPermissionDialog(context.getActivityContext(), context.getActivityContext().getString(R.string.camera_write_permission));
                    pendingCallback.onResult(new ActionResult(50017L, "用户取消操作", ""));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided token, String... permissions) {
                token.onRationaleProvided();
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    private void openAlbum(final HostContext context, final int finalMaxCount) {// 打开相册，最多选择finalMaxCount张
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet result) {
                if (result.areAllPermissionsGranted()) {
                    AlbumLauncher launcher = new AlbumLauncher();
                    // The album returns its selection under request code 1001, as a parcelable
                    // list in the result extra.
                    launcher.openAlbumForResult(context, finalMaxCount);
                } else {
                    PermissionDialogUtils.showPermissionDialog(context.getActivityContext(), context.getActivityContext().getString(R.string.camera_write_permission));
                    pendingCallback.onResult(new ActionResult(50017L, "用户取消操作", ""));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided token, String... permissions) {
                token.onRationaleProvided();
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }
}
