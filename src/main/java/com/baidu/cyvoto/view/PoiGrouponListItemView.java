/*
 * List item for a groupon on a POI page. It uses its own layout, prefers the short title as the
 * subtitle, and caps the price line by a width derived from the screen width.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

public class PoiGrouponListItemView extends GrouponListItemView {

    /**
     * Shared by all instances and computed on first use, so it holds the screen width and
     * dimensions from that moment.
     */
    private static int cachedPriceLineMaxWidth = -1;

    public PoiGrouponListItemView(Context context) {
        super(context);
    }

    public PoiGrouponListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.groupon_view_poi_list_item;
    }

    @Override
    protected void adjustContentLayout(Groupon aGroupon) {
        adjustContentLayout(subTitle, aGroupon.short_title, getPriceLineMaxWidth(), subTitle, grouponActivityText);
    }

    @Override
    protected void displaySubTitle(Groupon aGroupon, TextView aTvView) {
        if (aTvView != null) {
			// An empty or null short title falls back to the parent's subtitle.
			if (!TextUtils.isEmpty(aGroupon.short_title)) {
				aTvView.setText(aGroupon.short_title);
			} else {
				super.displaySubTitle(aGroupon, aTvView);
			}
        }

    }

    @Override
    protected int getTitleMaxWidth() {
        return -1;
    }

    @Override
    protected int getPriceLineMaxWidth() {
        if (cachedPriceLineMaxWidth < 0) {
            // Screen width minus the icon width and three paddings, for example 1080 - 200 - 3 *
            // 20 = 820 pixels.
            cachedPriceLineMaxWidth = Environment.screenWidth() - getResources().getDimensionPixelSize(R.dimen.groupon_listitem_poi_icon_width)
                    - getResources().getDimensionPixelSize(R.dimen.groupon_listitem_poi_padding) * 3;
        }
        return cachedPriceLineMaxWidth;
    }

}
