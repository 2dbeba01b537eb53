/* Stand-in for the wallet SDK's indexed list (com.baidu.wallet.base, not served): a ListView whose fast scroller shows its adapter's sections. */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexableListView extends ListView {
    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
