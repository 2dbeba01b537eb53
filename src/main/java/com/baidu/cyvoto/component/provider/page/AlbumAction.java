/*
 * Handles the album bridge call by reading source, width, height and quality from the parameters.
 * It then passes the sizes, quality and callback to ImagePicker for the camera or gallery, or
 * shows AlbumSelectorDialog for any other source.
 */
package com.baidu.cyvoto.component.provider.page;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.AlbumSelectorDialog;
import com.baidu.cyvoto.component.utils.ImagePicker;
import com.baidu.tuan.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file AlbumAction 支持的参数有: <br/>
 *       source: 1 相机, 2 相册, 其他值弹出选择框 <br/>
 *       width, height: 图片宽高（若无值默认为0） <br/>
 *       quality: 图片质量（若无值默认为100） <br/>
 *       <code>
 *       this.ns.invoke("page.album",{"source":1,"quality":100,"width":500,"height":400},
 *       function(result) {});
 *       </code>
 */
public class AlbumAction extends Action {
    private static String TAG = AlbumAction.class.getSimpleName();

    /**
     * These are reset on every call, so a call without width, height or quality gets 0, 0 and 100
     * rather than the previous call's values.
     */
    private int width = 0;
    private int height = 0;
    private int mQuality = 100;

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    /**
     * Results reach the callback from the picker or dialog, not from this method, except for the
     * parse error below.
     */
    @Override
    public void doAction(final HostContext hostContext, final JSONObject params,
            final ResultCallback callback, Component comp, String remoteHandlerName) {
        // When the source key is absent, the default 0 leads to the selector dialog.
        int source = 0;
        try {
            if (params.has("source")) {
                source = params.getInt("source");
            }
            if (params.has("width")) {
                width = params.getInt("width");
            } else {
                width = 0;
            }
            if (params.has("height")) {
                height = params.getInt("height");
            } else {
                height = 0;
            }
            if (params.has("quality")) {
                mQuality = params.getInt("quality");
            } else {
                mQuality = 100;
            }
        } catch (JSONException e) {
            // A value getInt cannot turn into a number, such as "width":"abc", ends the call with
            // error 60011.
            Log.e(TAG, "parse album params error." + e.getMessage());
            callback.onResult(ActionResult.createError(60011L, "parse album params error"));
            return;
        }
        Log.d(TAG, "album params[source: " + source + ", width: " + width + ", height: " + height
                + ", quality: " + mQuality + "]");
        // 相机或者相册
        if (source == 1) {
            ImagePicker.captureImageFromCamera(hostContext, callback, width, height, mQuality);
        } else if (source == 2) {
            ImagePicker.pickImageFromGallery(hostContext, callback, width, height, mQuality);
        } else { // 统一到native
            // When checkLifecycle fails, the method returns without ever calling the callback.
            if (!hostContext.checkLifecycle()) {
                return;
            }
            AlbumSelectorDialog dialog = new AlbumSelectorDialog(hostContext, callback, width,
                    height, mQuality);
            dialog.show();
        }
    }
}
