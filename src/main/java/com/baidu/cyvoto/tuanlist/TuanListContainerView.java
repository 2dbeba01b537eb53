/*
 * Abstract page view for the filter container. It keeps a non-null container model, leaves the
 * filter chooser and the container id to subclasses, and hides any open chooser when paused.
 */
package com.baidu.cyvoto.tuanlist;

import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.tuanlist.filter.FilterChooser;

public abstract class TuanListContainerView<M extends TuanListContainerModel> extends PageView<M> {

    private final M model;

    public <C extends TuanListContainerCtrl<M, ?>> TuanListContainerView(C ctrl, final M model) {
        super(ctrl);
        // A null model fails here rather than later through getContainerModel.
        if (model == null)
            throw new NullPointerException("model is null");
        this.model = model;
    }

    protected abstract FilterChooser getFilterChooser();

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
    }

    @Override
    protected void onDestroyView() {

    }

    /**
     * 父控制器model
     */
    protected final M getContainerModel() {
        return this.model;
    }

    protected abstract int getFilterContainerId();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        FilterChooser filterChooser = getFilterChooser();
        // A missing chooser is skipped; otherwise it is hidden whenever the page pauses.
        if (null != filterChooser) {
            filterChooser.hide();
        }
    }
}
