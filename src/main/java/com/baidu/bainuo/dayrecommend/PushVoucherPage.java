/*
 * Shows a pushed voucher as a header card above a pull-to-refresh list of recommended deals.
 * onCreateView builds the list, attaches a hidden header and wires item clicks. updateView, fired
 * when the shared PushVoucherModel changes, reveals the header, fills it through bindViews'
 * widgets in bindVoucher, then may retitle the action bar from the model's topic data. Taps are
 * routed outward: list items either redirect to a schema URL or ask PushVoucherCtrl to open a
 * deal, and the header's explore button asks it to open a category.
 */
package com.baidu.bainuo.dayrecommend;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.dayrecommend.PushVoucherCtrl;
import com.baidu.cyvoto.dayrecommend.PushVoucherModel;
import com.baidu.cyvoto.dayrecommend.VoucherBean;
import com.baidu.cyvoto.topic.TopicListItemView;
import com.baidu.bainuo.view.ptr.AutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.alvatix.R;

public class PushVoucherPage extends PTRListPageView<PushVoucherModel> {

    /**
     * The model given to the constructor; updateView reads mVoucherBean and mTopicBaseBean from it
     * on every change event.
     */
    private PushVoucherModel voucher;

    public PushVoucherPage(
            PageCtrl<PushVoucherModel, ?> controller,
            PushVoucherModel  voucher) {
        super(controller);

        this.voucher = voucher;
    }

