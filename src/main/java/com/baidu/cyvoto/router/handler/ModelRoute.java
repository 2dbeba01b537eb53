/*
 * Route that starts loading a page model controller's data when the router starts it, then marks
 * the model as preloading.
 */
package com.baidu.cyvoto.router.handler;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;

public class ModelRoute extends TaggedRoute {

    protected DefaultPageModelCtrl modelCtrl;

    public ModelRoute(DefaultPageModelCtrl modelCtrl) {
        super(null);
        this.modelCtrl = modelCtrl;
    }

    public ModelRoute(DefaultPageModelCtrl modelCtrl, Object tag) {
        super(tag);
        this.modelCtrl = modelCtrl;
    }

    public DefaultPageModelCtrl getModelCtrl() {
        return modelCtrl;
    }

    @Override
    public void start() {
        if (modelCtrl != null) {
            // The model is fetched before startLoad and set to PRELOADING after it returns. A null
            // controller makes start do nothing.
            DefaultPageModel model = modelCtrl.getModel();
            modelCtrl.startLoad();
            if (model != null) {
                model.setStatus(PageModel.ModelStatus.PRELOADING);
            }
        }
    }
}
