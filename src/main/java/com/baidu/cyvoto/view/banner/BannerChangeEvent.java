/*
 * View data change event carrying an array of banner info under the "banner_info" attribute key.
 */
package com.baidu.cyvoto.view.banner;

public class BannerChangeEvent extends ViewDataChangeEvent<BannerInfo[]> {


    public static final String ATTR_BANNER = "banner_info";
    private static final long serialVersionUID = 5287481610844159823L;

    public BannerChangeEvent(BannerInfo[] data) {
        super(ATTR_BANNER, data);
    }
}