    private BDPullToRefreshListView listView;
    /**
     * Header widgets assigned in bindViews; bindVoucher and applyStatusStyle dereference them, so
     * bindViews must run first.
     */
    View leftBackground;
    TextView moneyView;
    TextView textExplore;
    TextView usedLabel;
    TextView deadlineView;
    LinearLayout conditionLayout;
    TextView sourceView;
    private RecommendListAdapter adapter;

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.push_recommend_layout, null);
        listView = (BDPullToRefreshListView) contentView.findViewById(R.id.subject_listview);
        // The header is added before the adapter call below, the order ListView on older Android
        // versions needs for header views.
        headerView = inflater.inflate(R.layout.push_recommend_header, null);
        adapter = new RecommendListAdapter();
        listView.getRefreshableView().addHeaderView(headerView);
        ((BDAutoLoadDataListView) listView.getRefreshableView()).setAutoRefreshListAdapter(adapter);
        listView.getRefreshableView().setSelector(R.drawable.daren_list_selector_no);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Groupon groupon = (Groupon) adapter.getItem(position);
                // card_type 1 opens the item's schema URL through UiUtil; any other value opens
                // the deal by its id via the controller.
                if (groupon.card_type == 1) {
                    UiUtil.redirect(BNApplication.getInstance(), groupon.schema_url);
                } else {
                    ((PushVoucherCtrl)getController()).openDeal(groupon.deal_id + "", groupon.s);
                }
            }
        });
        listView.getRefreshableView().setLoadingMode(AutoLoadDataListView.Mode.CLICK_MODE);
        bindViews(headerView);
        // Kept hidden until updateView has voucher data, so an unfilled card is never shown.
        headerView.setVisibility(View.GONE);
        //update title
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getActivity().getString(R.string.voucher_recommend_title));
        }
        return contentView;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Returns early for events whose source is not 1, and for events that arrive before the
        // voucher bean is loaded.
        if (event.getSource() != 1
                || voucher.mVoucherBean == null) {
            return ;
        }
        headerView.setVisibility(View.VISIBLE);
        bindVoucher(voucher.mVoucherBean);
        Activity activity = getActivity();
        // This guard sits after bindVoucher, so the header is still filled when the activity check
        // fails; only the title update is skipped.
        if (!UiUtil.checkActivity(activity)) return ;
        if (voucher.mTopicBaseBean != null
                && voucher.mTopicBaseBean.data != null) {
            ActionBar supportActionBar =
                    ((AppCompatActivity) activity).getSupportActionBar();
            String title = voucher.mTopicBaseBean.data.title;
            // A null topic title leaves whatever title is already shown.
            if (supportActionBar != null && title != null) {
                supportActionBar.setTitle(title);
            }
        }

    }

    @Override
    public void updateView() {

    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    class ItemTag {

    }

    /**
     * Each list element is a Groupon drawn by a TopicListItemView, and convertView recycling
     * reuses views of that same type.
     */
    class RecommendListAdapter extends BasicRefreshListViewAdapter {

        @Override
        public View buildItemView(Object context, int position, View convertView, ViewGroup parent) {
            return buildTopicItemView((Groupon) context, position, convertView, parent);
        }

        public View buildTopicItemView(Groupon topicData, int position, View convertView, ViewGroup parent) {
            TopicListItemView topicListItemView;
            if (convertView == null) {
                // Falls back to the application context when the page has no activity, so an item
                // view can still be built.
                ContextWrapper activity = getActivity();
                if (activity == null) {
                    activity = BNApplication.getInstance();
                }
                topicListItemView = new TopicListItemView(activity);
                topicListItemView.setTag(null);
                View divider = topicListItemView.findViewById(R.id.divide_line);
                // The divider is hidden only when a view is first built; recycled views already
                // had it hidden.
                divider.setVisibility( View.GONE);
            } else {
                topicListItemView = (TopicListItemView) convertView;
                ItemTag itemTag = (ItemTag) convertView.getTag();
            }
            topicListItemView.display(topicData);
            return topicListItemView;
        }
    }

    private View headerView;

    public void bindViews(View v) {
        leftBackground = v.findViewById(R.id.voucher_left_bg);
        moneyView = (TextView) v.findViewById(R.id.voucher_money);
        textExplore = (TextView) v.findViewById(R.id.voucher_explore);
        usedLabel = (TextView) v.findViewById(R.id.voucher_used);
        deadlineView = (TextView) v.findViewById(R.id.voucher_deadline);
        conditionLayout = (LinearLayout) v.findViewById(R.id.voucher_condition);
        sourceView = (TextView) v.findViewById(R.id.voucher_source);
    }

    /**
     * Fills the header from one VoucherBean. Any status other than 0 greys the description rows,
     * and applyStatusStyle runs last so its choice for usedLabel overrides the VISIBLE set here.
     */
    public void bindVoucher(final VoucherBean voucherBean) {
        moneyView.setText(formatMoney(voucherBean.money));
        deadlineView.setText(BNApplication.getInstance().getString(R.string.mine_voucher_deadline,
                voucherBean.expire_time));
        fillDescriptions(conditionLayout, voucherBean.track_descript, voucherBean.status != 0);
        sourceView.setText(voucherBean.name);
        usedLabel.setVisibility(View.VISIBLE);
        // The listener captures this bean, and each bindVoucher call replaces it, so the button
        // always acts on the latest voucher.
        textExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStatistics.onEvent("MyVoucher_UseableDeal", R.string.MyVoucher_UseableDeal);
                onUseVoucher(voucherBean);
            }
        });
        applyStatusStyle(voucherBean);
    }

    private void fillDescriptions(final LinearLayout parent, final String text, boolean used) {
        // Clears rows from an earlier bind so repeated updates do not stack; null or empty text
        // leaves the layout empty.
        parent.removeAllViews();
        if (!TextUtils.isEmpty(text)) {
            // One row per "<br>"-separated piece, e.g. "a<br>b" gives the rows "a" and "b".
            String[] textArray = text.split("<br>");
            for (int i = 0; i < textArray.length; i++) {
                View item = LayoutInflater.from(BNApplication.getInstance()).inflate(
                        R.layout.mine_voucher_desc_item, null);
                TextView descView = (TextView) item.findViewById(R.id.voucher_desc);
                descView.setTextColor(BNApplication.getInstance().getResources().getColor(
                        used ? R.color.mine_gray2 : R.color.mine_gray1));
                descView.setText(textArray[i]);
                parent.addView(item);
            }
        }
    }

    private void applyStatusStyle(final VoucherBean bean) {
        // Status 0 gets pink colours and normal drawables; every other value gets grey colours and
        // the invalid drawables.
        int color = bean.status == 0 ? R.color.mine_pink : R.color.mine_gray2;
        moneyView.setTextColor(BNApplication.getInstance().getResources().getColor(color));
        deadlineView.setTextColor(BNApplication.getInstance().getResources().getColor(color));
        textExplore.setTextColor(BNApplication.getInstance().getResources().getColor(color));
        leftBackground.setBackgroundResource(bean.status == 0 ?
                R.drawable.mine_voucher_picking_left_bg : R.drawable.mine_voucher_picking_left_invalid_bg);
        textExplore.setBackgroundResource(bean.status == 0 ?
                R.drawable.mine_voucher_right_normal : R.drawable.mine_voucher_right_invalid);
        sourceView.setTextColor(BNApplication.getInstance().getResources().getColor(
                bean.status == 0 ?  R.color.mine_yellow1 : R.color.mine_gray2));
        sourceView.setBackgroundResource(bean.status == 0 ?
                R.drawable.mine_voucher_source_bg : R.drawable.mine_voucher_source_invalid_bg);
        usedLabel.setVisibility(bean.status == 0 ? View.INVISIBLE: View.VISIBLE);
        // The used string is shown for status 1 and the expired string for every other value; at
        // status 0 the label is invisible anyway.
        usedLabel.setText(bean.status == 1 ? R.string.mine_voucher_used : R.string.mine_voucher_expired);
    }

    /**
     * Divides money by 100 and keeps only the decimals needed: 1234 gives "12.34", 1250 gives
     * "12.5" because the last digit is 0 but the tens digit is not, and 1200 gives "12".
     */
    private SpannableString formatMoney(int money) {
        String flag = "";
        String format;
        if(money % 10 != 0) {
            format = flag + "%.2f";
        } else if ((money / 10) % 10 != 0) {
            format = flag + "%.1f";
        } else {
            format = flag + "%.0f";
        }
        // String.format uses the default locale, so the decimal separator follows the device
        // locale.
        String translatedText = String.format(format, money / 100.0);
        String text = BNApplication.getInstance().getString(R.string.mine_voucher_money, translatedText);
        SpannableString spannableString = new SpannableString(text);
        // Shrinks the final character of the formatted resource string to 56% size; this assumes
        // the string is non-empty.
        spannableString.setSpan(new RelativeSizeSpan(0.56f), text.length() - 1, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void onUseVoucher(VoucherBean bean) {
        // Only a status 0 voucher opens a category; for any other status the tap does nothing
        // here, though the click listener has already logged its statistics event.
        if (bean.status == 0) {
            ((PushVoucherCtrl) getController()).openCategory(bean);
        }
    }
}
