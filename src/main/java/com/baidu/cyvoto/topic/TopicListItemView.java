package com.baidu.cyvoto.topic;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.view.GrouponListItemView;

/**
 * A deal row of the topic and recommendation lists: the list row of the deal lists
 * (GrouponListItemView), whose divider the lists hide.
 */
public class TopicListItemView extends GrouponListItemView {

    public TopicListItemView(Context context) {
        super(context);
    }

    public TopicListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
