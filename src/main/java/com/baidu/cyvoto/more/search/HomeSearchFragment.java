/*
 * A popup search page that connects a SearchInputView to a HomeSearchModel controller and to a
 * SearchProphetController. When the activity is created it copies the search context from the
 * fragment arguments into the model, attaches the keyword and action listeners, starts the model
 * load and builds the prophet helper from the same fields. Typing requests suggestion words.
 * Picking history, a hot word, a suggestion or a typed keyword funnels into doSearch, which
 * records history and asks the prophet helper to resolve the query behind a cancellable loading
 * dialog. The helper answers through onFinish, which closes the popup, or onFail, which only shows
 * a toast.
 */
package com.baidu.cyvoto.more.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.app.PopupFragment;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.cyvoto.search.SearchResultModel.SearchType;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SearchProphetListener so the prophet helper's completion callbacks, onFinish and
 * onFail, arrive in this fragment.
 */
public class HomeSearchFragment extends PopupFragment implements SearchProphetController.SearchProphetListener {

    private SearchProphetController suggestHelper;

    /**
     * Bottom edge of the visible window frame from the previous isKeyboardShown call. Zero means
     * no measurement has been taken yet. It persists across calls because later calls judge the
     * keyboard by how the frame moved since the last one.
     */
    private int lastDecorBottom = 0;

