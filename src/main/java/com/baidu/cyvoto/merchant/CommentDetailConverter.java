/*
 * Converts a comment list response into a comment detail bean. Counts and scores are copied
 * across. The impression items nested under each label group are flattened into one array, sorted
 * by num from highest to lowest with the nested comparator.
 */
package com.baidu.cyvoto.merchant;

import com.baidu.cyvoto.comment.CommentDetailBean;
import com.baidu.cyvoto.comment.CommentListBean;
import com.baidu.cyvoto.comment.ImpressBean;
import com.baidu.cyvoto.comment.ImpressItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommentDetailConverter {

    /**
     * Returns null for null input. Otherwise the result always has a non-null expression_label
     * array, which is empty when no label group holds any items.
     */
    public static CommentDetailBean convert(CommentListBean listBean) {
        if (listBean == null) {
            return null;
        }
        CommentDetailBean detailBean = new CommentDetailBean();
        detailBean.comment = listBean.total;
        detailBean.average_score = listBean.average_score;
        detailBean.average_score_display = listBean.average_score_display;
        detailBean.user_num = listBean.total;
        detailBean.label_detail_comment = listBean.list;
        // Null groups, groups with a null or empty item array, and null items are all skipped, so
        // the comparator never receives a null.
        List<ImpressItem> items = new ArrayList<ImpressItem>();
        if (listBean.label != null && listBean.label.length > 0) {
            for (ImpressBean bean : listBean.label) {
                if (bean != null && bean.list != null && bean.list.length > 0) {
                    for (ImpressItem item : bean.list) {
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
            }
        }
        Collections.sort(items, new ImpressComparator());
        detailBean.expression_label = items.toArray(new ImpressItem[0]);
        return detailBean;
    }

    /**
     * Orders items by num, highest first: nums 3, 7, 5 sort to 7, 5, 3. Equal nums compare as 0,
     * and Collections.sort is stable, so tied items keep the order in which their label groups
     * listed them.
     */
    public static class ImpressComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByNum((ImpressItem)lhs, (ImpressItem)rhs);
        }

        public int compareByNum(ImpressItem lhs, ImpressItem rhs) {
            if (lhs.num < rhs.num) {
                return 1;
            } else if (lhs.num == rhs.num) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
