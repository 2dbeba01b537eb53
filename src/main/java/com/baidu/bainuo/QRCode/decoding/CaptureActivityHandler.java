/*
 * Two threads cooperate through messages keyed by R.id values. This handler runs on the thread
 * that creates it, and DecodeThread runs its own Looper. The state field gates which requests are
 * sent: frames and focus are asked for only in PREVIEW. A hit moves to SUCCESS and waits for
 * restart_preview. quitSynchronously moves to DONE and stops both the camera and the decode
 * thread, and it must be called before the page goes away.
 */
package com.baidu.bainuo.QRCode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvatix.R;
import com.baidu.bainuo.QRCode.fragment.QRCodeScanFragment;
import com.baidu.cyvoto.QRCode.camera.CameraManager;
import com.baidu.cyvoto.QRCode.view.ViewfinderResultPointCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * The scan page's loop on the main thread: asks the camera (CameraManager) for a preview frame and
 * a focus, hands each frame to a decode thread (zxing), asks for the next frame after a miss and
 * gives a hit, with the framed part of the frame as a grey picture, to the page.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * PREVIEW means a frame or a focus request is outstanding; SUCCESS means a code was read and
     * scanning waits for restart_preview; DONE means the handler is shutting down.
     */
    private enum State { PREVIEW, SUCCESS, DONE }

    private final QRCodeScanFragment fragment;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * Handler's no-argument constructor binds to the creating thread's Looper, so this must be
     * built on a thread that has one, normally the main thread.
     */
    public CaptureActivityHandler(QRCodeScanFragment fragment, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.fragment = fragment;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // With no formats given, POSSIBLE_FORMATS is left out and zxing's reader tries its default
        // set of formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The result-point callback is added only when a viewfinder exists, so candidate points
        // are drawn only then.
        if (fragment.getViewfinderView() != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                    new ViewfinderResultPointCallback(fragment.getViewfinderView()));
        }
        decodeThread = new DecodeThread(this, hints);
        decodeThread.start();
        // State is set to SUCCESS first because restartPreviewAndDecode acts only in that state;
        // it moves the handler to PREVIEW and sends the first frame request.
        state = State.SUCCESS;
        // The preview must be running before a preview frame is requested.
        CameraManager.getInstance().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Focus is re-requested only while previewing, so after a hit or a quit the returning
            // auto_focus message is ignored.
            if (state == State.PREVIEW) {
                CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            fragment.handleDecodeResult((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode"));
        } else if (message.what == R.id.decode_failed) {
            // A miss asks the camera for the next frame, which goes straight to the decode thread,
            // so decoding loops frame by frame until a hit.
            state = State.PREVIEW;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.handler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        // DONE stops restartPreviewAndDecode and auto-focus from sending any more camera requests.
        state = State.DONE;
        CameraManager.getInstance().stopPreview();
        Message.obtain(decodeThread.handler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread's Looper to quit; an interrupt only ends
            // the wait early.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // the decode thread ends on its own
        }
        // Drops results the decode thread posted before it stopped, so the page never receives a
        // result after quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Acts only in SUCCESS, so a repeated restart_preview while already previewing does not start
     * a second frame request.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.handler(), R.id.decode);
            CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
            fragment.resetViewfinder();
        }
    }

    /**
     * Reads one frame's code with zxing and tells the result to the main thread's handler. The
     * camera gives landscape frames and the page is upright (CameraManager crops in those turned
     * coordinates), so the luminance plane is turned a quarter clockwise first.
     */
    static Message decode(Handler target, MultiFormatReader reader, byte[] data, int width, int height) {
        // Rotates clockwise: with width 4 and height 3, source pixel (x 0, y 0) goes to index
        // 0*3+3-0-1 = 2, the end of the first row of the turned image, which is 3 wide and 4 tall.
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                upright[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are passed swapped because the turned plane is height pixels wide.
        LuminanceSource source = CameraManager.getInstance().buildLuminanceSource(upright, height, width);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Resets the reader after every frame, hit or miss, so state from decodeWithState is
            // not carried into the next frame.
            reader.reset();
        }
        if (result == null) {
            return Message.obtain(target, R.id.decode_failed);
        }
        Message message = Message.obtain(target, R.id.decode_succeeded, result);
        message.getData().putParcelable("barcode", greyBitmap(source));
        return message;
    }

    private static Bitmap greyBitmap(LuminanceSource source) {
        int width = source.getWidth();
        int height = source.getHeight();
        byte[] luminance = source.getMatrix();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Multiplication binds tighter than the OR: luminance byte 0x80 gives 0x80 * 0x010101
            // = 0x808080, so the pixel becomes 0xff808080, an opaque mid grey.
            pixels[i] = 0xff000000 | (luminance[i] & 0xff) * 0x00010101;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Owns one MultiFormatReader, used only on this thread, so decodes never overlap.
     */
    private static final class DecodeThread extends Thread {

        private final Handler target;
        private final MultiFormatReader reader = new MultiFormatReader();
        private Handler handler;

        DecodeThread(Handler target, Map<DecodeHintType, Object> hints) {
            super("QRDecode");
            this.target = target;
            reader.setHints(hints);
        }

        /**
         * Blocks the caller until run() has created the handler; if the wait is interrupted, it
         * keeps the interrupt flag and returns null.
         */
        synchronized Handler handler() {
            while (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return handler;
        }

        @Override
        public void run() {
            // The Looper must be prepared before the Handler is created, because new Handler()
            // binds to this thread's Looper.
            Looper.prepare();
            synchronized (this) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == R.id.decode) {
                            decode(target, reader, (byte[]) message.obj, message.arg1, message.arg2).sendToTarget();
                        } else if (message.what == R.id.quit) {
                            // Ending the loop lets run() return, so the thread ends and the join
                            // in quitSynchronously can succeed.
                            Looper.myLooper().quit();
                        }
                    }
                };
                // Wakes any caller blocked in handler() now that the field is set.
                notifyAll();
            }
            Looper.loop();
        }
    }
}
