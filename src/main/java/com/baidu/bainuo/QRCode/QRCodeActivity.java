package com.baidu.bainuo.QRCode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.baidu.bainuo.QRCode.fragment.QRCodeScanFragment;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.cyvoto.QRCode.camera.CameraManager;

/**
 * The scanner page (route "scanner"): holds the camera scan page and the torch switch in its menu.
 * Extras: "from" (the page that opened it), "fromjs" (hand the scanned text back as the result).
 */
public class QRCodeActivity extends BDActivity {

    /** What the scan page asks of its host: the torch state, which the host's switch keeps. */
    public interface ScanCallback {
        boolean isFlashOn();

        void setFlashOn(boolean on);
    }

    private static final int MENU_FLASH = 1;

    private boolean flashOn;

    private final ScanCallback torch = new ScanCallback() {
        @Override
        public boolean isFlashOn() {
            return flashOn;
        }

        @Override
        public void setFlashOn(boolean on) {
            flashOn = on;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.primary);
        setContentView(root);
        Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.primary);
        if (page == null) {
            page = QRCodeScanFragment.newInstance(getIntent().getStringExtra("from"),
                    getIntent().getBooleanExtra("fromjs", false));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.primary, page).commit();
        }
        ((QRCodeScanFragment) page).setCaptureCallback(torch);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_FLASH, 0, "闪光灯").setIcon(com.alvatix.R.drawable.actionbar_flash)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_FLASH && CameraManager.getInstance() != null) {
            if (flashOn) {
                CameraManager.getInstance().turnOffFlash();
            } else {
                CameraManager.getInstance().turnOnFlash();
            }
            flashOn = !flashOn;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
