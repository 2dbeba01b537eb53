/*
 * Builds the editable search bar for the search input page on top of the layout inflated by the
 * superclass. It reads the category fields and the text or placeholder from the parameters, and
 * sends the category fields to the host through the addSearchForm hybrid call. The delete button
 * is visible only while the keyword field has text: this is set once at setup and updated after
 * every edit by SearchInputWatcher. The delete button clears the field, which hides the button
 * again through the watcher, and the cancel button finishes the host activity.
 */
package com.baidu.cyvoto.actionprovider.uiprovider;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuo.component.provider.ui.SearchFormProvider;
import com.alvatix.R;

import org.json.JSONObject;

/**
 * 搜索输入UI
 */
public class SearchInputActionBar extends SearchFormProvider {
    /**
     * Kept as a field so updateDeleteButton can toggle it from the watcher. It is null until
     * createSearchFormView finds it in the layout.
     */
    public View deleteButton;
    // 添加分类信息
    public String sourceFirstCateId;// 一级分类id
    public String sourceSecondCateId;// 二级分类id
    public String queryOrigin;// 查询来源
    public String vtcat;
    public String extinfo;// 附加信息

    @Override
    public View createSearchFormView(final HostContext hostContext, JSONObject param, final Action.ResultCallback callback, final Component component, String extraKey) {
        // The superclass inflates the layout given by getLayoutId; a null view skips all setup and
        // is returned as is.
        View title = super.createSearchFormView(hostContext, param, callback, component, extraKey);
        if (title != null) {
            // 保存删除按钮
            deleteButton = title.findViewById(R.id.component_delete);
            // 获取搜索输入框,注册输入框监听
            final EditText searchInputView = (EditText) title.findViewById(com.baidu.cyvoto.R.id.component_keyword);
            if (searchInputView != null) {
                searchInputView.addTextChangedListener(new SearchInputWatcher(callback));
            }
            // optString turns missing keys into empty strings, so these fields and the JSON sent
            // to the host never hold null.
            String text = param.optString("text");
            // 获取分类相关信息
            sourceFirstCateId = param.optString("sourceFirstCateId");
            sourceSecondCateId = param.optString("sourceSecondCateId");
            queryOrigin = param.optString("queryOrigin");
            vtcat = param.optString("vt_cat");
            extinfo = param.optString("extinfo");
            String placeHolder = param.optString("placeholder");

            //设置输入框内容和提示内容
            if (!TextUtils.isEmpty(text)) {
                searchInputView.setText(text);
                searchInputView.setTextColor(Color.parseColor("#ff333333"));
            } else if (!TextUtils.isEmpty(placeHolder)) {
                searchInputView.setHint(placeHolder);
                searchInputView.setHintTextColor(Color.parseColor("#ff999999"));
            }
            // 设置form到actionbar
            JSONObject paramObj = new JSONObject();
            // put only throws here for a null key, which these literal keys rule out.
            try {
                paramObj.put("sourceFirstCateId", sourceFirstCateId);
                paramObj.put("sourceSecondCateId", sourceSecondCateId);
                paramObj.put("queryOrigin", queryOrigin);
                paramObj.put("vt_cat", vtcat);
                paramObj.put("extinfo", extinfo);
            } catch (Exception e) {
            }
            // The host receives the category fields under the same keys as the incoming
            // parameters, with vtcat written back as vt_cat.
            hostContext.onHybridActionAsyncCall("addSearchForm", paramObj, callback);
            // Sets the initial delete button state from the initial text; the branch below makes
            // the same visibility choice when the button exists.
            updateDeleteButton(text);
            // 设置删除按钮点击事件监听
            if (deleteButton != null) {
                deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (searchInputView != null) {
                            // Setting empty text fires afterTextChanged, so the watcher hides the
                            // delete button.
                            searchInputView.setText("");
                        }
                    }
                });
                if (!TextUtils.isEmpty(text)) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
            // 设置取消按钮点击事件监听
            View cancel = title.findViewById(R.id.component_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (hostContext != null && hostContext.getActivityContext() != null) {
                        hostContext.getActivityContext().finish();
                    }
                }
            });
        }
        return title;
    }

    /**
     * 输入框文本变化事件监听类
     */
    private class SearchInputWatcher implements TextWatcher {
        private Action.ResultCallback callback;

        public SearchInputWatcher(Action.ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including programmatic setText calls, so the button tracks
            // the field content.
            String source = s.toString();
            updateDeleteButton(source);
        }
    }

    /**
     * 根据文本显示或隐藏删除按钮
     */
    public void updateDeleteButton(String text) {
        // 根据输入框文本改变处理删除按钮隐藏或显示
        if (text == null || text.length() == 0) {
            // Null and empty text both hide the button; for example, "" gives GONE and "a" gives
            // VISIBLE.
            if (deleteButton != null) {
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            if (deleteButton != null) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must contain component_keyword, component_delete and component_cancel for the
        // lookups in createSearchFormView; the cancel lookup is used without a null check.
        return R.layout.search_input_actionbar;
    }
}
