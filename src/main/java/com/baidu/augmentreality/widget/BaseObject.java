/*
 * Builds the textures of one bean-driven object and owns the video player behind its video
 * texture. initImageTexture and initVideoTexture each read only the first entry of the bean's
 * image or video list and return null when there is none. The video methods share mMediaPlayer and
 * mSurface, which exist only after initVideoTexture has run and until release(). startVideo,
 * pauseVideo, restartVideo and isPlaying do nothing, or return false, before that and after
 * release().
 */
package com.baidu.augmentreality.widget;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.AssetsUtil;

import java.io.File;

import rajawali.b_2;
import rajawali.g.i;

/**
 * A 3D object built from a bean (plane, sphere, menu item): its image texture is the bean's first
 * image under the bean's path; its video texture is the bean's first video, played by a MediaPlayer
 * onto a SurfaceTexture (repeating when the texture's play type says so, started at once when its
 * start mode is auto).
 */
public class BaseObject extends b_2 {
    /**
     * Supplies both the resource path and the texture lists; if it is null, both texture builders
     * return null.
     */
    protected BaseBean mBean;
    /**
     * May be null: then the image is read with a null context and the result is not handed to the
     * texture manager.
     */
    protected RajawaliRendererExt mRenderer;
    protected SurfaceTexture mSurface;
    protected MediaPlayer mMediaPlayer;
    /**
     * Set by onPause only when it actually paused a playing video, and cleared by every startVideo
     * call.
     */
    protected boolean mIsPlayingWhenPause;

    public BaseObject(BaseBean bean, RajawaliRendererExt renderer) {
        mBean = bean;
        mRenderer = renderer;
    }

    public BaseBean getBean() {
        return mBean;
    }

    protected i initImageTexture() {
        if (mBean == null || mBean.getTexture() == null || mBean.getTexture().getImageList() == null
                || mBean.getTexture().getImageList().isEmpty()) {
            return null;
        }
        // For example, bean path "scene" and first image "bg.png" give "scene/bg.png" on Android,
        // where File.separator is "/".
        String path = mBean.getPath() + File.separator + mBean.getTexture().getImageList().get(0);
        Bitmap bitmap = AssetsUtil.getImageFromFile(mRenderer == null ? null : mRenderer.getContext(), path);
        i texture = new i(path, bitmap);
        if (mRenderer != null && mRenderer.getTextureManager() != null) {
            mRenderer.getTextureManager().a(texture);
        }
        return texture;
    }

    protected i initVideoTexture() {
        BaseBean.GLTexture glTexture = mBean == null ? null : mBean.getTexture();
        if (glTexture == null || glTexture.getVideoList() == null || glTexture.getVideoList().isEmpty()) {
            return null;
        }
        String path = mBean.getPath() + File.separator + glTexture.getVideoList().get(0).getResource();
        mSurface = new SurfaceTexture(0);
        mMediaPlayer = new MediaPlayer();
        // Any failure here (missing file, bad format) is only logged; the object built from the
        // path and the surface is still returned, so the model exists but shows no playing video.
        try {
            mMediaPlayer.setSurface(new Surface(mSurface));
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setLooping(AttrData.VideoPlayType.getVideoPlayRepeat(glTexture.getVideoPlayType()));
            // prepare() is synchronous and must finish before startVideo can start playback.
            mMediaPlayer.prepare();
            if (glTexture.getVideoStartMode() == AttrData.VideoStartMode.AUTO) {
                startVideo();
            }
        } catch (Exception e) {
            ARLog.e("video texture " + path + ": " + e);
        }
        return new i(path, mSurface);
    }

    public void startVideo() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
        // Cleared even when there is no player, so a later onPause starts from a clean flag.
        mIsPlayingWhenPause = false;
    }

    public void pauseVideo() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void restartVideo() {
        if (mMediaPlayer != null) {
            // Seeks first; if the video is already playing, startVideo does not call start again,
            // so playback simply continues from 0.
            mMediaPlayer.seekTo(0);
            startVideo();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /** Pauses the video; it starts again on the next frame drawn after the pause. */
    public void onPause(boolean fullPause) {
        if (isPlaying()) {
            pauseVideo();
            mIsPlayingWhenPause = true;
        }
    }

    /**
     * The player is released before the surface it draws into, and both fields are nulled, so a
     * second release() skips them and only repeats destroy().
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        destroy();
    }
}
