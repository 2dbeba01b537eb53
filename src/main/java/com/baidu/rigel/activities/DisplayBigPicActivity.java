/*
 * Full-screen viewer for one image. onCreate reads the "url" extra and builds an ImageTransition
 * with a BigPicCallback, and loadPhoto asks the shared ImageLoader to fill photoView through a
 * BigPicBitmapCallback. showBitmap keeps the decoded bitmap, shows it and attaches pinch zoom, and
 * saveImage writes that same bitmap to external storage. Tapping the photo, the back control or
 * the back key closes the viewer, and the zoom helper is cleaned up in onDestroy.
 */
package com.baidu.rigel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.rigel.anim.AnimActivity;
import com.baidu.rigel.anim.ImageTransition;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.cache.BitmapStorage;
import com.baidu.rigel.util.ScreenUtils2;
import com.baidu.rigel.widget.zoom.ZoomAttacher;

import java.io.File;

public class DisplayBigPicActivity extends AnimActivity implements
		View.OnClickListener {

	private ZoomAttacher photoAttacher;
	private String imageUrl;

	private Bitmap bitmap;

	private RelativeLayout detailLayout;


	/**
	 * Broadcasts a media-scanner request for the saved file so gallery apps can index it.
	 */
	private static void scanMediaFile(Context context, String path) {
		Intent mediaScannerIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(path);
		Uri contentUri = Uri.fromFile(file);
		mediaScannerIntent.setData(contentUri);
		context.sendBroadcast(mediaScannerIntent);
	}

	final void showBitmap(Bitmap bitmap) {

	    // Does nothing until onCreate has found photoView; otherwise the bitmap kept here is what
	    // saveImage later writes.
	    if (photoView != null) {
	        this.bitmap = bitmap;
	        BitmapDrawable db = new BitmapDrawable(getResources(), bitmap);
	        photoView.setImageDrawable(db);

	        // A new attacher is made on each call, and only the latest is kept for cleanup in
	        // onDestroy.
	        photoAttacher = new ZoomAttacher(photoView);
	        photoAttacher.setOnRectChangedListener(new EmptyRectListener());
	        photoAttacher.setOnTapListener(new PhotoTapListener(this));
	    }
	}

	final void loadPhoto() {

	    ImageLoader.getInstance().displayImage(imageUrl,
	            photoView, new BigPicBitmapCallback(this));
	    
	}

	public void saveImage() {
		// With no decoded bitmap yet, or one already recycled, the save request is silently
		// ignored.
		if (bitmap == null || bitmap.isRecycled())
			return;

		// The file name is the encoded current time in milliseconds plus ".jpg", so each save is
		// named by when it happened.
		String imgFileName = ScreenUtils2.encode(System.currentTimeMillis() + "") + ".jpg";

		String path = BitmapStorage.externalImageDir + imgFileName;
		String folder = BitmapStorage.imageDir;
		int result = BitmapStorage.saveBitmap(bitmap, path);
		// saveBitmap reports success with 0. The toast names the folder from imageDir, while the
		// file itself goes under externalImageDir.
		if (result == 0) {
			scanMediaFile(this, path);
			Toast.makeText(this, "保存成功，已保存到" + folder + imgFileName,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void finish() {
	    // Clearing the background here covers every close path, because onBackPressed, onClick and
	    // the tap listener all call finish.
	    detailLayout.setBackgroundColor(Color.TRANSPARENT);
	    super.finish();
	}

	@Override
	public void onBackPressed() {
		// Passing 0, 0 asks for no window animation on this close.
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (R.id.back_ll == v.getId()) {
			finish();
		} else if (downloadButton == v) {
			saveImage();
		} else if (v == photoView) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

	    // Requested before super.onCreate and setContentView, as window features require.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_show_big_img);
		animEnabled = true;
		
		detailLayout = (RelativeLayout) findViewById(R.id.chat_img_detail_layout);

		photoView = (ImageView) findViewById(R.id.photo_iv);
		findViewById(R.id.back_ll).setOnClickListener(this);
		
		ImageView progressBar = (ImageView) findViewById(R.id.imageView);
		downloadButton = (ImageView) findViewById(R.id.img_download);
		downloadButton.setOnClickListener(this);
		photoView.setOnClickListener(this);
		
		Intent intent = getIntent();
        imageUrl = intent.getStringExtra("url");

	
		transition = new ImageTransition(getIntent()
                .getExtras(), progressBar, photoView, this, this);
		transition.setCallback(new BigPicCallback(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(photoAttacher!=null) {
			photoAttacher.cleanup();
		}
	}

	private ImageView photoView;
    private ImageView downloadButton;
}
