/*
 * Supplies the counts shown next to filter options, built from NumberItem records that pair a
 * filter_id with a count. CommonNumberAdapter maps filter_id to count and looks an item up by its
 * value. KeyToIdNumberAdapter keeps one CommonNumberAdapter per KeyedNumberItem key, picks it by
 * the item's key and then asks it for the count. A null result means there is no data for that
 * item, while 0 means data exists but holds no usable count. mergeFrom lets newer data replace
 * whole per-key groups.
 */
package com.baidu.cyvoto.tuanlist.filter;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public interface NumberAdapter extends Serializable {

    /**
     * Returns null when the adapter has no data for the item, otherwise a count.
     */
    Integer getCount(FilterRequestItem item);

    class KeyedNumberItem implements KeepAttr, Serializable {
        private static final long serialVersionUID = 937934246632524314L;

        public String key;
        public NumberItem[] count;

        @Override
        public String toString() {
            StringBuilder strb = new StringBuilder();
            strb.append("{");
            strb.append("key:").append(key);
            strb.append(", ").append("count:[");
            for (NumberItem i : count) {
                strb.append(i).append(",");
            }
            strb.append("]}");
            return strb.toString();
        }
    }

    class NumberItem implements KeepAttr, Serializable {
        private static final long serialVersionUID = -1247427611702973623L;

        public String filter_id;
        public int count;

        @Override
        public String toString() {
            StringBuilder strb = new StringBuilder();
            strb.append("{");
            strb.append("filter_id:").append(filter_id);
            strb.append(", ").append("count:").append(count);
            strb.append("}");
            return strb.toString();
        }
    }

    class KeyToIdNumberAdapter implements NumberAdapter {
        private static final long serialVersionUID = 8063156719483496710L;
        private HashMap<String, CommonNumberAdapter> key2adapter;

        /**
         * A null source leaves the map null, so every getCount returns null; with a repeated key
         * the later entry wins.
         */
        public KeyToIdNumberAdapter(KeyedNumberItem[] source) {
            if (source == null) {
                key2adapter = null;
            } else {
                key2adapter = new HashMap<String, CommonNumberAdapter>();
                for (KeyedNumberItem i : source) {
                    key2adapter.put(i.key, new CommonNumberAdapter(i.count));
                }
            }
        }

        @Override
        public Integer getCount(FilterRequestItem item) {
            Integer count;
            if (key2adapter == null) {
                count = null;
            } else {
                // An item whose key has no group also gets null.
                CommonNumberAdapter adapter = key2adapter.get(item.getKey());
                count = adapter == null ? null : adapter.getCount(item);
            }
            return count;
        }

        /**
         * Each key in update replaces that key's whole group here, and keys found only in this
         * adapter stay; a null or empty update changes nothing. The CommonNumberAdapter objects
         * end up shared with update rather than copied.
         */
        public void mergeFrom(KeyToIdNumberAdapter update) {
            if (update == null || update.key2adapter == null || update.key2adapter.isEmpty()) {
                return;
            }
            if (key2adapter == null) {
                key2adapter = new HashMap<String, CommonNumberAdapter>();
            }
            for (Map.Entry<String, CommonNumberAdapter> item : update.key2adapter.entrySet()) {
                key2adapter.remove(item.getKey());
                key2adapter.put(item.getKey(), item.getValue());
            }
        }

        @Override
        public String toString() {
            if(key2adapter == null) {
                return "{}";
            }
            return key2adapter.toString();
        }
    }

    class CommonNumberAdapter implements NumberAdapter {
        private static final long serialVersionUID = -8639878168249441591L;

        private final HashMap<String, Integer> numberData;

        /**
         * With a repeated filter_id, the last count wins.
         */
        public CommonNumberAdapter(NumberItem[] source) {
            if (source == null) {
                numberData = null;
            } else {
                numberData = new HashMap<String, Integer>();
                for (NumberItem i : source) {
                    numberData.put(i.filter_id, i.count);
                }
            }
        }

        @Override
        public Integer getCount(FilterRequestItem item) {
            Integer ret;

            if (numberData == null) {
                ret = null;
            } else {
                // The item's value is matched against filter_id; with {"12":5}, value "12" gives 5
                // and value "7" gives 0.
                final Object data = numberData.get(item.getValue());
                if (data == null) {
                    ret = 0;
                } else if (Number.class.isInstance(data)) {
                    ret = ((Number) data).intValue();
                } else if (String.class.isInstance(data)) {
                    // A string that doesn't parse as an int counts as 0.
                    int count = 0;

                    try {
                        count = Integer.parseInt((String) data);
                    } catch (NumberFormatException e) {
                        // Skip
                    }

                    ret = count;
                } else {
                    ret = 0;
                }
            }

            return ret;
        }

        @Override
        public String toString() {
            return numberData == null ? "{}" : numberData.toString();
        }
    }
}
