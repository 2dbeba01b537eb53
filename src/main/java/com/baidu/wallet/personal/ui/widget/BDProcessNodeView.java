/*
 * Rebuilds its children from a ProgressBean each time setNode is called. The old lines are
 * removed, then one TextView per node is added in array order.
 */
package com.baidu.wallet.personal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;

/** The steps of a record in progress, one line each (name and time), the reached ones marked. */
public class BDProcessNodeView extends LinearLayout {

    public BDProcessNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setNode(TransOrderListResponse.ProgressBean progress) {
        // Clearing first makes repeated calls replace the lines rather than add to them, and a
        // null node array leaves the view empty.
        removeAllViews();
        if (progress.node == null) {
            return;
        }
        for (TransOrderListResponse.NodeBean node : progress.node) {
            TextView line = new TextView(getContext());
            // A node without a time shows only its name; e.g. name "Refund" with time "10:00"
            // gives "Refund  10:00".
            line.setText(node.name + (node.time == null ? "" : "  " + node.time));
            // Any status other than "1", null included, takes the closed colour.
            line.setTextColor(ResUtils.getColor(getContext(), "1".equals(node.status)
                    ? "wallet_personal_state_done" : "wallet_personal_state_closed"));
            addView(line);
        }
    }
}
