/*
 * Drives a scene-level instruction through its lifecycle. run accepts the instruction only when
 * the bean and store are set and the status is TOPERFORM. It then either calls the subclass's
 * performRun at once or, when mDelay is positive, marks the instruction DELAYED and schedules a
 * DelayTask on mTimer. cancel, pause, resume and destroy move mRunningStatus and wrap the subclass
 * hooks in the pre and post calls of mInstructRunningCallback. The delay state (mTask, mDelay,
 * mStartTime) is shared by doingRun, pause, resume and cancel, so pause trims mDelay before resume
 * reschedules what is left.
 */
package com.baidu.augmentreality.executor.scene;

import android.os.SystemClock;

import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.scene.RajawaliTrackScene;

import java.util.TimerTask;

import rajawali.a.j;

/**
 * Scene级指令封装基类
 */
public abstract class BaseInsExecutorScene extends InstructionExecutor {

    // 延时任务
    protected DelayTask mTask;

    /**
     * Fires when the scheduled delay ends and switches the status from DELAYED to RUNNING before
     * calling the body. It keeps the scene that was passed in when it was scheduled.
     */
    private class DelayTask extends TimerTask {
        private RajawaliTrackScene mScene;

        public DelayTask(RajawaliTrackScene scene) {
            mScene = scene;
        }

        @Override
        public void run() {
            mRunningStatus = InstructRunningStatus.RUNNING;
            performRun(mScene);
        }
    }

    private void doingRun(RajawaliTrackScene scene) {
        // With mDelay 300, the status becomes DELAYED and performRun happens 300 ms later;
        // mStartTime records when the wait began so that pause can subtract the time already
        // spent. With mDelay 0 or less, the body runs at once on the caller's thread.
        if (mDelay > 0) {
            mRunningStatus = InstructRunningStatus.DELAYED;
            mTask = new DelayTask(scene);
            mTimer = j.a().b();
            mTimer.schedule(mTask, mDelay);
            mStartTime = SystemClock.uptimeMillis();
        } else {
            mRunningStatus = InstructRunningStatus.RUNNING;
            performRun(scene);
        }
    }

    /**
     * 实现run体方法
     * 
     * @param scene
     */
    protected abstract void performRun(RajawaliTrackScene scene);

    /**
     * 撤销指令的body方法
     * 
     * @param scene
     */
    protected void performCancel(RajawaliTrackScene scene) {
    }

    /**
     * 销毁对象的body方法
     * 
     * @param scene
     */
    protected void performDestroy(RajawaliTrackScene scene) {
    }

    /**
     * 暂停指令的body方法
     * 
     * @param scene
     */
    protected void performPause(RajawaliTrackScene scene) {
    }

    /**
     * 恢复指令执行的body方法
     * 
     * @param scene
     */
    protected void performResume(RajawaliTrackScene scene) {
    }

    public void cancel(RajawaliTrackScene scene) {
        // An executor without a bean or store ignores cancel entirely. In every other case, both
        // message lists are emptied before the status check, so anything the instruction queued is
        // dropped even if its status is left alone.
        if (mInstructBean == null || mInstructStore == null) {
            return;
        }

        // 清除指令添加的回调消息
        mMessageList.clear();
        mRealTimeMsgList.clear();

        // 直接置成cancel即可
        if (InstructRunningStatus.ADDNEW == mRunningStatus) {
            mRunningStatus = InstructRunningStatus.CANCELLED;
        } else if (InstructRunningStatus.RUNNING == mRunningStatus) {
            // 只有执行中的指令需要执行cancel函数
            if (mInstructRunningCallback != null) {
                mInstructRunningCallback.onPreCancel(this);
            }

            performCancel(scene);
            if (mInstructRunningCallback != null) {
                mInstructRunningCallback.onPostCancel(this);
            }
            mRunningStatus = InstructRunningStatus.CANCELLED;
        } else if (InstructRunningStatus.TOPERFORM == mRunningStatus) {
            // 待执行指令也不需要执行cancel函数，只需要改状态即可
            mRunningStatus = InstructRunningStatus.CANCELLED;
        } else if (InstructRunningStatus.WAITING == mRunningStatus) {
            mRunningStatus = InstructRunningStatus.CANCELLED;
        } else if (InstructRunningStatus.DELAYED == mRunningStatus) {
            // The pending task is cancelled and mDelay is zeroed, so no leftover delay survives
            // the cancellation. Any status not handled here, such as DONE, is left unchanged.
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            mDelay = 0;
            mRunningStatus = InstructRunningStatus.CANCELLED;
        }
    }

    public void destroy(RajawaliTrackScene scene) {
        // cancel runs first so that a pending delayed task or a running body is stopped before the
        // subclass's destroy hook.
        cancel(scene);
        performDestroy(scene);
    }

    public void pause(RajawaliTrackScene scene) {
        // Keeps only the unused part of the delay so resume reschedules the rest: with mDelay 500
        // and 200 ms elapsed, 300 remains; before the delay was scheduled (not DELAYED) nothing
        // has elapsed. This runs even when the bean or store is missing.
        long elapsed = mRunningStatus == InstructRunningStatus.DELAYED ? SystemClock.uptimeMillis() - mStartTime : 0;
        if (elapsed < mDelay) {
            mDelay -= elapsed;
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
        } else {
            mDelay = 0;
        }

        // Unlike the delay bookkeeping above, the pause callbacks and hook are skipped when the
        // bean or store is missing.
        if (mInstructBean == null || mInstructStore == null) {
            return;
        }
        if (mInstructRunningCallback != null) {
            mInstructRunningCallback.onPrePause(this);
        }
        performPause(scene);
        if (mInstructRunningCallback != null) {
            mInstructRunningCallback.onPostPause(this);
        }
    }

    public void resume(RajawaliTrackScene scene) {
        if (mInstructBean == null || mInstructStore == null) {
            return;
        }
        if (mInstructRunningCallback != null) {
            mInstructRunningCallback.onPreResume(this);
        }
        // Only an instruction still waiting on its delay is rescheduled, and doingRun uses the
        // trimmed mDelay (for example, 300 ms left of 500) and resets mStartTime. If pause set
        // mDelay to 0, doingRun runs the body straight away.
        if (mRunningStatus == InstructRunningStatus.DELAYED) {
            doingRun(scene);
        }
        performResume(scene);
        if (mInstructRunningCallback != null) {
            mInstructRunningCallback.onPostResume(this);
        }
    }

    public void run(RajawaliTrackScene scene) {
        if (mInstructBean == null || mInstructStore == null) {
            return;
        }

        // Only a TOPERFORM instruction starts; one that is delayed, running, done or cancelled is
        // ignored, so repeated calls never run the body twice.
        if (InstructRunningStatus.TOPERFORM != mRunningStatus) {
            return;
        }

        if (scene == null) {
            return;
        }

        if (mInstructRunningCallback != null) {
            mInstructRunningCallback.onPreRun(this);
        }

        // 实际执行的代码
        doingRun(scene);

        // onPostRun fires as soon as doingRun returns, which for a delayed instruction is before
        // performRun has happened.
        if (mInstructRunningCallback != null) {
            mInstructRunningCallback.onPostRun(this);
        }
    }
}
