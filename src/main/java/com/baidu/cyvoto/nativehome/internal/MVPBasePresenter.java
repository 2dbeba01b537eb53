/*
 * Base presenter that links a fragment container, a view and a model. attach stores the container
 * and view and builds a new model through createModel on each call. onDataReceived takes
 * dispatched data. The lifecycle hooks are empty defaults that MVPBaseFragment calls for views
 * that have a presenter.
 */
package com.baidu.cyvoto.nativehome.internal;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class MVPBasePresenter<Container extends MVPBaseFragment, Model extends MVPBaseModel, View extends MVPBaseView> {

    private Model model;

    private View view;

    private Container container;

    public final Model getModel() {
        return model;
    }

    public final View getView() {
        return view;
    }

    public final Container getContainer() {
        return container;
    }

    protected void attach(Container container, View view) {
        this.container = container;
        // The cast is unchecked, so createModel must return the presenter's Model type.
        this.model = (Model) createModel();
        this.view = view;
    }

    /**
     * 返回本实例的model类，具体类名按照业务命名，比如HomeModel，UserModel等
     */
    public abstract MVPBaseModel createModel();

    /**
     * 接收到数据后调用
     */
    public abstract void onDataReceived(Object obj);

    public void onViewCreated(android.view.View view,
                              @Nullable Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

}
