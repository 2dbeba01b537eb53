/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): an animation of a transformable (rajawali.a_2).
 * start() runs it on the engine's timer (j) every update rate (ms): after the delay, the fraction of the
 * duration (from the start offset, for length ms, then repeated repeatCount times, -1 for ever, in
 * ValueAnimator's RESTART or REVERSE mode) goes through the interpolator into applyTransformation,
 * which subclasses use to move their target. Listeners hear start, update, repeat and end. Time is
 * SystemClock's uptime; nothing is drawn.
 */
package rajawali.a;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {
    protected rajawali.a_2 mTransformable3D;
    protected long mDuration;
    protected long mStart;
    protected long mLength;
    protected long mDelay;
    protected int mRepeatCount;
    protected int mRepeatMode = ValueAnimator.RESTART;
    protected long mUpdateRate = 1000 / 60;
    protected Interpolator mInterpolator;
    protected b_2 mListener;
    final List<b_2> mListeners = new CopyOnWriteArrayList<b_2>();

    private TimerTask mTask;
    private long mStartTime;
    private long mPausedAt;
    private long mPausedTotal;
    private int mNumRepeats;
    private boolean mHasStarted;
    private boolean mHasEnded;
    private boolean mIsPaused;

    public a_2() {
    }

    public void setTransformable3D(rajawali.a_2 transformable3D) {
        mTransformable3D = transformable3D;
    }

    public rajawali.a_2 getTransformable3D() {
        return mTransformable3D;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setStart(long start) {
        mStart = start;
    }

    public void setLength(long length) {
        mLength = length;
    }

    public void setDelay(long delay) {
        mDelay = delay;
    }

    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
    }

    public void setUpdateRate(long updateRate) {
        mUpdateRate = updateRate;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setAnimationListener(b_2 listener) {
        if (mListener != null) {
            mListeners.remove(mListener);
        }
        mListener = listener;
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void addAnimationListener(b_2 listener) {
        mListeners.add(listener);
    }

    public synchronized void start() {
        cancelTask();
        mStartTime = SystemClock.uptimeMillis();
        mPausedTotal = 0;
        mNumRepeats = 0;
        mHasStarted = false;
        mHasEnded = false;
        mIsPaused = false;
        mTask = new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        };
        j.a().b().scheduleAtFixedRate(mTask, 0, Math.max(1, mUpdateRate));
    }

    public synchronized void cancel() {
        cancelTask();
    }

    public synchronized void reset() {
        cancelTask();
        mHasStarted = false;
        mHasEnded = false;
        mIsPaused = false;
    }

    private void cancelTask() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    public synchronized void setPaused(boolean paused) {
        if (paused == mIsPaused) {
            return;
        }
        mIsPaused = paused;
        if (paused) {
            mPausedAt = SystemClock.uptimeMillis();
        } else {
            mPausedTotal += SystemClock.uptimeMillis() - mPausedAt;
        }
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public boolean isHasStarted() {
        return mHasStarted;
    }

    public boolean isHasEnded() {
        return mHasEnded;
    }

    public boolean isPlaying() {
        return mTask != null && !mHasEnded && !mIsPaused;
    }

    /** One step of the timer: works out the fraction at this time and applies it. */
    synchronized void tick() {
        if (mTask == null || mIsPaused || mHasEnded) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - mStartTime - mPausedTotal - mDelay;
        if (elapsed < 0) {
            return;
        }
        if (!mHasStarted) {
            mHasStarted = true;
            for (b_2 l : mListeners) {
                l.onAnimationStart(this);
            }
        }
        long cycle = Math.max(1, mLength > 0 ? mLength : mDuration);
        long round = elapsed / cycle;
        boolean last = mRepeatCount >= 0 && round > mRepeatCount;
        if (last) {
            round = mRepeatCount;
        } else if (round > mNumRepeats) {
            mNumRepeats = (int) round;
            for (b_2 l : mListeners) {
                l.onAnimationRepeat(this);
            }
        }
        long within = last ? cycle : elapsed % cycle;
        float fraction = Math.min(1f, (mStart + within) / (float) Math.max(1, mDuration));
        if (mRepeatMode == ValueAnimator.REVERSE && round % 2 == 1) {
            fraction = 1f - fraction;
        }
        float interpolated = mInterpolator != null ? mInterpolator.getInterpolation(fraction) : fraction;
        if (mTransformable3D != null) {
            applyTransformation(interpolated);
        }
        for (b_2 l : mListeners) {
            l.onAnimationUpdate(this, interpolated);
        }
        if (last) {
            mHasEnded = true;
            cancelTask();
            for (b_2 l : mListeners) {
                l.onAnimationEnd(this);
            }
        }
    }

    /** Moves the target to the state at interpolatedTime (0 to 1); subclasses do the moving. */
    protected void applyTransformation(float interpolatedTime) {
    }
}
