/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): an object animated by key frames. While
 * playing, each frame drawn (preRender) moves the current frame on by the time passed times the
 * frames per second, within the played range (all frames, or a named sequence), looping or ending
 * there; the listener (a_3) hears start, update and end.
 */
package rajawali.a.a;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import rajawali.b_2;

public abstract class a_2 extends b_2 {
    public interface a_3 {
        void onAnimStart();

        void onAnimUpdate(float progress);

        void onAnimEnd();
    }

    protected final List<j> mFrames = new ArrayList<j>();
    protected int mNumFrames;
    protected int mFps = 30;
    protected int mCurrentFrameIndex;
    protected int mStartFrameIndex = -1;
    protected int mEndFrameIndex = -1;
    protected float mInterpolation;
    protected boolean mIsPlaying;
    protected boolean mLoop;
    protected long mStartTime;
    protected a_3 mAAnimationObject3DListener;

    public void setAnimListener(a_3 listener) {
        mAAnimationObject3DListener = listener;
    }

    public void addFrame(j frame) {
        mFrames.add(frame);
        mNumFrames = mFrames.size();
    }

    public j getFrame(int index) {
        return mFrames.get(index);
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    public int getCurrentFrame() {
        return mCurrentFrameIndex;
    }

    public int getFps() {
        return mFps;
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void play() {
        play(mLoop);
    }

    public void play(boolean loop) {
        playRange(0, mNumFrames - 1, loop);
    }

    protected void playRange(int start, int end, boolean loop) {
        mStartFrameIndex = start;
        mEndFrameIndex = end;
        mCurrentFrameIndex = start;
        mInterpolation = 0;
        mLoop = loop;
        mStartTime = SystemClock.uptimeMillis();
        mIsPlaying = mNumFrames > 0 && end >= start;
        if (mIsPlaying && mAAnimationObject3DListener != null) {
            mAAnimationObject3DListener.onAnimStart();
        }
    }

    public void pause() {
        mIsPlaying = false;
    }

    public void resume() {
        if (mStartFrameIndex >= 0) {
            mIsPlaying = true;
            mStartTime = SystemClock.uptimeMillis();
        }
    }

    public void stop() {
        mIsPlaying = false;
        mCurrentFrameIndex = 0;
        mStartFrameIndex = -1;
        mEndFrameIndex = -1;
        mInterpolation = 0;
    }

    @Override
    protected void preRender() {
        if (!mIsPlaying) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        mInterpolation += (now - mStartTime) * (mFps / 1000f);
        mStartTime = now;
        mCurrentFrameIndex += (int) mInterpolation;
        mInterpolation -= (int) mInterpolation;
        if (mAAnimationObject3DListener != null) {
            mAAnimationObject3DListener.onAnimUpdate(mInterpolation);
        }
        if (mCurrentFrameIndex > mEndFrameIndex) {
            if (mLoop && mEndFrameIndex > mStartFrameIndex) {
                mCurrentFrameIndex = mStartFrameIndex
                        + (mCurrentFrameIndex - mStartFrameIndex) % (mEndFrameIndex - mStartFrameIndex + 1);
            } else {
                mCurrentFrameIndex = mEndFrameIndex;
                mIsPlaying = false;
                if (mAAnimationObject3DListener != null) {
                    mAAnimationObject3DListener.onAnimEnd();
                }
            }
        }
    }
}
