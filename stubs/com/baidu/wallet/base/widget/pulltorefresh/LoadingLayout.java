/* Stand-in for the wallet SDK's pull-to-refresh header/footer (com.baidu.wallet.base, not served): one line of text, the label of its state. */
package com.baidu.wallet.base.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
    protected final TextView label;
    private CharSequence refreshingLabel = "";
    private CharSequence noMoreDataLabel = "";

    public LoadingLayout(Context context) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
    }

    public void setNoMoreDataLabel(CharSequence text) {
        noMoreDataLabel = text;
    }

    /** Shows the loading label while loading, the no-more label when nothing is left, else nothing. */
    void showState(boolean loading, boolean hasMoreData) {
        label.setText(loading ? refreshingLabel : hasMoreData ? "" : noMoreDataLabel);
    }

    public CharSequence getLabel() {
        return label.getText();
    }
}
