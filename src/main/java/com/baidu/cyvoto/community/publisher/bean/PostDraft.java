/*
 * Groups the grid items, discount, title and content of an unfinished post; hasData is true if any
 * part holds something, and a null list or discount counts as empty.
 */
package com.baidu.cyvoto.community.publisher.bean;

import android.text.TextUtils;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.community.publisher.GridViewItem;

import java.util.List;

public class PostDraft implements KeepAttr {

    public List<GridViewItem> list;
    public PostDiscount discount;
    public String title;
    public String content;

    public boolean hasData() {
        return (list != null && !list.isEmpty()) || (discount != null && discount.hasData()) || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(content);
    }
}
