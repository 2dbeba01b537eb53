package com.baidu.bainuo.common.statistics;

/**
 * interface used to support the expose feature on list page
 */
public interface ExposureItem {
    /**
     * 私有参数，曝光时的埋点会附带的参数
     *
     * @return s
     */
    String getS();

    /**
     * unique key for item
     *
     * @return key
     */
    String getKey();
}
