/*
 * Builds one order-list row by inflating a sub-item layout into the given LinearLayout and caching
 * its child views. bind copies the picture, title and two text lines from the bean, then picks a
 * normal or greyed look. In manager mode a row is greyed when it is not deletable; otherwise it is
 * greyed when orderGrey is 1. applyState does the actual switch of text colors and of the grey
 * overlay's visibility.
 */
package com.baidu.cyvoto.order;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

public class OrderNewListItemView extends OrderListItemBaseHolder {

    private View itemView;
    private NetworkThumbView thumbView;// 图片
    private TextView title;// 标题
    private ImageView coverView;// 置灰图层
    private TextView secondLineView;// 第二行信息
    private TextView thirdLineView;// 第三行信息
    private TextView infoView;
    /**
     * The info text's original color list is saved so the normal state can restore it, including
     * any state-dependent colors, instead of using a fixed color.
     */
    private ColorStateList infoDefaultColors;
    private boolean isSelectable;

    public OrderNewListItemView(OrderNewListPage.OrderListAdapter.ItemViewHolder viewholder, LinearLayout rootView) {
        super(viewholder, rootView);
        // The layout is inflated without a parent. rootView is then cleared so the row holds only
        // this layout, and the lookups below search the newly added subtree.
        itemView = ((LayoutInflater) BNApplication.getInstance().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_new_list_sub_item, null);
        rootView.removeAllViews();
        rootView.addView(itemView);
        thumbView = (NetworkThumbView) rootView.findViewById(R.id.tuan_img);
        title = (TextView) rootView.findViewById(R.id.tuan_title);
        coverView = (ImageView) rootView.findViewById(R.id.tuan_cover);
        secondLineView = (TextView) rootView.findViewById(R.id.tuan_secline);
        thirdLineView = (TextView) rootView.findViewById(R.id.tuan_thirdline);
        infoView = (TextView) rootView.findViewById(R.id.order_list_info);
        infoDefaultColors = infoView.getTextColors();
    }

    @Override
    public void bind(final OrderNewListItemBean bean, boolean isManagerStatus,  boolean isChecked, boolean isSelectable){
        // A null bean leaves the row untouched. An empty field skips its setter, so the view keeps
        // whatever it showed before.
        if(bean != null) {
            if(!TextUtils.isEmpty(bean.picUrl)){
                thumbView.setImage(bean.picUrl);
            }
            if(!ValueUtil.isEmpty(bean.title)){
                title.setText(bean.title);
            }
            if(!ValueUtil.isEmpty(bean.secContent)){
                secondLineView.setText(bean.secContent);
            }
            if(!ValueUtil.isEmpty(bean.thirdContent)){
                thirdLineView.setText(bean.thirdContent);
            }
            this.isSelectable = isSelectable;
            // The look passed to applyState comes from the mode and the bean, not from the
            // isChecked argument.
            if (isManagerStatus) {
                if(!isDeletable(bean)){
                    applyState(false, bean);// 置灰
                }else{
                    applyState(true, bean);// 正常
                }
            }else {
                if(bean.orderGrey == 1){
                    applyState(false, bean);// 置灰
                }else{
                    applyState(true, bean);// 正常
                }

            }
        }


    }

    @Override
    public void applyState(boolean isChecked, final OrderNewListItemBean bean) {
        // true means the normal look: dark title, lighter lines, the saved info colors and a
        // hidden overlay. false greys all four texts and shows the overlay. Colors are read from
        // resources on every call.
        if (isChecked) {
            int tuanDetailTextColor1 = BNApplication.instance().getResources().getColor(R.color.order_list_text_color1);
            int tuanDetailTextColor2 = BNApplication.instance().getResources().getColor(R.color.order_list_text_color2);
            title.setTextColor(tuanDetailTextColor1);
            secondLineView.setTextColor(tuanDetailTextColor2);
            thirdLineView.setTextColor(tuanDetailTextColor2);
            infoView.setTextColor(infoDefaultColors);
            coverView.setVisibility(View.GONE);
        } else {
            int tuanDetailTextGreyColor = BNApplication.instance().getResources().getColor(R.color.order_list_text_disable_color);
            title.setTextColor(tuanDetailTextGreyColor);
            secondLineView.setTextColor(tuanDetailTextGreyColor);
            thirdLineView.setTextColor(tuanDetailTextGreyColor);
            infoView.setTextColor(tuanDetailTextGreyColor);
            coverView.setVisibility(View.VISIBLE);
        }
    }

}
