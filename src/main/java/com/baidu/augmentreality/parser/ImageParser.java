package com.baidu.augmentreality.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.augmentreality.renderer.RajawaliRendererExt;

import rajawali.g.i;
import rajawali.i.b_2;

/**
 * Reads an object's texture image ahead of the scene's build: parse() decodes the file, build()
 * makes the texture and hands it to the renderer's texture manager; getTextureInfo() is it.
 */
public class ImageParser extends b_2 {
    private final RajawaliRendererExt mRenderer;
    private Bitmap mBitmap;
    private i mTextureInfo;

    public ImageParser(RajawaliRendererExt renderer, String path) {
        super(path);
        mRenderer = renderer;
    }

    @Override
    public b_2 parse() throws a_2 {
        super.parse();
        mBitmap = BitmapFactory.decodeFile(mFileOnSDCard);
        if (mBitmap == null) {
            throw new a_2("not an image: " + mFileOnSDCard);
        }
        return this;
    }

    @Override
    public void build() throws a_2 {
        if (mBitmap == null) {
            throw new a_2("not parsed: " + mFileOnSDCard);
        }
        if (mTextureInfo == null) {
            mTextureInfo = new i(mFileOnSDCard, mBitmap);
            if (mRenderer != null && mRenderer.getTextureManager() != null) {
                mRenderer.getTextureManager().a(mTextureInfo);
            }
        }
    }

    public i getTextureInfo() {
        return mTextureInfo;
    }

    @Override
    public void destroy() {
        super.destroy();
        mBitmap = null;
        mTextureInfo = null;
    }
}
