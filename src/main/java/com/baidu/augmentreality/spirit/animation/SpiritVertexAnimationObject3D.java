/*
 * Plays frame-by-frame vertex animation while keeping separate playback state for each integer
 * token, so one mesh can be driven on several timelines. play(int, …) creates or restarts a
 * token's state. updateMirror chooses which token the overrides without a token read and write,
 * including preRender, setShaderParams, pause, resume, stop, setFps and clone. On each render
 * pass, preRender advances the chosen state's frame index from elapsed uptime and fps.
 * setShaderParams then hands the current frame, the next frame and the leftover fraction to the
 * material. The inherited play variants that take no token only print a stack trace.
 */
package com.baidu.augmentreality.spirit.animation;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import rajawali.SerializedObject3D;
import rajawali.a.a.j;
import rajawali.a.a.k;
import rajawali.d_2;
import rajawali.h_2;

public class SpiritVertexAnimationObject3D extends k {
    /**
     * Entries are created by play(int, …) and by clone, and only the entry under mToken is seen by
     * the methods that take no token.
     */
    private Map<Integer, MirrorObject3DInfo> mMirrorObject3DInfos = new HashMap<>();
    /**
     * Defaults to 0, which is also the key under which a clone registers its state.
     */
    private int mToken;

    private static class MirrorObject3DInfo {
        protected int mCurrentFrameIndex;
        protected long mDelayTime;
        /**
         * Start and end stay -1 until play(int, …) sets them, and stop() returns them to -1.
         */
        protected int mEndFrameIndex = -1;
        protected int mFps = 30;
        protected float mInterpolation;
        protected boolean mIsPlaying;
        protected boolean mIsStarted = false;
        protected boolean mLoop = false;
        protected long mStartTime;
        protected int mStartFrameIndex = -1;
    }


    public SpiritVertexAnimationObject3D(SerializedObject3D o3d) {
        super(o3d);
    }

    public SpiritVertexAnimationObject3D() {
    }

    @Override // rajawali.a.a.k
    public k clone(boolean isCopyMaterial) {
        // Returns null when the selected token has no state, so the source must have been played
        // under its current mToken.
        MirrorObject3DInfo info = this.mMirrorObject3DInfos.get(Integer.valueOf(this.mToken));
        if (info == null) {
            return null;
        }
        SpiritVertexAnimationObject3D copy = new SpiritVertexAnimationObject3D();
        copy.getGeometry().a(this.mGeometry);
        copy.isContainer(this.mIsContainerOnly);
        if (isCopyMaterial) {
            copy.setMaterial(this.mMaterial, false);
        }
        for (int i = 0; i < this.mNumFrames; i++) {
            copy.addFrame(getFrame(i));
        }
        copy.setRotation(getRotation());
        copy.setScale(getScale());
        // The copy's entry is put under its own mToken (0) before setFps, because setFps only
        // writes to an existing entry. The copy is not started until play is called on it.
        copy.mMirrorObject3DInfos.put(Integer.valueOf(copy.mToken), new MirrorObject3DInfo());
        copy.setFps(info.mFps);
        // GL_UNSIGNED_SHORT or GL_UNSIGNED_INT indices
        copy.mElementsBufferType = this.mGeometry.u() ? 5123 : 5125;
        return copy;
    }

    @Override // rajawali.a.a.k
    public void destroy() {
        super.destroy();
        this.mMirrorObject3DInfos.clear();
    }

    @Override // rajawali.a.a.k
    public int getCurrentFrame() {
        MirrorObject3DInfo info = this.mMirrorObject3DInfos.get(Integer.valueOf(this.mToken));
        return info == null ? 0 : info.mCurrentFrameIndex;
    }

    @Override // rajawali.a.a.k
    public int getFps() {
        MirrorObject3DInfo info = this.mMirrorObject3DInfos.get(Integer.valueOf(this.mToken));
        // With no state this reports 10 fps, rather than the 30 a new entry starts with.
        return info == null ? 10 : info.mFps;
    }

    @Override // rajawali.a.a.k
    public boolean isPlaying() {
        return isPlaying(this.mToken);
    }

