/*
 * Applies the controller's deferred update when the shared flag marks one as pending.
 */
package com.baidu.rigel.activities;

/**
 * 有待处理的更新时执行更新
 * 
 */
class PendingUpdateTask implements Runnable {

    final VoiceInputController owner;

    PendingUpdateTask(VoiceInputController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.hasPendingUpdate.get()) {
            owner.applyPendingUpdate();
            // The flag is cleared after applying, not before, so it stays set while the update
            // runs.
            owner.hasPendingUpdate.set(false);
        }
    }

}
