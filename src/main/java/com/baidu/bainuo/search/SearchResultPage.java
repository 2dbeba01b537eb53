/*
 * Shows search results as a TuanListContainerView and, after each "SearchResult" load, shows a
 * query-correction hint above the list. A filter bar appears only when the model's filter info has
 * results. The high-match hint is a single message hidden by a 5000 ms delayed message or the next
 * touch. The low-match hint is a button that reruns the search with the corrected word through the
 * SearchResultFragment controller. Hiding marks the hint dismissed in the model, which keeps
 * updateRecoveryHint from showing it while the model reports it dismissed, and fades it out over
 * 500 ms. setupTopBar swaps the top bar content for a back button, a search bar and an optional
 * voice button.
 */
package com.baidu.bainuo.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.tuanlist.TuanListContainerView;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent;
import com.baidu.cyvoto.tuanlist.filter.FilterChooser;
import com.baidu.cyvoto.view.LayoutWithTouchIntercept;
import com.baidu.cyvoto.view.RelativeLayoutWithTouchIntercept;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.cyvoto.voice.VoiceFeatureConfig;
import com.baidu.bainuolib.util.TopBarHelper;
import com.baidu.bainuolib.widget.topbar.TopBar;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;
import com.baidu.cyvoto.search.SearchResultFragment;
import com.baidu.cyvoto.search.SearchResultInfo;
import com.baidu.cyvoto.search.SearchResultModel;

/**
 * 搜索结果页的View
 */
@SuppressLint("InflateParams")
public class SearchResultPage extends TuanListContainerView<SearchResultModel> {
    /**
     * Root of the correction hint; it is nulled in onDestroyView, and each use below checks it for
     * null before touching it.
     */
    private View recoveryHintLayout;
    private View filterChooserMargin;
    private LinearLayout highExactLayout;
    private TextView highExactText;
    private LinearLayout lowExactLayout;
    private LinearLayout lowExactWordsLayout;
    /**
     * Holds the running fade-out; onAnimationEnd clears it.
     */
    private AlphaAnimation hintFadeAnimation;
    private FilterChooser filterChooser;
    /**
     * Posts the delayed auto-hide. It reaches the page through WeakHandler's getOwner, which
     * handleMessage checks for null.
     */
    private final HideHintHandler hideHintHandler = new HideHintHandler(this);
    private View searchBar;
    /**
     * Set only in setupTopBar, so setTitle does nothing until that has run.
     */
    private TextView titleView;
    private View voiceButton;

    public SearchResultPage(SearchResultFragment controller, SearchResultModel containerModel) {
        super(controller, containerModel);
    }

    @Override
    protected FilterChooser getFilterChooser() {
        // Null until onCreateView has run and again after onDestroyView.
        return filterChooser;
    }


    @Override
    protected int getFilterContainerId() {
        return R.id.search_result_list_layout;
    }

