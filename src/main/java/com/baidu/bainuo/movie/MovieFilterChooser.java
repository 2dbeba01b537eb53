package com.baidu.bainuo.movie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.tuanlist.FilterType;
import com.baidu.cyvoto.tuanlist.filter.FilterChooser;

public class MovieFilterChooser extends FilterChooser {

    public MovieFilterChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MovieFilterChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieFilterChooser(Context context) {
        super(context);
    }

    /**
     * A null view opens the category filter. A CATEGORY tag, by contrast, does nothing. Tags of
     * other types are ignored.
     */
    final protected void onFilterClick(View v) {
        if (v == null) {
            categoryButton.performClick();
        } else if (FilterType.class.isInstance(v.getTag())) {
            switch (buildOrdinalMap()[((FilterType) v.getTag()).ordinal()]) {
                case 1: // CATEGORY
                    break;
                case 2: // AREA
                    areaButton.performClick();
                    break;
                case 3: // SORT
                    sortButton.performClick();
                    break;
                case 4: // ADVANCE
                    advanceButton.performClick();
                    break;
            }
        }
    }

    private static int[] ordinalCache;

    /**
     * Lazily maps each FilterType ordinal to a fixed case number, so the switch does not
     * depend on the enum's declaration order. A constant missing at runtime leaves 0, which
     * matches no case. There is no locking, so concurrent first calls may each build an identical
     * array.
     */
    private static int[] buildOrdinalMap() {
        int[] array = ordinalCache;
        if (array == null) {
            array = new int[FilterType.values().length];
            try {
                array[FilterType.ADVANCE.ordinal()] = 4;
            } catch (NoSuchFieldError ex) {}
            try {
                array[FilterType.AREA.ordinal()] = 2;
            } catch (NoSuchFieldError ex) {}
            try {
                array[FilterType.CATEGORY.ordinal()] = 1;
            } catch (NoSuchFieldError ex) {}
            try {
                array[FilterType.SORT.ordinal()] = 3;
            } catch (NoSuchFieldError ex) {}
            ordinalCache = array;
        }
        return array;
    }

}
