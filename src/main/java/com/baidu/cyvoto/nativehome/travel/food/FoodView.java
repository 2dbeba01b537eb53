/*
 * Abstract base for the food view, bound to FoodPresenter and built on DefaultMVPBaseView. It adds
 * only constructors, including a context-only one that the demo views lack.
 */
package com.baidu.cyvoto.nativehome.travel.food;

import com.baidu.bainuo.nativehome.travel.food.FoodPresenter;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

public abstract class FoodView extends DefaultMVPBaseView<FoodPresenter> {

    public FoodView(Context context) {
        super(context);
    }

    public FoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
