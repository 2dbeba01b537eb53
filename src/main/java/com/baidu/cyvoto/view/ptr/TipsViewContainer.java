package com.baidu.cyvoto.view.ptr;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.bainuo.view.TipViewBuilder;

/**
 * 
 * 提示信息管理器.管理所有的提示信息视图
 *
 */
public interface TipsViewContainer {

    /**
     * 提示信息控件的类型
     */
    public enum TipViewType {
        /**
         * -1 marks the type that shows nothing; the displayable types use ids 0 to 6 in
         * declaration order.
         */
        UNDISPLAY(-1), // 表示不需要显示
        // View点击事件的回调请注入OnClickListener到参数TipViewBuilder.TipViewParam中
        EMPTY_FOR_LIST(0), // 管理类列表为空提示
        EMPTY_FOR_DETAIL(1), // 详情类为空提示
        EMPTY_FOR_CUSTOM_MSG(2), // 需要自定义的提示，将设置空提示的文案
        CUSTOM(3), // 自定义提示
        ERROR(4), // 错误
        NET_ERROR(5),// 无网络提示
        LOADING(6);//Loading

        TipViewType(int viewTypeId) {
            this.viewTypeId = viewTypeId;
        }

        final int viewTypeId;

        public int getViewTypeId() {
            return viewTypeId;
        }
    };
    
    /**
     * 返回需要的提示信息控件
     * @param viewType 控件类型
     * @param param 控件参数
     * @param parentView 控件的父控件，如果父控件不为空，控件将自动添加到父控件.可能为空
     */
    public View getTipView(TipViewType viewType, TipViewBuilder.TipViewParam param, ViewGroup parentView);

    /**
     * 回收控件
     * @param view 需要回收的tips控件
     * @param viewType 控件类型
     */
    public void releaseTipView(View view, TipViewType viewType);

    /**
     * 查询多少控件被维护
     */
    public int size();
}
