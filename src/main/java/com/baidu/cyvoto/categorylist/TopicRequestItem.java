/*
 * Filter item carrying a request key and value plus a display name. Identity comes from key and
 * value only: equals and hashCode ignore name and are final. equals requires the exact same class,
 * so a subclass instance never equals a base instance with the same key and value. The copy
 * constructor takes key and value from any FilterRequestItem and sets name to an empty string.
 */
package com.baidu.cyvoto.categorylist;

import com.baidu.cyvoto.tuanlist.filter.FilterRequestItem;

/**
 * 筛选项
 *
 */
public class TopicRequestItem implements FilterRequestItem {

    private static final long serialVersionUID = 4568654957405053181L;

    /**
     * 筛选项的key的JSON字段
     */
    public final static String JSON_KEY = "key";

    /**
     * 筛选项的value的JSON字段
     */
    public final static String JSON_VALUE = "value";

    /**
     * 筛选项的name的JSON字段
     */
    public final static String JSON_NAME = "name";

    /**
     * 筛选内容
     */
    public String name;

    /**
     * 拼到请求参数后面的key
     */
    protected String key;

    /**
     * 拼到请求参数后面的value
     */
    protected String value;

    public TopicRequestItem() {
    }

    /**
     * 拷贝构造函数
     */
    public TopicRequestItem(FilterRequestItem item) {
        this.key = item.getKey();
        this.value = item.getValue();
        this.name = "";
    }

    /**
     * Key is printed unquoted and value and name quoted; key k, value 1, name Hot give {key: k,
     * value: "1", name: "Hot"}, and null fields print as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append(JSON_KEY).append(": ").append(key);
        sb.append(", ").append(JSON_VALUE).append(": \"").append(value)
                .append("\"");
        sb.append(", ").append(JSON_NAME).append(": \"").append(name)
                .append("\"");
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null fields hash as 0, so an item with key and value both null gets 31 * (31 * 1 + 0) +
        // 0 = 961.
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TopicRequestItem other = (TopicRequestItem) obj;
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!key.equals(other.key)) {
            return false;
        }
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final String getValue() {
        return value;
    }

    /**
     * 过滤项的标题
     */
    public final String getTitle() {
        return this.name;
    }
}
