/*
 * A WebView that lays a thin horizontal ProgressBar over its top edge and installs a
 * DuWebChromeClient to drive it. The bar is added as a child when the view is built and is moved
 * on every scroll so it stays in sight.
 */
package com.baidu.rigel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class DuWebView extends WebView {
    ProgressBar progressBar;
    public DuWebView(Context context,AttributeSet attrs){
        super(context,attrs);
        progressBar=new ProgressBar(context,null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 4 px high, starting at the content origin.
        progressBar.setLayoutParams(new  AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 4,0,0
        ));
        addView(progressBar);
        this.setWebChromeClient(new DuWebChromeClient(this));
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp=(AbsoluteLayout.LayoutParams)progressBar.getLayoutParams();
        // Children scroll with the page content, so the bar is moved to the current scroll offset.
        // After scrolling down 300 px it sits at y = 300, which is the visible top.
        lp.x=l;
        lp.y=t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l,t,oldl,oldt);
    }
}
