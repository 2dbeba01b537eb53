/*
 * Renders the About screen: fixed rows wired to this click listener, a version line, and a
 * container of extra rows built from the loaded data. When AboutModel sends a success event,
 * addItems rebuilds the container from data.promise, and each row carries its AboutBean as a tag.
 * Clicks do nothing until the model holds data. After that, a tap either dispatches by view id to
 * web pages, a phone call, the update check or another screen, or opens the tagged row's url. Web
 * pages open through an intent that carries url, title and a hide-bottom flag.
 */
package com.baidu.cyvoto.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

public class AboutPageView extends PageView<AboutModel> implements View.OnClickListener {

    private AboutModel model;
    private TextView versionText;
    private LinearLayout bottomContainer;
    /**
     * Four icon resources; a row whose id is n uses bottomIcons[n - 1].
     */
    private int[] bottomIcons;
    /**
     * Taken from the activity in initViews and used by addItem, so rows can be added only after
     * initViews found an activity.
     */
    private LayoutInflater mInflater;

    public AboutPageView(PageCtrl<AboutModel, ?> ctrl, AboutModel model) {
        super(ctrl);
        this.model = model;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent; each fixed row is routed to onClick, which switches on its
        // view id.
        View rootView = inflater.inflate(R.layout.about_layout, null);
        rootView.findViewById(R.id.about_check_update).setOnClickListener(this);
        rootView.findViewById(R.id.about_help).setOnClickListener(this);
        rootView.findViewById(R.id.about_agreement).setOnClickListener(this);
        rootView.findViewById(R.id.about_privacy).setOnClickListener(this);
        rootView.findViewById(R.id.about_attention_cyvoto).setOnClickListener(this);
        rootView.findViewById(R.id.about_attention_cyvoto_weixin).setOnClickListener(this);
        rootView.findViewById(R.id.about_phone).setOnClickListener(this);
        rootView.findViewById(R.id.about_icon).setOnClickListener(this);
        bottomContainer = (LinearLayout)rootView.findViewById(R.id.about_bottom_more);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void restoreViewState(Bundle savedViewState) {

    }

    @Override
    public void saveViewState(Bundle bundle) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Only success events rebuild the rows, and their sender guarantees that baseBean.data is
        // non-null; loading and failure events (source 0) leave the view as it is.
        if (event.getSource() == AboutModel.LOAD_SUCCESS) {
            addItems(model.baseBean.data.promise);
        }
    }

