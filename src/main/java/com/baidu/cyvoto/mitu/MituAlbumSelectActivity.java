/*
 * Offers three choices, taking a photo, picking from the gallery grid or cancelling, and routes
 * the chosen image paths onward. When internal is true the paths go back to the caller as a
 * "result" string array; otherwise they go to the publish page and this activity closes. Camera
 * results arrive on request code 1001 and gallery results on request code 3, both handled in
 * onActivityResult.
 */
package com.baidu.cyvoto.mitu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.baidu.cyvoto.app.BNActivity;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.component.provider.page.selectimage.CameraCapture;
import com.alvatix.R;

public class MituAlbumSelectActivity extends BNActivity {
    /**
     * Parsed from the launching URI; only "true" in any letter case sets it.
     */
    private boolean isInternal;
    /**
     * Forwarded to the grid only in internal mode.
     */
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String limitstr = getIntent().getData().getQueryParameter("limit");
        if (!TextUtils.isEmpty(limitstr)) {
            limit = ValueUtil.string2Integer(limitstr, 0);
        }
        String internal = getIntent().getData().getQueryParameter("internal");
        if (!TextUtils.isEmpty(internal)) {
            try {
                isInternal = Boolean.valueOf(internal);
            } catch (Exception e) {
            }

        }

        setContentView(R.layout.mitu_album_select_dialog_photo);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hiding the action bar leaves only the dialog layout on screen.
            actionBar.hide();
        }

        Button btnCapture = (Button) findViewById(R.id.select_capture);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult treats request code 1001 as the camera answer and reads the
                // photo path from CameraCapture.
                CameraCapture.launch(MituAlbumSelectActivity.this);
            }
        });

        Button btnGallery = (Button) findViewById(R.id.select_gallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternal) {
                    // Internal callers wait for the grid's answer on request code 3, so this
                    // activity stays alive to relay it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mitualbumgrid?limit=" + limit + "&internal=true"));
                    startActivityForResult(intent, 3);
                } else {
                    // Outside internal mode the limit is MituConstants.defaultColumns, and this
                    // activity finishes at once, leaving the grid to open the publish page itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mitualbumgrid?limit=" +
                            MituConstants.defaultColumns));
                    startActivity(intent);
                    finish();
                }
            }
        });

        Button btnCancel = (Button) findViewById(R.id.select_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // 拍照结果
            if (resultCode == RESULT_CANCELED) {
                finish();
                return;
            }
            String imagePath = CameraCapture.getLastPhotoPath();
            // 更新相册
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + imagePath)));

            if (isInternal) {
                Intent intent = new Intent();
                intent.putExtra("result", new String[]{imagePath});
                setResult(Activity.RESULT_OK, intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mitupublish"));
                intent.putExtra("pics", new String[]{imagePath});
                startActivity(intent);
            }
            // Finishes in both modes once the single path has been passed on.
            finish();
        } else if (requestCode == 3) {
            // Null data, as when the grid is left with back, closes this activity without setting
            // a result.
            if (data == null) {
                finish();
            } else {
                Intent intent = new Intent();
                // Relays the grid's array unchanged, whatever resultCode was.
                intent.putExtra("result", data.getStringArrayExtra("result"));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }

    }

    @Override
    protected String getPageName() {
        return "mituAlbumSelect";
    }
}
