/*
 * Base event for search prophet results. It is stamped with the current time and holds a required
 * search parameter and optional response data.
 */
package com.baidu.cyvoto.more.search;

import com.baidu.cyvoto.app.PageModel;

public class SearchProphetEvent extends PageModel.ModelChangeEvent {

    private static final long serialVersionUID = -35354773552773080L;

    private final SearchProhpetData prohpetData;
    private final SearchProphetParam searchParam;

    SearchProphetEvent(SearchProphetParam searchParam, SearchProhpetData prohpetData, int code, String unique) {
        super(System.currentTimeMillis(), code, unique);
        // Checked after the super call, so a null parameter fails construction, while null
        // response data is accepted.
        if (searchParam == null) {
            throw new NullPointerException("search param is null");
        }
        this.prohpetData = prohpetData;
        this.searchParam = searchParam;
    }

    public SearchProhpetData getProhpetData() {
        return prohpetData;
    }

    public SearchProphetParam getSearchParam() {
        return searchParam;
    }

}