    @Override
    public void onClick(View v) {
        // Until a load succeeds every tap is ignored, including the update check and the phone
        // row, because all of them share this guard.
        if (getActivity() != null && model.baseBean != null && model.baseBean.data != null) {
            if (getController().checkActivity() == null) {
                return;
            }

            switch (v.getId()) {

                // Opens the debug screen only in debug builds; in other builds the tap does
                // nothing.
                case R.id.about_icon:
                    if (Environment.isDebug()) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://debug")));
                    }
                    break;
                case R.id.about_help:
                    // Opens the server-supplied help URL with a localized title; the agreement,
                    // privacy and follow rows do the same with their own fields.
                    openWebView(model.baseBean.data.help, getActivity().getString(R.string.about_help), true);
                    break;
                case R.id.about_agreement:
                    openWebView(model.baseBean.data.protocol, getActivity().getString(R.string.about_agreement), true);
                    break;
                case R.id.about_privacy:
                    openWebView(model.baseBean.data.secrecy, getActivity().getString(R.string.about_privacy), true);
                    break;
                case R.id.about_attention_cyvoto:
                    openWebView(model.baseBean.data.weibo, getActivity().getString(R.string.about_attention_cyvoto), true);
                    break;
                case R.id.about_attention_cyvoto_weixin:
                    openWeixin();
                    break;
                case R.id.about_phone:
                    UiUtil.makeCall(getActivity(), "4000000000");
                    break;
                case R.id.about_check_update:
                    ((AboutPageCtrl)getController()).checkUpdate();
                    break;
                default:
                    break;
            }

            // A row whose tag is an AboutBean, set in addItem, opens that bean's url and uses its
            // title as the page title.
            if (v.getTag() != null && v.getTag() instanceof AboutBean) {
                AboutBean tag = (AboutBean)v.getTag();
                openWebView(tag.url, tag.title, true);
            }
        }
    }

    /**
     * Returns early when there is no activity, which leaves mInflater, bottomIcons and versionText
     * null.
     */
    private void initViews(View rootView) {
        if (getActivity() == null) {
            return;
        }
        mInflater = getActivity().getLayoutInflater();
        bottomIcons =
                new int[] { R.drawable.tuan_details_suibiantui, R.drawable.tuan_details_xianxingpeifu, R.drawable.tuan_details_jiayipeishi,
                        R.drawable.tuan_details_shanfa };
        versionText = (TextView)rootView.findViewById(R.id.about_version);
        showVersion();

        // The cast needs an AppCompatActivity host, and the title is set only when that host has a
        // support action bar.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.about_title);
        }
    }

    private void showVersion() {
        if (getActivity() != null) {

            try {
                // Reads the versionName of the app's own package. For example, version 1.2 in a
                // debug build shows the prefix string, then 1.2 DEBUG.
                String versionName = getActivity().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                versionText.setText(getActivity().getString(R.string.about_current_version) + versionName + (Environment.isDebug() ? " DEBUG" : ""));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * hideBottom is sent as the isHideBottom extra, and every caller here passes true; the intent
     * starts only while the view has an activity.
     */
    private void openWebView(String url, String title, boolean hideBottom) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://webview_fragment"));
        intent.putExtra("mUrl", url);
        intent.putExtra("title", title);
        intent.putExtra("isHideBottom", hideBottom);
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }

    }

    private void openWeixin() {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("weixin", null)));
        Activity activity = getActivity();
        if (activity != null) {

            activity.startActivity(intent);
        }
    }

    public void addItem(AboutBean bean) {
        View view = mInflater.inflate(R.layout.about_bottom_item, null);
        TextView name = (TextView)view.findViewById(R.id.about_bottom_item_name);
        ImageView icon = (ImageView)view.findViewById(R.id.about_bottom_item_icon);
        // For example, "2" selects bottomIcons[1]. "0", "5" or a non-number leaves id outside
        // 1..4, since a failed parse keeps 0, so the icon is hidden; a null id hides it too.
        if (bean.id != null) {
            int id = 0;
            try {
                id = Integer.valueOf(bean.id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (id > 0 && id <= bottomIcons.length) {
                icon.setImageResource(bottomIcons[id - 1]);
            } else {
                icon.setVisibility(View.GONE);
            }
        } else {
            icon.setVisibility(View.GONE);
        }
        name.setText(bean.title);
        // onClick uses this tag to recognise the row and to find its url and title.
        view.setTag(bean);
        view.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomContainer.addView(view, lp);
    }

    public void addItems(AboutBean[] beans) {
        // Each bean adds two children, a row and a divider. The container is cleared first,
        // so a later success event replaces the rows shown before.
        if (beans != null) {
            // Runs only for a non-null array, so a null promise keeps whatever rows are already
            // shown.
            bottomContainer.removeAllViews();
            int len = beans.length;
            for (int i = 0; i < len; i++) {
                addItem(beans[i]);

                // The last row gets the full-width line and the others a left-padded one. For
                // example, three beans give row, padded, row, padded, row, full.
                if (i == len - 1) {
                    addLastDivider();
                } else {
                    addDivider();

                }
            }
        }
    }

    private void addLastDivider() {
        // View.inflate with a root attaches the inflated line straight to bottomContainer.
        View.inflate(BNApplication.getInstance(), R.layout.about_line, bottomContainer);
    }

    private void addDivider() {
        View.inflate(BNApplication.getInstance(), R.layout.about_line_left_padding_37dp, bottomContainer);
    }
}
