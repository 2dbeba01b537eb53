/*
 * Contract for a list view whose rows split into header, body and footer parts. It has separate
 * click and long-click listeners for headers and footers, and it converts between a position in
 * the whole list and a position within the body.
 */
package com.baidu.bainuo.view.ptr;

import android.widget.AdapterView;

public interface EasyHeaderFooterListView {
    public void setOnHeaderItemClickListener(AdapterView.OnItemClickListener headerListener);

    public void setOnFooterItemClickListener(AdapterView.OnItemClickListener footerListener);

    public void setOnHeaderItemLongClickListener(AdapterView.OnItemLongClickListener headerListener);

    public void setOnFooterItemLongClickListener(AdapterView.OnItemLongClickListener footerListener);

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener);

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener);

    public int convertToBodyPosition(int generalPosition);

    public int convertToGeneralPositionByBody(int bodyPosition);

    /**
     * 设置列表的选中项成为body的第一项，方便回顶
     */
    public void scrollToFirstBodyItem();
}
