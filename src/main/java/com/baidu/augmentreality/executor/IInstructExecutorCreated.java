package com.baidu.augmentreality.executor;

/**
 * Notified when an InstructionExecutor is created and when it is destroyed.
 */
public interface IInstructExecutorCreated {

    /**
     * as IInstructExecutor has created.
     * 
     * @param executor
     */
    public void onExecutorCreated(InstructionExecutor executor);
    
    /**
     * as IinstructExecutor has destroyed.
     */
    public void onDestroy();
    
}
