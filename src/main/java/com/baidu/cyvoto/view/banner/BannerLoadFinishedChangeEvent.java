/*
 * View data change event that carries null data under the "BannerLoadFinishedChangeEvent"
 * attribute key.
 */
package com.baidu.cyvoto.view.banner;

public class BannerLoadFinishedChangeEvent extends ViewDataChangeEvent<Object> {
    public static final String ATTR_CATEGORY = "BannerLoadFinishedChangeEvent";
    private static final long serialVersionUID = 1714548128929688930L;

    public BannerLoadFinishedChangeEvent() {
        super(ATTR_CATEGORY, null);
    }

}
