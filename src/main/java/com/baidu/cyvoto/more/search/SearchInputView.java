/*
 * Builds the search keyword page. It inflates the layout, wires the title bar's edit field and its
 * clear, voice and back buttons, and switches between a history and hot-word panel and a
 * suggestion list as the typed text changes. User actions leave through SearchActionListener, and
 * text edits leave through KeywordChangeListener. Model results arrive in
 * updateView(ModelChangeEvent), which picks by event type and rebuilds the hot words, the local or
 * server history, or the suggestions. The update and keyboard methods use view fields assigned in
 * onCreateView and initTitleBar, so they expect the view to have been created first.
 */
package com.baidu.cyvoto.more.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.voice.VoiceFeatureConfig;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索关键词输入页面
 */
@SuppressLint("InflateParams")
public class SearchInputView extends PageView<HomeSearchModel> {

    /**
     * Receives every user action on the page, so the host decides what a search, a history tap or
     * a cancel leads to; each callback fires only while a listener has been set through
     * setActionListener.
     */
    public interface SearchActionListener {
        void onHotWordClick(String keyword, String hotwordId);

        void onKeywordSubmit(String keyword);

        void onNewHistoryClick(NewSearchHistoryBean.HistorylistData data);

        void onHistoryClick(SearchHistoryBean historyBean);

        /**
         * The suggestion adapter calls this for a plain word selection and always passes a null
         * history bean.
         */
        void onSearchWithHistory(String keyword, SearchHistoryBean historyBean);

        /**
         * The suggestion adapter calls this when the user taps an entry that carries a schema.
         */
        void onSearchWithType(String keyword, String schema, Integer type);

        void onCancel();

        /**
         * Called only after the user confirms clearing while not logged in, once the list has been
         * emptied locally.
         */
        void onHistoryCleared();
    }

    /**
     * Gets the raw, untrimmed field text on every change, and only while a listener is set.
     */
    public interface KeywordChangeListener {
        void onKeywordChanged(String keyword);
    }

    /**
     * The model is kept so the editor action can fall back to its keyword or external hint when
     * the field is empty.
     */
    public SearchInputView(PageCtrl<HomeSearchModel, ?> ctrl, HomeSearchModel model) {
        super(ctrl);
        searchModel = model;
    }

    private EditText keywordInput = null;
    /**
     * One watcher instance, attached once to the edit field in initTitleBar.
     */
    private TextWatcher keywordWatcher = new KeywordWatcher();
    private HomeSearchModel searchModel;
    private View historyContainer;
    private CustomNineGridLayout hotWordGrid;
    private LinearLayout historyList = null;
    private ListView resultList = null;
    private View clearButton = null;
    private SearchSugAdapter suggestAdapter = null;
    private KeywordChangeListener textChangeListener = null;
    private SearchActionListener actionListener = null;

    private TextView emptyView;
    private Drawable historyIcon = null;
    private Drawable searchIcon = null;
    private View keywordResultContainer = null;
    private View voiceButton;
    /**
     * Comma-separated ids of the server history rows now shown; updateNewHistory rebuilds it and
     * the clear-history dialog sends it for deletion.
     */
    private StringBuffer historyIds = new StringBuffer();

    public void setTextChangeListener(KeywordChangeListener changeListener) {
        textChangeListener = changeListener;
    }

