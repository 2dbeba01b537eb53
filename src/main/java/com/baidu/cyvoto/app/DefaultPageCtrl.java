package com.baidu.cyvoto.app;

import android.net.Uri;

/**
 * base controller for page ctrl
 * 
 * @param <M>
 * @param <V>
 */
public abstract class DefaultPageCtrl<M extends DefaultPageModel, V extends PageView<M>> extends PageCtrl<M, V> {

    private DefaultPageModelCtrl<M> modelCtrl = null;

    protected DefaultPageModelCtrl<M> getModelCtrl() {
        return modelCtrl;
    }

    /**
     * Final, so every new model comes from a model ctrl. modelCtrl is set before the model is
     * returned. A null ctrl from createModelCtrl fails here with a NullPointerException.
     */
    @Override
    protected final M createModel(Uri uri) throws IllegalArgumentException {
        modelCtrl = createModelCtrl(uri);
        return modelCtrl.getModel();
    }

    /**
     * model 被重用时调用，需子类实现创建 {@link DefaultPageModelCtrl}
     * 
     * @param model {@link DefaultPageModel model}
     * @see #modelCtrl
     * @see #reuseModel(DefaultPageModel)
     * @return
     */
    protected abstract DefaultPageModelCtrl<M> createModelCtrl(M model);

    /**
     * model 初创时调用，需子类实现创建 {@link DefaultPageModelCtrl}
     * 
     * @param uri
     * @see #modelCtrl
     * @see #createModel(Uri)
     * @return
     */
    protected abstract DefaultPageModelCtrl<M> createModelCtrl(Uri uri);

    /**
     * The same rule applies to reused models: a fresh ctrl wraps the existing model and replaces
     * any earlier ctrl.
     */
    @Override
    protected final M reuseModel(M model) {
        modelCtrl = createModelCtrl(model);
        return modelCtrl.getModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null when neither createModel nor reuseModel has run. Destroying the ctrl
        // cancels its load.
        if(getModelCtrl() != null) {
            getModelCtrl().onDestroy();
        }
    }
}
