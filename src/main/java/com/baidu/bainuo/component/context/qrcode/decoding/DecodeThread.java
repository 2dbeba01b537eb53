/*
 * Runs barcode decoding on its own looper thread and lets other threads fetch that thread's
 * handler once it exists. The constructor collects the decode hints: the formats, an optional
 * character set and the result-point callback. run() prepares a looper, builds the decode handler
 * with those hints, releases the latch, then loops. getHandler() waits on the latch, so it returns
 * only after start() has let run() create the handler, and until then it blocks.
 */
package com.baidu.bainuo.component.context.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.baidu.bainuo.component.context.qrcode.fragment.CaptureFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

    private final CaptureFragment fragment;
    private final Hashtable<DecodeHintType, Object> hints;
    private Handler handler;
    /**
     * Counted down once in run(), after handler is assigned, so a thread returning from await()
     * sees the assigned handler.
     */
    private final CountDownLatch handlerReadyLatch;

    DecodeThread(CaptureFragment fragment, Vector<BarcodeFormat> decodeFormats,
                 String characterSet, ResultPointCallback resultPointCallback) {

        this.fragment = fragment;
        handlerReadyLatch = new CountDownLatch(1);

        hints = new Hashtable<DecodeHintType, Object>(3);

        // A null or empty list falls back to all three groups: the nine one-dimensional formats,
        // QR code and Data Matrix, eleven formats in all.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(BarcodeFormats.ONE_D_FORMATS);
            decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
            decodeFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        // Hashtable rejects null values, so the character set is stored only when one is given.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }

        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    Handler getHandler() {
        try {
            handlerReadyLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper is prepared before the decode handler is built so a handler created on this
        // thread has a looper to bind to; Looper.loop() then blocks here, dispatching messages
        // until the looper quits.
        Looper.prepare();
        handler = new DecodeHandler(fragment, hints);
        handlerReadyLatch.countDown();
        Looper.loop();
    }

}
