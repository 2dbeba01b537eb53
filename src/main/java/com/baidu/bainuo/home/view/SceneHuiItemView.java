/*
 * Home-page scene item with a title, a subtitle and a network icon, filled from a SceneHuiItem.
 * Every constructor inflates the layout into this RelativeLayout and looks up the three child
 * views. bindData ignores null items, and setTitleColor lets a caller recolor the title from a
 * resource.
 */
package com.baidu.bainuo.home.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bainuo.R;
import com.baidu.bainuo.home.model.SceneHuiItem;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * 首页场景单项视图：标题、副标题和图标
 * 
 */
public class SceneHuiItemView extends RelativeLayout {

    private TextView titleText;

    private TextView subTitleText;

    private NetworkThumbView iconImage;

    public SceneHuiItemView(Context context) {
        super(context);
        initViews();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public SceneHuiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public SceneHuiItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    private void initViews() {
        // Inflates into this view, so the lookups below search its children; every id must exist
        // in the layout from getInflateLayout.
        View.inflate(getContext(), getInflateLayout(), this);
        titleText = (TextView)findViewById(R.id.title_text);
        subTitleText = (TextView)findViewById(R.id.sub_title_text);
        iconImage = (NetworkThumbView)findViewById(R.id.icon_image);
    }

    public void bindData(SceneHuiItem sceneHuiItem) {
        // A null item leaves whatever was shown before.
        if (sceneHuiItem != null) {
            titleText.setText(sceneHuiItem.title);
            subTitleText.setText(sceneHuiItem.subTitle);
            iconImage.setImage(sceneHuiItem.icon);
        }
    }

    public void setTitleColor(int colorId) {
        // colorId must name a color or color-state-list resource; an unknown id makes
        // getColorStateList throw Resources.NotFoundException.
        ColorStateList csl = getContext().getResources().getColorStateList(colorId);
        titleText.setTextColor(csl);
    }

    /**
     * Overridable so a subclass can use another layout that keeps the same ids.
     */
    protected int getInflateLayout() {
        return R.layout.home_scene_hui_item_view;
    }

}
