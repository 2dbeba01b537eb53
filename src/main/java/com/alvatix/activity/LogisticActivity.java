/*
 * Shows delivery tracking for one shipment. launch packs the type, tracking number, company id and
 * name into the intent, and for types 0 and 3 also a parcelled list of units. onCreate reads these
 * back and builds either a JavaScript-enabled WebView (type 1) or a company and number header with
 * a ListView (every other type). It then calls loadData. loadData picks the source by type: types
 * 1 and 2 run a LogisticRequest on its built URL with a callback, while types 0 and 3 copy the
 * passed units into the adapter's list, or show the empty message when there are none.
 */
package com.alvatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.api.LogisticRequest;
import com.alvatix.base.BaseActivity;
import com.alvatix.entity.LogisticUnitResult;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息页面
 * 
 */
public class LogisticActivity extends BaseActivity {

    // 物流信息类型，默认为2
    private int logisticType = 2;

    // 物流公司id和名字
    private String companyId = "";
    private String companyName = "";

    // 运单号
    private String trackingNumber = "";


    // 转圈的进度条
    ProgressBar progressBar;
    // 显示物流信息的webview
    WebView webView;

    /**
     * Header button labelled complete. onCreate creates it disabled for every type and hides it
     * for types 0 and 3.
     */
    Button actionButton;

    ListView listView;
    LogisticAdapter logisticAdapter;
    View emptyView;
    /**
     * The list behind logisticAdapter. loadData clears and refills this same object, so the
     * adapter keeps a valid reference.
     */
    List<LogisticUnitResult.LogisticUnit> logisticUnits = new ArrayList<LogisticUnitResult.LogisticUnit>();

    /**
     * Filled from the intent only for types 0 and 3. For other types it stays null.
     */
    private ArrayList<LogisticUnitResult.LogisticUnit> logisticData;

    public static void launch(Context from, int logisticType, String trackingNumber, String companyId,
            String companyName, ArrayList<LogisticUnitResult.LogisticUnit> units) {
        Intent intent = new Intent(from, LogisticActivity.class);
        intent.putExtra("logistic_type", logisticType);
        intent.putExtra("logistic_nu", trackingNumber);
        intent.putExtra("logistic_comId", companyId);
        intent.putExtra("logistic_com_name", companyName);
        // The unit list is attached only for the types for which onCreate reads it back.
        if (logisticType == 0 || logisticType == 3) {
            intent.putParcelableArrayListExtra("logistic_data", units);
        }
        from.startActivity(intent);
    }

    /**
     * 隐藏加载视图并显示提示信息，信息为空时显示默认提示
     */
    static void showEmptyMessage(LogisticActivity activity, String message) {
        // Only the loading layout and the text change here. The list and web view keep their
        // visibility.
        activity.findViewById(R.id.loading_layout).setVisibility(View.GONE);
        TextView emptyTextView = (TextView) activity.findViewById(R.id.empty_text_view);
        if (!TextUtils.isEmpty(message)) {
            emptyTextView.setText(message);
        } else {
            emptyTextView.setText(R.string.logistic_empty_message);
        }
    }

