/*
 * Captures the current activity window without the status bar strip and saves it as a JPEG in the
 * app cache's screenshot directory. It returns the file's path and MD5. createScreenshotFile,
 * called from saveBitmap, stores the new file in screenshotFile, and doAction then reads that
 * field for the result and clears it.
 */
package com.baidu.cyvoto.component.provider.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.cyvoto.component.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * @file ScreenshotAction
 *       <code>
 *       <p/>
 *       this.ns.invoke("page.screenshot", {}, function(result) {
 *       // {"imgPath":"/data/data/xxx/cache/screenshot/1419574396548.jpg","md5":"..."}
 *       });
 *       </code>
 */
public class ScreenshotAction extends Action {

    /**
     * Set only between saveBitmap and the end of doAction.
     */
    private File screenshotFile = null;

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject params, ResultCallback callback,
            Component comp, String remoteHandlerName) {
        Activity activity = hostContext.getActivityContext();
        Bitmap shiBitmap = captureWindow(activity);

        boolean isSuccess = saveBitmap(shiBitmap);
        // The cropped bitmap is recycled right after saving, since only the file is needed from
        // here on.
        if (shiBitmap != null && !shiBitmap.isRecycled()) {
            shiBitmap.recycle();
        }
        if (isSuccess) {
            JsonUtils.JsonObjectBuilder builder = JsonUtils.newBuilder();
            builder.put("imgPath", screenshotFile.getAbsolutePath());
            builder.put("md5", Md5Utils.md5(screenshotFile));
            callback.onResult(new ActionResult(0, "success", builder.build()));
        } else {
            // Failure returns code 50025 with no data.
            callback.onResult(new ActionResult(50025, "failed"));
        }
        if (screenshotFile != null) {
            screenshotFile = null;
        }
    }

    /**
     * Draws the decor view into its drawing cache and crops off the rows above the visible frame's
     * top. For example, a 1080x1920 cache with top 72 gives a 1080x1848 bitmap starting at row 72.
     * Returns null when no cache could be built.
     */
    public Bitmap captureWindow(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            return null;
        }
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A top outside 0 to height-1 is treated as 0, so createBitmap always gets a row offset
        // inside the bitmap and a positive height.
        if (statusBarHeight < 0 || statusBarHeight >= height) {
            statusBarHeight = 0;
        }
        Bitmap shiBitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width,
                height - statusBarHeight);
        return shiBitmap;
    }

    private boolean saveBitmap(Bitmap bm) {
        boolean isSuccess = false;
        try {
            FileOutputStream out = new FileOutputStream(createScreenshotFile());
            // 100 is the highest JPEG quality. A null bitmap throws here, and the catch turns that
            // into a false result.
            isSuccess = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    private File createScreenshotFile() {
        String screenshotDirPath = EnvInfo.getContext().getCacheDir() +
                File.separator + "screenshot";
        File screenshotDir = new File(screenshotDirPath);
        if (!screenshotDir.exists()) {
            screenshotDir.mkdirs();
        }
        // Each file is named after the current time in milliseconds, with a .jpg suffix.
        screenshotFile = new File(screenshotDirPath, System.currentTimeMillis() + ".jpg");
        return screenshotFile;
    }
}
