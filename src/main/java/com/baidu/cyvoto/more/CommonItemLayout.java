/*
 * A clickable row view that reads a description, a sub-description and a notify icon from the
 * CommonItem styled attributes and inflates more_common_item into itself. The values are kept in
 * fields during construction and bound to the child views in onFinishInflate, which Android calls
 * after the view is inflated from XML.
 */
package com.baidu.cyvoto.more;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.R;

public class CommonItemLayout extends RelativeLayout {

    private ImageView notifyIconView = null;
    private ImageView arrowView = null;
    private TextView descView = null;
    private TextView subDescView = null;
    private int notifyIconRes = -1;
    private String descText = null;
    private String subDescText = null;

    public CommonItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only attributes actually set in XML appear in the index loop.
        TypedArray arrAttr = context.obtainStyledAttributes(attrs, R.styleable.CommonItem);
        int nCount = arrAttr.getIndexCount();
        int nIdx;
        for (int i = 0; i < nCount; ++i) {
            nIdx = arrAttr.getIndex(i);
            switch (nIdx) {
                // Index 0 may be a string resource or a literal string, so the resource id is
                // tried first and -1 marks its absence.
                case 0: {
                    int resId = arrAttr.getResourceId(nIdx, -1);
                    CharSequence descText = null;
                    if (resId > 0) {
                        descText = arrAttr.getResources().getText(resId);
                    } else {
                        descText = arrAttr.getString(0);
                    }
                    this.descText = descText != null ? descText.toString() : null;
                    break;
                }
                case 2:
                    // Resource id -1 means no icon, which onFinishInflate turns into a hidden
                    // icon.
                    notifyIconRes = arrAttr.getResourceId(nIdx, -1);
                    break;

            }
        }
        // Index 1 is read outside the loop and yields null when the attribute is unset.
        subDescText = arrAttr.getString(1);
        // The TypedArray is recycled after all reads, as Android requires.
        arrAttr.recycle();
        inflate(context, R.layout.more_common_item, this);


        setEnabled(true);
        setClickable(true);
        setFocusable(true);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        notifyIconView = (ImageView) findViewById(R.id.more_item_notify_icon);
        arrowView = (ImageView) findViewById(R.id.more_item_arrow);
        descView = (TextView) findViewById(R.id.more_item_desc);
        subDescView = (TextView) findViewById(R.id.more_item_sub_desc);
        // Only a positive resource id shows the icon; otherwise it is GONE and takes no space.
        if (notifyIconRes > 0) {
            notifyIconView.setImageResource(notifyIconRes);
            notifyIconView.setVisibility(VISIBLE);
        } else {
            notifyIconView.setVisibility(GONE);
        }

        // An empty description keeps whatever text the inflated layout already has.
        if (!TextUtils.isEmpty(descText)) {
            descView.setText(descText);
        }

        // The sub-description view becomes visible only when text is present.
        if (!TextUtils.isEmpty(subDescText)) {
            subDescView.setVisibility(VISIBLE);
            subDescView.setText(subDescText);
        }
    }

    public void setDescText(String text) {
        // Looks up the view lazily so the text can be set even before onFinishInflate has run.
        if (descView == null) {
            descView = (TextView) findViewById(R.id.more_item_desc);
        }
        descView.setText(text);
    }

    public void setArrowIcon(int resId) {
        // Needs arrowView, which is only assigned in onFinishInflate.
        arrowView.setImageResource(resId);

    }

    public void setArrowIconBg(int resId) {
        arrowView.setBackgroundResource(resId);
    }

}
