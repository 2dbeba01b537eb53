/*
 * Pull-to-refresh list model for one deal list page. The filter bean, page id and page name are
 * fixed at construction. It also holds a filter selection that only package code can replace, the
 * URI's "source" parameter, and a backup list string. Like the container model, it starts in
 * NEED_LOAD.
 */
package com.baidu.cyvoto.tuanlist;

import android.net.Uri;

import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;

/**
 * 团购列表页数据模型
 */
public class TuanListModel extends PTRListPageModel {
    private static final long serialVersionUID = -80876553392342248L;

    private final FilterBean filterBean;

    private String backupList;

    private final String pageId;
    private final String pageName;

    private FilterSelection filterSelection = null;

    private final String sourcePage;

    /**
     * The URI goes to PTRListPageModel. sourcePage is null when the URI is null or has no "source"
     * parameter.
     */
    public TuanListModel(Uri uri, FilterBean filterBean, String pageId, String pageName,
                         FilterSelection filterSelection) {
        super(uri);

        this.filterBean = filterBean;
        this.pageId = pageId;
        this.pageName = pageName;
        this.filterSelection = filterSelection;
        if (uri != null) {
            sourcePage = uri.getQueryParameter("source");
        } else {
            sourcePage = null;
        }

        // 设置默认状态为需要重新加载
        setStatus(ModelStatus.NEED_LOAD);
    }

    public FilterBean getFilterBean() {
        return filterBean;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public FilterSelection getFilterSelection() {
        return filterSelection;
    }

    /**
     * Package-private, so only classes in this package can swap the selection after construction.
     */
    void setFilterSelection(FilterSelection filterSelection) {
        this.filterSelection = filterSelection;
    }

    public String getSourcePage() {
        return sourcePage;
    }

    public String getBackupList() {
        return backupList;
    }

    /**
     * Stored as given, with no check; null clears the backup list.
     */
    public void setBackupList(String list) {
        backupList = list;
    }
}
