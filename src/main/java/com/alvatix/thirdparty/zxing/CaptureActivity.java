/*
 * Runs a camera barcode scan screen. Each resume builds a camera manager and waits for the preview
 * surface; the surface callback then opens the camera and creates the decoding handler, which
 * reports results back through handleDecode. Deal links open the deal gallery, while other URIs
 * and plain text are shown in confirmation dialogs. Hardware keys switch the torch and return to
 * scanning. Pause stops the handler before closing the camera, so camera and handler state last
 * for one resumed period only.
 */
package com.alvatix.thirdparty.zxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.URIParsedResult;
import com.alvatix.R;
import com.alvatix.activity.BuyActivity;
import com.alvatix.activity.DealGallery;
import com.alvatix.thirdparty.zxing.camera.CameraManager;
import com.alvatix.thirdparty.zxing.result.ResultHandler;
import com.alvatix.thirdparty.zxing.result.ResultHandlerFactory;

import java.io.IOException;
import java.util.Collection;

public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	private BeepManager beepManager;

	private CameraManager cameraManager;

	private String characterSet;

	private Collection<BarcodeFormat> decodeFormats;

	private CaptureActivityHandler handler;

	private boolean hasSurface;

	private InactivityTimer inactivityTimer;

	/**
	 * lastResult holds the latest decode until the preview restarts, and the back key uses it to
	 * choose between rescanning and leaving. pendingResult is replayed to the handler once the
	 * camera opens.
	 */
	private Result lastResult;
	private Result pendingResult;
	private Source source;
	private ViewfinderView viewfinderView;

	/**
	 * Needs the camera manager built in onResume. It returns early if the camera is already open,
	 * so a late surface callback cannot open it twice. IOException and RuntimeException from
	 * opening are logged and shown as the error dialog rather than ending the activity.
	 */
	private void initCamera2(SurfaceHolder surfaceholder) {
		if (surfaceholder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (cameraManager.isOpen()) {
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}

		try {
			cameraManager.openDriver(surfaceholder);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats, characterSet, cameraManager);
			}
			if(handler != null) {
				// A waiting result is delivered as a decode_succeeded message and then cleared, so
				// it is not delivered twice.
				if(pendingResult != null) {
					Message message = Message.obtain(handler, R.id.decode_succeeded, pendingResult);
					handler.sendMessage(message);
				}
			}
			pendingResult = null;
		} catch(IOException ioexception) {
			Log.w(TAG, ioexception);
			showErrorDialog();
		} catch(RuntimeException runtimeexception) {
			Log.w(TAG, "Unexpected error initializing camera", runtimeexception);
			showErrorDialog();
		}
	}

	private void showErrorDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.application_name));
		builder.setMessage(getString(R.string.msg_camera_framework_bug));
		builder.setPositiveButton(R.string.button_ok, new ErrorDialogListener(this));
		builder.setOnCancelListener(new ErrorDialogListener(this));
		builder.show();
	}
	
    public Handler getHandler()
    {
        return handler;
    }

    /**
     * Resets the inactivity timer and keeps the result so the back key can trigger a rescan. The
     * beep plays only when a bitmap comes with the result. Under the NONE source, a URI with the
     * deal prefix opens the gallery. Anything else goes to a confirmation dialog whose buttons
     * decide whether to open or search it.
     */
    public void handleDecode(Result result, Bitmap bitmap)
    {
        inactivityTimer.onActivity();
        lastResult = result;
        ResultHandler resulthandler = ResultHandlerFactory.makeResultHandler(this, result);
        if(bitmap != null)
        {
            beepManager.playBeepSoundAndVibrate();
        }
        switch(source)
        {
        case NONE: // '\0'
            if(bitmap != null)
            {
                viewfinderView.setResultBitmap(bitmap);
            }
            if(resulthandler.getType() == ParsedResultType.URI)
            {
                String uri = ((URIParsedResult)resulthandler.getResult()).getURI();
                boolean isDeal = false;
                long dealId = 0L;
                // The deal id is everything after the prefix, taken by replacing the prefix with
                // nothing.
                if(uri != null && uri.startsWith("http://qr.deals.example?dealid="))
                {
                    try
                    {
                        dealId = Long.valueOf(uri.replace("http://qr.deals.example?dealid=", "")).longValue();
                        isDeal = true;
                    } catch(NumberFormatException numberformatexception)
                    {
                        // A non-numeric id is only logged, and isDeal stays false.
                        Log.w(TAG, numberformatexception);
                    }
                }
                if(isDeal)
                {
                    // Marks the catalogue origin in a static field of BuyActivity before the
                    // gallery opens. finish then takes the scanner off the back stack.
                    BuyActivity.allCatalog = "qrcode";
                    Intent intent = new Intent(this, DealGallery.class);
                    Bundle bundle = new Bundle();
                    // The text after the prefix must parse as a long, for example "...dealid=123"
                    // gives 123. Anything else is handled like any other URI.
                    bundle.putLong("deal_id", dealId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else
                {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setTitle(R.string.result_uri);
                    builder.setMessage((new StringBuilder(String.valueOf(getResources().getString(R.string.open_product_confirmation)))).append("\n").append(resulthandler.getDisplayContents()).toString());
                    builder.setPositiveButton(R.string.button_open, new UriOpenListener(this, resulthandler));
                    builder.setNegativeButton(R.string.button_cancel, new UriCancelListener(this));
                    builder.setOnCancelListener(new UriDismissListener(this));
                    builder.show();
                }
            } else
            {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(R.string.result_uri);
                builder.setMessage((new StringBuilder(String.valueOf(getResources().getString(R.string.search_book_contents_confirmation)))).append("\n").append(resulthandler.getDisplayContents()).toString());
                builder.setPositiveButton(R.string.button_open, new TextSearchListener(this, resulthandler));
                builder.setNegativeButton(R.string.button_cancel, new TextCancelListener(this));
                builder.setOnCancelListener(new TextDismissListener(this));
                builder.show();
            }
            break;
        }
    }

	CameraManager getCameraManager() {
		return cameraManager;
	}
	
	/**
	 * Drops and recycles the shown result bitmap, so the viewfinder goes back to the mask and the
	 * moving scan line.
	 */
	public void drawViewfinder() {
		viewfinderView.recycleResultBitmap();
	}

	/**
	 * The inactivity timer and beep manager made here live until onDestroy. Camera objects are
	 * made on each resume instead.
	 */
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		android.view.Window window = getWindow();
		window.addFlags(128);
		setContentView(R.layout.activity_capture);
		((TextView) findViewById(R.id.sendmail_left)).setOnClickListener(new TitleClickListener(this));
		((TextView) findViewById(R.id.sendmail_center)).setText(R.string.scan_qr_code_title);
		((Button) findViewById(R.id.sendmail_right)).setVisibility(8);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
	}

	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Volume down and up switch the torch off and on, and the focus and camera keys are consumed.
	 * Back ends the activity for a native app intent. For the other sources, back returns to
	 * scanning while a result is on screen; otherwise it falls through to default handling.
	 */
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		switch(i){
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				cameraManager.setTorch(false);
			return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				cameraManager.setTorch(true);
				return true;
			case KeyEvent.KEYCODE_FOCUS:
			case KeyEvent.KEYCODE_CAMERA:
				return true;
			case KeyEvent.KEYCODE_BACK:
				if(source == Source.NATIVE_APP_INTENT) {
					setResult(0);
					finish();
					return true;
				}
				if((source == Source.NONE || source == Source.ZXING_LINK) && lastResult != null) {
					restartPreviewAfterDelay();
					return true;
				}
				break;
		}
		return super.onKeyDown(i, keyevent);
	}

	/**
	 * The handler is quit synchronously before closeDriver, so decoding has stopped before the
	 * camera is released. The callback is removed only when no surface exists; otherwise onResume
	 * opens the camera directly.
	 */
	protected void onPause() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		cameraManager.closeDriver();
		if(!hasSurface) {
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		}
		super.onPause();
	}

	/**
	 * If the surface survived the pause, the camera opens at once. Otherwise the activity
	 * registers as the surface callback and waits for surfaceCreated. Source, formats and
	 * character set are then reset, and the character set is taken from the intent's CHARACTER_SET
	 * extra.
	 */
	protected void onResume() {
		super.onResume();
		cameraManager = new CameraManager(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		handler = null;
		lastResult = null;
		lastResult = null;
		SurfaceHolder surfaceholder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if(hasSurface) {
			initCamera2(surfaceholder);
		} else {
			surfaceholder.addCallback(this);
			surfaceholder.setType(3);
		}
		beepManager.updatePrefs();
		inactivityTimer.onResume();
		Intent intent = getIntent();
		source = Source.NONE;
		decodeFormats = null;
		characterSet = null;
		if(intent != null) {
			characterSet = intent.getStringExtra("CHARACTER_SET");
		}
	}

	/**
	 * Clearing lastResult means the next back press goes to the default handling instead of
	 * rescanning again.
	 */
	public void restartPreviewAfterDelay() {
		if(handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, 0L);
		}
		lastResult = null;
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		
	}

	/**
	 * hasSurface is set before opening, so a second callback does not reopen the camera. A null
	 * holder is only logged here, and initCamera2 then throws IllegalStateException.
	 */
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		if(surfaceholder == null) {
			Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		if(!hasSurface) {
			hasSurface = true;
			initCamera2(surfaceholder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		hasSurface = false;
	}

}
