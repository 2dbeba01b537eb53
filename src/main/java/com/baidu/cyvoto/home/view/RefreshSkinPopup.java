/*
 * Shows a pull-to-refresh skin as a full-height, screen-wide popup that takes no focus and no
 * outside touches. showSkin always sets the static bitmap. With a GIF, it also shows the restarted
 * animation above the bitmap; without one, it hides the GIF view and stretches the bitmap to
 * screen height. Showing and dismissing catch every Throwable and only print it, so callers never
 * see a failure from either.
 */
package com.baidu.cyvoto.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RefreshSkinPopup extends PopupWindow {

    private ImageView skinImage;

    private GifImageView gifImage;

    private Context context;

    public RefreshSkinPopup(Context context) {
        this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.pull_refresh_skin_pop, null);
        skinImage = (ImageView) contentView.findViewById(R.id.pull_refresh_skin_image);
        gifImage=  ((GifImageView) contentView.findViewById(R.id.pull_refresh_gif_skin_image));
        setContentView(contentView);
        // Non-focusable and not touchable outside, so touches still reach the underlying page
        // while the skin is up.
        setFocusable(false);
        setOutsideTouchable(false);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(Environment.screenWidth());
        // Clipping is off so the popup can extend past the screen bounds.
        setClippingEnabled(false);
        update();
    }

    /**
     * 显示皮肤
     *
     * @param rootView
     * @param bitmap
     */
    public void showSkin(View rootView, Bitmap bitmap, GifDrawable drawable) {
        skinImage.setImageBitmap(bitmap);
        // The bitmap is set on both paths. The GIF path shows the GIF view; the no-GIF path hides it
        // and stretches the image to screen height.
        if(drawable != null){
            gifImage.setVisibility(View.VISIBLE);
            // reset restarts the shared GIF from its first frame on every show.
            drawable.reset();
            gifImage.setImageDrawable(drawable);
        }else{
            gifImage.setVisibility(View.GONE);
            // Only the no-GIF path forces skinImage visible and resizes it; the GIF path leaves
            // its visibility and height as they were.
            skinImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) skinImage.getLayoutParams();
            params.height = Environment.screenHeight();
            skinImage.setLayoutParams(params);
        }
       
        showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            // Any Throwable from the platform call is printed and swallowed, so a failed show
            // leaves the popup hidden without crashing.
            super.showAtLocation(parent, gravity, x, y);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            if (skinImage != null) {
                // Stops any running animation on the skin image before the window is removed.
                skinImage.clearAnimation();
            }
            super.dismiss();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

    }
}
