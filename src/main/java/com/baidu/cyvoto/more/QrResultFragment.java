/*
 * Shows the text passed in the launching intent's "data" extra as an underlined blue link under a
 * scan-result title, and on tap hands it to the cyvoto webview route and closes itself.
 */
package com.baidu.cyvoto.more;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.NoMVCFragment;

public class QrResultFragment extends NoMVCFragment implements View.OnClickListener {
    /**
     * Read from the intent's data extra in doCreateView; it stays null if the activity has no
     * intent.
     */
    private String url;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(inflater.getContext());
        textView.setEnabled(true);
        textView.setClickable(true);
        textView.setTextColor(Color.BLUE);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            url = intent.getStringExtra("data");
            // The text is HTML-escaped before the underline tags are added, so markup in scanned
            // content is shown literally; a null value displays as the text null.
            textView.setText(Html.fromHtml("<u>" + TextUtils.htmlEncode(String.valueOf(url)) + "</u>"));
        }

        textView.setOnClickListener(this);
        return textView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The cast assumes the host is an AppCompatActivity; the action bar, when present, shows
        // the up arrow and the fixed title instead of any custom view.
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            String title = getScanResultTitle();
            actionBar.setTitle(title);
            actionBar.show();
        }
    }

    @Override
    protected String getPageName() {
        return "MoreQR";
    }

    private String getScanResultTitle() {
        return "扫描结果";
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://webview_fragment"));
        // The same URL goes out under two extra keys, and this activity finishes so Back from the
        // web page does not return here.
        intent.putExtra("more_qrcode_url", url);
        intent.putExtra("mUrl", url);
        intent.putExtra("title", getScanResultTitle());

        startActivity(intent);
        getActivity().finish();
    }
}
