package com.baidu.cyvoto.community.publisher.ui;

import com.baidu.cyvoto.community.publisher.GridViewItem;

import java.util.List;

/**
 * 发布回调
 */
public interface PublishListener {

    /**
     * 发布帖子或评论
     */
    void onPublish(String content, String topicMap, List<GridViewItem> list);
}
