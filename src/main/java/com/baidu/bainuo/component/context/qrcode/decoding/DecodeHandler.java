/*
 * Handles two codes on the decode thread's looper. comp_decode turns the frame bytes (width in
 * arg1, height in arg2) into a luminance source and runs zxing with the given hints. It then sends
 * the fragment's handler either comp_decode_succeeded, with the result and a grey picture, or
 * comp_decode_failed. comp_quit stops this looper, which ends the thread.
 */
package com.baidu.bainuo.component.context.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.bainuo.component.context.qrcode.fragment.CaptureFragment;
import com.baidu.cyvoto.component.context.qrcode.camera.CameraManager;
import com.baidu.cyvoto.component.context.qrcode.camera.YuvLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * Runs on the DecodeThread: reads a code from a camera frame (zxing) and tells the fragment's
 * handler the result, with the framed part of the frame as a grey picture, or that none was found.
 */
final class DecodeHandler extends Handler {

    /**
     * The Bundle key under which CaptureActivityHandler reads the grey picture.
     */
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final CaptureFragment fragment;
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(CaptureFragment fragment, Hashtable<DecodeHintType, Object> hints) {
        this.fragment = fragment;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == CaptureActivityHandler.id("comp_decode")) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureActivityHandler.id("comp_quit")) {
            // The handler runs on the decode thread's looper, so this quits that thread's loop.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        YuvLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data, width, height);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Resets on a hit and on a miss alike, so reader state never carries over into the
            // next frame.
            reader.reset();
        }
        Handler target = fragment.getHandler();
        // With no fragment handler nothing is sent, so no new frame is requested and the loop
        // stops.
        if (target == null) {
            return;
        }
        if (result != null) {
            Message message = Message.obtain(target, CaptureActivityHandler.id("comp_decode_succeeded"), result);
            Bundle bundle = new Bundle();
            bundle.putParcelable(BARCODE_BITMAP, greyBitmap(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(target, CaptureActivityHandler.id("comp_decode_failed")).sendToTarget();
        }
    }

    /**
     * Expands the source's luminance bytes, row by row and width*height of them, into opaque ARGB
     * pixels.
     */
    private static Bitmap greyBitmap(YuvLuminanceSource source) {
        int width = source.getWidth();
        int height = source.getHeight();
        byte[] luminance = source.getMatrix();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // The mask turns the signed bytes -128..-1 into 128..255.
            int grey = luminance[i] & 0xff;
            // Copies grey into red, green and blue. For example, grey 0x80 becomes 0xff808080.
            pixels[i] = 0xff000000 | grey * 0x00010101;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
