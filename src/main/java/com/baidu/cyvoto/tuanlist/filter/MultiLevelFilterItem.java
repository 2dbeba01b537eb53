/*
 * Models a node in a filter tree: a FilterItem with a sub-key s_k and a list d of child nodes,
 * parsed from JSON or built in code. getChildren turns d into a cached children list and links
 * each child back to this node. The static assignDegrees methods walk the tree through getChildren
 * to number each node's depth, so parent and degree are filled in only once one of these has run.
 * clone and the copy constructor give the copy its own d list, while copyFrom shares the source's
 * list.
 */
package com.baidu.cyvoto.tuanlist.filter;

import android.text.TextUtils;

import com.baidu.cyvoto.common.util.Copyable;
import com.baidu.cyvoto.common.util.ValueUtil;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class MultiLevelFilterItem extends FilterItem implements Cloneable, Copyable<FilterItem> {
    private static final long serialVersionUID = -4319853976153583058L;

    public static final String JSON_SUB_KEY = "s_k";
    public static final String JSON_DATA = "d";

    /**
     * Sub-key passed to FilterUtil.parseItems when parsing d; kept exactly as read, even when
     * empty.
     */
    public String s_k;
    /**
     * Raw child list as parsed or passed in; it may hold nulls, which getChildren skips.
     */
    public List<MultiLevelFilterItem> d;

    /**
     * parent default is null. It is set by the parent's getChildren when that is called the first time.
     */
    private MultiLevelFilterItem parent = null;

    /**
     * children default is null. It will be set in getChildren when getChildren at first time.
     */
    ArrayList<MultiLevelFilterItem> children = null;

    /**
     * A dictionary's column: the items of its first level (FilterUtil.buildFilterMap).
     */
    public ArrayList<MultiLevelFilterItem> flatItems;

    /**
     * degree is -1 in default. It will be set to the model degree according to the position of the item in the model-tree.
     */
    private int degree = -1;

    public MultiLevelFilterItem() {
    }

    /**
     * d is always a list here, empty when no subItems are given.
     */
    public MultiLevelFilterItem(String key, String value, String title, int count, MultiLevelFilterItem... subItems) {
        super(key, value, title, count);

        this.d = new ArrayList<>();
        if (subItems != null) {
            for (int i = 0; i < subItems.length; i++) {
                this.d.add(subItems[i]);
            }
        }
    }

    public MultiLevelFilterItem(String key, String value, String title, MultiLevelFilterItem... subItems) {
        this(key, value, title, 0, subItems);
    }

    /**
     * d stays null when param.d is null; otherwise it gets a new list filled by ValueUtil.copy,
     * while parent, children and degree start at their defaults.
     */
    public MultiLevelFilterItem(MultiLevelFilterItem param) {
        super(param);
        s_k = param.s_k;
        d = null;
        if (param.d != null) {
            d = new ArrayList<>();
            ValueUtil.copy(d, param.d);
        }
    }

    public MultiLevelFilterItem(String key, JsonObject json) throws JsonParseException {
        super(key, json);

        final JsonElement subKey = json.has(JSON_SUB_KEY) ? json.get(JSON_SUB_KEY) : null;
        s_k = subKey == null ? null : subKey.getAsString();
        String usefulSubKey = s_k;
        // An empty sub-key is passed on to parsing as null, while s_k keeps the value that was
        // read.
        if (TextUtils.isEmpty(usefulSubKey)) {
            usefulSubKey = null;
        }

        d = FilterUtil.parseItems(usefulSubKey, json, JSON_DATA);
    }

    /**
     * Both clone hooks return clone(), which reaches FilterItem's cloneItem through super, so the
     * call does not loop back here.
     */
    @Override
    public FilterItem cloneItem() {
        return clone();
    }

    @Override
    public DefaultFilterRequestItem cloneRequestItem() {
        return clone();
    }

    /**
     * Takes the parent's text, drops its last closing brace, appends s_k only when it is non-empty
     * and d only when it has items, then closes the brace again.
     */
    @Override
    public String toString() {
        final StringBuilder ret = new StringBuilder(super.toString());
        ret.deleteCharAt(ret.lastIndexOf("}"));

        if (d != null && !d.isEmpty()) {
            if (!TextUtils.isEmpty(s_k)) {
                ret.append(',').append(JSON_SUB_KEY).append(':').append(s_k);
            }

            ret.append(',').append(JSON_DATA).append(':');
            ValueUtil.append(ret, d);
        }

        ret.append('}');
        return ret.toString();
    }

    @Override
    public MultiLevelFilterItem clone() {
        final MultiLevelFilterItem result = (MultiLevelFilterItem) super.cloneItem();
        // The clone gets its own list of cloned sub-items (Copyable), so changing them does not
        // change the original's tree; its children are built again from that list.
        result.d = new ArrayList<>();
        // When d is null, the clone gets an empty list rather than null.
        ValueUtil.copy(result.d, d);
        result.children = null;
        return result;
    }

    public int getDegree() {
        return degree;
    }

    public MultiLevelFilterItem getParent() {
        return parent;
    }

    /**
     * Get all children of this item.
     */
    public List<MultiLevelFilterItem> getChildren() {
        // Built only once, so later changes to d do not show here until children is reset, as
        // clone does; at that point this node becomes the parent of each non-null entry.
        if (children == null) {
            children = new ArrayList<>();
            if (d != null) {
                final int count = d.size();
                MultiLevelFilterItem current;
                for (int i = 0; i < count; i++) {
                    current = d.get(i);
                    if (current != null) {
                        current.parent = this;
                        children.add(current);
                    }
                }
            }
        }

        return children;
    }

    @Override
    public void copyFrom(FilterItem newValue) {
        super.copyFrom(newValue);

        // Sub-key and child list are taken only from another MultiLevelFilterItem, and d becomes
        // the same list object as the source's, not a copy.
        if (MultiLevelFilterItem.class.isInstance(newValue)) {
            final MultiLevelFilterItem source = (MultiLevelFilterItem) newValue;
            s_k = source.s_k;
            d = source.d;
        }
    }

    /**
     * Gives each item currentDegree + 1 and its children one more, depth first, so a call with 0
     * numbers the top level 1, its children 2, and so on. Going through getChildren also sets
     * every child's parent.
     */
    public static void assignDegrees(int currentDegree, MultiLevelFilterItem[] items) {
        if (items == null) {
            return;
        }

        for (MultiLevelFilterItem item : items) {
            item.degree = currentDegree + 1;

            final List<MultiLevelFilterItem> children = item.getChildren();
            if (children != null && !children.isEmpty()) {
                assignDegrees(item.degree, item.getChildren().toArray(new MultiLevelFilterItem[0]));
            }
        }
    }

    /**
     * Same numbering for a top level held in a List; the levels below are handled by the array
     * version.
     */
    public static void assignDegreesToList(int currentDegree, List<MultiLevelFilterItem> items) {
        if (items == null) {
            return;
        }

        final int count = items.size();
        MultiLevelFilterItem current;

        for (int i = 0; i < count; i++) {
            current = items.get(i);
            current.degree = currentDegree + 1;

            final List<MultiLevelFilterItem> children = current.getChildren();
            if (children != null && !children.isEmpty()) {
                assignDegrees(current.degree, current.getChildren().toArray(new MultiLevelFilterItem[0]));
            }
        }
    }
}