    public void setActionListener(SearchActionListener listener) {
        actionListener = listener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout params take effect only when the host
        // attaches the returned view.
        View rootView = inflater.inflate(R.layout.search_input_page, null);

        historyContainer = rootView.findViewById(R.id.search_hotword_history_container);
        hotWordGrid = (CustomNineGridLayout) rootView.findViewById(R.id.search_bussness_hotwords_grid);
        historyList = (LinearLayout) rootView.findViewById(R.id.search_bussness_history_list);
        // 搜索结果（关联词）
        resultList = (ListView) rootView.findViewById(R.id.search_bussness_result_list);

        keywordResultContainer = rootView.findViewById(R.id.search_keyword_result_container);
        emptyView = (TextView) rootView.findViewById(R.id.search_bussness_result_list_emptyview);
        // The list shows emptyView by itself whenever the suggestion adapter has no items.
        resultList.setEmptyView(emptyView);

        suggestAdapter = new SearchSugAdapter(getActivity());
        // A plain word tap becomes onSearchWithHistory with no history bean, and a tap on a schema
        // entry becomes onSearchWithType.
        suggestAdapter.setClickListener(new SearchSugAdapter.OnSugClickListener() {
            @Override
            public void onWordSelected(String keyword) {
                if (actionListener != null) {
                    actionListener.onSearchWithHistory(keyword, null);
                }
            }

            @Override
            public void onSchemaClick(String keyword, String schema, Integer type) {
                if (actionListener != null) {
                    actionListener.onSearchWithType(keyword, schema, type);
                }
            }

        });
        resultList.setDividerHeight(0);
        resultList.setAdapter(suggestAdapter);
        // 热词点击处理
        hotWordGrid.setHotwordListener(new CustomNineGridLayout.HotwordClickListener() {

            @Override
            public void onHotwordClick(String keyword, String hotwordId) {
                if (actionListener != null) {
                    actionListener.onHotWordClick(keyword, hotwordId);
                }
            }
        });

        Resources res = inflater.getContext().getResources();
        historyIcon = res.getDrawable(R.drawable.search_history);
        // Resource drawables start with empty bounds, so each is sized to its minimum width and
        // height before use.
        historyIcon.setBounds(0, 0, historyIcon.getMinimumWidth(), historyIcon.getMinimumHeight());
        searchIcon = res.getDrawable(R.drawable.searchbar_icon);
        searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(), searchIcon.getMinimumHeight());

