/*
 * Records a filter selection as an ordered list of key/value entries, from the outermost level
 * down to the chosen one. The constructors build that list from loose items, from a
 * MultiLevelFilterItem by walking up its parents, or from a single pair. Equality and hashing look
 * only at the last entry, so two codes with the same final key and value match whatever their
 * leading entries are.
 */
package com.baidu.cyvoto.tuanlist.filter;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedList;

public class FilterItemCode implements Serializable {

    /** The constant serial version UID. */
    private static final long serialVersionUID = -530164034535963901L;

    /**
     * Holds copies of one item's key and value, taken when the code is built.
     */
    private static class Entry implements FilterRequestItem {

        /** The constant serial version UID. */
        private static final long serialVersionUID = 4478650997335834865L;

        private final String key;
        private final String id;

        public Entry(String key, String id) {
            this.key = key;
            this.id = id;
        }

        /**
         * Example output: {key:k, value:"326"}.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("key:").append(getKey());
            sb.append(", value:\"").append(getValue()).append("\"");
            sb.append("}");
            return sb.toString();
        }

        @Override
        public String getKey() {
            return this.key;
        }

        @Override
        public String getValue() {
            return this.id;
        }
    }

    private final Entry[] entries;

    /**
     * The first item is always kept, even with an empty value, and later items are copied up to
     * the first whose value is empty or "0". Example: values "326", "364", "0", "5" give degree 2.
     * Null or no items give degree 0, and a null element after the first throws on getValue.
     */
    public FilterItemCode(FilterRequestItem... items) {
        int size = 0;
        if (items == null || items.length <= 0) {
            items = new FilterRequestItem[0];
            size = 0;
        } else {
            size = 1;
            for (int i = 1; i < items.length; ++i) {
                String id = items[i].getValue();
                if (TextUtils.isEmpty(id) || "0".equals(id)) {
                    // stop at the first empty or "0" value
                    break;
                }
                ++size;
            }
        }
        this.entries = new Entry[size];

        for (int i = 0; i < entries.length; ++i) {
            entries[i] = new Entry(items[i].getKey(), items[i].getValue());
        }
    }

    /**
     * A null item, or a root item with an empty value, gives no entries. The item itself is kept
     * unless its value is "0" and it has a parent. Parents are then prepended while both key and
     * value are non-empty, stopping at the first that is not. Example: root (k,"") > A (k,"326") >
     * B (k,"0") gives [A], and B2 (k,"364") under A gives [A, B2].
     */
    public FilterItemCode(MultiLevelFilterItem item) {
        if (item == null) {
            this.entries = new Entry[0];
        } else {
            MultiLevelFilterItem parent = item.getParent();
            if (parent == null && TextUtils.isEmpty(item.getValue())) {
                this.entries = new Entry[0];
            } else {
                LinkedList<MultiLevelFilterItem> lst = new LinkedList<MultiLevelFilterItem>();
                if (!"0".equals(item.getValue())) {
                    lst.add(item);
                } else {
                    if (item.getParent() == null) { // root item
                        lst.add(item);
                    }
                }

                while (parent != null && !TextUtils.isEmpty(parent.getKey())
                        && !TextUtils.isEmpty(parent.getValue())) {
                    lst.add(0, parent);
                    parent = parent.getParent();
                }

                this.entries = new Entry[lst.size()];
                for (int i = 0; i < entries.length; ++i) {
                    entries[i] = new Entry(lst.get(i).getKey(), lst.get(i).getValue());
                }
            }
        }
    }

    /**
     * Builds exactly one entry with no checks; key and id may be null or empty.
     */
    public FilterItemCode(String key, String id) {
        this.entries = new Entry[1];
        this.entries[0] = new Entry(key, id);
    }

    /**
     * Hashes only the last entry, matching equals; all empty codes share one hash.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        String lastKey = getLastKey();
        String lastValue = getLastValue();
        result = prime * result + ((lastValue == null) ? 0 : lastValue.hashCode());
        result = prime * result + ((lastKey == null) ? 0 : lastKey.hashCode());
        return result;
    }

    /**
     * Codes with the same last key and value are equal even when earlier entries differ, and all
     * empty codes equal each other. The getClass check keeps subclass instances unequal to this
     * class.
     */
    @Override
    public final boolean equals(Object obj) {
        String lastKey = getLastKey();
        String lastValue = getLastValue();
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FilterItemCode other = (FilterItemCode) obj;
        if (lastKey == null) {
            if (other.getLastKey() != null) {
                return false;
            }
        } else if (!lastKey.equals(other.getLastKey())) {
            return false;
        }
        if (lastValue == null) {
            if (other.getLastValue() != null) {
                return false;
            }
        } else if (!lastValue.equals(other.getLastValue())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("entries:");
        sb.append("[");
        if (entries.length > 0) {
            sb.append(entries[0]);
            for (int i = 1; i < entries.length; ++i) {
                sb.append(", ").append(entries[i]);
            }
        }
        sb.append("]");

        sb.append("}");
        return sb.toString();
    }

    /**
     * Number of levels copied in.
     */
    public int getDegree() {
        return entries.length;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for i outside 0 to getDegree() - 1.
     */
    public FilterRequestItem getEntry(int i) {
        return this.entries[i];
    }

    /**
     * Null when the code has no entries.
     */
    public String getLastKey() {
        return getDegree() > 0 ? getEntry(getDegree() - 1).getKey() : null;
    }

    public String getLastValue() {
        return getDegree() > 0 ? getEntry(getDegree() - 1).getValue() : null;
    }
}
