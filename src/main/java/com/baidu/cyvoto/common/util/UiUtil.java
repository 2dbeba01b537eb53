/*
 * Static helpers for the app's UI layer: reusable toasts, phone dialing, WebView setup, QR and
 * barcode bitmaps, dp/sp/px conversion, Base64 bitmap encoding, styled text, safe string/number
 * conversion, status-bar setup and height animations. Each of the four toast fields holds one
 * lazily created Toast that later calls update in place, so a new message replaces the visible one
 * instead of queueing behind it. The status-bar methods share a cached bar height and an immersive
 * flag. setStatusBarTranslucentFlag sets that flag, and setStatusBarViewHeight does nothing until
 * it has been set. mixText turns TextPart pieces, which TextPart.valueOfRes can build from
 * resources, into one SpannableString.
 */
package com.baidu.cyvoto.common.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.home.title.HomeCommonUtil;
import com.baidu.cyvoto.view.LoadingDialog;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.loader.TopBarLoaderActivity;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.impl.BasicHttpRequest;
import com.baidu.tuan.core.util.Log;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.alvatix.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import com.google.gson.Gson;

public class UiUtil {
    /**
     * Default toast, created on the first showToast and then reused through setText. Rapid calls
     * therefore overwrite the message rather than stacking toasts.
     */
    private static Toast toast = null;
    /**
     * Centered long toast for showToastCenter. Its gravity is set once at creation and kept on
     * reuse. It is only cancelled by passing empty text to showToastCenter.
     */
    private static Toast centerToast = null;
    /**
     * Toast with an inflated custom view holding a text and an image child. The view is inflated
     * once, and later calls find the children again and refill them.
     */
    private static Toast imageToast = null;
    /**
     * Centered toast for showToastWithAction, separate from the others so cancelToastWithAction
     * affects only it.
     */
    private static Toast actionToast = null;

    /**
     * 19 is the KitKat API level, where FLAG_TRANSLUCENT_STATUS first exists. Below it, every
     * status-bar height helper reports nothing usable.
     */
    private static int statusBarMinSdk = 19;
    /**
     * Filled only by getStatusBarHeight. 0 means not looked up yet, -1 means the system dimension
     * was not found, and a positive value is the height in pixels.
     */
    private static int statusBarHeightCache = 0;
    /**
     * Set true by setStatusBarTranslucentFlag once it has changed window flags. Nothing in this
     * class resets it, so it stays true for the process lifetime.
     */
    private static boolean immersiveMode = false;

    /**
     * Cancels only the default toast. The image and action toasts have their own cancel methods.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showToast(CharSequence text) {
        // Null or empty text works as a cancel request: the current default toast is hidden and
        // nothing new is shown.
        if (TextUtils.isEmpty(text)) {
            if (toast != null) {
                toast.cancel();
            }
            return;
        }

        int duration = Toast.LENGTH_SHORT;
        // Texts longer than 15 characters get LENGTH_LONG. A 10-character message shows short and
        // a 16-character one shows long.
        if (text.length() > 15) {
            duration = Toast.LENGTH_LONG;
        }

        // On reuse the duration must be set again, because the previous call may have chosen the
        // other length.
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(BNApplication.getInstance(), text, duration);
        }
        toast.show();
    }

    public static void showToast(int res) {
        // A resource id of 0 is treated as no text and goes down the empty path, which cancels the
        // toast.
        if (res == 0) {
            showToast(null);
        } else {
            showToast(BNApplication.getInstance().getText(res));
        }
    }

    public static void showToastCenter(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            if (centerToast != null) {
                centerToast.cancel();
            }
            return;
        }

        // Always long and centered. Gravity is set only when the toast is created, since a reused
        // toast keeps it.
        int duration = Toast.LENGTH_LONG;

        if (centerToast == null) {
            centerToast = Toast.makeText(BNApplication.getInstance(), text, duration);
            centerToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            centerToast.setText(text);
        }

        centerToast.show();
    }

    /**
     * Takes the text as a string resource id. The duration argument is applied only when the toast
     * is first created, so later calls keep the first duration.
     */
    public static void showToastWithImage(int textId, int imageRes, int duration) {
        View toastView = null;
        if (imageToast == null) {
            imageToast = new Toast(BNApplication.getInstance());
            toastView =
                    LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.toast_with_image_layout,
                            null);
            imageToast.setView(toastView);
            imageToast.setDuration(duration);
            imageToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toastView = imageToast.getView();
        }