    public boolean isPlaying(int token) {
        MirrorObject3DInfo info = this.mMirrorObject3DInfos.get(Integer.valueOf(token));
        return info == null ? false : info.mIsPlaying;
    }

    @Override // rajawali.a.a.k
    public void pause() {
        MirrorObject3DInfo info = this.mMirrorObject3DInfos.get(Integer.valueOf(this.mToken));
        if (info != null) {
            info.mIsPlaying = false;
        }
    }

    @Override // rajawali.a.a.k
    public void play() {
        try {
            // The inherited entry points without a token only print this stack trace and change
            // nothing; play(int, …) is the working path.
            throw new IllegalAccessException("Not support interface about spirit");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void play(int token) {
        play(token, false, 0);
    }

    public void play(int token, boolean loop) {
        play(token, loop, 0);
    }

    public void play(int token, boolean loop, long delayTime) {
        MirrorObject3DInfo info = this.mMirrorObject3DInfos.get(Integer.valueOf(token));
        if (info == null) {
            info = new MirrorObject3DInfo();
            this.mMirrorObject3DInfos.put(Integer.valueOf(token), info);
        }
        info.mIsStarted = true;
        info.mStartFrameIndex = 0;
        info.mEndFrameIndex = this.mNumFrames - 1;
        info.mStartTime = SystemClock.uptimeMillis();
        info.mIsPlaying = true;
        info.mDelayTime = delayTime;
        info.mLoop = loop;
        if (this.mAAnimationObject3DListener != null) {
            this.mAAnimationObject3DListener.onAnimStart();
        }
        // mIsPlaying was just set, so the first test is false and the frame resets only when it
        // lies outside 0 … mNumFrames − 1. For example, replaying from frame 5 of 10 keeps frame
        // 5.
        if (!isPlaying(token) || info.mStartFrameIndex > info.mCurrentFrameIndex || info.mCurrentFrameIndex > info.mEndFrameIndex) {
            info.mCurrentFrameIndex = info.mStartFrameIndex;
        }
    }

    @Override // rajawali.a.a.k
    public void play(String sequenceName) {
        try {
            throw new IllegalAccessException("Not support interface about spirit");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override // rajawali.a.a.k
    public void play(String sequenceName, boolean loop) {
        try {
            throw new IllegalAccessException("Not support interface about spirit");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override // rajawali.a.a.k
    public void play(boolean loop) {
        try {
            throw new IllegalAccessException("Not support interface about spirit");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override // rajawali.a.a.k
    protected void preRender() {
        MirrorObject3DInfo info = this.mMirrorObject3DInfos.get(Integer.valueOf(this.mToken));
        if (info != null) {
            long time = SystemClock.uptimeMillis();
            long diffTime = time - info.mStartTime;
            // mStartTime is set to the current time at the end of each pass, so diffTime is the
            // time since the last pass, and it is checked against mDelayTime every time.
            if (diffTime >= info.mDelayTime) {
                long deltaTime = diffTime - info.mDelayTime;
                if (isPlaying()) {
                    // Example: 30 fps and 50 ms add 1.5, so the frame moves on by 1 and the
                    // subtraction below carries the 0.5 over.
                    info.mInterpolation += deltaTime * (info.mFps / 1000.0f);
                    info.mCurrentFrameIndex += (int) info.mInterpolation;
                    if (this.mAAnimationObject3DListener != null) {
                        this.mAAnimationObject3DListener.onAnimUpdate(info.mInterpolation);
                    }
                    if (info.mCurrentFrameIndex > info.mEndFrameIndex) {
                        if (info.mLoop && info.mEndFrameIndex != info.mStartFrameIndex) {
                            info.mCurrentFrameIndex -= info.mStartFrameIndex;
                            // Wraps within the start–end span: with start 0, end 9 and index 11,
                            // the result is 11 % 9 = 2.
                            info.mCurrentFrameIndex %= info.mEndFrameIndex - info.mStartFrameIndex;
                            info.mCurrentFrameIndex += info.mStartFrameIndex;
                        } else {
                            info.mCurrentFrameIndex = info.mEndFrameIndex;
                            // pause() acts on mToken, which is the same entry as info.
                            pause();
                            if (this.mAAnimationObject3DListener != null) {
                                this.mAAnimationObject3DListener.onAnimEnd();
                            }
                        }
                    }
                    info.mInterpolation -= (float) ((int) info.mInterpolation);
                }
                // Runs even while paused, so the current and next frames are still used on each
                // pass once the delay has elapsed.
                h_2 g1 = ((j) this.mFrames.get(info.mCurrentFrameIndex)).a();
                g1.c();
                int nextFrame = info.mCurrentFrameIndex + 1;
                // Past the end, the next frame is the start when looping and otherwise the end.
                // For a clone's fresh entry (end -1) this gives -1, the range check fails, and the
                // current frame is used twice.
                if (nextFrame > info.mEndFrameIndex) {
                    if (info.mLoop) {
                        nextFrame = info.mStartFrameIndex;
                    } else {
                        nextFrame = info.mEndFrameIndex;
                    }
                }
                if (nextFrame >= 0 && nextFrame < this.mNumFrames) {
                    g1 = ((j) this.mFrames.get(nextFrame)).a();
                }
                g1.c();
                info.mStartTime = time;
            }
        }
    }

    @Override // rajawali.a.a.k
    public void resume() {
        MirrorObject3DInfo info = this.mMirrorObject3DInfos.get(Integer.valueOf(this.mToken));
        if (info != null) {
            // Only a state started by play and not since stopped can resume. Resetting mStartTime
            // keeps the paused time out of the next frame step.
            if (info.mIsStarted) {
                info.mIsPlaying = true;
                info.mStartTime = SystemClock.uptimeMillis();
                return;
            }
            info.mIsPlaying = false;
        }
    }

    @Override // rajawali.a.a.k
    public void setFps(int fps) {
        MirrorObject3DInfo info = this.mMirrorObject3DInfos.get(Integer.valueOf(this.mToken));
        if (info != null) {
            info.mFps = fps;
        }
    }

    @Override // rajawali.a.a.k
    public void setShaderParams(d_2 sp) {
        super.setShaderParams(sp);
        MirrorObject3DInfo info = this.mMirrorObject3DInfos.get(Integer.valueOf(this.mToken));
        if (info != null) {
            h_2 g1 = ((j) this.mFrames.get(info.mCurrentFrameIndex)).a();
            if (this.mGeometry.p() != g1.p()) {
                this.mGeometry.a(g1.p());
                this.mGeometry.b(g1.t());
            }
            if (getBoundingVolumeType() == 1) {
                this.mGeometry.a(g1.d());
                this.mGeometry.a(g1.m());
            } else if (getBoundingVolumeType() == 2) {
                this.mGeometry.a(g1.d());
                this.mGeometry.a(g1.o());
            }
            // Chosen the same way as in preRender, so both passes agree on the next frame.
            int nextFrame = info.mCurrentFrameIndex + 1;
            if (nextFrame > info.mEndFrameIndex) {
                if (info.mLoop) {
                    nextFrame = info.mStartFrameIndex;
                } else {
                    nextFrame = info.mEndFrameIndex;
                }
            }
            if (nextFrame >= 0 && nextFrame < this.mNumFrames) {
                g1 = ((j) this.mFrames.get(nextFrame)).a();
            }
            // mInterpolation holds the fraction from 0 up to under 1 left by preRender, and it is
            // passed along with data from the next frame.
            this.mMaterial.d(info.mInterpolation);
            this.mMaterial.k(g1.p().a);
            this.mMaterial.l(g1.t().a);
        }
    }

    @Override // rajawali.a.a.k
    public void stop() {
        MirrorObject3DInfo info = this.mMirrorObject3DInfos.get(Integer.valueOf(this.mToken));
        if (info != null) {
            info.mIsPlaying = false;
            // Returns the entry to its never-started state, so resume() will not restart it until
            // play is called again.
            info.mCurrentFrameIndex = 0;
            info.mStartFrameIndex = -1;
            info.mEndFrameIndex = -1;
            info.mInterpolation = 0.0f;
            info.mIsStarted = false;
        }
    }

    /**
     * This only selects which entry the methods without a token use and creates no state, so the
     * token should already have been played.
     */
    public void updateMirror(int token) {
        this.mToken = token;
    }
}
