/*
 * Packs account results for the script-side callback. sendResult always wraps a JSON object
 * holding resCode, plus captchaImage when one is given, in a success ActionResult. encodeBitmap
 * turns a captcha bitmap into the Base64 text that sendResult carries.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class AccountResultHelper {

    /**
     * Compresses the bitmap to JPEG at quality 100 and returns the bytes as Base64 with no line
     * breaks. It returns null if compression or encoding throws, and DynamicPwdAction treats that
     * as a failed captcha.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        String img = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            img = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // the stream is closed in finally; null is returned
        } finally {
            try {
                bos.flush();
                bos.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return img;
    }

    public static void sendResult(Action.ResultCallback callback, int resCode) {
        sendResult(callback, resCode, null);
    }

    public static void sendResult(Action.ResultCallback callback, int resCode,
                                  String captchaImage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resCode", resCode);
            if (!TextUtils.isEmpty(captchaImage)) {
                jsonObject.put("captchaImage", captchaImage);
            }
            // Codes such as 3001 still travel inside a success result, so callers must read
            // resCode from the data.
            callback.onResult(ActionResult.successWithData(jsonObject));
        } catch (Exception e) {
            callback.onResult(ActionResult.createError(3000L,
                    "json fail"));
        }
    }

}
