package com.baidu.rigel.widget.pageindicator;

/**
 * A pager adapter that names the icon of each page for IconPageIndicator.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
