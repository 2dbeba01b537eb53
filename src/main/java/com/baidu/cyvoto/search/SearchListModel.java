/*
 * Holds the state for the search result list on top of the common list model, under the page names
 * "searchresult" and "SearchList". The constructor copies the caller's request extras into the
 * model's own final instance and reads queryOrigin from the URI. It then marks the model as
 * NEED_LOAD so the first load happens. The understand data is stored here through a setter, and
 * the list view reads it back to show or hide its banner.
 */
package com.baidu.cyvoto.search;

import android.net.Uri;

import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.tuanlist.common.CommonTuanListModel;
import com.baidu.cyvoto.tuanlist.common.TuanListData;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;

public class SearchListModel extends CommonTuanListModel {
    static final String REQUEST_EXTRAS = "request_extras";
    public static final String QUERY_ORIGIN = "queryOrigin";
    private static final long serialVersionUID = 6170547842827349457L;
    final SearchRequestExtras requestExtras = new SearchRequestExtras();
    /**
     * Stays null when there is no URI or the URI has no queryOrigin parameter, because
     * Uri.getQueryParameter returns null for a missing key.
     */
    String queryOrigin = null;
    private TuanListData.UnderstandData understandData;

    public SearchListModel(Uri uri, FilterBean filterBean, SearchRequestExtras extras, FilterSelection selection) {
        super(uri, filterBean, "searchresult", "SearchList", selection);
        // A null extras argument leaves requestExtras in its freshly constructed state.
        if (extras != null) {
            requestExtras.copyFrom(extras);
        }
        if (uri != null) {
            queryOrigin = uri.getQueryParameter(QUERY_ORIGIN);
        }
        setStatus(ModelStatus.NEED_LOAD);
    }

    /**
     * 是否需要分城市
     */
    @Override
    protected boolean isCityFilterValid() {
        // Always false, so search results are never split by city.
        return false;
    }

    public void setUnderstandData(TuanListData.UnderstandData understandData) {
        this.understandData = understandData;
    }

    @Override
    protected void notifyDataChanged(PageModel.ModelChangeEvent evt) {
        super.notifyDataChanged(evt);
    }

    public TuanListData.UnderstandData getUnderstandData(){
        return this.understandData;
    }
}