        ((TextView) (toastView.findViewById(R.id.toast_text))).setText(textId);
        ((ImageView) (toastView.findViewById(R.id.toast_image))).setImageResource(imageRes);

        imageToast.show();
    }

    public static void cancelToastWithImage() {
        if (imageToast != null) {
            imageToast.cancel();
        }
    }

    /**
     * Shows a centered toast and, when both handler and runnable are given, posts the runnable
     * after 2000 ms for short text or 3500 ms for text over 15 characters. Those delays match the
     * platform's short and long toast lengths.
     */
    public static void showToastWithAction(CharSequence text, final Handler handler, final Runnable runnable) {
        // Empty text cancels the toast and returns before anything is posted, so the runnable
        // never runs in that case.
        if (TextUtils.isEmpty(text)) {
            if (actionToast != null) {
                actionToast.cancel();
            }
            return;
        }

        int duration = Toast.LENGTH_SHORT;
        long period = 2000;
        if (text.length() > 15) {
            duration = Toast.LENGTH_LONG;
            period = 3500;
        }

        if (actionToast == null) {
            actionToast = Toast.makeText(BNApplication.getInstance(), text, duration);
            actionToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // On reuse only the text changes and the toast keeps the duration it was created with.
            // The delay below still follows the new text's length.
            actionToast.setText(text);
        }

        actionToast.show();

        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, period);
        }
    }

    public static void showToastWithAction(int res, final Handler handler, final Runnable runnable) {
        // A resource id of 0 behaves like empty text, so the toast is cancelled and the runnable
        // is not posted.
        if (res == 0) {
            showToastWithAction(null, handler, runnable);
        } else {
            showToastWithAction(BNApplication.instance().getText(res), handler, runnable);
        }
    }

    public static void cancelToastWithAction() {
        if (actionToast != null) {
            actionToast.cancel();
        }
    }

    /**
     * Rejects a null activity with IllegalArgumentException rather than returning null. The dialog
     * is only built here, not shown.
     */
    public static LoadingDialog createLoadingDialog(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        return new LoadingDialog(activity);
    }

    /**
     * Reports whether the activity can still host UI. It returns false when the activity is null,
     * finishing, restricted or (API 17+) destroyed. If isDestroyed throws an Exception or Error,
     * it is printed and the activity counts as usable.
     */
    public static boolean checkActivity(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isRestricted()) {
            return false;
        }
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence the version gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (activity.isDestroyed()) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Splits a contact string into phone numbers. Separators are tried in order: ASCII comma,
     * full-width comma, pipe, and otherwise a space. With one of the first three, all spaces are
     * removed first, so "123, 456" gives ["123","456"]. With space splitting, "1  2" gives
     * ["1","","2"], because each space is a separator.
     */
    public static String[] parsePhoneNumber(String contact) {

        String[] phoneNumbers;

        // Null or empty input yields an empty array, which makes makeCall do nothing.
        if (TextUtils.isEmpty(contact)) {
            phoneNumbers = new String[] {};
            return phoneNumbers;
        }

        String split = " ";

        if (contact.contains(",")) {
            split = ",";
            contact = contact.replaceAll(" ", "");
        } else if (contact.contains("，")) {
            split = "，";
            contact = contact.replaceAll(" ", "");
        } else if (contact.contains("|")) {
            // String.split takes a regex, so the pipe must be escaped. A bare "|" would match the
            // empty string and split between every character.
            split = "\\|";
            contact = contact.replaceAll(" ", "");
        }
        phoneNumbers = contact.split(split);
        return phoneNumbers;
    }

    /**
     * Opens the dialer prefilled with the number when there is exactly one. With several numbers
     * it shows a list dialog and dials the tapped entry. A null context or no numbers does
     * nothing.
     */
    public static void makeCall(final Context context, final String contact) {
        if (context == null) {
            return;
        }

        final String[] phoneNumbers = parsePhoneNumber(contact);

        if (phoneNumbers.length < 1) {
            return;
        }
        // one phone
        if (1 == phoneNumbers.length) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumbers[0]));
            // If no installed app handles ACTION_DIAL, startActivity throws. The catch shows a
            // fixed toast instead of crashing.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                UiUtil.showToast("没有拨号应用");
            }
        } else {
            // The list dialog is built from context, so for multiple numbers the context must be
            // able to show a window, such as an activity.
            AlertDialog alertDialog =
                    new Builder(context).setTitle(
                            context.getResources().getString(R.string.multi_phone_num_popup_tip))
                            .setItems(phoneNumbers, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_DIAL);
                                    // which is the index of the tapped row, in the same order as
                                    // phoneNumbers passed to setItems.
                                    intent.setData(Uri.parse("tel:" + phoneNumbers[which]));
                                    try {
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        UiUtil.showToast("没有拨号应用");
                                    }
                                }
                            }).create();
            alertDialog.show();
        }
    }

    /**
     * Removes three named JavaScript interfaces from the WebView and turns off file access. It is
     * skipped for null views and below API 11, where removeJavascriptInterface does not exist.
     */
    public static void fixWebViewBug(WebView view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        view.removeJavascriptInterface("searchBoxJavaBridge_");
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
        view.getSettings().setAllowFileAccess(false);
    }

    /**
     * Same steps for WebViewWrapper. Changes to one overload should be mirrored in the other.
     */
    public static void fixWebViewBug(WebViewWrapper view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        view.removeJavascriptInterface("searchBoxJavaBridge_");
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
        view.getSettings().setAllowFileAccess(false);
    }

    /**
     * Encodes the data as a size×size QR code with a UTF-8 hint, then crops the border through
     * deleteWhite, so the bitmap is usually smaller than size. Dark modules become opaque black.
     * Other pixels keep the array default 0, which is fully transparent in ARGB_8888. Encoder
     * failures surface as WriterException.
     */
    public static Bitmap createQRCode(final String qrCodeData, final int size) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        int QRCOLOR = 0xff000000;
        int width = size;
        int height = size;
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix = writer.encode(qrCodeData, BarcodeFormat.QR_CODE, width, height, hints);
        bitMatrix = deleteWhite(bitMatrix);
        width = bitMatrix.getWidth();
        height = bitMatrix.getHeight();
        // Row-major indexing matches setPixels with a stride of width. With width 5, module (2,1)
        // lands at index 7.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = QRCOLOR;
                }
            }
        }

        Bitmap foreBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        foreBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return foreBitmap;
    }

    /**
     * 删除白边
     */
    public static BitMatrix deleteWhite(BitMatrix matrix) {
        // getEnclosingRectangle returns {left, top, width, height} of the set bits, or null when
        // no bit is set, in which case the next line throws NullPointerException. The result is
        // one column and one row larger than that width and height. For rec = {4,4,21,21}, a 22×22
        // matrix is copied from source columns and rows 4 to 25.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    /**
     * 生成条形码 实现方法和二维码一致 不过换成条形码所纯显示的编码格式 即可
     * 
     * @param str
     * 待转换的字符串
     * @param width
     * 要转换的宽
     * @param height
     * 要转换的高
     * @return Bitmap 如果要显示 直接扔给组件即可
     * @throws WriterException
     */
    public static Bitmap createBarCode(String str, int width, int height) throws WriterException {
        // Same pipeline as createQRCode but with CODE_128. The crop can also shrink the requested
        // width and height, and unset pixels stay transparent.
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf_8");
        BitMatrix bitmatrix = new MultiFormatWriter().encode(str, BarcodeFormat.CODE_128, width, height, hst);
        bitmatrix = deleteWhite(bitmatrix);
        int w = bitmatrix.getWidth();
        int h = bitmatrix.getHeight();
        int[] data = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (bitmatrix.get(x, y)) {
                    data[y * w + x] = 0xff000000;
                }
            }
        }
        Bitmap bit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bit.setPixels(data, 0, w, 0, 0, w, h);
        return bit;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 7dp at density 1.5 gives 10.5 + 0.5 = 11. For negative input the truncation goes toward
        // zero, so rounding is not symmetric.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding. 45px at density 3 gives 15.5, which truncates
        // to 15.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity, which includes the user's font-size setting, so the result changes
        // with that setting. 14sp at scaledDensity 2.0 gives 28.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5F);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        // Inverse of sp2px. It depends on the user's font scale just as sp2px does.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, so any alpha channel is lost. Base64.DEFAULT
     * wraps the output with line breaks. A null bitmap or an IOException yields null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns all the written bytes.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将Base64编码转换为图片
     * 
     * @param string base64编码的String
     * @return bitmap
     */
    public static Bitmap base64ToBitmap(String string) {
        // A null string throws NullPointerException, and malformed Base64 throws
        // IllegalArgumentException from Base64.decode. Bytes that are not a decodable image make
        // decodeByteArray return null.
        byte[] bitmapArray;
        bitmapArray = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }


    /**
     * Scales a view against a 320dp-wide design: the dimension is converted to dp, then multiplied
     * by screenWidth/320. A 160dp dimension at density 2 on a 720px screen gives 720 × 320 / 2 /
     * 320 = 360px, half the screen. If a height resource is given, the height keeps the original
     * width-to-height ratio.
     */
    public static void scaleView(View view, int widthResId, int heightResId) {
        Resources res = view.getContext().getResources();
        float density = res.getDisplayMetrics().density;
        int screenWidth = res.getDisplayMetrics().widthPixels;
        float originalWidth = res.getDimension(widthResId);

        // The view must already have LayoutParams; a null value here causes a NullPointerException
        // on the next line.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (((float) screenWidth) * originalWidth / density / 320f);
        if (heightResId != 0) {
            params.height = (int) ((res.getDimension(heightResId) * params.width / originalWidth));
        }
        view.setLayoutParams(params);
    }

    public static void redirect(Context context, String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }
        Uri uri = Uri.parse(urlStr);
        // Any URL starting with "http", in any letter case, is wrapped in the app's custom web
        // scheme with the full original URL encoded as the url parameter. Other schemes are
        // launched as given.
        if (urlStr.toLowerCase().startsWith("http")) {
            uri = Uri.parse("cyvoto://web?url=" + Uri.encode(urlStr));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity. Resolution
        // failures are logged, not thrown.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Concatenates the non-empty parts and records a size span and/or a color span over each
     * part's character range. For parts "Price:" (no style) and "12" (40px, red), the result is
     * "Price:12" with both spans on [6,8). A null or empty array returns null. If every part is
     * skipped, the result is an empty SpannableString. Because 0 means unset, a color of exactly
     * 0x00000000 cannot be requested.
     */
    public static SpannableString mixText(TextPart... textParts) {
        if (textParts == null || textParts.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int end = 0;
        List<TextSpan> textSpans = new ArrayList<UiUtil.TextSpan>();

        for (int i = 0; i < textParts.length; i++) {
            TextPart textPart = textParts[i];
            // Skipped parts add no text and do not move start, so later ranges stay aligned with
            // the built string.
            if (textPart == null || TextUtils.isEmpty(textPart.text)) {
                continue;
            }

            // end is exclusive: a part of length 3 starting at 6 covers indexes 6 to 8.
            end = start + textPart.text.length();
            sb.append(textPart.text);
            if (textPart.fontSize != 0) {
                TextSpan textSpan = new TextSpan();
                textSpan.style = new AbsoluteSizeSpan(textPart.fontSize);
                textSpan.start = start;
                textSpan.end = end;
                textSpans.add(textSpan);
            }
            if (textPart.fontColor != 0) {
                TextSpan textSpan = new TextSpan();
                textSpan.style = new ForegroundColorSpan(textPart.fontColor);
                textSpan.start = start;
                textSpan.end = end;
                textSpans.add(textSpan);
            }
            start = end;
        }

        // Spans are collected first and applied only once the full text exists.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at a range's edges unstyled.
        SpannableString s = new SpannableString(sb.toString());
        for (int i = 0, size = textSpans.size(); i < size; i++) {
            TextSpan span = textSpans.get(i);
            s.setSpan(span.style, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * One style applied over [start, end) of a string. The fields are package-private, so only
     * code in this package can fill them.
     */
    public static class TextSpan {
        CharacterStyle style;
        int start;
        int end;
    }

    /**
     * Applies the given spans to text and sets it on the TextView. Every range must lie within the
     * text length, or setSpan throws IndexOutOfBoundsException.
     */
    public static void mixTextView(TextView textView, CharSequence text, List<TextSpan> textSpans) {
        SpannableString s = new SpannableString(text);
        for (TextSpan span : textSpans) {
            s.setSpan(span.style, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(s);
    }

    /**
     * Returns 0 for null, empty, decimal ("12.5"), non-numeric or out-of-int-range input, so a 0
     * result cannot be told apart from the text "0".
     */
    public static int string2Integer(String data) {
        int res = 0;
        try {
            res = Integer.valueOf(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns 0.0 when parsing fails, including for null. Double.valueOf accepts forms such as
     * "1e3", which gives 1000.0.
     */
    public static double string2Double(String data) {
        double res = 0.0;
        try {
            res = Double.valueOf(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * String.valueOf on a primitive does not throw, so the result is always the decimal text, such
     * as "42".
     */
    public static String long2String(long data) {
        String res = "";
        try {
            res = String.valueOf(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Produces Java's double text form: 0.1 gives "0.1" and 1e10 gives "1.0E10".
     */
    public static String double2String(double data) {
        String res = "";
        try {
            res = String.valueOf(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Float text form; 1.5f gives "1.5".
     */
    public static String float2String(float data) {
        String res = "";
        try {
            res = String.valueOf(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Plain decimal text of the int, with a leading minus sign for negative values.
     */
    public static String integer2String(int data) {
        String res = "";
        try {
            res = String.valueOf(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Values beyond the long range, such as "9223372036854775808", fail parsing and return 0.
     */
    public static long string2Long(String data) {
        long res = 0l;
        try {
            res = Long.valueOf(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Serializes with a default Gson instance, which leaves out null fields. A null argument
     * produces the text "null".
     */
    public static String objectToJson(Object data) {
        String res;
        Gson gson = new Gson();
        if (gson != null) {
            res = gson.toJson(data);
        } else {
            res = null;
        }
        return res;
    }

    /**
     * Sends a GET to url with a cookie header built from Environment.cuid(context). None of the
     * callbacks do anything, so the response and any failure are not inspected. Empty URLs are
     * ignored.
     */
    public static void sendChargeUrl(final Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new NameValuePair() {

            @Override
            public String getName() {
                return "cookie";
            }

            // The header value is computed each time it is read, not when the header is added.
            @Override
            public String getValue() {
                return "BAIDUCUID=" + Environment.cuid(context);
            }
        });
        HttpRequest request = new BasicHttpRequest(url, "GET", null, headers);
        BNApplication.getInstance().httpService().exec(request, new RequestHandler<HttpRequest, HttpResponse>() {
            @Override
            public void onRequestStart(HttpRequest httpRequest) {

            }

            @Override
            public void onRequestProgress(HttpRequest httpRequest, int i, int i1) {

            }

            @Override
            public void onRequestFinish(HttpRequest request, HttpResponse response) {

            }

            @Override
            public void onRequestFailed(HttpRequest request, HttpResponse response) {

            }
        });
    }

    /**
     * Acts only when the homepage component check passes and a status-bar height exists. On API
     * 21+ content is laid out behind a transparent status bar. On API 19 and 20 the
     * translucent-status flag is used instead. Both branches set immersiveMode, which
     * setStatusBarViewHeight depends on, and below API 19 nothing changes.
     */
    public static void setStatusBarTranslucentFlag(Window window) {
        if (isHomepageComponentEnabled() && getStatusBarHeight(window.getContext()) > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                immersiveMode = true;
            } else if (Build.VERSION.SDK_INT >= statusBarMinSdk) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                immersiveMode = true;
            }
        }
    }

    /**
     * Colors the status bar only on API 21+ and under the same conditions as
     * setStatusBarTranslucentFlag. Any exception is printed rather than thrown.
     */
    public static void setStatusBarBackground(android.app.Activity activity, int color) {
        if (isHomepageComponentEnabled() && getStatusBarHeight(activity) > 0) {
            try {
                // 修改安卓状态栏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = activity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(color);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the cache, so it returns false until getStatusBarHeight has run once, because the
     * cache starts at 0.
     */
    public static boolean isStatusBarTranslucentEnable() {
        return Build.VERSION.SDK_INT >= statusBarMinSdk && statusBarHeightCache > 0;
    }

    public static boolean isImmersiveMode() {
        return immersiveMode;
    }

    /**
     * Looks the system dimension up once and caches it statically, so the first context's value
     * serves all later calls. A missing dimension is stored as -1, which stops later lookups from
     * retrying.
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeightCache == 0) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeightCache = context.getResources().getDimensionPixelSize(resourceId);
            } else {
                statusBarHeightCache = -1;
            }
        }
        return statusBarHeightCache;
    }

    /**
     * Returns the height for use as a top offset, or 0 below API 19 or when the height is unknown.
     */
    public static int getStatusInParentHeightWithVersion(Context context) {
        int height = getStatusBarHeight(context);
        return (Build.VERSION.SDK_INT >= statusBarMinSdk && height > 0) ? height : 0;
    }

    /**
     * Sets the view's layout height to the status-bar height only in immersive mode, on API 19+,
     * and while the view has not yet been measured.
     */
    public static void setStatusBarViewHeight(View statusBarView) {

        if (!immersiveMode) {
            return;
        }
        int height = getStatusBarHeight(statusBarView.getContext());
        if (height > 0 && Build.VERSION.SDK_INT >= statusBarMinSdk && statusBarView.getMeasuredHeight() == 0) {
            // The params are changed in place without requestLayout. The measured-height check
            // limits this to views whose first layout pass has not run yet and will read the new
            // height.
            statusBarView.getLayoutParams().height = height;
        }
    }

    /**
     * 首页组件控制是否可用
     */
    private static boolean isHomepageComponentEnabled() {
        // Defaults to true when the config entry is missing or malformed, because the exception is
        // caught. The result also requires HomeCommonUtil.getFixedSearchBox() to equal 1.
        boolean enabled = true;
        try {
            enabled = BNApplication.getInstance().configService().getJsonObject("component")
                    .get("homepage_component").getAsInt() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled && HomeCommonUtil.getFixedSearchBox() == 1;
    }

    /**
     * Prefers the support action bar's real height, which is 0 before the bar is laid out, and
     * otherwise uses the theme's actionBarSize attribute. It returns 0 for a null activity, below
     * API 11, or when the attribute does not resolve.
     */
    public static int getActionBarHeight(android.app.Activity activity) {
        int actionBarHeight = 0;
        if (activity != null) {
            if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
                actionBarHeight = ((AppCompatActivity) activity).getSupportActionBar().getHeight();
                if (actionBarHeight != 0) {
                    return actionBarHeight;
                }
            }
            TypedValue tv = new TypedValue();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources()
                        .getDisplayMetrics());
            }
        }
        return actionBarHeight;
    }

    /**
     * Non-zero only for TopBarLoaderActivity instances. Any other activity, or null, gives 0.
     */
    public static int getTopBarHeight(android.app.Activity activity) {
        int top = 0;
        if (null != activity && activity instanceof TopBarLoaderActivity) {
            top = ((TopBarLoaderActivity) activity).getTopBar().getTopBarHeight();
        }
        return top;
    }

    /**
     * One piece of text for mixText. fontSize is in pixels and fontColor is an ARGB int, and 0 in
     * either means no span of that kind.
     */
    public static class TextPart {
        public int fontSize;
        public int fontColor;
        public CharSequence text;

        /**
         * Returns null when the context is null or the text is empty. mixText skips null parts, so
         * the result can be passed straight in. A resource id of 0 leaves that field at 0, meaning
         * unstyled.
         */
        public static TextPart valueOfRes(Context c, CharSequence text, int fontSizeId, int fontColorId) {
            if (c == null || TextUtils.isEmpty(text)) {
                return null;
            }
            TextPart textPart = new TextPart();
            textPart.text = text;
            if (fontSizeId != 0) {
                textPart.fontSize = c.getResources().getDimensionPixelSize(fontSizeId);
            }
            if (fontColorId != 0) {
                textPart.fontColor = c.getResources().getColor(fontColorId);
            }
            return textPart;
        }

    }

    /**
     * On API 11+ animates the view's layout height from startHeight to endHeight over 500 ms by
     * rewriting its LayoutParams on every frame. The listener gets onAnimationEnd with a null
     * Animation, so it must not use its argument. Below API 11 only full expand or full collapse
     * is handled, as a fade. Any other pair does nothing and never calls the listener.
     */
    public static void playStretchAnimation(final View view, final int startHeight, final int endHeight, final AnimationListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
            animator.setDuration(500);
            animator.setTarget(view);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(layoutParams);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (null != listener) {
                        listener.onAnimationEnd(null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (null != listener) {
                        listener.onAnimationEnd(null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        } else {
            // Without ValueAnimator, growing from 0 becomes a fade-in and shrinking to 0 becomes a
            // fade-out. The view's height itself is left unchanged.
            if (startHeight == 0) {
                playAlphaAnimation(view, 0, 1, listener);
            } else if (endHeight == 0) {
                playAlphaAnimation(view, 1, 0, listener);
            }
        }

    }

    /**
     * 3.0以下的渐变动画
     * @param view
     * @param alphaStart
     * @param alphaEnd
     */
    public static void playAlphaAnimation(final View view, final float alphaStart, final float alphaEnd, final AnimationListener listener) {
        // Fades the view over 500 ms. With fillAfter false, the view returns to full opacity when
        // the animation ends, so a caller doing a fade-out must hide the view itself in the
        // listener.
        AlphaAnimation alphaAnimation = new AlphaAnimation(alphaStart, alphaEnd);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(false);
        view.startAnimation(alphaAnimation);
        // Setting the listener after startAnimation still works, because the animation only begins
        // on the view's next drawn frame.
        alphaAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != listener) {
                    listener.onAnimationEnd(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
