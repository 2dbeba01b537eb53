/*
 * Pull-to-refresh page view limited to TuanListCtrl controllers, without added behavior.
 */
package com.baidu.cyvoto.tuanlist;

import com.baidu.cyvoto.app.PTRListPageView;

public abstract class TuanListPageView<M extends TuanListModel> extends PTRListPageView<M> {

    public TuanListPageView(TuanListCtrl<M, ?> ctrl) {
        super(ctrl);
    }
}
