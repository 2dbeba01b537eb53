/*
 * Holds a city id, a version and an array of topic filter items, with equality defined on version
 * and the item array only. Two instances that differ only in cityId are equal.
 */
package com.baidu.cyvoto.categorylist;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;

import java.io.Serializable;
import java.util.Arrays;

public class CategoryTopicData implements KeepAttr, Serializable {
    private static final long serialVersionUID = 5565440324540193064L;

    public String cityId;
    public TopicRequestItem[] data;
    public String version;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // hashCode mixes the same two fields as equals so the two agree; items compare pairwise
        // through TopicRequestItem.equals, by key and value.
        result = prime * result + Arrays.hashCode(data);
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
			return true;
		}
        if (obj == null) {
			return false;
		}
        if (getClass() != obj.getClass()) {
			return false;
		}
        CategoryTopicData other = (CategoryTopicData) obj;
        if (!ValueUtil.equals(version, other.version)) {
			return false;
		}
        if (!Arrays.equals(data, other.data)) {
			return false;
		}

        return true;
    }

}