    /**
     * Both the filter bar and the hint start hidden. updateFilterVisibility then shows the filter
     * bar at once if the model already holds filter results. The layout's root must be a
     * RelativeLayoutWithTouchIntercept, because the cast is unchecked.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater) {
        RelativeLayoutWithTouchIntercept rootView = (RelativeLayoutWithTouchIntercept) inflater.inflate(
            R.layout.search_result_page, null);
        filterChooser = (FilterChooser) rootView.findViewById(R.id.search_result_filter_chooser);
        filterChooser.setVisibility(View.GONE);
        filterChooserMargin = rootView.findViewById(R.id.search_result_filter_chooser_margin);

        recoveryHintLayout = rootView.findViewById(R.id.search_result_hint_layout);
        highExactLayout = (LinearLayout) recoveryHintLayout.findViewById(R.id.search_result_hint_high_exact_layout);
        highExactText = (TextView) recoveryHintLayout.findViewById(R.id.search_result_hint_high_exact_text);
        lowExactLayout = (LinearLayout) recoveryHintLayout.findViewById(R.id.search_result_hint_low_exact_layout);
        lowExactWordsLayout = (LinearLayout) recoveryHintLayout.findViewById(R.id.search_result_hint_low_exact_words_layout);
        // The low-match layout's hide control goes through the same fading hideRecoveryHint path
        // as the auto-hide.
        rootView.findViewById(R.id.search_result_hint_low_exact_hide).setOnClickListener(hideHintClickListener);
        recoveryHintLayout.setVisibility(View.GONE);

        // The intercept listener sees each touch before the child views do, which is how a tap
        // anywhere hides a high-match hint.
        rootView.setInterceptTouchListener(interceptTouchListener);
        updateFilterVisibility();
        return rootView;
    }

    @Override
    protected void onDestroyView() {
        // Clearing these makes updateFilterVisibility and the hint code skip their work once the
        // view is gone, since they test these fields for null.
        filterChooser = null;
        filterChooserMargin = null;
        recoveryHintLayout = null;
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

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Only load-finish events are handled; any other model change is ignored here.
        if (TuanListLoadFinishEvent.class.isInstance(event)) {
            onSearchResultLoaded((TuanListLoadFinishEvent) event);
        }
    }

    public void onSearchResultLoaded(TuanListLoadFinishEvent event) {
        // The attribute check skips load events that are not tagged "SearchResult", so only those
        // refresh the hint.
        if (null != event && "SearchResult".equals(event.getAttribute())) {
            updateRecoveryHint();
        }
    }

    /**
     * The filter bar and its margin are always shown or hidden together. They are shown only when
     * the filter info is non-null and hasResult() is true. A null model or a destroyed view leaves
     * them unchanged.
     */
    void updateFilterVisibility() {
        SearchResultModel model = getContainerModel();
        if (model != null && filterChooser != null) {
            SearchResultInfo info = model.getFilterResultInfo();
            if (info == null) {
                filterChooser.setVisibility(View.GONE);
                filterChooserMargin.setVisibility(View.GONE);
            } else if (!info.hasResult()) {
                filterChooser.setVisibility(View.GONE);
                filterChooserMargin.setVisibility(View.GONE);
            } else {
                filterChooser.setVisibility(View.VISIBLE);
                filterChooserMargin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs only while UiUtil.checkActivity accepts the activity. It refreshes the filter bar
     * first, so a load with no recovery info still updates it before the early return.
     */
    private void updateRecoveryHint() {
        Activity activity = getActivity();
        if (UiUtil.checkActivity(activity)) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (inflater == null) {
                return;
            }
            final SearchResultModel model = getContainerModel();
            if (null != model) {
                updateFilterVisibility();
                final SearchResultInfo info = model.getRecoveryResultInfo();
                if (info == null || recoveryHintLayout == null) {
                    return;
                }

                // Any one of these hides the hint; for example, a recoveryWords array of length 0
                // hides it even when the type is HIGH_RECOVERY.
                if (model.isRecoveryHintDismissed() || !info.hasResult() || SearchResultInfo.RecoveryType.NO_RECOVERY == info.recoveryType
                    || info.recoveryWords == null || info.recoveryWords.length <= 0) {
                    recoveryHintLayout.setVisibility(View.GONE);
                } else {
                    //高命中
                    if (SearchResultInfo.RecoveryType.HIGH_RECOVERY == info.recoveryType) {
                        recoveryHintLayout.setVisibility(View.VISIBLE);
                        highExactLayout.setVisibility(View.VISIBLE);

                        // Only the first recovery word is formatted into the message; with words
                        // {"coffee", "cafe"}, just "coffee" appears.
                        highExactText.setText(getController().getResources()
                            .getString(R.string.search_result_hint_high_exact, info.recoveryWords[0]));
                        lowExactLayout.setVisibility(View.GONE);
                        // Auto-hides after 5000 ms unless a touch-down first cancels all pending
                        // messages and hides the hint itself.
                        hideHintHandler.sendEmptyMessageDelayed(SearchResultPage.HideHintHandler.HIDE_HINT, 5000);
                    }
                    //低命中
                    else if (SearchResultInfo.RecoveryType.LOW_RECOVERY == info.recoveryType) {

                        {
                            // Records that a low-match hint was displayed, but only when the
                            // application exposes a statistics service.
                            StatisticsService statService = BNApplication.getInstance().statisticsService();
                            if (statService != null) {
                                statService.onEvent(
                                    BNApplication.getInstance().getString(
                                        R.string.tuanlist_statistics_SearchList_Correct_Dis_id),
                                    BNApplication.getInstance().getString(
                                        R.string.tuanlist_statistics_SearchList_Correct_Dis_name), null, null
                                );
                            }
                        }
                        recoveryHintLayout.setVisibility(View.VISIBLE);
                        highExactLayout.setVisibility(View.GONE);
                        lowExactLayout.setVisibility(View.VISIBLE);
                        // Clearing old buttons keeps repeated loads from stacking one button per
                        // load.
                        lowExactWordsLayout.removeAllViews();
                        // The loop runs once and always reads index 0, so a single button is made
                        // for the first word whatever the array length. The tag holds the word for
                        // recoveryWordClickListener.
                        for (int i = 0; i < 1; i++) {
                            String text = info.recoveryWords[0];
                            View view = inflater.inflate(R.layout.search_result_exact_btn, null);
                            final Button btn = (Button) view.findViewById(R.id.search_result_exact_btn);
                            btn.setText(text);
                            btn.setTag(text);
                            btn.setOnClickListener(recoveryWordClickListener);
                            lowExactWordsLayout.addView(view, FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        }
                    }
                    //非正常召回
                    else {
                        // Recovery types other than HIGH_RECOVERY and LOW_RECOVERY also hide the
                        // hint.
                        recoveryHintLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Logs the click when a statistics service exists, then hides the hint at once without a fade.
     * It reads the word from the button's tag and reruns the search with it. This path does not
     * call dismissRecoveryHint on the model.
     */
    private View.OnClickListener recoveryWordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            {
                StatisticsService statService = BNApplication.getInstance().statisticsService();
                if (statService != null) {
                    statService.onEvent(
                        BNApplication.getInstance().getString(R.string.tuanlist_statistics_SearchList_Correct_Click_id),
                        BNApplication.getInstance().getString(
                            R.string.tuanlist_statistics_SearchList_Correct_Click_name), null, null
                    );
                }
            }
            if (null != recoveryHintLayout) {
                recoveryHintLayout.setVisibility(View.GONE);
                String recoveryWord = (String) v.getTag();
                ((SearchResultFragment) getController()).applySearchKeyword(recoveryWord);
            }
        }
    };

    /**
     * On ACTION_DOWN it cancels any pending auto-hide and hides a high-match hint at once. A
     * low-match hint never schedules a message, so a touch leaves it in place. Apart from the
     * null-model case, it returns false.
     */
    private LayoutWithTouchIntercept.OnInterceptTouchListener interceptTouchListener = new LayoutWithTouchIntercept.OnInterceptTouchListener() {


        @Override
        public Boolean onInterceptTouchEvent(MotionEvent ev) {
            final SearchResultModel model = getContainerModel();
            if (model == null) {
                return true;
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Passing null removes every pending message and callback, so a scheduled
                // HIDE_HINT cannot fire after a touch.
                hideHintHandler.removeCallbacksAndMessages(null);
                SearchResultInfo info = model.getRecoveryResultInfo();
                if (info == null) {
                    return false;
                }
                //高命中触摸移除
                if (SearchResultInfo.RecoveryType.HIGH_RECOVERY == info.getRecoveryType()) {
                    hideRecoveryHint();
                }
            }
            return false;
        }
    };

    /**
     * The model is marked dismissed even when the layout is not visible, so the next
     * updateRecoveryHint keeps the hint hidden. The fade runs from alpha 1.0 to 0.0 over 500 ms.
     * fillAfter keeps the view transparent until onAnimationEnd sets it GONE.
     */
    private void hideRecoveryHint() {
        final SearchResultModel model = getContainerModel();
        if (null != model) {
            model.dismissRecoveryHint();
            if (recoveryHintLayout != null && recoveryHintLayout.getVisibility() == View.VISIBLE) {
                hintFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
                hintFadeAnimation.setDuration(500);
                hintFadeAnimation.setFillAfter(true);
                hintFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (recoveryHintLayout != null) {
                            recoveryHintLayout.setVisibility(View.GONE);
                            // clearAnimation drops the filled-after transparency, so a hint shown
                            // later starts fully opaque.
                            recoveryHintLayout.clearAnimation();
                            hintFadeAnimation = null;
                        }
                    }
                });
                recoveryHintLayout.startAnimation(hintFadeAnimation);
            }
        }
    }

    private View.OnClickListener hideHintClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideRecoveryHint();
        }
    };

    /**
     * Maps the single HIDE_HINT message to hideRecoveryHint on the page, if the page is still
     * reachable.
     */
    private static class HideHintHandler extends WeakHandler<SearchResultPage> {
        private static final int HIDE_HINT = 1;

        protected HideHintHandler(SearchResultPage owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchResultPage page = getOwner();
            if (page != null) {
                switch (msg.what) {
                    case HIDE_HINT:
                        page.hideRecoveryHint();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Does nothing until setupTopBar has found the title view.
     */
    public void setTitle(String string) {
        if (titleView != null) {
            titleView.setText(string);
        }
    }

    /**
     * Hides the top bar's own title and back views and installs the search_result_title layout in
     * their place. It must run before setTitle can take effect. The back, search bar and voice
     * taps are forwarded to the SearchResultFragment controller.
     */
    public void setupTopBar() {
        TopBar topBar = TopBarHelper.getTopBar2(getActivity());
        if (topBar != null) {
            topBar.showTitleView(false);
            topBar.showBackView(false);
            View titleBar = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_title, null);
            topBar.setContentView(titleBar);
            ImageView backView = (ImageView) titleBar.findViewById(R.id.searchresult_back);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SearchResultFragment) getController()).onBack();
                }
            });
            searchBar = titleBar.findViewById(R.id.searchresult_searchbar);
            searchBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Searching again prefers the request's title over its keywords; for example,
                    // an empty title with keywords "noodles" calls performSearch("noodles").
                    if (TextUtils.isEmpty(getContainerModel().requestExtras.title)) {
                        ((SearchResultFragment) getController()).performSearch(getContainerModel().requestExtras.keywords);
                    } else {
                        ((SearchResultFragment) getController()).performSearch(getContainerModel().requestExtras.title);
                    }
                }
            });
            titleView = (TextView) titleBar.findViewById(R.id.searchresult_searchbar_textview);
            voiceButton = titleBar.findViewById(R.id.searchresult_searchbar_voice);
            //列表页语音按钮显示
            if (VoiceFeatureConfig.isSearchResultVoiceEnabled()) {
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SearchResultFragment) getController()).onVoiceClicked();
                    }
                });
            } else {
                voiceButton.setVisibility(View.GONE);
            }

        }
    }
}
