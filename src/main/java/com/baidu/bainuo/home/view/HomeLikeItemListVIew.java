/*
 * List item for the home page's "you may like" list. It extends the shared groupon item view with
 * an optional personal tag line. initCustomView looks up the tag views after the base setup.
 * bindData shows the tag container and hides the divider when the tag is non-empty, and does the
 * reverse otherwise. displayDevider indents the tag container unless the item is the last one.
 */
package com.baidu.bainuo.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.bainuo.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.home.model.PersonalTagInfo;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * 首页你可能喜欢itemview
 *
 */
public class HomeLikeItemListVIew extends GrouponListItemView {

    private TextView personalTagText;

    private View tagContainer;

    public HomeLikeItemListVIew(Context context) {
        super(context);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public HomeLikeItemListVIew(Context context, AttributeSet attrs) {
        super(context,attrs);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.home_like_list_item_view;
    }

    @Override
    protected void initCustomView(View parent) {
        // The base setup runs first, so the base layout is inflated before the tag views are
        // looked up.
        super.initCustomView(parent);
        personalTagText = (TextView)findViewById(R.id.personal_tag_text);
        tagContainer = findViewById(R.id.other_info_container);
    }

    public void bindData(PersonalTagInfo info) {
        // If the layout lacks either tag view, only the divider is shown.
        if (personalTagText == null || tagContainer == null) {
            setDevidelineVisible(View.VISIBLE);
            return;
        }

        // A null info or an empty tag hides the tag line and its container and brings the divider
        // back.
        if (info == null || TextUtils.isEmpty(info.personalTag)) {
            personalTagText.setVisibility(View.GONE);
            setDevidelineVisible(View.VISIBLE);
            tagContainer.setVisibility(View.GONE);
        } else {
            setDevidelineVisible(View.GONE);
            tagContainer.setVisibility(View.VISIBLE);
            personalTagText.setVisibility(View.VISIBLE);
            personalTagText.setText(info.personalTag);
        }
    }

    @Override
    public void displayDevider(int index, int size) {
        super.displayDevider(index, size);
        if(tagContainer!=null){
            int paddingStart = UiUtil.dip2px(BNApplication.getInstance(), 12);
            // The last item (index + 1 >= size, e.g. index 9 of 10) gets no left padding; every
            // other item gets 12 dp converted to pixels.
            if(index+1>=size){
                paddingStart = UiUtil.dip2px(BNApplication.getInstance(), 0);
            }
            tagContainer.setPadding(paddingStart,0,0,0);
        }
    }
}
