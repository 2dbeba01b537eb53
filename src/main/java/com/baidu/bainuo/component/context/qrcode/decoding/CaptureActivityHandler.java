/*
 * Drives the scan loop by state. The constructor starts the decode thread and camera preview, then
 * asks for the first frame and a focus. While in PREVIEW, each comp_decode_failed asks for another
 * frame, and each comp_auto_focus asks for another focus. comp_decode_succeeded moves to SUCCESS,
 * which stops both loops until comp_restart_preview starts them again. quitSynchronously moves to
 * DONE, stops the preview, ends the decode thread and waits for it, then drops results still
 * queued.
 */
package com.baidu.bainuo.component.context.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.baidu.bainuo.component.context.qrcode.fragment.CaptureFragment;
import com.baidu.bainuo.component.context.qrcode.view.ViewfinderView;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.Vector;

/**
 * The scanner's loop on the main thread: asks the camera for a frame and a focus, hands frames to
 * the DecodeThread, asks again after a miss, and gives a hit to the fragment.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * SUCCESS is also the starting state, because restartPreviewAndDecode acts only from it. DONE
     * blocks both the focus repeats and any restart.
     */
    private enum State { PREVIEW, SUCCESS, DONE }

    private final CaptureFragment fragment;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(final CaptureFragment fragment, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.fragment = fragment;
        // Each point the decoder reports is handed to the viewfinder, if there is one, to be
        // dotted.
        decodeThread = new DecodeThread(fragment, decodeFormats, characterSet, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                ViewfinderView view = fragment.getViewfinderView();
                if (view != null) {
                    view.addPossibleResultPoint(point);
                }
            }
        });
        decodeThread.start();
        // Must be SUCCESS before the call below, or restartPreviewAndDecode would do nothing.
        state = State.SUCCESS;
        CameraManager.getInstance().startPreview();
        restartPreviewAndDecode();
    }

    /**
     * Message codes are resource ids looked up by name on each call, so sender and receiver agree
     * through the name alone.
     */
    static int id(String name) {
        return EnvInfo.getResourceId(name, "id");
    }

    @Override
    public void handleMessage(Message message) {
        // The camera sends this code back when a focus ends. Focus is requested again only in
        // PREVIEW, so it repeats while scanning and stops after a hit or a quit.
        if (message.what == id("comp_auto_focus")) {
            if (state == State.PREVIEW) {
                CameraManager.getInstance().requestAutoFocus(this, id("comp_auto_focus"));
            }
        } else if (message.what == id("comp_restart_preview")) {
            restartPreviewAndDecode();
        } else if (message.what == id("comp_decode_succeeded")) {
            // Leaving PREVIEW stops the focus repeats, and no new frame is requested until a
            // restart.
            state = State.SUCCESS;
            fragment.handleDecode((Result) message.obj,
                    message.getData() == null ? null : (Bitmap) message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP));
        } else if (message.what == id("comp_decode_failed")) {
            // A miss sends the next frame straight back to the decode thread.
            state = State.PREVIEW;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), id("comp_decode"));
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.getInstance().stopPreview();
        // The decode handler quits its looper on this code, which lets join() below return.
        Message.obtain(decodeThread.getHandler(), id("comp_quit")).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // the decode thread ends on its own
        }
        // Results the decode thread sent before it ended would otherwise still reach the fragment
        // after the quit.
        removeMessages(id("comp_decode_succeeded"));
        removeMessages(id("comp_decode_failed"));
    }

    private void restartPreviewAndDecode() {
        // The guard keeps a second restart, while already in PREVIEW, from queuing a duplicate
        // frame or focus request.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), id("comp_decode"));
            CameraManager.getInstance().requestAutoFocus(this, id("comp_auto_focus"));
            fragment.refreshViewfinder();
        }
    }
}
