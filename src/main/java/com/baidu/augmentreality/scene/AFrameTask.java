package com.baidu.augmentreality.scene;

/**
 * A piece of work handed to the renderer (RajawaliRendererExt.internalOfferTask) that runs on the GL
 * thread at the start of the next frame.
 */
public abstract class AFrameTask implements Runnable {

    protected abstract void doTask();

    @Override
    public void run() {
        doTask();
    }
}
