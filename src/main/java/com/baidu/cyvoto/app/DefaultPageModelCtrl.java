/*
 * Holds one non-null model for its whole lifetime and drives loading through Loadable: the
 * constructor calls needLoad, before any subclass constructor body has run, and onDestroy calls
 * cancelLoad.
 */
package com.baidu.cyvoto.app;

public abstract class DefaultPageModelCtrl<M extends DefaultPageModel> implements Loadable {

    private final M model;

    protected DefaultPageModelCtrl(M model) {
        if (model == null) {
            throw new IllegalArgumentException("model is null");
        }
        this.model = model;
        needLoad();
    }
 
    public final M getModel() {
        return model;
    }
    
    public void onDestroy() {
        cancelLoad();
    }
}