        // Runs last, after the lists, containers and adapter exist, because the watcher it
        // attaches touches all of them.
        initTitleBar(rootView);
        return rootView;
    }

    /**
     * 历史搜索条目点击处理
     */
    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the SearchHistoryBean that updateHistory set on the row; the cast relies
            // on only that method attaching this listener.
            if (view != null && view.getTag() != null && actionListener != null) {
                actionListener.onHistoryClick((SearchHistoryBean) view.getTag());
            }
        }
    };

    /**
     * Handles server history rows; updateNewHistory sets their tag to the HistorylistData this
     * listener casts back.
     */
    private View.OnClickListener newHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null && view.getTag() != null && actionListener != null) {
                actionListener.onNewHistoryClick((NewSearchHistoryBean.HistorylistData) view.getTag());
            }
        }
    };

    /**
     * Accepts the search action, IME_NULL or an Enter key event. When the field is empty it falls
     * back in order to the model keyword, then the model externHintText, then the field hint.
     * Example: an empty field, an empty keyword and externHintText "abc" report a default-word
     * click and submit "abc". The hint fallback submits without reporting.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL
                    || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                if (keywordInput != null && actionListener != null) {
                    Editable editable = keywordInput.getText();
                    if (!TextUtils.isEmpty(editable)) {
                        actionListener.onKeywordSubmit(editable.toString());
                    } else if (searchModel != null && !TextUtils.isEmpty(searchModel.keyword)) {
                        // click_word is the stored preference hot word, not the text being
                        // submitted.
                        reportDefaultWordClick(searchModel.mHotWordRecommandWordId, BNApplication.getPreference().getHotWord());
                        actionListener.onKeywordSubmit(searchModel.keyword);
                    } else if (searchModel != null && !TextUtils.isEmpty(searchModel.externHintText)) {
                        reportDefaultWordClick(searchModel.mHotWordRecommandWordId, BNApplication.getPreference().getHotWord());
                        actionListener.onKeywordSubmit(searchModel.externHintText);
                    } else if (!TextUtils.isEmpty(keywordInput.getHint())) {
                        actionListener.onKeywordSubmit(keywordInput.getHint().toString());
                    }
                }

                // Returns true for the matched actions even when nothing is submitted, so the
                // editor does not handle the key itself.
                return true;
            }
            return false;
        }
    };

    /**
     * 设置title栏
     *
     * @param rootView 标题栏父控件
     */
    private void initTitleBar(View rootView) {

        // With no activity, nothing in the title bar is wired and keywordInput stays null; the
        // other methods check it for null.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        SearchTitleBar mTitleBar = (SearchTitleBar) rootView.findViewById(R.id.search_input_titlebar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            TypedValue tv = new TypedValue();
            // Sets the custom title bar to the theme's actionBarSize height, but only when that
            // attribute resolves to a positive pixel size.
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                        activity.getResources().getDisplayMetrics());
                if (actionBarHeight > 0) {
                    ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
                    params.height = actionBarHeight;
                    mTitleBar.setLayoutParams(params);
                }
            }
            // Whether the action bar is hidden depends on how the controller is shown; the cast
            // assumes the controller is a HomeSearchFragment.
            if (!((HomeSearchFragment) getController()).getShowsDialog()) {
                // if not shown as dialog, hide the action bar
                actionBar.hide();
            }
        }

        // 清空按钮
        clearButton = mTitleBar.findViewById(R.id.search_bussness_clr);
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keywordInput != null) {
                        keywordInput.setText("");
                    }
                }
            });
        }

        voiceButton = rootView.findViewById(R.id.search_voice);
        if (voiceButton != null) {
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeSearchFragment) getController()).onVoiceClicked();
                }
            });
        }

        // The field starts empty, so the clear button starts GONE. The watcher later uses
        // INVISIBLE for empty text, which keeps its space, and the voice button follows the
        // feature config.
        clearButton.setVisibility(View.GONE);
        if (VoiceFeatureConfig.isSearchPageVoiceEnabled()) {
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            voiceButton.setVisibility(View.GONE);
        }

        // 返回按钮
        ((TextView) mTitleBar.findViewById(R.id.search_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });

        keywordInput = (EditText) mTitleBar.findViewById(R.id.search_bussness_key_words);
        if (keywordInput != null) {
            // The editor action and the watcher are attached only after the clear and voice
            // buttons are assigned, because their callbacks change those buttons.
            keywordInput.setOnEditorActionListener(mOnEditorActionListener);
            keywordInput.addTextChangedListener(keywordWatcher);
        }

    }

    private ActionBar getActionBar() {
        // The cast assumes the host activity is an AppCompatActivity; a null activity gives a null
        // action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            return activity.getSupportActionBar();
        } else {
            return null;
        }

    }

    /**
     * 隐藏键盘
     */
    void hideKeyboard() {
        if (keywordInput != null) {
            // Posted to the view's queue so the IME call and clearFocus run after pending UI work
            // on that view.
            keywordInput.post(new Runnable() {
                @Override
                public void run() {
                    if (keywordInput != null && getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
                        keywordInput.clearFocus();
                    }
                }
            });
        }
    }

    /**
     * 显示键盘
     */
    void showKeyboard() {
        if (keywordInput != null) {
            // Each call posts the request to the main looper with a 100 ms delay, because
            // showSoftInput must run on the UI thread and the field needs time to be laid out first.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Checked again when the delayed task runs, because the field or the activity
                    // may be gone after 100 ms.
                    if (keywordInput != null && getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(keywordInput, 0);
                    }
                }

            }, 100);
        }
    }

    @Override
    protected void onDestroyView() {
        // Closes a clear-history dialog left open so it does not outlive the view, then has the
        // adapter flush its brand stats.
        AlertDialogHelper.dismiss();
        if (suggestAdapter != null) {
            suggestAdapter.flushBrandStats();
        }
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {
    }

    @Override
    public void saveViewState(Bundle outState) {
    }

    @Override
    public void updateView() {
    }

    /**
     * Sorts the text into three states. Empty text hides the clear button, shows voice when
     * enabled, clears suggestions and shows history. Text of spaces only hides the suggestion
     * container and shows history. Any other text shows the suggestion container. Example: " a "
     * trims to "a", so suggestions are shown. Listeners always receive the untrimmed text.
     */
    private class KeywordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            final String original = (s != null) ? s.toString() : null;
            final String keyword = (original != null) ? original.trim() : null;
            if (TextUtils.isEmpty(original)) {
                if (clearButton != null) {
                    clearButton.setVisibility(View.INVISIBLE);
                    // Voice is shown again only inside the clear-button check, so it depends on
                    // clearButton having been found.
                    if (VoiceFeatureConfig.isSearchPageVoiceEnabled()) {
                        voiceButton.setVisibility(View.VISIBLE);
                    }
                }
                if (suggestAdapter != null) {
                    // 关联查询结果清空
                    suggestAdapter.clearItems();
                }
                if (keywordResultContainer != null) {
                    keywordResultContainer.setVisibility(View.GONE);
                }
                if (historyContainer != null) {
                    historyContainer.setVisibility(View.VISIBLE);
                }

            } else {
                if (TextUtils.isEmpty(keyword)) {
                    // 空格
                    if (keywordResultContainer != null && keywordResultContainer.getVisibility() != View.GONE) {
                        keywordResultContainer.setVisibility(View.GONE);
                    }

                    if (historyContainer != null) {
                        historyContainer.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (keywordResultContainer != null && keywordResultContainer.getVisibility() != View.VISIBLE) {
                        keywordResultContainer.setVisibility(View.VISIBLE);
                    }

                }
                // Any non-empty text, even spaces only, shows the clear button.
                if (clearButton != null) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            if (textChangeListener != null) {
                textChangeListener.onKeywordChanged(original);
                // The adapter's search key is set inside the same listener check, and it also gets
                // the untrimmed text.
                if (suggestAdapter != null) {
                    suggestAdapter.setSearchKey(original);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent changeEvent) {
        // Events are ignored when the activity fails UiUtil's check, so views are not updated for
        // a finished host.
        if (changeEvent == null || !UiUtil.checkActivity(getActivity())) {
            return;
        }

        // Each event type goes to its own updater only when isLatest() is true, so older responses
        // do not overwrite newer ones.
        if (HistorywordEvent.class.isInstance(changeEvent)) {
            HistorywordEvent currentEvent = (HistorywordEvent) changeEvent;
            if (currentEvent.isLatest()) {
                updateHistory(currentEvent);
            }
        } else if (HotwordEvent.class.isInstance(changeEvent)) {
            HotwordEvent currentEvent = (HotwordEvent) changeEvent;
            if (currentEvent.isLatest()) {
                updateHotWords(currentEvent);
            }
        } else if (KeywordTipsEvent.class.isInstance(changeEvent)) {
            KeywordTipsEvent currentEvent = (KeywordTipsEvent) changeEvent;
            if (currentEvent.isLatest()) {
                updateKeywordTips(currentEvent);
            }
        } else if (NewHistorywordEvent.class.isInstance(changeEvent)) {
            NewHistorywordEvent newHistorywordEvent = (NewHistorywordEvent) changeEvent;
            if (newHistorywordEvent.isLatest()) {
                updateNewHistory(newHistorywordEvent);
            }
        }
    }

    /**
     * The last hot word response that was received, kept from updateHotWords.
     */
    private HotWordBean hotWordBean;

    public void updateHotWords(HotwordEvent event) {
        hotWordBean = event.getHotWordBean();

        // Only an errno of 0 changes anything; on other errno values the grid keeps its current
        // visibility.
        if (hotWordBean.getErrno() == 0L) {
            if (hotWordBean.getCount() <= 0) {
                hotWordGrid.setVisibility(View.GONE);
            } else {
                // The word list and the type list must both be present and the same length before
                // they are bound together; otherwise the grid is hidden.
                if (hotWordBean.getHotwordList() == null || hotWordBean.getHotwordType() == null
                        || hotWordBean.getHotwordList().size() != hotWordBean.getHotwordType().size()) {
                    hotWordGrid.setVisibility(View.GONE);
                } else {
                    hotWordGrid.bindHotwords(hotWordBean.getHotwordList(), hotWordBean.getHotwordType());
                    hotWordGrid.setVisibility(View.VISIBLE);
                    // The field hint becomes the response's search word only when the model has a
                    // communityId.
                    if (!TextUtils.isEmpty(searchModel.communityId)) {
                        keywordInput.setHint(hotWordBean.getSearchWord());
                    }
                }
            }

        }
    }

    public void updateHistory(HistorywordEvent event) {

        // The list is rebuilt from scratch on every history event.
        historyList.removeAllViews();
        if (event.getHistoryResult() != null) {
            // The event's list is copied before reversing, so the event's own order is left
            // untouched, and the rows appear in reverse of the received order.
            List<SearchHistoryBean> list = new ArrayList<SearchHistoryBean>(event.getHistoryResult());
            Collections.reverse(list);
            int size = list.size();
            String keyword;
            for (int i = 0; i < size; i++) {
                if (list.get(i) != null) {
                    keyword = list.get(i).toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        // The last index gets its own item layout; null or empty entries are
                        // skipped but still count as positions.
                        int id = (i == size - 1) ? R.layout.search_history_last_item : R.layout.search_history_item;
                        View item = View.inflate(historyList.getContext(), id, null);

                        item.setTag(list.get(i));
                        TextView textView = (TextView) item.findViewById(R.id.search_bussness_history_key);
                        textView.setText(keyword);
                        item.setOnClickListener(historyClickListener);
                        // The header goes in only before index 0, and only when that entry is
                        // non-null with non-empty text.
                        if (i == 0) {
                            View headView = View.inflate(historyList.getContext(), R.layout.search_history_header, null);
                            historyList.addView(headView);
                        }
                        historyList.addView(item);
                    }
                }
            }

            // Adds the clear button; it appears only if at least one view was added.
            addClearHistoryButton();
        }
    }

    public void updateNewHistory(NewHistorywordEvent event) {

        historyList.removeAllViews();
        // Reset so a later delete sends only the ids of the rows built now.
        historyIds = new StringBuffer();
        if (event.getSearchHistoryBean() != null) {
            NewSearchHistoryBean newSearchHistoryBean = event.getSearchHistoryBean();
            if (newSearchHistoryBean != null && newSearchHistoryBean.data != null
                    && newSearchHistoryBean.data.historylist != null) {
                // The loop runs to the server's historynum count rather than the array length.
                int historyCount = newSearchHistoryBean.data.historynum;
                for (int i = 0; i < historyCount; i++) {
                    if (newSearchHistoryBean.data.historylist[i] != null) {
                        NewSearchHistoryBean.HistorylistData historyData = newSearchHistoryBean.data.historylist[i];
                        // Entries with an empty keyword are skipped, and their ids are not
                        // collected for deletion.
                        if (TextUtils.isEmpty(historyData.keyword)) {
                            continue;
                        }
                        // A comma precedes every id but the first. For ids 7, 8, 9 this gives
                        // "7,8,9".
                        if (historyIds.length() > 0) {
                            historyIds.append(",");
                        }
                        historyIds.append(historyData.ids);
                        int id = (i == historyCount - 1) ? R.layout.search_history_last_item
                                : R.layout.search_history_item;
                        View item = View.inflate(historyList.getContext(), id, null);

                        item.setTag(historyData);
                        TextView textView = (TextView) item.findViewById(R.id.search_bussness_history_key);
                        textView.setText(historyData.keyword);
                        item.setOnClickListener(newHistoryClickListener);
                        if (i == 0) {
                            View headView = View.inflate(historyList.getContext(), R.layout.search_history_header, null);
                            historyList.addView(headView);
                        }
                        historyList.addView(item);
                    }
                }
                addClearHistoryButton();
            }
        }
    }

    /**
     * Appends a tappable "clear search history" label under the rows only when historyList has
     * children. Tapping it opens a confirm dialog before anything is deleted.
     */
    private void addClearHistoryButton() {
        // 清空搜索历史按钮
        if (historyList.getChildCount() > 0) {
            final TextView clearHistoryView = new TextView(getActivity());
            clearHistoryView.setText("清空搜索历史");
            clearHistoryView.setGravity(Gravity.CENTER);
            clearHistoryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            clearHistoryView.setIncludeFontPadding(false);
            int padding = clearHistoryView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.search_history_clear_padding);
            int margin_top = clearHistoryView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.search_history_margin_top);

            clearHistoryView.setPadding(padding, padding, padding, padding);
            clearHistoryView.setTextColor(0xff000000);
            clearHistoryView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Gives press feedback by halving the alpha on down and restoring it on up or
                    // cancel.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        clearHistoryView.setAlpha(0.5f);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        clearHistoryView.setAlpha(1f);
                    }
                    // Returns false so the touch continues to the click listener set below.
                    return false;
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The label is spaced from the rows above it by the search_history_margin_top
            // dimension.
            layoutParams.topMargin = margin_top;
            historyList.addView(clearHistoryView, layoutParams);
            clearHistoryView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // On confirm, a logged-in user's history is deleted on the server with
                    // historyIds; the rows are removed on success, and on error a toast appears if
                    // the activity is still valid. Otherwise the rows are removed locally and the
                    // host is told through onHistoryCleared.
                    AlertDialogHelper.showDialog(getActivity(), null, historyList.getResources().getString(R.string.search_clear),
                            historyList.getResources().getString(R.string.search_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (BNApplication.getInstance().accountService().isLogin()) {
                                        SearchHistoryApi.deleteSearchHistory(historyIds.toString(), new SearchHistoryApi.SearchHistoryCallback() {
                                            @Override
                                            public void onSuccess(Object object) {
                                                historyList.removeAllViews();
                                            }

                                            @Override
                                            public void onError() {
                                                if (UiUtil.checkActivity(getActivity())) {
                                                    Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        historyList.removeAllViews();
                                        if (actionListener != null) {
                                            actionListener.onHistoryCleared();
                                        }
                                    }
                                }
                            }, historyList.getResources().getString(R.string.search_cancel),
                            null);
                }
            });
        }
    }

    /**
     * A non-zero errno clears the suggestions; anything else is converted and shown. Example:
     * errno 0 with null data sets an empty list.
     */
    public void updateKeywordTips(KeywordTipsEvent event) {

        if (event != null && event.getSugWordBean() != null && event.getSugWordBean().errno != 0L) {
            suggestAdapter.clearItems();
        } else {
            suggestAdapter.setItems(convertSugWords(event.getSugWordBean()));
        }
    }

    /**
     * Flattens server suggestions into list rows. An entry with no type or no segments becomes one
     * plain row that also keeps ppx, image and stars. Type 3 becomes a headline row plus one row
     * per non-null segment. Type 2 becomes one row that carries the whole segment array. Other
     * types are dropped. Example: type 3 with two segments gives three rows.
     */
    private List<SugWordBean.SugWordItem> convertSugWords(SugWordBean sugList) {
        List<SugWordBean.SugWordItem> listViewShowData = new ArrayList<SugWordBean.SugWordItem>();
        if (sugList == null || sugList.data == null || sugList.data.suglistSeg == null) {
            return listViewShowData;
        }
        for (SugWordBean.SugWord sugWord : sugList.data.suglistSeg) {
            if (sugWord.type == null || sugWord.seg == null || sugWord.seg.length == 0) {
                SugWordBean.SugWordItem sugItem = new SugWordBean.SugWordItem();
                sugItem.word = sugWord.word;
                sugItem.poi = sugWord.poi;
                sugItem.count = sugWord.count;
                sugItem.dist = sugWord.dist;
                sugItem.stype = sugWord.stype;
                sugItem.schema = sugWord.schema;
                sugItem.type = sugWord.type;
                sugItem.wordSeg = null;
                sugItem.seg = null;
                sugItem.ppx = sugWord.ppx;
                sugItem.image = sugWord.image;
                sugItem.stars = sugWord.stars;
                listViewShowData.add(sugItem);
                continue;
            }

            // 标题型返回 (key "type" == 3)
            if (sugWord.type.intValue() == 3) {
                SugWordBean.SugWordItem submitItem = new SugWordBean.SugWordItem();
                submitItem.word = sugWord.word;
                submitItem.poi = sugWord.poi;
                submitItem.count = sugWord.count;
                submitItem.dist = sugWord.dist;
                submitItem.stype = sugWord.stype;
                submitItem.schema = sugWord.schema;
                submitItem.type = null;
                submitItem.wordSeg = null;
                submitItem.seg = null;
                listViewShowData.add(submitItem);
                // Each segment row repeats the parent's word, poi, count, dist, stype and schema,
                // and carries one segment in wordSeg.
                for (SugWordBean.SugWordSeg subSeg : sugWord.seg) {
                    if (subSeg == null) {
                        continue;
                    }
                    SugWordBean.SugWordItem sugItem = new SugWordBean.SugWordItem();
                    sugItem.word = sugWord.word;
                    sugItem.poi = sugWord.poi;
                    sugItem.count = sugWord.count;
                    sugItem.dist = sugWord.dist;
                    sugItem.stype = sugWord.stype;
                    sugItem.schema = sugWord.schema;
                    sugItem.type = sugWord.type;
                    sugItem.wordSeg = subSeg;
                    sugItem.seg = null;
                    listViewShowData.add(sugItem);
                }
            }// 普通关键词返回 (key "type" == 2)
            else if (sugWord.type.intValue() == 2) {

                SugWordBean.SugWordItem sugItem = new SugWordBean.SugWordItem();

                sugItem.word = sugWord.word;
                sugItem.poi = sugWord.poi;
                sugItem.count = sugWord.count;
                sugItem.dist = sugWord.dist;
                sugItem.stype = sugWord.stype;
                sugItem.schema = sugWord.schema;
                sugItem.type = sugWord.type;
                sugItem.wordSeg = null;
                sugItem.seg = sugWord.seg;
                listViewShowData.add(sugItem);
            }

        }
        return listViewShowData;

    }

    /**
     * Sends a home_search_defaultword statistics event whose ComExtraParams value is a JSON object
     * holding recomwd_id and click_word.
     */
    private void reportDefaultWordClick(String recomwd_id, String click_word) {
        HashMap<String, String> paramters = new HashMap<String, String>();
        paramters.put("recomwd_id", recomwd_id);
        paramters.put("click_word", click_word);
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("ComExtraParams", ValueUtil.toJson(paramters).toString());
        BNApplication.getInstance().statisticsService().onEvent("home_search_defaultword", "", null, data);
    }

    /**
     * 设置输入框文本
     *
     * @param keyword 关键词
     */
    void setKeyword(String keyword) {
        // setText fires KeywordWatcher, so the buttons, containers and keyword listener update as
        // they would for typing.
        if (keywordInput != null) {
            keywordInput.setText(keyword);
        }
    }

    /**
     * 设置搜索文本
     *
     * @param searchText  搜索文本
     * @param preSearchId 包含 "Home" 时将 searchText 放到 hint 里显示，否则填充到输入框中
     * @param hintMode    非空时作为输入框的 hint
     */
    public void setSearchText(String searchText, String preSearchId, String hintMode) {
        // A non-empty hintMode is applied first. A searchText whose preSearchId contains "Home"
        // then replaces the hint; any other searchText fills the field. Example: preSearchId
        // "HomeTop" makes "pizza" the hint, while "list" puts it in the field with the caret at
        // the end.
        if (keywordInput != null) {
            if (!TextUtils.isEmpty(hintMode)) {
                keywordInput.setHint(hintMode);
            }
            if (!TextUtils.isEmpty(searchText)) {
                if (preSearchId != null && preSearchId.contains("Home")) {
                    keywordInput.setHint(searchText);
                } else {
                    keywordInput.setText(searchText);
                }
                // The caret moves to the end only when the field holds text, so the hint-only path
                // leaves the selection alone.
                if (!TextUtils.isEmpty(keywordInput.getText()) && keywordInput.getText().length() >= 0) {
                    keywordInput.setSelection(keywordInput.getText().length());
                }
            }
        }
    }
}