    /**
     * 加载物流信息
     * 
     * @Title: loadData
     * @return void
     */
    final void loadData() {
        // A type outside 0 to 3 matches no case, so nothing loads and the loading layout stays
        // visible.
        switch (logisticType) {
        case 1:
            // The last argument is logisticType == 1, which is true in this case and false in case
            // 2. That flag and the callback class are the only differences between the two cases.
            LogisticRequest webRequester = new LogisticRequest(this, companyId, trackingNumber, logisticType == 1);
            webRequester.execute(webRequester.buildUrl(), null, new LogisticSuccessCallback(this));
            break;
        case 2:
            LogisticRequest localRequester = new LogisticRequest(this, companyId, trackingNumber,logisticType == 1);
            localRequester.execute(localRequester.buildUrl(), null, new LogisticFailureCallback(this));
            break;
        case 0:
        case 3:
            // A null list and an empty list are both treated as no data.
            boolean isEmpty = logisticData == null || logisticData.size() == 0;
            if (isEmpty) {
                showEmptyState();
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Clearing first stops units from a previous load from being repeated.
                logisticUnits.clear();
                if (logisticData != null) {
                    logisticUnits.addAll(logisticData);
                }
                // Without this notification the ListView would keep showing the old contents.
                logisticAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * Hides the loading layout and shows logistic_empty_message. It has the same effect as
     * showEmptyMessage with an empty message.
     */
    final void showEmptyState() {
        View loadingView = findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.GONE);
        TextView emptyTextView = (TextView) findViewById(R.id.empty_text_view);
        emptyTextView.setText(R.string.logistic_empty_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logistic);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 for a missing key. getString may return null, which the later
            // TextUtils.isEmpty checks treat as empty.
            logisticType = bundle.getInt("logistic_type");
            companyId = bundle.getString("logistic_comId");
            companyName = bundle.getString("logistic_com_name");
            trackingNumber = bundle.getString("logistic_nu");
            if (logisticType == 0 || logisticType == 3) {
                logisticData = bundle.getParcelableArrayList("logistic_data");
            }
        } else {
            // Without extras, the user is shown a toast and the activity is finished.
            ToastHelper.getInstance().show(this, "数据获取失败，请您稍后再试");
            finish();
        }

        // 顶部返回按钮
        TextView backButton = (TextView) findViewById(R.id.header_back_label);
        backButton.setOnClickListener(new LogisticBackListener(this));

        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.top_logistic_title);

        actionButton = (Button) findViewById(R.id.header_action_button);
        if (logisticType == 0 || logisticType == 3) {
            actionButton.setVisibility(View.GONE);
        }

        actionButton.setEnabled(false);
        actionButton.setText(R.string.complete);
        actionButton.setOnClickListener(new LogisticButtonListener(this));

        // Type 1 takes the web path only, so listView, logisticAdapter and emptyView stay null.
        // The type-1 branch of loadData does not touch them.
        if (logisticType == 1) {
            // 隐藏公司名和运单号
            View infoHeader = findViewById(R.id.logistic_info_header);
            infoHeader.setVisibility(View.GONE);

            // 显示webview
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            webView = (WebView) findViewById(R.id.web_view);
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setBlockNetworkImage(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            // Cached content is used whenever it exists, even if stale, and network images are
            // blocked, so a repeat visit may not hit the network.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.setHorizontalScrollBarEnabled(true);
            webView.setHorizontalScrollbarOverlay(true);
            webView.setWebChromeClient(new LogisticWebChromeClient(this));

        } else {
            // 显示公司名和运单号
            TextView companyTextView = (TextView) findViewById(R.id.company_name_text_view);
            TextView nuTextView = (TextView) findViewById(R.id.nu_text_view);
            // A missing company name hides its title and divider instead of showing an empty row.
            // The tracking number below is handled the same way.
            if (TextUtils.isEmpty(companyName)) {
                findViewById(R.id.company_name_title).setVisibility(View.GONE);
                findViewById(R.id.company_divider_line).setVisibility(View.GONE);

            } else {
                companyTextView.setText(companyName);
            }
            if (TextUtils.isEmpty(trackingNumber)) {
                findViewById(R.id.nu_title).setVisibility(View.GONE);
                findViewById(R.id.nu_divider_line).setVisibility(View.GONE);
            } else {
                nuTextView.setText(trackingNumber);
            }

            // 显示listview
            listView = (ListView) findViewById(R.id.list);
            logisticAdapter = new LogisticAdapter(this, this, logisticUnits);
            listView.setAdapter(logisticAdapter);
            // Looked up here so that loadData can hide it once units exist.
            emptyView = findViewById(R.id.empty_view);
        }

        // 加载物流信息
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent after the base class has paused, and onResume
        // reports the resume the same way.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
