/*
 * Typed base for TuanListModel model controllers, adding nothing to PTRListModelController.
 */
package com.baidu.cyvoto.tuanlist;

import com.baidu.cyvoto.app.PTRListPageModel;

public abstract class TuanListModelController<M extends TuanListModel> extends PTRListPageModel.PTRListModelController<M> {
    protected TuanListModelController(M model) {
        super(model);
    }
}
