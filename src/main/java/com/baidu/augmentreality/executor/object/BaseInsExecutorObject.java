/*
 * Drives an instruction against a target object. run() moves a TOPERFORM instruction either
 * straight to RUNNING and performRun, or, when delay is left, to DELAYED with a timer task that
 * later does the same. cancel, continueRun, pause and resume wrap their perform hooks, which
 * subclasses override, in the matching pre and post callbacks. pause and resume share mDelay,
 * mStartTime and mTask: pause keeps what is left of the delay and drops the task, and resume
 * schedules a new one for that remainder.
 */
package com.baidu.augmentreality.executor.object;

import android.os.SystemClock;

import com.baidu.augmentreality.executor.InstructionExecutor;

import java.util.TimerTask;

import rajawali.a.j;
import rajawali.b_2;

public abstract class BaseInsExecutorObject extends InstructionExecutor {
    /**
     * The pending delay task; set when a delay is scheduled and cleared by cancel or pause.
     */
    protected DelayTask mTask;

    /**
     * The one abstract hook; called from doingRun on the caller's thread or from DelayTask on the
     * timer's thread.
     */
    protected abstract void performRun(b_2 obj);

    protected void performCancel(b_2 obj) {
    }

    protected void performContinueRun(b_2 obj) {
    }

    protected void performPause(b_2 obj) {
    }

    protected void performResume(b_2 obj) {
    }

    protected void performDestroy(b_2 obj) {
    }

    /**
     * Cancels first so a pending task or a running instruction is stopped before performDestroy.
     */
    public void destroy(b_2 obj) {
        cancel(obj);
        performDestroy(obj);
    }

    public void cancel(b_2 obj) {
        if (mInstructBean == null || mInstructStore == null) {
            return;
        }

        // Messages are dropped before the status check, so an executor in any status loses its
        // queued messages.
        mMessageList.clear();
        mRealTimeMsgList.clear();

        // Only RUNNING goes through performCancel and the callbacks; ADDNEW, TOPERFORM, WAITING
        // and DELAYED just become CANCELLED, and any other status is left as it is.
        if (InstructRunningStatus.ADDNEW == mRunningStatus) {
            mRunningStatus = InstructRunningStatus.CANCELLED;
        } else if (InstructRunningStatus.RUNNING == mRunningStatus) {
            if (mInstructRunningCallback != null) {
                mInstructRunningCallback.onPreCancel(this);
            }

            performCancel(obj);

            if (mInstructRunningCallback != null) {
                mInstructRunningCallback.onPostCancel(this);
            }
            mRunningStatus = InstructRunningStatus.CANCELLED;
         } else if (InstructRunningStatus.TOPERFORM == mRunningStatus) {
            mRunningStatus = InstructRunningStatus.CANCELLED;
        } else if (InstructRunningStatus.WAITING == mRunningStatus) {
            mRunningStatus = InstructRunningStatus.CANCELLED;
        } else if (InstructRunningStatus.DELAYED == mRunningStatus) {
            // Dropping the task keeps performRun from firing later, and mDelay 0 clears the stored
            // remainder.
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            mDelay = 0;
            mRunningStatus = InstructRunningStatus.CANCELLED;
        }
    }

    public void continueRun(b_2 obj) {
        if (mInstructBean == null || mInstructStore == null) {
            return;
        }

        // Needs RUNNING and a non-null target; otherwise no callback fires.
        if (InstructRunningStatus.RUNNING == mRunningStatus && obj != null) {
            if (mInstructRunningCallback != null) {
                mInstructRunningCallback.onPreContinueRun(this);
            }

            performContinueRun(obj);

            if (mInstructRunningCallback != null) {
                mInstructRunningCallback.onPostContinueRun(this);
            }
        }
    }

    /**
     * Keeps the remaining delay for resume(). For example, mDelay 1000 with 300 ms elapsed since
     * scheduling leaves 700 and cancels the task. Once the delay has passed it becomes 0. Before
     * the delay was scheduled (not DELAYED) nothing has elapsed and the delay is kept whole. Status
     * stays as it was, and this step runs even before init.
     */
    public void pause(b_2 obj) {
        long delta = mRunningStatus == InstructRunningStatus.DELAYED ? SystemClock.uptimeMillis() - mStartTime : 0;

        if (delta < mDelay) {
            mDelay = mDelay - delta;
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
        } else {
            mDelay = 0;
        }

        // No status check follows: once init has run, the pause callbacks and performPause fire in
        // every status.
        if (mInstructBean == null || mInstructStore == null) {
            return;
        }

        if (mInstructRunningCallback != null) {
            mInstructRunningCallback.onPrePause(this);
        }

        performPause(obj);

        if (mInstructRunningCallback != null) {
            mInstructRunningCallback.onPostPause(this);
        }
    }

    /**
     * Only DELAYED is rescheduled, through doingRun with the remainder pause kept: with 700 left,
     * a new task waits 700 ms and mStartTime is reset; with 0 left, the status becomes RUNNING and
     * performRun runs at once. The resume callbacks and performResume fire in every status.
     */
    public void resume(b_2 obj) {
        if (mInstructBean == null || mInstructStore == null) {
            return;
        }

        if (mInstructRunningCallback != null) {
            mInstructRunningCallback.onPreResume(this);
        }

        if (mRunningStatus == InstructRunningStatus.DELAYED) {
            doingRun(obj);
        }

        performResume(obj);

        if (mInstructRunningCallback != null) {
            mInstructRunningCallback.onPostResume(this);
        }

    }

    /**
     * Any positive mDelay schedules a DelayTask for that many milliseconds and records mStartTime,
     * which pause measures against; zero or less runs at once.
     */
    private void doingRun(b_2 obj) {
        if (mDelay > 0) {
            mRunningStatus = InstructRunningStatus.DELAYED;
            mTask = new DelayTask(obj);
            mTimer = j.a().b();
            mTimer.schedule(mTask, mDelay);
            mStartTime = SystemClock.uptimeMillis();
        } else {
            mRunningStatus = InstructRunningStatus.RUNNING;
            performRun(obj);
        }
    }

    /**
     * Needs TOPERFORM and a non-null target. onPostRun fires right after doingRun, so with a delay
     * it comes before performRun.
     */
    public void run(b_2 obj) {
        if (mInstructBean == null || mInstructStore == null) {
            return;
        }

        if (mRunningStatus == InstructRunningStatus.TOPERFORM && obj != null) {
            if (mInstructRunningCallback != null) {
                mInstructRunningCallback.onPreRun(this);
            }

            doingRun(obj);

            if (mInstructRunningCallback != null) {
                mInstructRunningCallback.onPostRun(this);
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so the RUNNING status and performRun happen off the
     * caller's thread, using the target given when the delay was scheduled.
     */
    private class DelayTask extends TimerTask {
        private b_2 mObj;

        public DelayTask(b_2 obj) {
            mObj = obj;
        }

        @Override
        public void run() {
            mRunningStatus = InstructRunningStatus.RUNNING;
            performRun(mObj);
        }
    }

}
