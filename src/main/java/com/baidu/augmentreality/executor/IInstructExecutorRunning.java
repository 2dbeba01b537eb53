package com.baidu.augmentreality.executor;

/**
 * Hooks around an executor's state changes. Each Pre/Post pair brackets the matching step in
 * BaseInsExecutorObject, and fires only once the executor has been initialised. onToPerform fires
 * only on the move from WAITING or ADDNEW to TOPERFORM.
 */
public interface IInstructExecutorRunning {

    /**
     * as instruction running status changed to TOPERFORM, this callback happen.
     * @param executor
     */
    public void onToPerform(InstructionExecutor executor);

    /**
     * beforce instruction running.
     * @param executor
     */
    public void onPreRun(InstructionExecutor executor);

    /**
     * after instruction running.
     * @param executor
     */
    public void onPostRun(InstructionExecutor executor);

    /**
     * before instruction cancel.
     * @param executor
     */
    public void onPreCancel(InstructionExecutor executor);

    /**
     * after instruction cancel.
     * @param executor
     */
    public void onPostCancel(InstructionExecutor executor);

    /**
     * before instrction continueRun
     * @param executor
     */
    public void onPreContinueRun(InstructionExecutor executor);

    /**
     * after instruction continueRun.
     * @param executor
     */
    public void onPostContinueRun(InstructionExecutor executor);

    /**
     * before instruction resume.
     * @param executor
     */
    public void onPreResume(InstructionExecutor executor);

    /**
     * after instruction resume.
     * @param executor
     */
    public void onPostResume(InstructionExecutor executor);

    /**
     * before instruction pause.
     * @param executor
     */
    public void onPrePause(InstructionExecutor executor);

    /**
     * after instruction pause.
     * @param executor
     */
    public void onPostPause(InstructionExecutor executor);
    
}