    public HomeSearchFragment() {
        super();
    }

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // The model handed in must be a HomeSearchModel, or this cast throws.
        return createSearchModelCtrl((HomeSearchModel)model);
    }

    @Override
    protected PageView createPageView() {
        return createSearchView();
    }

    private HomeSearchModel.HomeSearchModelCtrl getSearchModelCtrl() {
        return (HomeSearchModel.HomeSearchModelCtrl)getModelCtrl();
    }

    @Override
    protected DefaultPageModelCtrl<HomeSearchModel> createModelCtrl(Uri uri) {
        return new HomeSearchModel.HomeSearchModelCtrl(uri);
    }

    protected DefaultPageModelCtrl<HomeSearchModel> createSearchModelCtrl(HomeSearchModel model) {
        return new HomeSearchModel.HomeSearchModelCtrl(model);
    }

    protected SearchInputView createSearchView() {
        return new SearchInputView(this, (HomeSearchModel)getModel());
    }

    @Override
    protected String getPageName() {
        return "SearchCtrl";
    }

    /**
     * lastQuery holds the last keyword seen, so an event repeating the same non-empty text does
     * not send another suggestion request.
     */
    SearchInputView.KeywordChangeListener queryListener = new SearchInputView.KeywordChangeListener() {
        private String lastQuery = null;

        @Override
        public void onKeywordChanged(String query) {

            // The pending suggestion request is aborted on every keystroke, even when no new one
            // follows, so only the newest text can produce suggestions.
            getSearchModelCtrl().abortSugWordRequest();

            if (getSearchModelCtrl() != null) {
                // Example: text "ab" followed by another event with "ab" takes this branch and
                // requests nothing, while "ab" followed by "abc" goes to the else branch and
                // requests suggestions for "abc".
                if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(lastQuery)
                        && lastQuery.equals(query)) {
                    lastQuery = query;
                } else {
                    lastQuery = query;

                    Activity activity = checkActivity();

                    // 查询输入内容为空且来自活动页面时，不进行请求
                    if (!TextUtils.isEmpty(query) || activity == null) {
                        getSearchModelCtrl().requestSugWords(query);
                    }

                }
            }
        }
    };

    private SearchInputView.SearchActionListener actionListener =
            new SearchActionHandler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // keyword and frompage are always overwritten from the arguments. The fields below are
        // filled only while still empty in the model, so values already in the model take
        // precedence over the arguments.
        Bundle intentData = getArguments();
        if (intentData != null) {
            ((HomeSearchModel)getModel()).keyword = intentData.getString("keyword");
            ((HomeSearchModel)getModel()).frompage = intentData.getString("frompage");
            if (TextUtils.isEmpty(((HomeSearchModel)getModel()).sourceFirstCateId)) {
                ((HomeSearchModel)getModel()).sourceFirstCateId =
                        intentData.getString("sourceFirstCateId");
            }
            if (TextUtils.isEmpty(((HomeSearchModel)getModel()).sourceSecondCateId)) {
                ((HomeSearchModel)getModel()).sourceSecondCateId =
                        intentData.getString("sourceSecondCateId");
            }

            if (TextUtils.isEmpty(((HomeSearchModel)getModel()).queryOrigin)) {
                ((HomeSearchModel)getModel()).queryOrigin = intentData.getString("queryOrigin");
            }

            if (TextUtils.isEmpty(((HomeSearchModel)getModel()).vtcat)) {
                ((HomeSearchModel)getModel()).vtcat = intentData.getString("vt_cat");
            }

            if (TextUtils.isEmpty(((HomeSearchModel)getModel()).extinfo)) {
                ((HomeSearchModel)getModel()).extinfo = intentData.getString("extinfo");
            }

            if (TextUtils.isEmpty(((HomeSearchModel)getModel()).externHintText)) {
                ((HomeSearchModel)getModel()).externHintText = intentData
                        .getString("externHintText");
            }

            if (TextUtils.isEmpty(((HomeSearchModel)getModel()).communityId)) {
                ((HomeSearchModel)getModel()).communityId = intentData
                        .getString("communityId");
            }
        }

        // Listeners are attached before the load starts and the initial text is set. The prophet
        // helper is built last so it receives the argument values copied above. An exception
        // anywhere in this block is only logged, and the steps after the failing one do not run.
        try {
            ((SearchInputView)getPageView()).setTextChangeListener(queryListener);
            ((SearchInputView)getPageView()).setActionListener(actionListener);
            ((HomeSearchModel)getModel()).updateCityId(getActivity());

            getModelCtrl().startLoad();

            ((SearchInputView)getPageView()).setSearchText(((HomeSearchModel)getModel()).keyword,
                    ((HomeSearchModel)getModel()).frompage, ((HomeSearchModel)getModel()).externHintText);

            suggestHelper = new SearchProphetController(this, ((HomeSearchModel)getModel()).sourceFirstCateId,
                    ((HomeSearchModel)getModel()).sourceSecondCateId, ((HomeSearchModel)getModel()).extinfo,
                    ((HomeSearchModel)getModel()).queryOrigin, ((HomeSearchModel)getModel()).vtcat);
            suggestHelper.setListener(this);

        } catch (Exception e) {
            Log.e("HomeSearchCtrl", e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        HomeSearchModel.HomeSearchModelCtrl modelCtrl = getSearchModelCtrl();
        if (modelCtrl != null) {
            // History is reloaded on every resume, so entries recorded during a search show when
            // the user comes back.
            modelCtrl.loadSearchHistory();
        }

        // The keyboard is raised only when the activity passes checkActivity and the page view
        // exists.
        if (UiUtil.checkActivity(getActivity()) && getPageView() != null) {
            ((SearchInputView)getPageView()).showKeyboard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPageView() != null) {
            ((SearchInputView)getPageView()).hideKeyboard();
        }
    }

    @Override
    protected void showView() {
        showContentView();
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        super.onDataChanged(event);
    }

    @Override
    public void onDestroy() {
        // An ordered broadcast with isFinish set tells receivers that search input has closed. It
        // is sent before super.onDestroy while getActivity is still used to send it.
        Intent intent = new Intent();
        intent.putExtra("isFinish", true);
        intent.setAction("com.alvatix.broadcast.SEARCH_INPUT_FINISH");
        getActivity().sendOrderedBroadcast(intent, null);
        super.onDestroy();
    }

    /**
     * Routes every user action from SearchInputView either to doSearch, to a direct navigation, or
     * to closing the popup.
     */
    private class SearchActionHandler implements SearchInputView.SearchActionListener {

        @Override
        public void onHistoryClick(SearchHistoryBean history) {
            if (null != history) {
                BNApplication.getInstance().statisticsService().onEvent("Search_History",
                        BNApplication.getInstance().getString(R.string.Search_History), null, null);
                // The stored type id is mapped back to a SearchType, so a history entry is
                // searched again with the type it was saved under.
                doSearch(history.mKeyWord, SearchType.fromId(history.mType), null);
            }
        }

        @Override
        public void onNewHistoryClick(NewSearchHistoryBean.HistorylistData history) {
            if (null != history) {
                BNApplication.getInstance().statisticsService().onEvent("Search_History",
                        BNApplication.getInstance().getString(R.string.Search_History), null, null);
                // Entries from the newer history list carry no type and are always searched as
                // INPUT.
                doSearch(history.keyword, SearchType.INPUT, null);
            }
        }

        @Override
        public void onSearchWithType(String uri, String word, Integer businessId) {
            // A suggestion without a target uri is ignored entirely, with no history and no
            // statistics event.
            if (TextUtils.isEmpty(uri)) {
                return;
            }

            // Unlike doSearch, this path records SUGGEST history locally whatever the login state,
            // logs the click with the tip-word recommendation id, and opens the uri directly
            // without the prophet helper.
            getSearchModelCtrl().addSearchHistory(word, SearchType.SUGGEST.getId());

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("rid", ((HomeSearchModel)getModel()).mTipWordRecommandWordId);
            map.put("word", word);
            map.put("style", 1);
            map.put("poiid", businessId);

            BNApplication.getInstance().statisticsService().onEvent("sug_click",
                    BNApplication.getInstance().getString(R.string.Sug_Click), null, map);

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            dismissAllowingStateLoss();
        }

        @Override
        public void onHotWordClick(String hotWord, String type) {
            // A JSON failure is only printed. The object as filled so far is still sent with the
            // event.
            JSONObject object = new JSONObject();
            try {
                object.put("recomwd_id", ((HomeSearchModel)getModel()).mHotWordRecommandWordId);
                object.put("recomwd_type", type);
                object.put("recomwd_name", hotWord);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, Object> leftJson = new HashMap<String, Object>();
            leftJson.put("ComExtraParams", object.toString());
            BNApplication.getInstance().statisticsService().onEvent("Search_Hot",
                    BNApplication.getInstance().getString(R.string.Search_Hot), null, leftJson);

            doSearch(hotWord, SearchType.HOT_WORD, ((HomeSearchModel)getModel()).mHotWordRecommandWordId);
        }

        @Override
        public void onSearchWithHistory(String uri, SearchHistoryBean history) {
            // Only a null uri is rejected here. An empty one reaches doSearch, which drops it.
            if (null == uri) {
                return;
            }

            // Example: with no history the type is SUGGEST, so the tip-word recommendation id is
            // passed. A history entry of any other type passes null.
            int type = history == null ? SearchType.SUGGEST.getId() : history.mType;
            BNApplication.getInstance().statisticsService().onEvent("Search_Sug",
                    BNApplication.getInstance().getString(R.string.Search_Sug), null,
                    null);

            SearchType searchType = SearchType.fromId(type);

            doSearch(uri, searchType, (SearchType.SUGGEST == searchType) ?
                    ((HomeSearchModel)getModel()).mTipWordRecommandWordId : null);
        }

        @Override
        public void onKeywordSubmit(String query) {
            Log.d("HomeSearchCtrl", "onQuery " + query);

            if (null != query) {
                // Trimming makes whitespace-only input such as "   " count as empty, which shows
                // the hint dialog instead of searching.
                query = query.trim();
            }

            Activity activity = checkActivity();
            // Without a live activity no dialog can be shown. An empty query then falls through to
            // doSearch, which returns early.
            if (null != activity && TextUtils.isEmpty(query)) {
                DialogUtil.showDialog(activity, null, activity.getString(R.string.search_tab_hint),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((SearchInputView)getPageView()).setKeyword("");
                            }
                        });

                return;
            }

            doSearch(query, SearchType.INPUT, null);
        }

        /**
         * Infers keyboard state from the visible frame rather than asking the input method. The
         * first call compares the decor height with the frame bottom: height 1920 and bottom 1100
         * give diff 820, so the keyboard is reported open. Later calls compare the bottom with the
         * stored one: 1920 after 1100 gives diff 820 and reports closed, and an unchanged 1100
         * gives diff 0 and also reports closed. Only a bottom that shrank since the previous call
         * reports open.
         */
        private boolean isKeyboardShown() {

            int bottomOfContentView = getActivity().getWindow().getDecorView().getHeight();

            Rect r = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            int diff;
            boolean isOpen = true;
            if (lastDecorBottom == 0) {
                lastDecorBottom = r.bottom;
                diff = bottomOfContentView - r.bottom;
                if (diff <= 0) {
                    isOpen = false;
                }
            } else {
                diff = r.bottom - lastDecorBottom;
                isOpen = (diff >= 0) ? false : true;
                lastDecorBottom = r.bottom;
            }

            return isOpen;
        }

        @Override
        public void onHistoryCleared() {
            getSearchModelCtrl().clearSearchHistory();
        }

        @Override
        public void onCancel() {

            // The first cancel only hides a keyboard judged open. Otherwise the pending prophet
            // request and the model load are cancelled before the popup is dismissed.
            if (UiUtil.checkActivity(getActivity()) && isKeyboardShown()) {
                if (getPageView() != null) {
                    ((SearchInputView)getPageView()).hideKeyboard();
                }
            } else {
                suggestHelper.cancelProphetRequest();
                getModelCtrl().cancelLoad();
                dismissAllowingStateLoss();
            }

        }

    } // SearchActionHandler

    /**
     * Logs a voice statistics event, then launches the category search with the same context
     * fields that were given to the prophet helper.
     */
    void onVoiceClicked() {
        String id = getString(R.string.search_input_stat_Search_Voice_id);
        String name = getString(R.string.search_input_stat_Search_Voice_name);
        statisticsService().onEvent(id, name, null, null);

        SearchNavigator.launchSearchByCategory(getActivity(),
                ((HomeSearchModel)getModel()).sourceFirstCateId, ((HomeSearchModel)getModel()).sourceSecondCateId,
                ((HomeSearchModel)getModel()).extinfo, ((HomeSearchModel)getModel()).queryOrigin,
                ((HomeSearchModel)getModel()).vtcat);

        hideSoftInput();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onFinish() {
        // The loading dialog shown by doSearch is closed before the popup is dismissed.
        DialogUtil.dismissLoadingDialog();
        dismissAllowingStateLoss();
    }

    @Override
    public void onFail() {
        DialogUtil.dismissLoadingDialog();

        // The popup stays open after a failure, so the user can search again.
        UiUtil.showToast(R.string.tip_error_toast);
    }

    /**
     * Drops the search when there is no live activity or the query is empty. Logged-in users
     * record history through SearchHistoryApi without a type, and other users record it locally
     * with the type id. The loading dialog appears only when requestProphet reports that a request
     * was sent. Cancelling that dialog also cancels the request.
     */
    private void doSearch(String query, SearchType type, String recommendWordId) {
        Activity activity = checkActivity();
        if (null == activity || TextUtils.isEmpty(query)) {
            return;
        }

        hideSoftInput();

        final HomeSearchModel.HomeSearchModelCtrl modelCtrl =
                (HomeSearchModel.HomeSearchModelCtrl)getModelCtrl();

        if (BNApplication.getInstance().accountService().isLogin()) {
            SearchHistoryApi.addSearchHistory(query, null);
        } else {
            modelCtrl.addSearchHistory(query, type.getId());
        }

        boolean isRequestSent = suggestHelper.requestProphet(query, type, recommendWordId);
        if (isRequestSent) {
            DialogUtil.showLoadingDialog(activity, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    suggestHelper.cancelProphetRequest();
                    DialogUtil.dismissLoadingDialog();
                }
            });
        }

    }
}
