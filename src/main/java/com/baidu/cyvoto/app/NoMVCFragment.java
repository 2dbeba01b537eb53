/*
 * Fragment that places a content view built by the subclass inside a base layout that also holds a
 * tip layer, and switches between the two. onCreateView inflates the root once and reuses it on
 * every later call. It creates the content view only once, through doCreateView, and inserts it
 * just before the tip layout, so the tip draws on top of it. showTipView then shows either the
 * supplied tip view, centred, or the content view.
 */
package com.baidu.cyvoto.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvatix.R;

/**
 * 非传统的 Fragment
 * 
 * <p/>
 * 本类非简单 MVC 模式的 Fragment，内容视图由子类创建，并可在其上显示提示视图。
 * <p/>
 * 
 * @see {@link BNFragment}
 */
public abstract class NoMVCFragment extends BNFragment {

    private ViewGroup rootView;
    private RelativeLayout tipLayout;
    private View contentView;

    protected abstract View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept across view recreations; on later calls it is first detached from its
        // previous parent, because Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
            tipLayout = (RelativeLayout) rootView.findViewById(R.id.tip_layout);
            tipLayout.setVisibility(View.GONE);
        } else {
            final ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        if (contentView == null) {
            View v = doCreateView(inflater, container, savedInstanceState);
            if (v == null) {
                // When doCreateView returns null the fragment has no view, and contentView stays
                // null, so the next call tries doCreateView again.
                return null;
            }
            contentView = v;
            ViewGroup.LayoutParams params = tipLayout.getLayoutParams();

            // Inserting at the tip layout's index puts the content beneath the tip in drawing
            // order; if the tip layout were not found, the content would be appended at the end.
            int index = rootView.getChildCount();
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View child = rootView.getChildAt(i);
                if (tipLayout == child) {
                    index = i;
                    break;
                }
            }
            rootView.addView(contentView, index, params);
        }
        return rootView;
    }

    /**
     * Requires onCreateView to have created the content view first. Passing null hides the tip and
     * shows the content again.
     */
    protected void showTipView(View tipView) {
        if (tipView == null) {
            tipLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            tipLayout.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tipLayout.addView(tipView, params);
            tipLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }
}
