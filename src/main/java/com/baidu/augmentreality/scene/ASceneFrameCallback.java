package com.baidu.augmentreality.scene;

/**
 * Each call* method returns false unless a subclass overrides it; it pairs with the on* event of
 * the same name.
 */
public abstract class ASceneFrameCallback {
    
    public abstract void onPreFrame(long sceneTime, double deltaTime);// Beginning of the frame event.
    
    public abstract void onPreDraw(long sceneTime, double deltaTime);// Event before the frame is drawn.
    
    public abstract void onPostFrame(long sceneTime, double deltaTime);// End of the frame event.
    
    public boolean callPreFrame() {
        return false;
    }
    
    public boolean callPreDraw() {
        return false;
    }
    
    public boolean callPostFrame() {
        return false;
    }

}
