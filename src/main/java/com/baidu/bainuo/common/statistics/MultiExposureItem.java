package com.baidu.bainuo.common.statistics;

public interface MultiExposureItem {
    /**
     * 私有参数，曝光时的埋点会附带的参数
     *
     * @return s
     */
    String getItemS(int index);

    /**
     * unique key for item
     *
     * @return key
     */
    String getItemKey(int index);

    /**
     * 私有参数，曝光所在的团购店
     */
    String getGroupS();

    /**
     * 唯一团购店ID
     */
    String getGroupKey();

    /**
     * 返回子Item数目, 供ExposureStatisticians在OnScroll的时候查询是否曝光
     *
     * @return 返回0代表该类型Item不会被曝光
     */
    int getItemSize();

    /**
     * Implemented by row views. The scroll listener reads the exposed sub-item index from the
     * visible rows.
     */
    interface MultiExposureView {

        /**
         * 图片展示达到隐藏阈值后, 图片曝光的位置
         * 大于-1时代表可曝光
         */
        int getLastExposureItemIndex();
    }
}
