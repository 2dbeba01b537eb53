package com.baidu.cyvoto.search;

import android.net.Uri;

import com.baidu.cyvoto.tuanlist.TuanListContainerModel;

/**
 * The search result page's model: the list filters (TuanListContainerModel), what is searched
 * ({@link SearchRequestExtras}, from the link), the result of the first page of the current words
 * (whether the filters show) and of the last load (the corrected-words hint), and whether the user
 * dismissed that hint.
 */
public class SearchResultModel extends TuanListContainerModel {

    private static final long serialVersionUID = 1L;

    /** How a search was started; its id goes to the server as search_type and into the search history. */
    public enum SearchType {
        INPUT(0), HOT_WORD(1), SUGGEST(2), VOICE_SEARCH(3);

        private final int id;

        SearchType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /** The type of an id; an unknown id is a typed search. */
        public static SearchType fromId(int id) {
            for (SearchType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return INPUT;
        }
    }

    public final SearchRequestExtras requestExtras;
    private SearchResultInfo filterResultInfo;
    private SearchResultInfo recoveryResultInfo;
    private boolean recoveryHintDismissed;

    public SearchResultModel(Uri uri, long startTime) {
        super(uri, startTime);
        requestExtras = new SearchRequestExtras(uri);
        setStatus(ModelStatus.NEED_LOAD);
    }

    public SearchRequestExtras getRequestExtras() {
        return requestExtras;
    }

    /** A loaded first page: the first one of the current words decides whether the filters show. */
    public void updateResult(SearchResultInfo info) {
        if (filterResultInfo == null) {
            filterResultInfo = info;
        }
        recoveryResultInfo = info;
    }

    public SearchResultInfo getFilterResultInfo() {
        return filterResultInfo;
    }

    public SearchResultInfo getRecoveryResultInfo() {
        return recoveryResultInfo;
    }

    public boolean isRecoveryHintDismissed() {
        return recoveryHintDismissed;
    }

    public void dismissRecoveryHint() {
        recoveryHintDismissed = true;
    }

    public static class SearchResultModelCtrl extends TuanListContainerModel.FilterLoadController<SearchResultModel> {

        public SearchResultModelCtrl(Uri uri, long startTime) {
            super(new SearchResultModel(uri, startTime));
        }

        public SearchResultModelCtrl(SearchResultModel model) {
            super(model);
        }

        @Override
        protected String getPageId() {
            return "searchresult";
        }

        /** A new search from the result page: typed words, and a result and hint of their own. */
        public void applySearchKeyword(String keywords) {
            SearchResultModel model = getModel();
            model.requestExtras.keywords = keywords;
            model.requestExtras.title = null;
            model.requestExtras.searchType = String.valueOf(SearchType.INPUT.getId());
            model.filterResultInfo = null;
            model.recoveryResultInfo = null;
            model.recoveryHintDismissed = false;
        }
    }
}
