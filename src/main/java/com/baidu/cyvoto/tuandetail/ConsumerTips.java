/*
 * Describes a deal's consumer tips on top of the shared deal fields, either as plain text or as a
 * tree. In the tree, each StructContent has a group title and GroupContent items. Each item wraps
 * one GroupContentText, which holds the line's text, marker style, head and tail marks and bold
 * flag.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class ConsumerTips extends BaseCustomBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 4376778578722456229L;

    public int consumer_type; // 有【1】 有问题， 0 没有结构[ 默认0 ]
    public String consumer_tips; // null if consumer_type = 1
    public StructContent[] struct_consumer;

    /**
     * A single-field wrapper; each element of a group's group_content array carries one displayed
     * line.
     */
    public static class GroupContent implements KeepAttr, Serializable {
        private static final long serialVersionUID = -3014334207845169673L;
        public GroupContentText show_text;

    }

    public static class GroupContentText implements KeepAttr, Serializable {
        private static final long serialVersionUID = 4023919614185810476L;
        public String text_content;
        public int display_style; // 1 对勾 , 2 叉，3 点
        public String head_mark;
        public String tail_mark;
        public int is_tail; // 0 没有加粗文字， 1 有加粗文字

    }

    public static class StructContent implements KeepAttr, Serializable {
        private static final long serialVersionUID = -441066099210216107L;
        public String group_title; // 特别提示
        public GroupContent[] group_content;
    }

}
