/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): a queue of animations played one after the
 * other. a(animation) adds one, a(listener) adds a listener that hears the queue start and end,
 * a() plays from the first, d() pauses, e() resumes, f() stops, g() resets, h() restarts;
 * b() is the list, c() whether there is anything to play, i() the state: 0 not played, 1 playing,
 * 2 paused, 3 ended or stopped.
 */
package rajawali.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {
    private final List<a_2> mAnimations = new ArrayList<a_2>();
    private final List<b_2> mListeners = new CopyOnWriteArrayList<b_2>();
    private int mCurrent = -1;
    private volatile int mState;

    private final b_2 mChain = new b_2() {
        @Override
        public void onAnimationEnd(a_2 animation) {
            synchronized (c.this) {
                if (mState != 1 || mCurrent < 0 || mAnimations.get(mCurrent) != animation) {
                    return;
                }
                if (mCurrent + 1 < mAnimations.size()) {
                    play(mCurrent + 1);
                    return;
                }
                mState = 3;
            }
            for (b_2 l : mListeners) {
                l.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationRepeat(a_2 animation) {
            for (b_2 l : mListeners) {
                l.onAnimationRepeat(animation);
            }
        }

        @Override
        public void onAnimationStart(a_2 animation) {
        }

        @Override
        public void onAnimationUpdate(a_2 animation, float interpolatedTime) {
            for (b_2 l : mListeners) {
                l.onAnimationUpdate(animation, interpolatedTime);
            }
        }
    };

    public void a(a_2 animation) {
        animation.mListeners.add(mChain);
        mAnimations.add(animation);
    }

    public void a(b_2 listener) {
        mListeners.add(listener);
    }

    public List<a_2> b() {
        return mAnimations;
    }

    public boolean c() {
        return !mAnimations.isEmpty();
    }

    public synchronized void a() {
        if (mAnimations.isEmpty()) {
            return;
        }
        mState = 1;
        for (b_2 l : mListeners) {
            l.onAnimationStart(mAnimations.get(0));
        }
        play(0);
    }

    private void play(int index) {
        mCurrent = index;
        mAnimations.get(index).start();
    }

    public synchronized void d() {
        if (mState == 1) {
            mAnimations.get(mCurrent).setPaused(true);
            mState = 2;
        }
    }

    public synchronized void e() {
        if (mState == 2) {
            mState = 1;
            mAnimations.get(mCurrent).setPaused(false);
        }
    }

    public synchronized void f() {
        if (mCurrent >= 0) {
            mAnimations.get(mCurrent).cancel();
        }
        if (mState != 0) {
            mState = 3;
        }
    }

    public synchronized void g() {
        for (a_2 animation : mAnimations) {
            animation.reset();
        }
        mCurrent = -1;
        mState = 0;
    }

    public synchronized void h() {
        g();
        a();
    }

    public int i() {
        return mState;
    }
}
